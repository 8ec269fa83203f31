/*
 * Runs an app update. showNotifyDialog builds a prompt from the installed and offered versions
 * plus release notes, and its confirm click leads to showDownloadDialog. That method checks
 * external storage, shows an UpdateDialog and downloads the APK to a fixed path on a worker
 * thread. Progress, success and failure all return to the main thread through handler. Success
 * opens the package installer, failure shows a toast, and the dialog is dismissed either way.
 * isShowing reports whether either dialog is on screen.
 */
package com.fenberen.phone.version;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenberen.phone.R;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.model.UpdateInfoMod;
import com.fenberen.phone.util.SystemUtil;
import com.fenberen.phone.utils.FileUtils;

import java.io.File;

import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

public class UpdateHelper {

	private Context mContext;
	private UpdateInfoMod infoMod;
	private UpdateDialog updateDialog;
	private File apkFile;
	private String apkFilePath;
	CustomDialog dialog;

	public UpdateHelper(Context context, UpdateInfoMod infoMod) {
		mContext = context;
		this.infoMod = infoMod;
	}

	public void showNotifyDialog() {
		String info = MyApp.getAppContext().getResources().getString(R.string.update1)
				+ MyApp.getAppContext().getResources().getString(R.string.update2) + SystemUtil.getVersion(mContext)
				+ MyApp.getAppContext().getResources().getString(R.string.update3) + infoMod.versionCode + "\n"
				+ infoMod.updateInfo + MyApp.getAppContext().getResources().getString(R.string.update4);
		// The confirm callback starts the download flow.
		dialog = new CustomDialog(mContext, info, null, new CustomDialog.CustomOnClickListener() {

			@Override
			public void click() {
				showDownloadDialog();
			}
		}, 3);

		dialog.show();

	}

	/**
	 * 显示下载对话框
	 */
	private void showDownloadDialog() {

		// sdcard是否存在
		if (!isSdCardReady()) {
			Toast.makeText(mContext, MyApp.getAppContext().getResources().getString(R.string.sdCardError),
					Toast.LENGTH_SHORT).show();
			return;
		}
		updateDialog = new UpdateDialog(mContext);
		updateDialog.show();

		// The same path is reused on every update, so each download overwrites the last one.
		apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp/" + "huinongwang"
				+ ".apk";
		apkFile = new File(apkFilePath);

		if (apkFile.exists()) {

			FileUtils.resetFile(apkFile);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// This gives the worker thread a Looper that is never looped; all UI work is
				// posted to handler instead.
				Looper.prepare();
				try {
					// A fresh client with default params is used, and download sets its timeouts
					// on them. The returned file name is ignored.
					HttpUtils.download(infoMod.url, apkFilePath, new SystemDefaultHttpClient(new BasicHttpParams()), listener);
					handler.post(new Runnable() {

						@Override
						public void run() {

							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);

						}
					});
				} catch (RuntimeException e) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(mContext,
									MyApp.getAppContext().getResources().getString(R.string.updateFail),
									Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					// Posted after the success or failure runnable, so the installer or toast runs
					// first and the dismiss follows. Dismiss errors are swallowed.
					handler.post(new Runnable() {

						@Override
						public void run() {
							try {
								updateDialog.dismiss();
							} catch (Exception e) {

							}
						}
					});
				}
			}
		}).start();
	}

	private boolean isSdCardReady() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the helper;
	 * construct it on the main thread.
	 */
	private Handler handler = new Handler() {
	};

	/**
	 * Each update is posted to the main thread and dropped once the dialog is no longer showing.
	 */
	private HttpUtils.DownPrecentListener listener = new HttpUtils.DownPrecentListener() {

		@Override
		public void precent(final int precent) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (updateDialog != null && updateDialog.isShowing()) {
						updateDialog.setPrecent(precent);
					}
				}
			});

		}
	};

	public boolean isShowing() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				return true;
			}
		}

		if (updateDialog != null) {
			if (updateDialog.isShowing()) {
				return true;
			}
		}
		return false;
	}
}
