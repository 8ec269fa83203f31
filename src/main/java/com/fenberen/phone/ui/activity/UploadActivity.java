/*
 * Previews a picture or video file named in the launching intent, checks its extension and uploads
 * it over FTP to the connected remote device. initData reads the type and path, and initIntent
 * picks the remote directory and wires the upload button. One background thread runs checkName
 * first, to warn when the name already exists remotely, and then runs this class's run() for the
 * upload. The FTP listener posts messages from that thread to mHandler, which updates the views on
 * the main thread and, on completion, pushes the remote path through RemoteBiz and closes the
 * screen. The name check, the upload and the back-press abort share ftpUtil.
 */
package com.fenberen.phone.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.remote.RemoteBiz;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.ui.activity.scan.ScanActivity;
import com.fenberen.phone.utils.FtpUtil;
import com.fenberen.phone.utils.ScreenUtils;
import com.fenberen.phone.utils.StringUtil;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadActivity extends BaseActivity implements Runnable {
	protected static final String TAG = "UploadActivity";

	/**
	 * Read once from File.length in initIntent; it is the denominator of the progress fraction.
	 */
	long imgSize;
	String imgPath;
	String imgName;
	/**
	 * Replaced by initIntent for Pic and Video. The trailing slash matters because the completion
	 * handler appends the file name directly.
	 */
	String saveDir = "/apk/upload/";
	TextView size;
	ImageView img;
	FtpUtil ftpUtil;
	Button upload;
	TextView name;
	TextView percentTxv;
	ProgressBar progress;

	private ProgressBar mPb;
	private ImageView mBackImageView;
	/**
	 * Codes 1 (toast text) and 2 (finish) are also used as literals in mHandler, so these values
	 * must stay distinct from them.
	 */
	private static final int MSG_started = 4098;
	private static final int MSG_failed = 4099;
	private static final int MSG_completed = 4100;
	private static final int MSG_aborted = 4101;
	private static final int MSG_fileExist = 4102;
	private static final int MSG_transferred = 4097;

	/**
	 * Replaced by the "Type" intent extra in initData.
	 */
	Activity_Share.FileType curType = Activity_Share.FileType.Pic;

	/**
	 * A single thread runs tasks in submission order, so checkName finishes before any upload
	 * queued later by the button.
	 */
	private ExecutorService executorService=Executors.newSingleThreadExecutor();

	private Runnable checkName=new Runnable() {
		@Override
		public void run() {
			if (ftpUtil == null) {
				ftpUtil = new FtpUtil();
			}
			// The port comes from an app property, defaulting to 2121; a non-numeric value throws
			// NumberFormatException.
			int port = Integer.valueOf(MyApplication.getProp("FTP_PORT", "2121"));
			if (ftpUtil.initFtp(RemoteService.getIP(), port, "ftp", "ftp")) {
				// Only a positive existence check posts a message; a failed connection here stays
				// silent.
				if(ftpUtil.checkFileExist(saveDir,imgName)){
					mHandler.sendMessage(mHandler.obtainMessage(MSG_fileExist));
				}
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_transferred:
					// obj carries the fraction (0 to 1), and arg1 carries the same value as a
					// whole percent for the bar.
					Float prog = (Float) msg.obj;
					progress.setProgress(msg.arg1);
					String pr = (prog * 100) + "";
					try {
						// Cuts the text to two decimals: 0.123456 gives "12.3456", the dot index 2
						// plus 3 ends at 5, giving "12.34". "50.0" is too short, so it throws, and
						// the full string is kept.
						pr = pr.subSequence(0, pr.indexOf(".") + 3).toString();
					} catch (Exception e) {

					}
					percentTxv.setText(pr + " %");
					break;
				case MSG_started:// 开始上传
					upload.setEnabled(false);
					progress.setMax(100);
					progress.setProgress(0);
					mPb.setVisibility(View.VISIBLE);
					break;
				case MSG_completed:// 上传完成
					// The remote path is rebuilt from the local file name, matching what was
					// uploaded into saveDir.
					File file = new File(imgPath);
					if (curType == Activity_Share.FileType.Pic) {
						RemoteBiz.pushPic(saveDir + file.getName());
					} else {
						RemoteBiz.pushVideo(saveDir + file.getName());
					}
					upload.setEnabled(true);
					mPb.setVisibility(View.INVISIBLE);
					UploadActivity.this.finish();
					break;
				case 1:
					String s = (String) msg.obj;
					Toast.makeText(UploadActivity.this, s, Toast.LENGTH_LONG).show();
					break;
				case 2:
					finish();
					break;
				case MSG_failed:// 失败
					upload.setEnabled(true);
					mPb.setVisibility(View.INVISIBLE);
					break;
				// The positive button has no listener and only dismisses the dialog, so the screen
				// stays open; the negative button closes the screen.
				case MSG_fileExist://文件存在
					AlertDialog.Builder ab = new AlertDialog.Builder(UploadActivity.this);
					ab.setTitle(getResources().getString(R.string.remind));
					ab.setMessage(getResources().getString(R.string.jdhyygwj));
					ab.setPositiveButton(getResources().getString(R.string.determine), null);
					ab.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							UploadActivity.this.finish();
							mPb.setVisibility(View.INVISIBLE);
						}
					});
					ab.create().show();
					break;
			}
		};
	};

	FTPDataTransferListener dataTransferListener = new FTPDataTransferListener() {
		// The running byte total, reset in started so that a second upload counts from zero.
		int prog = 0;

		public void transferred(int length) {
			prog += length;
			// For example, 512000 of 1024000 bytes gives 0.5 and arg1 50.
			float p = (float) ((float) prog / imgSize);
			Message m = mHandler.obtainMessage();
			m.what = MSG_transferred;
			m.obj = p;
			m.arg1 = (int) (p * 100);
			mHandler.sendMessage(m);
		}

		public void started() {
			prog = 0;
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_started;
			mHandler.sendMessage(msg);
			// Each callback queues a state message and then a toast message, and the handler
			// processes them in that order.
			mHandler.sendMessage(mHandler.obtainMessage(1, getResources().getString(R.string.ksscwj)));
		}

		public void failed() {
			Log.i(TAG, "failed");
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_failed;
			mHandler.sendMessage(msg);
			mHandler.sendMessage(mHandler.obtainMessage(1, getResources().getString(R.string.shuangcsb)));
		}

		public void completed() {
			Log.i(TAG, "completed");
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_completed;
			mHandler.sendMessage(msg);
			mHandler.sendMessage(mHandler.obtainMessage(1, getResources().getString(R.string.shangccg)));
		}

		public void aborted() {
			Log.i(TAG, "aborted");
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_aborted;
			mHandler.sendMessage(msg);
			mHandler.sendMessage(mHandler.obtainMessage(1, getResources().getString(R.string.scbqx)));
		}
	};

	@Override
	public void initData(Bundle savedInstanceState) {
		mPb = ((ProgressBar) findViewById(R.id.pb));
		mBackImageView = ((ImageView) findViewById(R.id.iv_back));
		img = (ImageView) findViewById(R.id.img);
		name = (TextView) findViewById(R.id.name);
		size = (TextView) findViewById(R.id.size);
		percentTxv = (TextView) findViewById(R.id.percentTxv);
		upload = (Button) findViewById(R.id.upload);
		progress = (ProgressBar) findViewById(R.id.progress);
		// The preview is screen-wide at 16:9, so a width of 1080 gives 9720/16, which integer
		// division makes 607.
		img.getLayoutParams().width = ScreenUtils.getScreenWidth(this);
		img.getLayoutParams().height = (ScreenUtils.getScreenWidth(this) * 9) / 16;
		curType = (Activity_Share.FileType) getIntent().getSerializableExtra("Type");
		imgPath = getIntent().getStringExtra("Path");
		Log.i(TAG, "Upload Path = " + imgPath);
		if (imgPath == null) {
			finish();
			return;
		}
		// Must run before checkName is queued, because checkName reads imgName set here.
		initIntent();
		if (!checkFileType(imgPath)) {
			Toast.makeText(this, getResources().getString(R.string.wjxzcw), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Without a connection the user is sent to scanning, and the name check is skipped.
		if (!RemoteService.isConnected()) {
			startActivity(new Intent(this, ScanActivity.class));
		}else{
			executorService.execute(checkName);
		}
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化参数
	 */
	private void initIntent() {
		// Any other type keeps the default directory.
		switch (this.curType) {
			case Pic:
				saveDir = "/apk/upload/pic/";
				break;
			case Video:
				saveDir = "/apk/upload/video/";
				break;
		}
		File dir = new File(imgPath);
		this.imgSize = dir.length();
		this.imgName = dir.getName();
		switch (this.curType) {
			case Pic:
				// A picture loads through a file URI; a video loads from its plain path as a
				// center-cropped frame.
				Glide.with(this).load("file:///" + imgPath).into(img);
				break;
			case Video:
				Glide.with(this).load(imgPath).diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().centerCrop().into(new GlideDrawableImageViewTarget(img));
				break;
		}
		this.size.setText(StringUtil.getSizeShowStrs((this.imgSize)));
		this.name.setText(this.imgName);
		this.upload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The connection is checked on every click; the upload is queued behind any
				// pending name check.
				if (RemoteService.isConnected()) {
					executorService.execute(UploadActivity.this);
				} else {
					startActivity(new Intent(UploadActivity.this, ScanActivity.class));
				}
			}
		});
	}

	/**
	 * Compares the text after the last dot, lowercased with the English locale, against the list
	 * for curType. For example, "clip.MP4" passes for Video. A name with no dot, or any other type
	 * (which leaves the list empty), returns false.
	 */
	private boolean checkFileType(String pa) {
		List<String> vts = new LinkedList<String>();
		if (this.curType == Activity_Share.FileType.Pic) {
			vts.add("png");
			vts.add("jpg");
			vts.add("jpeg");
			vts.add("gif");
			vts.add("bmp");
		} else if (this.curType == Activity_Share.FileType.Video) {
			vts.add("mp4");
			vts.add("mpeg");
			vts.add("avi");
			vts.add("mp3");
			vts.add("wmv");
			vts.add("3gp");
			vts.add("m4a");
			vts.add("aac");
			vts.add("ogg");
			vts.add("wma");
			vts.add("wav");
		}
		try {
			File tmp = new File(pa);
			if (tmp.getName().contains(".")) {
				String vtst = tmp.getName().substring(tmp.getName().lastIndexOf(".") + 1);
				if (vts.contains(vtst.toLowerCase(Locale.ENGLISH))) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Connects with fixed ftp/ftp credentials and uploads imgPath into saveDir. Progress and
	 * completion arrive through dataTransferListener. A false result or a failed connection each
	 * posts its own toast text.
	 */
	public void run() {
		if (this.ftpUtil == null) {
			this.ftpUtil = new FtpUtil();
		}

		int port = Integer.valueOf(MyApplication.getProp("FTP_PORT", "2121"));

		if (this.ftpUtil.initFtp(RemoteService.getIP(), port, "ftp", "ftp")) {
			boolean r = this.ftpUtil.upload(this.imgPath, this.saveDir, this.dataTransferListener);
			if (!r) {
				this.mHandler.sendMessage(mHandler.obtainMessage(1, getResources().getString(R.string.shuangcsb)));
			}
		} else {
			this.mHandler.sendMessage(mHandler.obtainMessage(1, getResources().getString(R.string.jdhscfwwkq)));
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	/**
	 * Does not call super, so the screen closes only when message 2 arrives. shutdownNow
	 * interrupts the executor thread. The abort and disconnect run on a separate thread, off the
	 * main thread, before that message is sent.
	 */
	public void onBackPressed() {
		showAlert(getResources().getString(R.string.zzqxsc));
		executorService.shutdownNow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (ftpUtil != null) {
					ftpUtil.abort();
					ftpUtil.disConnect();
				}
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}

	@Override
	public int getLayoutId() {
		return R.layout.upload_layout;
	}
}
