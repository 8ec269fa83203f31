/*
 * Screen with four media sources: take a photo, pick an image, record a video and pick a video.
 * Each source is started for a result with its own request code. onActivityResult turns the
 * returned item into a file path and starts UploadActivity with "Path" and a FileType under
 * "Type". A camera photo is written to a fixed file in external storage and renamed to a timestamp
 * name before it is handed on. uri2Path is a separate helper that reads a file path from a content
 * query.
 */
package com.fenberen.phone.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.utils.FileUtils;
import com.fenberen.phone.utils.GetPathFromUri4kitkat;

import java.io.File;

public class Activity_Share extends BaseActivity {

    private static final String TAG = Activity_Share.class.getSimpleName();

    private ImageView mBackImageView;

    private RelativeLayout mCameraLayout;
    private RelativeLayout mImgLayout;
    private RelativeLayout mShootLayout;
    private RelativeLayout mVideoLayout;

    /**
     * This fixed file name at the external storage root is reused for every shot: it is reset
     * before each capture and renamed afterwards.
     */
    private String takePicName = "culture_take.jpg";

    /**
     * One listener serves all five views and dispatches on the view id.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.rl_camera: // 摄像头
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    FileUtils.resetFile(new File(Environment.getExternalStorageDirectory(), takePicName));
                    // The camera writes the full-size photo to this file URI instead of returning
                    // it in the result data. That is why the 257 branch reads the file and not
                    // data.
                    Uri uri = Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), takePicName));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    Log.e("TAG", "执行拍照" + takePicName);
                    // Request codes used here and matched in onActivityResult: 256 picks an image,
                    // 257 takes a photo, 512 picks a video, 513 records a video.
                    startActivityForResult(intent, 257);
                    break;
                case R.id.rl_img: // 图片
                    Intent i = new Intent();
                    i.setType("image/*");
                    // Intent.ACTION_GET_CONTENT = "android.intent.action.GET_CONTENT"
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(i, 256);

                    break;
                case R.id.rl_shoot: // 摄取
                    Intent shootIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(shootIntent, 513);

                    break;
                case R.id.rl_video: // 视频
                    Intent videoIntent = new Intent();
                    videoIntent.setType("video/*");
                    videoIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(videoIntent, 512);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Installs a VM policy, then finds the five clickable views and wires them all to the shared
     * listener.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void initData(Bundle bundle) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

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

    /**
     * Sent as the "Type" extra to tell UploadActivity whether the path is an image or a video; it
     * also selects the projection in uri2Path.
     */
    public enum FileType {
        Video,
        Pic
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed result is dropped with no action.
        if (resultCode == RESULT_OK) {
            if (requestCode == 256) {
                // A picker returns a content URI in data, and GetPathFromUri4kitkat converts it to
                // a file path string for the upload screen.
                Uri uri = data.getData();
                Intent i = new Intent(this, UploadActivity.class);
                i.putExtra("Path", GetPathFromUri4kitkat.getPath(this, uri));
                i.putExtra("Type", FileType.Pic);
                startActivity(i);
            } else if (requestCode == 257) {
                Log.e("TAG", "执行拍照的回调");
                // The camera wrote to the fixed name. Renaming the file to <current millis>.jpg
                // frees that name for the next capture and gives each photo its own name.
                File f = new File(Environment.getExternalStorageDirectory(), takePicName);
                File f2 = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                f.renameTo(f2);
                Log.i(TAG, "" + f2.getAbsolutePath());

                Intent i = new Intent(this, UploadActivity.class);
                i.putExtra("Path", f2.getAbsolutePath());
                i.putExtra("Type", FileType.Pic);
                startActivity(i);
            } else if (requestCode == 512) {
                Uri uri = data.getData();
                Intent i = new Intent(this, UploadActivity.class);
                i.putExtra("Path", GetPathFromUri4kitkat.getPath(this, uri));
                i.putExtra("Type", FileType.Video);
                startActivity(i);
            } else if (requestCode == 513) {
                // A video recorder returns its URI in data, so the path is resolved the same way
                // as for a picked video.
                Uri uri = data.getData();
                Intent i = new Intent(this, UploadActivity.class);
                i.putExtra("Path", GetPathFromUri4kitkat.getPath(this, uri));
                i.putExtra("Type", FileType.Video);
                startActivity(i);
            }

        }
    }

    /**
     * query the absolute path by the uri from the system action.
     *
     * @param filePathType image or video
     * @param uri          the uri of the file
     * @return the absolute path of the file
     */
    public String uri2Path(FileType filePathType, Uri uri) {

        // Both types request the same three columns, and only column 0, the data path, is read,
        // from the first row.
        String localPath = null;
        String[] projection = null;

        switch (filePathType) {
            case Pic:
                projection = new String[]{MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.SIZE,
                        MediaStore.Images.ImageColumns.TITLE};
                break;
            case Video:
                projection = new String[]{MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.SIZE,
                        MediaStore.Images.ImageColumns.TITLE};
                break;
            default:
                break;
        }
        // Any exception during the query or the read is swallowed, and a null cursor is skipped;
        // in both cases the method returns null.
        try {
            Cursor cursor = getContentResolver().query(uri, projection, null,
                    null, null);

            if (null != cursor) {
                cursor.moveToFirst();

                int column_index = 0;
                localPath = cursor.getString(column_index);
                // Wrapping the value in a File and reading getAbsolutePath returns it as an
                // absolute path.
                File file = new File(localPath);
                localPath = file.getAbsolutePath();
            }
        } catch (Exception e) {

        }

        return localPath;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }
}
