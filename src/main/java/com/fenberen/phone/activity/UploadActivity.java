/*
 * Uploads one local picture or media file, given by the "Path" and "Type" intent extras, to an FTP
 * server at the remote device's IP. onCreate checks the path and extension, sets the target folder
 * and preview, and, if the remote side is connected, runs checkName to warn when a file with the
 * same name already exists; otherwise it opens ScanActivity. The upload button queues this
 * activity's run() on the same single-thread executor. run() connects and uploads with
 * dataTransferListener. The listener's callbacks only post messages to mHandler, which updates the
 * progress views, tells the remote side about the finished file and closes the screen. Back press
 * stops the executor and aborts and disconnects FTP on a worker thread before finishing.
 */
package com.fenberen.phone.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.fenberen.phone.R;
import com.fenberen.phone.activity.Activity_Share.FileType;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.remote.RemoteBiz;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.FtpUtil;
import com.fenberen.phone.utils.StringUtil;
import com.fenberen.phone.util.ThumLoader;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadActivity extends BaseActivity implements Runnable{
	protected static final String TAG = UploadActivity.class.getSimpleName();
	
	/**
	 * A default folder that initIntent replaces for Pic and Video. It is used for the existence
	 * check, as the upload target and to build the path pushed to the remote side.
	 */
	String saveDir = "/apk/upload/";
	FileType curType = Activity_Share.FileType.Pic;
	private ImageView mBackImageView;
	
	ImageView img;
	TextView name;
	TextView size;
	Button upload;
	String imgName;
	long imgSize;
	
	String imgPath;
	
	FtpUtil ftpUtil;
	private ProgressBar mPb;
	ProgressBar progress;
	TextView percentTxv;
	
	/**
	 * A single worker thread, so the name check and an upload run one after the other and never at
	 * the same time, while both share ftpUtil.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	/**
	 * FTP connecting blocks, so this runs on the executor. A warning is posted only when the
	 * connection succeeds and the file is found; a failed connection is silent here.
	 */
	private Runnable checkName = new Runnable() {
		@Override
		public void run() {
			if(ftpUtil==null)
				ftpUtil = new FtpUtil();
			// The port comes from the FTP_PORT app property, defaulting to 2121.
			int port = Integer.valueOf(MyApp.getProp("FTP_PORT", "2121"));
			final boolean isFtpConnect = ftpUtil.initFtp(RemoteService.getIP(), port, "ftp", "ftp");
			if(isFtpConnect){
				boolean isExist  = ftpUtil.checkFileExist(saveDir, imgName);
				if(isExist){
					mHandler.sendMessage(mHandler.obtainMessage(MSG_fileExist));
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_layout);
		mPb = (ProgressBar) findViewById(R.id.pb);
		mBackImageView = (ImageView) findViewById(R.id.iv_back);
		img = (ImageView) findViewById(R.id.img);
		name = (TextView) findViewById(R.id.name);
		size = (TextView) findViewById(R.id.size);
		percentTxv = (TextView) findViewById(R.id.percentTxv);
		upload = (Button) findViewById(R.id.upload);
		progress = (ProgressBar) findViewById(R.id.progress);
		// The preview fills the screen width at 16:9. For example, a width of 1080 gives a height
		// of 1080*9/16 = 607 with integer division.
		img.getLayoutParams().width = MainActivity.mScreenWidth;
		img.getLayoutParams().height =  MainActivity.mScreenWidth*9/16;
		curType = (FileType) getIntent().getSerializableExtra("Type");
		imgPath = getIntent().getStringExtra("Path");
		Log.i(TAG, "Upload Path = "+imgPath);
		if(imgPath==null){
			finish();
		}else{
			initIntent();
			// The extension is checked after initIntent, so curType from the intent decides which
			// list applies.
			if(!checkFileType(imgPath)){
				Toast.makeText(this, getResources().getString(R.string.wjxzcw), Toast.LENGTH_LONG).show();
				finish();
			}else{
				// When not connected, ScanActivity opens on top and the name check is not run.
				if(RemoteService.isConnected()){
					executorService.execute(checkName );
				}else
					startActivity(new Intent(this, ScanActivity.class));
				mBackImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
		
	}

	/**
	 * Chooses the remote folder by type, reads the file's size and name, shows a preview and wires
	 * the upload button.
	 */
	private void initIntent(){
		switch (curType) {
		case Pic:
			saveDir = "/apk/upload/pic/";
			break;
		case Video:
			saveDir = "/apk/upload/video/";
			break;
		}
		File file = new File(imgPath);
		imgSize = file.length();
		imgName = file.getName();
		
		switch (curType) {
		case Pic:
			BitmapHelp.displayImage("file:///"+imgPath, img);
			break;
		case Video:
			ThumLoader thumLoader = new ThumLoader();
			thumLoader.loadThum(imgPath, new ThumLoader.OnThumListener() {
				@Override
				public void onThumLoad(String path, Bitmap bm) {
					img.setImageBitmap(bm);
				}
				@Override
				public void onError(String path) {
					
				}
			});
			break;
		}
		
		size.setText(StringUtil.getSizeShowStrs(imgSize));
		name.setText(imgName);
		
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(RemoteService.isConnected()){
					executorService.execute(UploadActivity.this );
				}else
					startActivity(new Intent(UploadActivity.this, ScanActivity.class));
			}
		});
	}
	
	/**
	 * Codes for the transfer callbacks and the existence warning. Codes 1 (toast with the text in
	 * obj) and 2 (finish) are used as literal numbers.
	 */
	private static final int MSG_transferred = 4097;
	private static final int MSG_started = 4098;
	private static final int MSG_failed = 4099;
	private static final int MSG_completed = 4100;
	private static final int MSG_aborted = 4101;
	
	private static final int MSG_fileExist = 4102;
	
	/**
	 * Takes the lowercase text after the last dot and looks it up in the list for curType.
	 * "IMG.JPG" gives "jpg", which matches for Pic. A name without a dot, or any other type with
	 * its empty list, returns false.
	 */
	private boolean checkFileType(String fileName) {
		LinkedList<String> extens = new LinkedList<String>();
		if (curType == FileType.Pic) {
			extens.add("png");
			extens.add("jpg");
			extens.add("jpeg");
			extens.add("gif");
			extens.add("bmp");
		} else if (curType == FileType.Video) {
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
		try{
			File file = new File(fileName);
			if(file.getName().contains(".")){
				String name = file.getName().substring(file.getName().lastIndexOf(".")+1).toLowerCase(Locale.ENGLISH);
				if(extens.contains(name)) return true;
			}
		}catch(Exception e){
		}
		return false;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String message = (String) msg.obj;
				Toast.makeText(UploadActivity.this, message, Toast.LENGTH_LONG).show();
				break;
			case MSG_transferred:
				// obj holds the fraction done and arg1 the whole percent. The label is cut to two
				// decimals: 0.4567 becomes "45.67". For "50.0", indexOf(".")+3 passes the end, the
				// exception is swallowed and "50.0" is shown unchanged.
				float p = (Float) msg.obj;
				progress.setProgress(msg.arg1);
				String show = "";
				show = p*100+"";
				try{
					show = show.subSequence(0, show.indexOf(".")+3).toString();
				}catch(Exception e){}
				percentTxv.setText(show+" %");
				break;
			case MSG_started:
				upload.setEnabled(false);
				progress.setMax(100);
				progress.setProgress(0);
				mPb.setVisibility(View.VISIBLE);
				break;
			case MSG_failed:
				upload.setEnabled(true);
				mPb.setVisibility(View.INVISIBLE);
				break;
			case MSG_completed:
				// On success the remote side is told the uploaded path, saveDir plus file name.
				// Any type other than Pic is pushed as video.
				File file = new File(imgPath);
				if (curType == FileType.Pic)
					RemoteBiz.pushPic(saveDir + file.getName());
				else {
					RemoteBiz.pushVideo(saveDir + file.getName());
				}
				upload.setEnabled(true);
				mPb.setVisibility(View.INVISIBLE);
				finish();
				break;
			case MSG_aborted:
				break;
			case 2:
				finish();
				break;
			case MSG_fileExist:
				AlertDialog.Builder build =new  AlertDialog.Builder(UploadActivity.this);
				build.setTitle(getResources().getString(R.string.remind));
				build.setMessage(getResources().getString(R.string.jdhyygwj));
				// Confirm only dismisses the dialog and leaves the screen open; cancel closes the
				// activity.
				build.setPositiveButton(getResources().getString(R.string.determine), null);
				build.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						mPb.setVisibility(View.INVISIBLE);
					}
				});
				build.create().show();
				break;
			}
		}
	};

	FTPDataTransferListener dataTransferListener = new FTPDataTransferListener() {
		// The cumulative byte count, reset in started(). One listener instance serves every
		// upload.
		int prog = 0;
		@Override
		public void transferred(int length) {
			prog += length;
			// For example, 512 KB sent of a 2 MB file gives 0.25 and arg1 25. With imgSize 0 the
			// float division gives Infinity or NaN instead of throwing.
			float percent = ((float)prog)/imgSize;
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_transferred;
			msg.obj = percent;
			msg.arg1 = (int) (100*percent);
			mHandler.sendMessage(msg);
		}

		@Override
		public void started() {
			prog = 0;
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_started;
			mHandler.sendMessage(msg);
			// The state change is queued before the toast text, so the views update first.
			mHandler.sendMessage(mHandler.obtainMessage(1, getResources().getString(R.string.ksscwj)));
		}

		@Override
		public void failed() {
			Log.i(TAG, "failed");
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_failed;
			mHandler.sendMessage(msg);
			mHandler.sendMessage(mHandler.obtainMessage(1, getResources().getString(R.string.shuangcsb)));
		}

		@Override
		public void completed() {
			Log.i(TAG, "completed");
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_completed;
			mHandler.sendMessage(msg);
			mHandler.sendMessage(mHandler.obtainMessage(1,getResources().getString(R.string.shangccg)));
		}

		@Override
		public void aborted() {
			Log.i(TAG, "aborted");
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_aborted;
			mHandler.sendMessage(msg);
			mHandler.sendMessage(mHandler.obtainMessage(1, getResources().getString(R.string.scbqx)));
		}
	};

	/**
	 * Runs on the executor thread. A failed connection and a failed upload post different toast
	 * texts.
	 */
	@Override
	public void run() {
		if(ftpUtil==null)
		ftpUtil = new FtpUtil();
		int port = Integer.valueOf(MyApp.getProp("FTP_PORT", "2121"));
		final boolean isFtpConnect = ftpUtil.initFtp(RemoteService.getIP(), port, "ftp", "ftp");
		if(isFtpConnect){
			boolean ftpInit = ftpUtil.upload(imgPath, saveDir,dataTransferListener);
			if(!ftpInit)
				mHandler.sendMessage(mHandler.obtainMessage(1, getResources().getString(R.string.shuangcsb)));
		}else
			mHandler.sendMessage(mHandler.obtainMessage(1, getResources().getString(R.string.jdhscfwwkq)));
	}
	
	@Override
	public void onBackPressed() {
		// shutdownNow interrupts the running task and drops queued ones. Aborting and
		// disconnecting FTP may block, so they run on a new thread. super is not called, so the
		// activity closes only when message 2 reaches the handler.
		showProgress(getResources().getString(R.string.zzqxsc));
		executorService.shutdownNow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(ftpUtil!=null){
					ftpUtil.abort();
					ftpUtil.disConnect();
				}
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}
}
