/*
 * Offers four ways to get media for upload: take a photo, pick an image, record a video or pick a
 * video. Each starts an external activity with its own request code (257, 256, 513 and 512).
 * onActivityResult maps the returned item to a file path and starts NewUploadActivity with the
 * "Path" and "Type" extras, where Type is a FileType value. Photo capture writes to one fixed file
 * in the external storage root, which is renamed after each shot. uri2Path is a second way to get
 * a path, reading the data column from MediaStore.
 */
package com.fenberen.phone;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.utils.GetPathFromUri4kitkat;

import java.io.File;

/**
 * @description 视频分享
 */
public class NewActivity_Share extends BaseActivity {
	private static final String TAG = NewActivity_Share.class.getSimpleName();
	
	private RelativeLayout mCameraLayout;				
	private RelativeLayout mImgLayout;					
	private RelativeLayout mShootLayout;
	private RelativeLayout mVideoLayout;				
	private ImageView mBackImageView;					
	
	/**
	 * The click handler and the result handler both use this fixed name: the camera writes here,
	 * and the result code moves the file away.
	 */
	private String takePicName = "culture_take.jpg";					
	/**
	 * Passed as a Serializable extra so NewUploadActivity can tell an image path from a video
	 * path.
	 */
	public enum FileType{ Video, Pic }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.new_activity_share);
		mBackImageView = (ImageView) findViewById(R.id.iv_back);
		mCameraLayout = (RelativeLayout) findViewById(R.id.rl_camera);
		mImgLayout = (RelativeLayout) findViewById(R.id.rl_img);
		mShootLayout = (RelativeLayout) findViewById(R.id.rl_shoot);
		mVideoLayout = (RelativeLayout) findViewById(R.id.rl_video);
		mBackImageView.setOnClickListener(onClick);
		mCameraLayout.setOnClickListener(onClick);
		mImgLayout.setOnClickListener(onClick);
		mShootLayout.setOnClickListener(onClick);
		mVideoLayout.setOnClickListener(onClick);
	}
		
	private OnClickListener onClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.iv_back:
				finish();					
				break;
			// 拍照
			case R.id.rl_camera:
				Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = null;
				file = new File(Environment.getExternalStorageDirectory(), takePicName);
				// Removes any earlier capture left under the fixed name before the camera is asked
				// to write there again.
				file.delete();
				intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, 
				        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), 
				            takePicName)));							
				// 257 marks a camera photo; the result handler reads the image from the fixed file
				// and not from the returned intent.
				startActivityForResult(intent_camera, 257);		
				break;
			// 导入图片
			case R.id.rl_img:
				Intent intent_img = new Intent();
				intent_img.setType("image/*");
				intent_img.setAction(Intent.ACTION_GET_CONTENT);
				// 256 marks an image picked through the content chooser; the picked Uri comes back
				// in the result intent.
				startActivityForResult(intent_img, 256);
				break;
			// 拍摄
			case R.id.rl_shoot:
				Intent intent_shoot = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);					
				// 513 marks a recorded video; no output file is given, so the result intent
				// carries the video's Uri.
				startActivityForResult(intent_shoot, 513);		
				break;
			// 导入视频
			case R.id.rl_video:
				Intent intent_video = new Intent();
				intent_video.setType("video/*");
				intent_video.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent_video, 512);
				break;
			default:break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results start nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 256) {
				Uri uri = data.getData();
				Intent intent = new Intent(NewActivity_Share.this, NewUploadActivity.class);
				// The picked content Uri is turned into a file-system path by the helper before
				// being forwarded.
				intent.putExtra("Path", GetPathFromUri4kitkat.getPath(this, uri));
				intent.putExtra("Type",  FileType.Pic);
				startActivity(intent);
			} else if (requestCode == 257) {
		        // Renaming gives each photo a unique name, for example 1000.jpg when
		        // currentTimeMillis returns 1000, so the next capture does not overwrite it.
		        File newFile = new File(Environment.getExternalStorageDirectory(), takePicName);
		        File targetFile = new File(Environment.getExternalStorageDirectory(), 
		            System.currentTimeMillis() + ".jpg");
		        newFile.renameTo(targetFile);
		        Log.i(TAG, "" + targetFile.getAbsolutePath());
				Intent intent = new Intent(NewActivity_Share.this, NewUploadActivity.class);
				// The forwarded path is the renamed target file.
				intent.putExtra("Path", targetFile.getAbsolutePath());
				intent.putExtra("Type",  FileType.Pic);
				startActivity(intent);
			} else if (requestCode == 512) {
				Uri uri = data.getData();
				Intent intent = new Intent(NewActivity_Share.this, NewUploadActivity.class);
				intent.putExtra("Path", GetPathFromUri4kitkat.getPath(this, uri));
				intent.putExtra("Type",  FileType.Video);
				startActivity(intent);
			} else if (requestCode == 513) {
				Uri uri = data.getData();
				Intent intent = new Intent(NewActivity_Share.this, NewUploadActivity.class);
				intent.putExtra("Path", GetPathFromUri4kitkat.getPath(this, uri));
				intent.putExtra("Type",  FileType.Video);
				startActivity(intent);
			}				
		}		
	}
	
	/**
	 * 把Uri转换成路径
	 * 
	 * @param curType 文件类型
	 * @param uri
	 * @return 路径
	 */
	public String uri2Path(FileType curType, Uri uri) {
		// The projection depends on the media type, but only the first column (the file path) is
		// read below.
		String[] filePathColumn = null;
		String curPath = null;
		switch (curType) {
		case Video:
			filePathColumn = new String[] { 
					MediaStore.Video.VideoColumns.DATA,
					MediaStore.Video.VideoColumns.SIZE, 
					MediaStore.Video.VideoColumns.TITLE };
			break;
		case Pic:
			filePathColumn = new String[] { 
					MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.SIZE, 
					MediaStore.Images.ImageColumns.TITLE };
			break;
		default:break;
		}
		try {
			// Any exception, including a missing row or a null path, is caught here and the method
			// returns null.
			Cursor cursor = getContentResolver().query(uri,	filePathColumn,	null, null, null);
			if (cursor != null) {
				// Only the first row is used, since a single-item Uri is expected.
				cursor.moveToFirst();				
				String imgPath = cursor.getString(0);
				File file = new File(imgPath);
				curPath = file.getAbsolutePath();
				return curPath;
			}
		} catch (Exception e) {
		}
		// Reached when the query returns no cursor or throws.
		return null;
	}

};
