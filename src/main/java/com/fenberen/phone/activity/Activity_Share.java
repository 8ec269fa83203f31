/*
 * Lets the user choose a photo or video to upload in one of four ways: take a photo, pick an
 * image, record a video or pick a video. Each way is launched with startActivityForResult under
 * its own request code. onActivityResult maps each code back to a file path and starts
 * UploadActivity with a "Path" extra and a FileType "Type" extra. A camera photo is written to a
 * fixed file on external storage and renamed to a timestamped name before upload. The other three
 * take their path from the returned Uri through GetPathFromUri4kitkat. uri2Path is a separate
 * MediaStore lookup that returns the first column of the first row.
 */
package com.fenberen.phone.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.util.FileUtils;
import com.fenberen.phone.util.GetPathFromUri4kitkat;

import java.io.File;

public class Activity_Share extends BaseActivity {
	private static final String TAG = Activity_Share.class.getSimpleName();

	private ImageView mBackImageView;
	private RelativeLayout mCameraLayout;
	private RelativeLayout mImgLayout;
	private RelativeLayout mShootLayout;
	private RelativeLayout mVideoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);
		mBackImageView = (ImageView) this.findViewById(R.id.iv_back);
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

	/**
	 * This fixed capture name is shared by the camera launch and its result handler, so both refer
	 * to the same file.
	 */
	private String takePicName = "culture_take.jpg";
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.rl_camera:
				Intent intent_camera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				FileUtils.resetFile(new File(Environment
						.getExternalStorageDirectory(), takePicName));
				// EXTRA_OUTPUT makes the camera write the full image to the fixed file instead of
				// returning it in the result Intent. That is why the 0x101 result reads the file
				// rather than data.
				intent_camera.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), takePicName)));
				// The request codes are 0x100 for a picked image, 0x101 for a camera photo, 0x200
				// for a picked video and 0x201 for a recorded video. onActivityResult branches on
				// these same four values.
				startActivityForResult(intent_camera, 0x101);
				break;
			case R.id.rl_img:
				Intent intent_img = new Intent();
				// ACTION_GET_CONTENT with a MIME type lets any matching picker answer, and the
				// chosen item comes back as a Uri in data.
				intent_img.setType("image/*");
				intent_img.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent_img, 0x100);
				break;
			case R.id.rl_shoot:
				Intent intent_shoot = new Intent(
						MediaStore.ACTION_VIDEO_CAPTURE);
				// No output file is given here, so the recording app picks where to store the
				// video and returns its Uri in the result.
				startActivityForResult(intent_shoot, 0x201);
				break;
			case R.id.rl_video:
				Intent intent_video = new Intent();
				intent_video.setType("video/*");
				intent_video.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent_video, 0x200);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK starts no upload.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0x100) {
				Uri uri = data.getData();
				Intent intent = new Intent(Activity_Share.this,
						UploadActivity.class);
				intent.putExtra("Path",
						GetPathFromUri4kitkat.getPath(Activity_Share.this, uri));
				intent.putExtra("Type", FileType.Pic);
				startActivity(intent);
			} else if (requestCode == 0x101) {
				// The fixed capture file is renamed using the current time in milliseconds. For
				// example, a clock reading of 123456 gives 123456.jpg, which frees the fixed name
				// for the next capture.
				File cur = new File(Environment.getExternalStorageDirectory(),
						takePicName);
				File file = new File(Environment.getExternalStorageDirectory(),
						System.currentTimeMillis() + ".jpg");
				cur.renameTo(file);
				Log.i(TAG, "" + file.getAbsolutePath());
				Intent intent = new Intent(Activity_Share.this,
						UploadActivity.class);
				intent.putExtra("Path", file.getAbsolutePath());
				intent.putExtra("Type", FileType.Pic);
				startActivity(intent);
			} else if (requestCode == 0x200) {
				Uri uri = data.getData();
				Intent intent = new Intent(Activity_Share.this,
						UploadActivity.class);
				intent.putExtra("Path",
						GetPathFromUri4kitkat.getPath(Activity_Share.this, uri));
				intent.putExtra("Type", FileType.Video);
				startActivity(intent);
			} else if (requestCode == 0x201) {
				Uri uri = data.getData();
				Intent intent = new Intent(Activity_Share.this,
						UploadActivity.class);

				intent.putExtra("Path",
						GetPathFromUri4kitkat.getPath(Activity_Share.this, uri));

				intent.putExtra("Type", FileType.Video);
				startActivity(intent);
			}
		}
	}

	/**
	 * The enum is Serializable, so putExtra carries it as the "Type" extra that tells
	 * UploadActivity whether it got a picture or a video.
	 */
	public enum FileType {
		Video, Pic;
	}

	/**
	 * Picks image or video columns by type, with DATA first so that column 0 holds the stored file
	 * path. It returns null when the query yields no cursor or when any exception is thrown inside
	 * the try.
	 */
	public String uri2Path(FileType curType, Uri uri) {
		String[] filePathColumn = null;
		switch (curType) {
		case Video:
			filePathColumn = new String[] { 
					    MediaStore.Video.VideoColumns.DATA, 
					    MediaStore.Video.VideoColumns.SIZE, 
					    MediaStore.Video.VideoColumns.TITLE
					};
			break;
		case Pic:
			filePathColumn = new String[]{
					MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.SIZE,
					MediaStore.Images.ImageColumns.TITLE
			};
			break;
		default:
			break;
		}
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, filePathColumn, null, null,
					null);
			if (cursor != null) {
				// Only the first row is read, and its DATA value is normalised through
				// File.getAbsolutePath.
				cursor.moveToFirst();
				String imgPath;
				imgPath = cursor.getString(0);
				File file = new File(imgPath);
				return file.getAbsolutePath();
			}
		} catch (Exception e) {

		}
		return null;
	}
}
