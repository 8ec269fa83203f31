/*
 * Shows and edits the signed-in user's profile, and uploads a new head picture. Text views show
 * the profile, and in edit mode a matching set of edit fields takes their place. The isEditor flag
 * decides which set is shown and whether the sex and birthday rows respond to taps. Saving posts
 * the fields through xUtils, while the picture goes from the gallery, through a crop screen, into
 * a JPEG on external storage, and is then posted on a worker thread. Results come back to mHandler
 * on the main thread, which stores them through UserInfoBiz and refreshes the views.
 */
package com.fenberen.phone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.biz.UserInfoBiz;
import com.fenberen.phone.model.UserInfo;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.utils.GetPathFromUri4kitkat;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.widget.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen with a read-only mode and an edit mode, driven by three click listeners, two
 * activity results (256 for the gallery pick, 257 for the crop) and a main-thread handler.
 */
public class Activity_MyInfo extends BaseFragmentActivity {

    private static final String TAG = Activity_MyInfo.class.getSimpleName();

    /**
     * Values for Message.what sent to mHandler. Only 201, 202 and 203 are handled; any other value
     * falls to the default branch and does nothing.
     */
    private static final int IMAGEUPLOADSUCCESS = 201, IMAGEUPLOADFAILURE = 202,
            USERINFOLOADSUCCESS = 203, USERINFOLOADERROR = 204, USERINFOLOADFAILURE = 205;
    /**
     * File name for the cropped JPEG. onActivityResult writes it and uploadThread reads and then
     * deletes it.
     */
    private static final String FILENAME = "filename.jpg";
    @ViewInject(R.id.birthdayLayout)
    private LinearLayout birthdayLayout;
    @ViewInject(R.id.sexLayout)
    private LinearLayout sexLayout;
    @ViewInject(R.id.exituser)
    private Button exituser;
    @ViewInject(R.id.nav_back)
    private ImageView mBackImageView;
    @ViewInject(R.id.user_editor)
    private ImageView mEditImageView;
    @ViewInject(R.id.user_editor_complete)
    private ImageView user_editor_complete;
    @ViewInject(R.id.title_name)
    private TextView mTitleTextView;
    @ViewInject(R.id.user_nick_text)
    private TextView user_nick_text;
    @ViewInject(R.id.user_sex_text)
    private TextView user_sex_text;
    @ViewInject(R.id.user_birthday_text)
    private TextView user_birthday_text;
    @ViewInject(R.id.user_phone_text)
    private TextView user_phone_text;
    @ViewInject(R.id.user_gxqm_text)
    private TextView user_gxqm_text;
    @ViewInject(R.id.user_nick_edit)
    private EditText user_nick_edit;
    @ViewInject(R.id.user_sex_edit)
    private TextView user_sex_edit;
    @ViewInject(R.id.user_birthday_edit)
    private TextView user_birthday_edit;
    @ViewInject(R.id.user_phone_edit)
    private EditText user_phone_edit;
    @ViewInject(R.id.user_gxqm_edit)
    private EditText user_gxqm_edit;
    @ViewInject(R.id.head_portrait)
    private RelativeLayout head_portrait;
    @ViewInject(R.id.user_headPort)
    private CircleImageView user_headPort;

    /**
     * Bitmap returned by the crop activity, kept until it is compressed to FILENAME.
     */
    private Bitmap bmp;
    private File imgfile;
    private Calendar calendar;
    /**
     * True while the edit fields are shown. Set by the edit button and cleared only after a
     * successful save in mHandler.
     */
    private boolean isEditor = false;
    /**
     * Profile built from the edit fields just before uploadUserInfo. mHandler saves this object on
     * success, so it must be set before the request is sent.
     */
    private UserInfo userInfo;
    private HttpUtils httpUtils;

    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper,
     * and uploadThread can hand its results to the UI through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case IMAGEUPLOADSUCCESS:
                    // The server returns the new picture path in the message text. It is stored
                    // first, and then read back so the URL is built from the saved value.
                    UserInfoBiz.saveUserPic((String) msg.obj);
                    dismissProgress();
                    MyApp.toast(Activity_MyInfo.this, getResources().getString(R.string.headUploadSuccess));
                    String picUri = UserInfoBiz.getUserInfo().userpic;
                    if (!"".equals(picUri)) {
                        // The stored path is relative: the user service base URL is prepended, and
                        // the result is trimmed of surrounding whitespace before loading.
                        String userpicUrl = Global.getUserServiceUrl() + picUri;
                        userpicUrl = userpicUrl.trim();
                        BitmapHelp.displayImage(userpicUrl, user_headPort);
                    } else {
                        user_headPort.setImageResource(R.drawable.bg_header);
                    }
                    break;

                case IMAGEUPLOADFAILURE:
                    // When the failure comes from the catch block in uploadThread, msg.obj is
                    // null. "2".equals(null) is false, so the generic failure toast is shown.
                    String errorcodeStr = (String) msg.obj;
                    // Error code "2" from the server gets its own file-type message; any other
                    // code, or none, gets the general failure text.
                    if ("2".equals(errorcodeStr)) {
                        MyApp.toast(Activity_MyInfo.this, getResources().getString(R.string.uploadFileTypeError));
                    } else {
                        MyApp.toast(Activity_MyInfo.this, getResources().getString(R.string.headUploadFail));
                    }
                    dismissProgress();
                    break;
                case USERINFOLOADSUCCESS:
                    // Leaves edit mode first. The views are then refilled from the saved profile
                    // and switched back, so the text views show what was stored, not the raw edit
                    // fields.
                    isEditor = false;
                    UserInfoBiz.saveMyUserInfo(userInfo);
                    setUserInfo(UserInfoBiz.getUserInfo());
                    switchEditorComplete();
                    dismissProgress();
                    MyApp.toast(Activity_MyInfo.this, getResources().getString(R.string.updateInfoSuccess));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        // Binds the @ViewInject fields to the layout. Every view field is null until this runs, so
        // it must stay before any listener or text is set.
        ViewUtils.inject(this);

        mTitleTextView.setText(getResources().getString(R.string.myAccount));

        // Connection timeout and socket read timeout are each 10 seconds (10 * 1000 ms) for the
        // profile save request.
        httpUtils = new HttpUtils(10 * 1000);
        httpUtils.configSoTimeout(10 * 1000);

        // The date picker's starting date comes from this Calendar. It is read once in onCreate,
        // so the dialog opens on the creation-time date, not on the stored birthday.
        calendar = Calendar.getInstance(Locale.CHINA);

        mEditImageView.setVisibility(View.VISIBLE);

        mEditImageView.setOnClickListener(onClickListener);
        user_editor_complete.setOnClickListener(onClickListener);
        exituser.setOnClickListener(onClickListener);
        head_portrait.setOnClickListener(onClickListener);
        mBackImageView.setOnClickListener(onClickListener);
        sexLayout.setOnClickListener(onClick1);
        birthdayLayout.setOnClickListener(onClick2);

        initData();
    }

    /**
     * Fills the read-only views from the locally stored profile; nothing is fetched from the
     * server here.
     */
    private void initData() {
        UserInfo userInfo = UserInfoBiz.getUserInfo();
        if (!isEditor) {
            setUserInfo(userInfo);
        }
    }

    /**
     * Copies the profile fields into the read-only text views and loads the head picture, or the
     * default drawable when there is no picture path.
     */
    private void setUserInfo(UserInfo userInfo) {
        user_nick_text.setText(userInfo.nick);
        user_sex_text.setText(userInfo.sex);
        user_birthday_text.setText(userInfo.birthday);
        user_phone_text.setText(userInfo.telPhone);
        String gxqm = userInfo.gxqm;
        // A signature longer than 34 characters is cut by substring(0, 35). For example, a
        // 40-character signature shows its first 35 characters, and a 35-character one is shown
        // whole.
        if (gxqm.length() > 34) {
            gxqm = gxqm.substring(0, 35);
        }
        user_gxqm_text.setText(gxqm);

        // A null or empty picture path shows the default header image instead of building a URL.
        if (userInfo.userpic != null && !"".equals(userInfo.userpic)) {
            String userpicUrl = Global.getUserServiceUrl() + userInfo.userpic;
            userpicUrl = userpicUrl.trim();
            BitmapHelp.displayImage(userpicUrl, user_headPort);
        } else {
            user_headPort.setImageResource(R.drawable.bg_header);
        }
    }

    /**
     * Posts the edited profile as form fields to userInfoModify.do. The user ID is taken from the
     * stored profile, not from the argument, because the UserInfo built from the edit fields has
     * no ID set.
     */
    private void uploadUserInfo(UserInfo userInfo) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID", "" + UserInfoBiz.getUserInfo().userID);
        params.addBodyParameter("nickname", userInfo.nick);
        params.addBodyParameter("gender", userInfo.sex);
        params.addBodyParameter("birthday", userInfo.birthday);
        params.addBodyParameter("phonenum", userInfo.telPhone);
        params.addBodyParameter("signature", userInfo.gxqm);

        String url = Global.getUserServiceUrl() + "userInfoModify.do";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                MyApp.toast(Activity_MyInfo.this, getResources().getString(R.string.updateInfoFail));
                dismissProgress();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                Log.e(TAG, json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = jsonObject.optString("status");
                    // Only the "success" and "fail" status values are acted on. Success goes
                    // through mHandler so the save and the view switch share the
                    // USERINFOLOADSUCCESS path.
                    if ("success".equals(status)) {
                        mHandler.sendEmptyMessage(USERINFOLOADSUCCESS);
                    }
                    if ("fail".equals(status)) {
                        String message = jsonObject.optString("message");
                        Log.e(TAG, message);
                        MyApp.toast(Activity_MyInfo.this, getResources().getString(R.string.updateInfoFail));
                        dismissProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgress();
                }
            }
        });

    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exituser:
                    // Logging out writes user ID -1 to both the in-memory Global value and the
                    // "user_info" preferences, and clears the stored picture path before the
                    // screen closes.
                    SharedPreferences preferences = MyApp.getAppContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    Global.userId = -1;
                    preferences.edit().putInt("userID", Global.userId).commit();
                    preferences.edit().putString("userpic", "").commit();
                    MyApp.toast(Activity_MyInfo.this, getResources().getString(R.string.logOutSuccess));
                    finish();
                    break;

                case R.id.nav_back:
                    finish();
                    break;
                case R.id.user_editor:
                    // Entering edit mode copies the displayed values into the edit fields, so an
                    // unchanged field is saved with its current value.
                    if (!isEditor) {
                        isEditor = true;
                        user_nick_edit.setText(user_nick_text.getText());
                        user_sex_edit.setText(user_sex_text.getText());
                        user_birthday_edit.setText(user_birthday_text.getText());
                        user_phone_edit.setText(user_phone_text.getText());
                        user_gxqm_edit.setText(user_gxqm_text.getText());
                        switchEditor();
                    }
                    break;
                case R.id.user_editor_complete:

                    if (isEditor) {
                        // Checks run in order and stop at the first failure, without leaving edit
                        // mode. For example, an 8-character nickname is rejected before the phone
                        // or signature is checked.
                        if (user_nick_edit.getText().length() > 7) {
                            MyApp.toast(Activity_MyInfo.this, getResources().getString(R.string.nicknameLimit));
                            return;
                        }
                        String userPhone = user_phone_edit.getText().toString();
                        // Only numbers that start with "1" are length-checked. For example, a
                        // 12-digit number starting with "1" is rejected, while a 12-digit number
                        // starting with "0" passes.
                        if (userPhone.startsWith("1") && userPhone.length() > 11) {
                            MyApp.toast(Activity_MyInfo.this, getResources().getString(R.string.phoneNumLimit));
                            return;
                        }
                        if (user_gxqm_edit.getText().length() > 34) {
                            MyApp.toast(Activity_MyInfo.this, getResources().getString(R.string.sighLimit));
                            return;
                        }
                        // Values are trimmed here, after the length checks. Those checks count
                        // leading and trailing spaces.
                        userInfo = new UserInfo();
                        userInfo.nick = user_nick_edit.getText().toString().trim();
                        userInfo.sex = user_sex_edit.getText().toString().trim();
                        userInfo.birthday = user_birthday_edit.getText().toString().trim();
                        userInfo.telPhone = userPhone.trim();
                        userInfo.gxqm = user_gxqm_edit.getText().toString().trim();
                        // The progress dialog is dismissed by the failure callback, by the fail
                        // status branch, by a JSON parse error, or by the success message in
                        // mHandler.
                        showProgress(getResources().getString(R.string.infoIsUploading), false);
                        uploadUserInfo(userInfo);
                    }
                    break;
                case R.id.head_portrait:
                    // Picking a new picture is offered only to a logged-in user. Request code 256
                    // routes the chosen image to cropPhoto in onActivityResult.
                    if(UserInfoBiz.isLogin()){
                        Intent intent_img = new Intent();
                        intent_img.setType("image/*");
                        intent_img.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent_img, 256);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sex picker for the sex row. It opens only in edit mode and writes the chosen string into
     * user_sex_edit. Item 0 is male and item 1 is female, matching the array order.
     */
    private OnClickListener onClick1 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isEditor) {
                AlertDialog.Builder builder = new Builder(Activity_MyInfo.this);
                builder.setTitle(getResources().getString(R.string.selectSex));
                builder.setItems(new String[]{getResources().getString(R.string.male), getResources().getString(R.string.female)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                user_sex_edit.setText(getResources().getString(R.string.male));
                                break;
                            case 1:
                                user_sex_edit.setText(getResources().getString(R.string.female));
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.create().show();
            }
        }
    };

    /**
     * Birthday picker for the birthday row, active only in edit mode.
     */
    private OnClickListener onClick2 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isEditor) {
                DatePickerDialog dialog = new DatePickerDialog(Activity_MyInfo.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added. For example, year Y,
                        // monthOfYear 0 and day 9 give "Y-1-9", with no zero padding.
                        user_birthday_edit.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        }
    };

    /**
     * Runs on an executor thread, because HttpClient.execute blocks. It reports back only through
     * mHandler messages, never by touching views directly.
     */
    Runnable uploadThread = new Runnable() {
        @Override
        public void run() {
            // Nothing is sent when external storage is not mounted, since the cropped image lives
            // there.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File file = new File(Environment.getExternalStorageDirectory(), FILENAME);

                HttpClient httpclient = new SystemDefaultHttpClient();
                HttpPost httppost = new HttpPost(Global.getUserServiceUrl() + "userPicUploadAction.do");
                FileBody bin = new FileBody(file);

                StringBody stringBody = null;
                try {
                    stringBody = new StringBody("" + UserInfoBiz.getUserInfo().userID);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Multipart body with the image under "upload" and the user ID as a text part
                // under "userID".
                MultipartEntity reqEntity = new MultipartEntity();
                reqEntity.addPart("upload", bin);
                reqEntity.addPart("userID", stringBody);
                httppost.setEntity(reqEntity);

                try {
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity resEntity = response.getEntity();

                    String result = EntityUtils.toString(resEntity);
                    JSONObject res = new JSONObject(result);
                    String status = res.optString("status");
                    if ("success".equals(status)) {
                        String imageUrl = res.optString("message");
                        Message message = Message.obtain();
                        message.what = IMAGEUPLOADSUCCESS;
                        message.obj = imageUrl;
                        mHandler.sendMessage(message);
                    } else if ("fail".equals(status)) {
                        String errorcode = res.optString("errorcode");
                        Message message = Message.obtain();
                        message.what = IMAGEUPLOADFAILURE;
                        message.obj = errorcode;
                        mHandler.sendMessage(message);
                    }

                } catch (Exception e) {
                    // This runs off the main thread, so the failure is shown by the handler.
                    mHandler.sendEmptyMessage(IMAGEUPLOADFAILURE);
                    e.printStackTrace();
                }
                // The temporary JPEG is deleted after each attempt, whether it succeeded, failed
                // or threw.
                file.delete();
            }
        }
    };


    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 256:
                // Request 256 is the gallery pick. The content URI is turned into a file path so
                // the crop intent can be given a file URI.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (null != uri) {
                        cropPhoto(Activity_MyInfo.this, "" + GetPathFromUri4kitkat.getPath(this, uri));
                    }
                }
                break;
            case 257:
                // Request 257 is the crop result. Because cropPhoto asks for return-data, the
                // cropped bitmap arrives in the "data" extra and not as a file.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    bmp = extras.getParcelable("data");
                    CompressFormat format = Bitmap.CompressFormat.JPEG;
                    // Quality 100 is the highest JPEG setting, so the 200x200 crop is compressed
                    // with as little loss as JPEG allows.
                    int quality = 100;
                    OutputStream stream = null;
                    try {
                        stream = new FileOutputStream("/sdcard/"
                                + FILENAME);
                        bmp.compress(format, quality, stream);

                        // The upload starts only after compress has written the file. If the
                        // stream cannot be opened, it jumps to the catch and no upload or progress
                        // dialog starts.
                        showProgress(getResources().getString(R.string.headIsUploading), false);
                        Executors.newSingleThreadExecutor().execute(uploadThread);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swaps every read-only text view and the edit button for the edit fields and the complete
     * button. switchEditorComplete is its exact mirror.
     */
    private void switchEditor() {
        user_nick_text.setVisibility(View.GONE);
        user_sex_text.setVisibility(View.GONE);
        user_birthday_text.setVisibility(View.GONE);
        user_phone_text.setVisibility(View.GONE);
        user_gxqm_text.setVisibility(View.GONE);
        mEditImageView.setVisibility(View.GONE);

        user_nick_edit.setVisibility(View.VISIBLE);
        user_sex_edit.setVisibility(View.VISIBLE);
        user_birthday_edit.setVisibility(View.VISIBLE);
        user_phone_edit.setVisibility(View.VISIBLE);
        user_gxqm_edit.setVisibility(View.VISIBLE);
        user_editor_complete.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses switchEditor. mHandler calls it after a successful save.
     */
    private void switchEditorComplete() {
        user_nick_edit.setVisibility(View.GONE);
        user_sex_edit.setVisibility(View.GONE);
        user_birthday_edit.setVisibility(View.GONE);
        user_phone_edit.setVisibility(View.GONE);
        user_gxqm_edit.setVisibility(View.GONE);
        user_editor_complete.setVisibility(View.GONE);

        user_nick_text.setVisibility(View.VISIBLE);
        user_sex_text.setVisibility(View.VISIBLE);
        user_birthday_text.setVisibility(View.VISIBLE);
        user_phone_text.setVisibility(View.VISIBLE);
        user_gxqm_text.setVisibility(View.VISIBLE);
        mEditImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Launches the system crop action with a square 1:1 frame scaled to 200 by 200 pixels. The
     * bitmap is returned inline, and the result arrives as request code 257.
     */
    private void cropPhoto(Activity act, String path) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 257);
    }
}
