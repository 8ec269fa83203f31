/*
 * Runs the real-name identity verification screen, where the user enters a name, ID number and sex
 * and uploads the front and back ID photos before submitting them through AuthenticationPresent.
 * Each photo side follows the same path: an action sheet, a permission check, a gallery pick or
 * camera capture, onActivityResult routing by request code, an OSS upload, and a Handler message
 * that records the returned object key and updates the preview. The two sides share nothing but
 * the dialog; each has its own temp file, uploaded flag, key field and Handler. Submitting checks
 * the fields in a fixed order and sends them with both keys to the presenter, and
 * certificationSuccess closes the screen. When the user's card status is "已审核", the form is filled
 * read-only from the stored profile and the submit button is hidden.
 */
package com.fenberen.phone.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.constant.AppConstant;
import com.fenberen.phone.model.IndexModel;
import com.fenberen.phone.oos.MyOSSUtils;
import com.fenberen.phone.present.AuthenticationPresent;
import com.fenberen.phone.utils.IDCardValidate;
import com.fenberen.phone.utils.Tools;
import com.fenberen.phone.widget.PermissionUtils;
import com.fenberen.phone.widget.TextViewWithPoint;
import com.yuyh.library.BubblePopupWindow;

import java.io.File;
import java.util.HashMap;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

/**
 * Activity screen whose presenter is created by newP; it is its own click listener for the back,
 * sex, photo, popup-option and submit views.
 */
public class AuthenticationActivity extends BaseActivity<AuthenticationPresent> implements View.OnClickListener {


    /**
     * What values for Handler messages: the FINISH codes carry the uploaded object key in msg.obj,
     * and the UPLOADING codes only trigger the "upload started" alert. Codes 1 and 3 go to
     * mHandler, and codes 2 and 4 go to mReverseHandler.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADREVERSE_FINISH = 2;
    private static final int UPLOADING = 3;
    private static final int UPLOADINGREVERSE = 4;
    private TextView tvBack;
    private EditText userEditCardId;
    private EditText userEditRealName;
    private ImageView userCardImage;
    /**
     * Becomes true once the front photo upload returns a non-empty key, or when the profile is
     * already approved; while true, tapping the front card does not start another upload.
     */
    private Boolean uploaded = false;
    private ImageView userCardImageReverse;
    private Boolean uploadedReverse = false;
    private ImageView userCardUploadBtn;
    private ImageView userCardUploadBtnReverse;
    /**
     * File the camera writes the front photo into, or the resolved path of a gallery pick; it is
     * used for the local preview after upload.
     */
    private File tempFile;
    private File tempReverseFile;
    private TextView userCardUploadHint;
    private TextView userCardUploadHintReverse;
    private PromptDialog dialog;
    private TextView tv_mine_auth;
    private BubblePopupWindow bubblePopupWindow;
    private TextView tvBoy;
    private TextView tvGirl;
    private TextViewWithPoint userEditSex;
    private TextView tvTitle;
    /**
     * OSS object keys of the uploaded front and back photos; an empty string means not uploaded
     * yet, and submit refuses to continue while either is empty.
     */
    private String cardFront = "";
    private String cardFrontReverse = "";
    private RelativeLayout rlCard;
    private RelativeLayout rlCardReverse;
    private TextView tvAuthKnow;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The camera app may cause this activity to be recreated, so the capture file paths saved
        // in onSaveInstanceState are restored here; without this, the RESULT_OK branch for
        // requests 100 and 104 would have no file to upload.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        if (savedInstanceState != null && savedInstanceState.getString("tempReverseFile") != null) {
            tempReverseFile = new File(savedInstanceState.getString("tempReverseFile"));
        }
        // Views must be bound before listeners are attached, because initOnclickListen uses the
        // fields that initView fills.
        initView();
        initOnclickListen();

    }

    private void initView() {
        // The base layout's status bar spacer is hidden on this screen.
        findViewById(R.id.v_base_status).setVisibility(View.GONE);
        tvBack = findViewById(R.id.tv_back);
        userEditCardId = findViewById(R.id.userEditCardId);
        userEditRealName = findViewById(R.id.userEditRealName);
        tv_mine_auth = findViewById(R.id.tv_mine_auth);

        userCardUploadHint = findViewById(R.id.userCardUploadHint);
        userCardUploadHintReverse = findViewById(R.id.userCardUploadHint_reverse);
        userCardUploadBtn = findViewById(R.id.userCardUploadBtn);
        userCardUploadBtnReverse = findViewById(R.id.userCardUploadBtn_reverse);
        userCardImage = findViewById(R.id.userCardImage);
        userCardImageReverse = findViewById(R.id.userCardImage_reverse);
        tvTitle = findViewById(R.id.tv_title);
        rlCard = findViewById(R.id.rl_card);
        rlCardReverse = findViewById(R.id.rl_card_reverse);
        tvTitle.setText("实名认证");
        tvAuthKnow = findViewById(R.id.tv_auth_know);
        // Upload guidance shown to the user: the details must be legible, the ID number readable,
        // and the size no more than 2M; the size is not checked anywhere in this class.
        tvAuthKnow.setText("1.证件上的信息清晰可见\n" +
                "2.证件号码必须清晰可识别\n" +
                "3.大小不超过2M");
        dialog = new PromptDialog(this);
        userEditSex = findViewById(R.id.user_edit_sex);
        // The tab characters pad the label so it lines up with the other form labels;
        // showStatusAndInfo puts the "请选择" prompt next to it.
        userEditSex.setText("性\t\t\t\t别:");
        userEditSex.setTextColor(getResources().getColor(R.color.black));
        userEditSex.setTextSize(28);
        userEditSex.showStatusAndInfo("请选择");
        // The watcher only writes log lines; ID number validation happens only on submit.
        userEditCardId.addTextChangedListener(new TextWatcher() {
                                                  @Override
                                                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                      XLog.e("输入前确认执行该方法", "开始输入");
                                                  }

                                                  @Override
                                                  public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                      XLog.e("输入过程中执行该方法", "文字变化");

                                                  }

                                                  @Override
                                                  public void afterTextChanged(Editable s) {

                                                  }
                                              }
        );
        // Approved profile: the fields are filled from the stored profile and disabled, the sex
        // field stops responding to taps, and both uploaded flags are set so tapping a photo
        // neither opens the picker nor shows the "already uploaded" alert. The photos load from
        // the profile URLs with the PIC_CONFIG suffix, and the submit button is hidden, so
        // cardFront and cardFrontReverse are never needed in this state.
        if (getUserCenterInfo().getCard_status_dic().equals("已审核")) {
            userEditRealName.setText(getUserCenterInfo().getReal_name());
            userEditRealName.setEnabled(false);
            userEditSex.setTextOne(getUserCenterInfo().getUser_sex_dic(), true);
            userEditSex.setOnClickListener(null);
            userEditSex.setTextClick();
            userEditSex.showStatusAndInfo("");
            userEditCardId.setText(getUserCenterInfo().getId_card());
            userEditCardId.setEnabled(false);
            uploaded = true;
            uploadedReverse = true;
            userCardUploadBtn.setVisibility(View.GONE);
            userCardUploadHint.setVisibility(View.GONE);
            userCardUploadBtnReverse.setVisibility(View.GONE);
            userCardUploadHintReverse.setVisibility(View.GONE);
            ILFactory.getLoader().loadNet(userCardImage, getUserCenterInfo().getCardImg1() + AppConstant.PIC_CONFIG,
                    new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
            ILFactory.getLoader().loadNet(userCardImageReverse, getUserCenterInfo().getCardImg2() + AppConstant.PIC_CONFIG,
                    new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
            tv_mine_auth.setVisibility(View.GONE);
        }
    }

    private void initOnclickListen() {
        // tv_boy and tv_girl are not registered here; they are created inside the popup and get
        // their listener in showSexChooseDoalog.
        tvBack.setOnClickListener(this);
        rlCard.setOnClickListener(this);
        userEditSex.setOnClickListener(this);
        rlCardReverse.setOnClickListener(this);
        tv_mine_auth.setOnClickListener(this);
    }

    /**
     * Saves the capture file paths so initData can rebuild them after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getPath());
        }
        if (tempReverseFile != null) {
            outState.putString("tempReverseFile", tempReverseFile.getPath());
        }
    }

    @Override
    public AuthenticationPresent newP() {
        return new AuthenticationPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_authentication;
    }

    /**
     * Opens this screen through the router with no extras; all data comes from the stored user
     * info.
     */
    public static void launch(Activity activity) {
        Router.newIntent(activity).to(AuthenticationActivity.class).launch();
    }

    /**
     * Dispatches every registered view by id; the tv_boy and tv_girl cases depend on
     * bubblePopupWindow, which is set by the showSexChooseDoalog call that created those views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_card:
                // After a successful upload, the side is locked: the user only gets an alert, and
                // the alert is suppressed on an approved profile.
                if (uploaded) {
                    if (!getUserCenterInfo().getCard_status_dic().equals("已审核")){
                        showAlert("已上传正面证件照");
                    }
                } else {
                    uploadCardImage();
                }
                break;
            case R.id.rl_card_reverse:
                if (uploadedReverse) {
                    if (!getUserCenterInfo().getCard_status_dic().equals("已审核")){
                        showAlert("已上传反面证件照");
                    }
                } else {
                    uploadCardReverseImage();
                }
                break;
            case R.id.tv_back:
                AuthenticationActivity.this.finish();
                break;
            case R.id.user_edit_sex:
                showSexChooseDoalog();
                break;
            case R.id.tv_boy:
                userEditSex.setTextOne("男", true);
                bubblePopupWindow.dismiss();
                break;
            case R.id.tv_girl:
                userEditSex.setTextOne("女", true);
                bubblePopupWindow.dismiss();

                break;
            // Checks run in this order and stop at the first failure with a toast: name, ID
            // present, ID valid per IDCardValidate, sex chosen, front key, back key.
            case R.id.tv_mine_auth:
                if (TextUtils.isEmpty(userEditRealName.getText().toString())) {
                    Toast.makeText(context, "请输入真实姓名！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(userEditCardId.getText().toString())) {
                    Toast.makeText(context, "请输入身份证号码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!IDCardValidate.validate_effective(userEditCardId.getText().toString())){
                    Toast.makeText(context, "请输入正确的身份证号码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(userEditSex.getTextOne())) {
                    Toast.makeText(context, "请选择性别！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (cardFront.equals("")) {
                    Toast.makeText(context, "请上传身份证正面照！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (cardFrontReverse.equals("")) {
                    Toast.makeText(context, "请上传身份证反面照！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Field names follow the server's bizUsers form binding; the photos go as OSS
                // keys, not as file data.
                HashMap<String, String> maps = new HashMap<>();
                maps.put("bizUsers.real_name", userEditRealName.getText().toString());
                maps.put("bizUsers.user_sex_dic", userEditSex.getTextOne());
                maps.put("bizUsers.id_card", userEditCardId.getText().toString());
                maps.put("cardImg1", cardFront);
                maps.put("cardImg2", cardFrontReverse);
                maps.put("bizUsers.id", String.valueOf(getUserCenterInfo().getId()));
                // The presenter sends the request; on success it is expected to call
                // certificationSuccess below.
                getmPresenter().certification(maps);
                break;
        }
    }

    /**
     * The keyboard is hidden first so it does not cover the popup. A new popup is built each time,
     * and it is anchored under the sex field's inner view with id "view".
     */
    private void showSexChooseDoalog() {
        Tools.hideSoftKeyboard(this);
        bubblePopupWindow = new BubblePopupWindow(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popup_view, null);
        tvBoy = contentView.findViewById(R.id.tv_boy);
        tvGirl = contentView.findViewById(R.id.tv_girl);
        tvBoy.setOnClickListener(this);
        tvGirl.setOnClickListener(this);
        bubblePopupWindow.setBubbleView(contentView);
        View view = userEditSex.findViewById(R.id.view);

        bubblePopupWindow.show(view, Gravity.BOTTOM, 0);
    }

    /**
     * 上传身份证反面照
     */
    private void uploadCardReverseImage() {
        // Both calls adjust the dialog's shared default builder, so they affect every alert sheet
        // this dialog shows later, including the front-side sheet.
        dialog.getAlertDefaultBuilder().sheetCellPad(0).round(0);
        PromptButton btnCancle = new PromptButton("取消", null);
        btnCancle.setTextColor(Color.parseColor("#0076ff"));
        dialog.getAlertDefaultBuilder().textSize(12).textColor(Color.GRAY);
        // The empty title leaves a sheet of three buttons: cancel, album and camera. Cancel has a
        // null listener, so it only closes the sheet.
        dialog.showAlertSheet("", true, btnCancle, new PromptButton("从相册选择", new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                // Each option uses its own permission request code (8001 to 8004 across both
                // sides); when the check returns false, nothing happens until the user taps again.
                if (PermissionUtils.isCameraPermission(AuthenticationActivity.this, 8003)){
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 103 marks a back-side gallery pick in onActivityResult.
                    startActivityForResult(Intent.createChooser(intent, "请选择图片"), 103);
                }

            }
        }), new PromptButton("拍照", new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                if (PermissionUtils.isCameraPermission(AuthenticationActivity.this, 8004)){
                    openReverseCamera();
                }
            }
        }));
    }

    /**
     * The file name comes from the current millisecond time, so each capture gets a new file under
     * the external storage "image" directory, which checkDirPath is given to prepare.
     */
    private void openReverseCamera() {
        tempReverseFile = new File(Tools.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"),
                System.currentTimeMillis() + ".jpg");
        // 从文件中创建uri
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, "com.fenberen.phone.fileProvider", tempReverseFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Uri uri = Uri.fromFile(tempReverseFile);
            //指定照片保存路径（SD卡）
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // Request code 104 marks a back-side camera capture; the image lands in tempReverseFile
        // rather than in the result Intent.
        startActivityForResult(intent, 104);
    }

    /**
     * 上传身份证正面照片
     */
    private void uploadCardImage() {
        dialog.getAlertDefaultBuilder().sheetCellPad(0).round(0);
        PromptButton btnCancle = new PromptButton("取消", null);
        btnCancle.setTextColor(Color.parseColor("#0076ff"));
        dialog.getAlertDefaultBuilder().textSize(12).textColor(Color.GRAY);
        dialog.showAlertSheet("", true, btnCancle, new PromptButton("从相册选择", new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                if (PermissionUtils.isCameraPermission(AuthenticationActivity.this, 8002)){
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                }


            }
        }), new PromptButton("拍照", new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                if (PermissionUtils.isCameraPermission(AuthenticationActivity.this, 8001)){
                    openCamera();
                }
            }
        }));
    }

    /**
     * Front-side twin of openReverseCamera, which writes into tempFile and uses request code 100.
     */
    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"),
                System.currentTimeMillis() + ".jpg");
        // 从文件中创建uri
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, "com.fenberen.phone.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Uri uri = Uri.fromFile(tempFile);
            //指定照片保存路径（SD卡）
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Request codes map to sides and sources: 100 is the front camera, 101 the front album, 103
     * the back album and 104 the back camera. Any result other than RESULT_OK, such as a cancel,
     * leaves the state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // The camera returns no data Intent for EXTRA_OUTPUT captures, so the file
                    // created in openCamera is uploaded.
                    UploadFile(Uri.fromFile(tempFile));
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    // For album picks, the temp file is pointed at the picked image's real path so
                    // the handler can preview it from disk after the upload.
                    tempFile = new File(Tools.getRealFilePathFromUri(this, data.getData()));
                    UploadFile(data.getData());
                }
                break;
            case 103:
                if (resultCode == RESULT_OK) {
                    tempReverseFile = new File(Tools.getRealFilePathFromUri(this, data.getData()));
                    UploadReverseFile(data.getData());
                }
                break;
            case 104:
                if (resultCode == RESULT_OK) {
                    UploadReverseFile(Uri.fromFile(tempReverseFile));
                }
                break;
        }
    }

    /**
     * Starts the back-photo upload: the URI is turned into a file path for OSS, and the "started"
     * alert is shown through the handler.
     */
    private void UploadReverseFile(final Uri uri) {
        if (uri == null) {
            return;
        }
        String path = Tools.getRealFilePathFromUri(context, uri);
        mReverseHandler.sendEmptyMessage(UPLOADINGREVERSE);
        // The object name is the user id, an underscore, the result of Tools.generate(8) and
        // ".jpg", so user 42 gets "42_" followed by those eight characters and ".jpg". Progress is
        // only logged, and only UploadSuccess reports back, through the handler.
        MyOSSUtils.getInstance().uploadCardImage(context, new MyOSSUtils.OssUpCallback() {
            @Override
            public void UploadSuccess(String name) {
                Message msg = new Message();
                msg.what = UPLOADREVERSE_FINISH;
                msg.obj = name;
                mReverseHandler.sendMessage(msg);
            }

            @Override
            public void inProgress(long currentSize, long totalSize) {
                XLog.e("文件上传进度:" + currentSize);
            }

        }, getUserInfo().getId() + "_" + Tools.generate(8) + ".jpg", path);
    }

    /**
     * Front-side twin of UploadReverseFile, which reports to mHandler with UPLOADING and
     * UPLOAD_FINISH.
     */
    private void UploadFile(Uri uri) {
        if (uri == null) {
            return;
        }
        String path = Tools.getRealFilePathFromUri(context, uri);

        mHandler.sendEmptyMessage(UPLOADING);
        MyOSSUtils.getInstance().uploadCardImage(context, new MyOSSUtils.OssUpCallback() {
            @Override
            public void UploadSuccess(String name) {
                Message msg = new Message();
                msg.what = UPLOAD_FINISH;
                msg.obj = name;
                mHandler.sendMessage(msg);
            }

            @Override
            public void inProgress(long currentSize, long totalSize) {
                XLog.e("文件上传进度:" + currentSize);
            }

        }, getUserInfo().getId() + "_" + Tools.generate(8) + ".jpg", path);
    }

    /**
     * Created during activity construction, so it is bound to the main looper; upload callbacks
     * post here so the view updates run on the UI thread, whatever thread the callback uses.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String ossKey = (String) msg.obj;
                    // An empty key counts as a failure: the placeholder image returns and the
                    // upload button stays visible so the user can retry.
                    uploaded = !"".equals(ossKey);
                    if (!uploaded) {
                        dialog.showError("上传失败");
                        userCardImage.setImageResource(R.mipmap.info_img_id);
                    } else {
                        dialog.showSuccess("上传成功");
                        cardFront = ossKey;
                        // On the paths in this class, tempFile is assigned before UploadFile runs,
                        // so the preview is loaded from the local file; the network URL built from
                        // the key is used only when tempFile is null.
                        if (tempFile != null || ossKey.equals("")) {
                            ILFactory.getLoader().loadFile(userCardImage, tempFile, null);
                        } else {
                            ILFactory.getLoader().loadNet(userCardImage, "http://card-images.example/" + ossKey, null);
                        }

                    }
                    // The upload button and hint are hidden after a success and shown again after
                    // a failure.
                    userCardUploadBtn.setVisibility(uploaded ? View.GONE : View.VISIBLE);
                    userCardUploadHint.setVisibility(uploaded ? View.GONE : View.VISIBLE);
                    break;
                case UPLOADING:
                    showAlert("开始上传照片");
                    break;
            }
        }
    };
    /**
     * Back-side counterpart of mHandler; it fills uploadedReverse, cardFrontReverse and the
     * reverse views in the same way.
     */
    public Handler mReverseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOADREVERSE_FINISH:
                    String ossKey = (String) msg.obj;
                    uploadedReverse = !"".equals(ossKey);
                    if (!uploadedReverse) {
                        dialog.showError("上传失败");
                        userCardImageReverse.setImageResource(R.mipmap.info_img_id);
                    } else {
                        dialog.showSuccess("上传成功");
                        cardFrontReverse = ossKey;
                        // As on the front side, tempReverseFile is set before every upload, so the
                        // local file is previewed.
                        if (tempReverseFile != null || ossKey.equals("")) {
                            ILFactory.getLoader().loadFile(userCardImageReverse, tempReverseFile, null);
                        } else {
                            ILFactory.getLoader().loadNet(userCardImageReverse, "http://card-images.example/" + ossKey, null);
                        }
                    }

                    userCardUploadBtnReverse.setVisibility(uploadedReverse ? View.GONE : View.VISIBLE);
                    userCardUploadHintReverse.setVisibility(uploadedReverse ? View.GONE : View.VISIBLE);
                    break;

                case UPLOADINGREVERSE:

                    showAlert("开始上传照片");
                    break;
            }
        }
    };

    /**
     * Called by the presenter after the certification request succeeds; it tells the user the data
     * awaits review and closes the screen, and the response body is not read.
     */
    public void certificationSuccess(IndexModel<HashMap<String, Object>> uIndexModel) {
        Toast.makeText(context, "资料上传成功，请等待审核", Toast.LENGTH_SHORT).show();
        AuthenticationActivity.this.finish();
    }

}
