/*
 * Shows a picture or video file chosen elsewhere, checks its extension against its type, and
 * uploads it by FTP to the box whose address RemoteService holds. onCreate reads the type and path
 * from the intent and fills the preview. When connected, it also queues checkName to warn if a
 * file of the same name already sits in the target folder. The upload button queues run on the
 * same single-thread executor, so a check queued first completes before any upload, and both share
 * one FtpUtil. FTP callbacks arrive off the UI thread and reach the views only as messages to
 * mHandler; on completion it tells the box to show the file and closes the screen.
 */
package com.fenberen.phone;

import com.fenberen.phone.ui.activity.scan.ScanActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.phone.NewActivity_Share.FileType;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.remote.RemoteBiz;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.utils.FtpUtil;
import com.fenberen.phone.utils.StringUtil;
import com.fenberen.phone.util.ThumLoader;
import com.fenberen.phone.util.ThumLoader.OnThumListener;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewUploadActivity extends BaseFragmentActivity implements Runnable
{
	/**
	 * What codes that dataTransferListener and checkName post to mHandler; mHandler also handles
	 * the literal codes 1 (toast of the String in obj) and 2 (finish).
	 */
	private static final int MSG_transferred = 4097;
	private static final int MSG_started = 4098;
	private static final int MSG_failed = 4099;
	private static final int MSG_completed = 4100;
	private static final int MSG_aborted = 4101;
	private static final int MSG_fileExist = 4102;
	TextView percentTxv, name, size;
	Button upload;
	ImageView img;
	ProgressBar progress;
	FtpUtil ftpUtil;
	/**
	 * Remote folder on the box, replaced by a video or pic subfolder in initIntent; the remote
	 * path is always this folder plus the local file name.
	 */
	String saveDir = "/apk/upload/";
	String imgPath, imgName;
	long imgSize;
	protected static final String TAG = NewUploadActivity.class.getSimpleName();
	
	private ImageView mBackImageView;
    private ProgressBar mPb;
	
	FileType curType = FileType.Pic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_layout);
		mPb = (ProgressBar) this.findViewById(R.id.pb);
		mBackImageView = (ImageView) this.findViewById(R.id.iv_back);
		img = (ImageView) findViewById(R.id.img);
		name = (TextView) findViewById(R.id.name);
		size = (TextView) findViewById(R.id.size);
		percentTxv = (TextView) findViewById(R.id.percentTxv);
		upload = (Button) findViewById(R.id.upload);
		progress = (ProgressBar) findViewById(R.id.progress);

		// The preview spans the screen width at 16:9, e.g. a width of 1080 gives a height of
		// 1080*9/16 = 607 after integer division.
		img.getLayoutParams().width = NewMainActivity.mScreenWidth;
		img.getLayoutParams().height = NewMainActivity.mScreenWidth * 9 / 16;
		
		curType = (FileType) getIntent().getSerializableExtra("Type");
		imgPath = getIntent().getStringExtra("Path");
		Log.i(TAG, "Upload Path = " + imgPath);

		// Without a path there is nothing to preview or upload, so the screen closes before
		// initIntent touches the file.
		if (imgPath == null)
		{
			finish();
			return;
		}
		
		// initIntent runs before the type check, so the preview, size and name are set even for a
		// file that is then rejected.
		initIntent();
		
		if (!checkFileType(imgPath))
		{
			Toast.makeText(NewUploadActivity.this, "文件类型错误！请重新选择...", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
		
		// When not connected, the user is sent to ScanActivity instead and no name check is queued
		// for this screen.
		if (RemoteService.isConnected())
		{
			executorService.execute(checkName);
		} else
		{
			startActivity(new Intent(this, ScanActivity.class));
		}
		
        mBackImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
	}
	
	/**
	 * Sets saveDir from curType and reads the local file's length and name. It then loads a
	 * preview (a ThumLoader thumbnail for video, the image itself for a picture) and wires the
	 * upload button to queue run, or to open ScanActivity when not connected.
	 */
	private void initIntent()
	{
		switch (curType)
		{
			case Video:
			{
				saveDir = "/apk/upload/video/";
			}
			break;
			case Pic:
			{
				saveDir = "/apk/upload/pic/";
			}
			break;
			default:
				break;
		}
		
		File file = new File(imgPath);
		// imgSize later serves as the denominator of the progress ratio in dataTransferListener.
		imgSize = file.length();
		imgName = file.getName();
		switch (curType)
		{
			case Video:
			{
				ThumLoader thumLoader = new ThumLoader();
				thumLoader.loadThum(imgPath, new OnThumListener()
				{
					@Override
					public void onThumLoad(String path, Bitmap bm)
					{
						img.setImageBitmap(bm);
					}
					
					@Override
					public void onError(String path)
					{
					}
				});
			}
			break;
			case Pic:
			{
				BitmapHelp.displayImage("file:///" + imgPath, img);
			}
			break;
			default:
				break;
		}
		
		size.setText(StringUtil.getSizeShowStrs(imgSize));
		name.setText(imgName);
		upload.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (RemoteService.isConnected())
				{
				    executorService.execute(NewUploadActivity.this);
				} else
				{
				    startActivity(new Intent(NewUploadActivity.this, ScanActivity.class));
				}
			}
		});
	}
	
	/**
	 * Everything after the last dot is compared in lower case, so "clip.MP4" gives "mp4" and is
	 * accepted, and "a.b.jpg" gives "jpg" and is accepted too. A name without a dot is always
	 * rejected.
	 */
	private boolean checkFileType(String fileName)
	{
		LinkedList<String> extens = new LinkedList<String>();
		if (curType == FileType.Pic)
		{
			extens.add("png");
			extens.add("jpg");
			extens.add("jpeg");
			extens.add("gif");
			extens.add("bmp");
		} else
		if (curType == FileType.Video)
		{
			extens.add("mp4");
			extens.add("mpeg");
			extens.add("avi");
			extens.add("mp3");
			extens.add("wmv");
			extens.add("3gp");
			extens.add("m4a");
			extens.add("aac");
			extens.add("ogg");
			extens.add("wma");
			extens.add("wav");
		}
		
		try
		{
			File file = new File(fileName);
			if (file.getName().contains("."))
			{
				String name = file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase(
						Locale.ENGLISH);
				if (extens.contains(name))
					return true;
			}
		} catch (Exception e)
		{
		}
		return false;
	}
	
	/**
	 * Upload task run on executorService: it connects to the box's FTP service on port 2121, then
	 * uploads imgPath into saveDir with dataTransferListener reporting progress. A false result
	 * from either step becomes a toast via message 1.
	 */
	@Override
	public void run()
	{
		if (ftpUtil == null)
			ftpUtil = new FtpUtil();
		boolean isFtpConnect = ftpUtil.initFtp(RemoteService.getIP(), 2121, "ftp", "ftp");
		if (isFtpConnect)
		{
			boolean ftpInit = ftpUtil.upload(imgPath, saveDir, dataTransferListener);
			if (!ftpInit)
				mHandler.sendMessage(mHandler.obtainMessage(1, "上传失败！"));
		} else
		{
			mHandler.sendMessage(mHandler.obtainMessage(1, "机顶盒上传服务未开启！"));
		}
	}

	/**
	 * Queued from onCreate: connects the same way as run and, if saveDir already holds imgName,
	 * posts MSG_fileExist; a failed connection produces no message here.
	 */
	private Runnable checkName = new Runnable()
	{
		@Override
		public void run()
		{
			if (ftpUtil == null)
				ftpUtil = new FtpUtil();
			boolean isFtpConnect = ftpUtil.initFtp(RemoteService.getIP(), 2121, "ftp", "ftp");
			if (isFtpConnect)
			{
				boolean isExist = ftpUtil.checkFileExist(saveDir, imgName);
				if (isExist)
					mHandler.sendMessage(mHandler.obtainMessage(MSG_fileExist));
			}
		}
	};
	/**
	 * Created on the UI thread, so every message is handled there; this is the only place the
	 * views change during an upload.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_transferred:
				{
					float percent = (Float) msg.obj;
					progress.setProgress(msg.arg1);
					// The text is cut two digits past the point, so "33.333336" becomes "33.33". A
					// shorter string such as "25.0" makes subSequence throw, and the untrimmed
					// text is kept.
					String show = "" + (100.0f * percent);
					try
					{
						show = show.subSequence(0, show.indexOf(".") + 3).toString();
					} catch (Exception e)
					{
					}
					percentTxv.setText(show + " %");
				}
				break;
				case MSG_started:
				{
					upload.setEnabled(false);
					progress.setMax(100);
					progress.setProgress(0);
					mPb.setVisibility(View.VISIBLE);
				}
				break;
				case MSG_failed:
				{
					upload.setEnabled(true);
					mPb.setVisibility(View.INVISIBLE);
				}
				break;
				case MSG_completed:
				{
					// Tells the box to show the file at saveDir plus the local name, the same
					// remote path run uploaded to, then closes the screen.
					File file = new File(imgPath);
					if(curType == FileType.Pic)
				    {
				        RemoteBiz.pushPic(saveDir + file.getName());
				    }
				    else
				    {
				        RemoteBiz.pushVideo(saveDir + file.getName());
				    }
					upload.setEnabled(true);
					mPb.setVisibility(View.INVISIBLE);
					finish();
				}
				break;
				case MSG_fileExist:
				{
					AlertDialog.Builder build = new AlertDialog.Builder(NewUploadActivity.this);
					build.setTitle("提醒");
					build.setMessage("机顶盒已有该文件，确定重新上传？");
					// Confirming only dismisses the dialog; the user then presses upload to send
					// the file again.
					build.setPositiveButton("确定", null);
					build.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
							mPb.setVisibility(View.INVISIBLE);
						}
					});
					build.create().show();
				}
					break;
				case 1:
				{
					Toast.makeText(NewUploadActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
				case 2:
				{
					finish();
				}
				break;
			}
		}
	};

	FTPDataTransferListener dataTransferListener = new FTPDataTransferListener()
	{
		// Running byte count, reset in started so that a second upload counts from zero.
		int prog = 0;
		@Override
		public void transferred(int length)
		{
			prog += length;
			// E.g. 500000 of 2000000 bytes gives 0.25 and arg1 25.
			float percent = (float) prog / (float) imgSize;
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_transferred;
			msg.obj = percent;
			msg.arg1 = (int)(percent * 100.0f);
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void started()
		{
			prog = 0;
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_started;
			mHandler.sendMessage(msg);
			mHandler.sendMessage(mHandler.obtainMessage(1, "开始上传文件!"));
		}
		
		@Override
		public void failed()
		{
			Log.i(TAG, "failed");
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_failed;
			mHandler.sendMessage(msg);
			mHandler.sendMessage(mHandler.obtainMessage(1, "上传失败!"));
		}
		
		@Override
		public void completed()
		{
			Log.i(TAG, "completed");
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_completed;
			mHandler.sendMessage(msg);
			mHandler.sendMessage(mHandler.obtainMessage(1, "上传成功！"));
		}
		
		@Override
		public void aborted()
		{
			Log.i(TAG, "aborted");
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_aborted;
			mHandler.sendMessage(msg);
			mHandler.sendMessage(mHandler.obtainMessage(1, "上传被取消!"));
		}
	};

	/**
	 * One worker thread, so checkName and run never overlap and execute in queue order.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();

	/**
	 * Back does not finish directly. shutdownNow drops queued tasks and interrupts the running
	 * one, a separate thread aborts and disconnects the FTP session, and message 2 then finishes
	 * the screen on the UI thread.
	 */
	@Override
	public void onBackPressed()
	{
		showProgress("正在取消上传...");
		executorService.shutdownNow();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if (ftpUtil != null)
				{
					ftpUtil.abort();
					ftpUtil.disConnect();
				}
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}
}
