/*
 * Drives the signed-in user's profile tab: it shows the login panel or the user's name and avatar,
 * opens the profile screens, and runs the avatar change. initData binds the views, fetches the
 * profile through the MinePresent presenter, and re-checks it on each onResume, on ReloadEvent
 * broadcasts and after an avatar update. Changing the avatar goes gallery or camera, then
 * ClipImageActivity, then upload, then modifyUserInfo, with onActivityResult matching the request
 * codes 0x65, 0x64 and 102 in that order. Upload progress and outcome reach the UI through
 * mHandler messages, and the scan and share entries go through a runtime-permission check that
 * ends in onGranted or onDenied.
 */
package com.fenberen.phone.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.log.XLog;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.event.ReloadEvent;
import com.fenberen.phone.oos.MyOSSUtils;
import com.fenberen.phone.present.MinePresent;
import com.fenberen.phone.setting.AppSetting;
import com.fenberen.phone.ui.CheckPermissionsListener;
import com.fenberen.phone.ui.activity.Activity_Share;
import com.fenberen.phone.ui.activity.SourceDownloadActivity;
import com.fenberen.phone.ui.activity.login.LoginActivity;
import com.fenberen.phone.ui.activity.mine.AuthenticationActivity;
import com.fenberen.phone.ui.activity.mine.ClipImageActivity;
import com.fenberen.phone.ui.activity.mine.EditInfoActivity;
import com.fenberen.phone.ui.activity.mine.MyCollectionActivity;
import com.fenberen.phone.ui.activity.mine.MyCommentActivity;
import com.fenberen.phone.ui.activity.mine.MyProductionActivity;
import com.fenberen.phone.ui.activity.scan.QRScanActivity;
import com.fenberen.phone.utils.ScreenUtils;
import com.fenberen.phone.utils.Tools;
import com.fenberen.phone.widget.CircleImageView;
import com.fenberen.phone.widget.CustomDialog;
import com.fenberen.phone.widget.PermissionUtils;
import com.fenberen.phone.widget.TextViewWithPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for every menu row and header view, and as its own
 * CheckPermissionsListener, so permission outcomes come back into onGranted and onDenied here.
 */
public class MineFragment extends BaseFragment<MinePresent> implements View.OnClickListener, CheckPermissionsListener {
    private TextView tvName;
    private RelativeLayout rlHead;
    private CircleImageView ivHead;
    private TextView tvCommentsSection;
    private TextView tvFavorites;
    private TextView tvPersonalSet;
    private LinearLayout titleContainer;
    private LinearLayout mLinearLayoutIsLogin;
    private RelativeLayout mRelativeLayoutLogin;
    private TextView tvLogin;
    /**
     * Target file for the camera shot; it is kept across recreation through onSaveInstanceState so
     * the 0x64 result can still find the photo.
     */
    private File tempFile;
    /**
     * One prompt dialog serves the avatar action sheet and the upload loading, success and error
     * states.
     */
    private PromptDialog dialog;
    /**
     * mHandler uses these message codes; stopLoading maps a boolean onto UPLOAD_FINISH or FAIL.
     */
    private static final int UPLOAD_FINISH = 0x01;
    private static final int UPLOADING = 0x03;
    private static final int FAIL = 0x06;
    /**
     * Avatar address resolved by checkUserInfoState, either taken as given or built by adding a
     * fixed media host prefix to a relative path.
     */
    private String iconUrl;

    /**
     * Row labels and icons in the same order as the title container's children; initview indexes
     * both arrays by child position.
     */
    private String[] titles = {"播放历史", "我的作品", "我的下载", "文化扫描", "文件分享", "实名认证", "退出"};
    private int[] imageLeft = {R.mipmap.icon_player, R.mipmap.icon_my_works, R.mipmap.icon_my_download, R.mipmap.icon_culture_scan, R.mipmap.icon_file_sharing, R.mipmap.icon_real_name_authentication, R.mipmap.icon_exit};

    /**
     * 退出登录对话框
     */
    private CustomDialog quitDialog = null;

    /**
     * Order matters: tempFile is restored before the views are bound, the views exist before the
     * presenter call can update them, and the listeners are attached last.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // Only restores a path saved by onSaveInstanceState; a fresh start leaves tempFile null
        // until openCamera sets it.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        initview();
        // A signed-out user has no id, so the user-center fetch is skipped and checkUserInfoState
        // leaves the login panel showing.
        if (getUserInfo()!=null){
            getP().getUserCenterInfo(getUserInfo().getId());
        }
        initOnclickListen();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the path string, because a File cannot go into the Bundle directly.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getPath());
        }
    }

    /**
     * Refetches on every return to the tab, so edits made in EditInfoActivity or
     * AuthenticationActivity are picked up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserInfo()!=null){
            getP().getUserCenterInfo(getUserInfo().getId());
        }
    }

    /**
     * Looks up every view from the fragment's root, so it must run after the layout from
     * getLayoutId is inflated.
     */
    private void initview() {
        rlHead = getView().findViewById(R.id.rl_head);
        tvName = (TextView) rlHead.findViewById(R.id.tv_name);
        ivHead = getView().findViewById(R.id.iv_head);
        tvCommentsSection = getView().findViewById(R.id.tv_comments_section);
        tvFavorites = getView().findViewById(R.id.tv_favorites);
        tvPersonalSet = getView().findViewById(R.id.tv_personal_set);
        titleContainer = getView().findViewById(R.id.title_container);
        mLinearLayoutIsLogin = getView().findViewById(R.id.ll_is_login);
        mRelativeLayoutLogin = getView().findViewById(R.id.rl_login_in);
        tvLogin = getView().findViewById(R.id.tv_login);

        // Child index i picks titles[i] and imageLeft[i], so the container must hold at most seven
        // children, and any child that is not a TextViewWithPoint still uses up an index.
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            if (titleContainer.getChildAt(i) instanceof TextViewWithPoint) {
                ((TextViewWithPoint) titleContainer.getChildAt(i)).showLeftIcon(true);
                ((TextViewWithPoint) titleContainer.getChildAt(i)).setText(titles[i]);
                ((TextViewWithPoint) titleContainer.getChildAt(i)).setLeftImage(imageLeft[i]);
                titleContainer.getChildAt(i).setOnClickListener(this);
            }
        }

        /*
         *  设置 头像父控件的 宽与高
         */
        ViewGroup.LayoutParams params = rlHead.getLayoutParams();
        // The header spans the full screen width at half that height; on a 1080-pixel-wide screen
        // it becomes 1080 by 540.
        params.width = ScreenUtils.getScreenWidth(getActivity());
        params.height = ScreenUtils.getScreenWidth(getActivity()) / 2;
        rlHead.setLayoutParams(params);

        // Sets which panel is visible before the first fetch returns, using whatever user-center
        // data is already there.
        checkUserInfoState();
        // Built after the views because the avatar action sheet and the upload states both reuse
        // it.
        dialog = new PromptDialog(context);
    }

    /**
     * Picks the login panel or the profile panel from getUserCenterInfo, then fills in the name
     * and avatar; it is public so the ReloadEvent subscriber can call it again.
     */
    public void checkUserInfoState() {
        if (getUserCenterInfo() == null) {
            mRelativeLayoutLogin.setVisibility(View.VISIBLE);
            mLinearLayoutIsLogin.setVisibility(View.GONE);
        } else {
            mRelativeLayoutLogin.setVisibility(View.GONE);
            mLinearLayoutIsLogin.setVisibility(View.VISIBLE);
            // Institution users and ordinary users differ only in how an unusable icon is detected
            // and which fallback image is shown.
            if (getUserCenterInfo().getUser_type_dic().equals("机构用户")) {
                if (getUserCenterInfo().getUsername() != null) {
                    tvName.setText(getUserCenterInfo().getNick_name());
                } else {
                    tvName.setText("未设置昵称");
                }

                // Any icon string holding "http" counts as a full URL; otherwise it is treated as
                // a path on the media host.
                if (getUserCenterInfo().getUser_icon().startsWith("http") || getUserCenterInfo().getUser_icon().contains("http")) {
                    iconUrl = getUserCenterInfo().getUser_icon();
                } else {
                    // Prefixing a relative path builds the full avatar address before it is handed
                    // to the image loader.
                    iconUrl = "http://media.example" + getUserCenterInfo().getUser_icon();

                }
                if (iconUrl != null && !iconUrl.equals("null") && !iconUrl.equals("null")) {
                    ILFactory.getLoader().loadNet(ivHead, iconUrl, new ILoader.Options(1));
                } else {
                    ivHead.setImageResource(R.mipmap.default_icon);
                }
            } else {
                if (getUserCenterInfo().getUsername() != null) {
                    tvName.setText(getUserCenterInfo().getNick_name());
                } else {
                    tvName.setText("未设置昵称");
                }
                if (getUserCenterInfo().getUser_icon().startsWith("http") || getUserCenterInfo().getUser_icon().contains("http")) {
                    iconUrl = getUserCenterInfo().getUser_icon();
                } else {
                    iconUrl = "http://media.example" + getUserCenterInfo().getUser_icon();
                }
                // A stored icon of "null" has already been prefixed, so it is caught by comparing
                // against the prefix joined with "null", and the placeholder is shown instead of
                // loading a broken address.
                if (iconUrl != null && !iconUrl.equals("http://media.examplenull") && !iconUrl.equals("null")) {
                    ILFactory.getLoader().loadNet(ivHead, iconUrl, new ILoader.Options(1));
                } else {
                    ivHead.setImageResource(R.drawable.placeholder);
                }
            }
        }
    }

    /**
     * The menu rows got their listener in initview; this wires the header avatar, the login text
     * and the three header shortcuts.
     */
    private void initOnclickListen() {
        ivHead.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvCommentsSection.setOnClickListener(this);
        tvFavorites.setOnClickListener(this);
        tvPersonalSet.setOnClickListener(this);
    }

    /**
     * Gives BaseFragment the presenter that getP later returns, bound to this fragment.
     */
    @Override
    public MinePresent newP() {
        return new MinePresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Turns on EventBus registration for this fragment so SynData receives ReloadEvent posts.
     */
    @Override
    public boolean useEventBus() {
        return true;
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SynData(ReloadEvent event) {
        // Event type 100002 is the one the logout confirm button posts here, so logging out
        // refreshes this tab at once.
        if (event.getType() == 100001 || event.getType() == 100002) {
            checkUserInfoState();
        }
    }

    /**
     * Most entries send a signed-out user to LoginActivity instead of the requested screen; my
     * downloads, scan and share do not check sign-in.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Once signed in, tapping the avatar opens the change-photo sheet instead of the login
            // screen.
            case R.id.iv_head:
                if (getUserCenterInfo() == null) {
                    LoginActivity.launch(context);
                } else {
                    uploadPicImage();
                }

                break;
            case R.id.tv_login:
                if (getUserCenterInfo() == null) {
                    LoginActivity.launch(context);
                }
                break;
            case R.id.tv_my_works:
                if (getUserCenterInfo() == null) {
                    LoginActivity.launch(context);
                } else {
                    MyProductionActivity.launch(context);
                }
                break;

            case R.id.tv_comments_section:
                if (getUserCenterInfo() == null) {
                    LoginActivity.launch(context);
                } else {
                    MyCommentActivity.launch(context);
                }
                break;
            case R.id.tv_favorites:
                if (getUserCenterInfo() == null) {
                    LoginActivity.launch(context);
                } else {
                    MyCollectionActivity.launch(context);
                }
                break;
            case R.id.tv_personal_set:
                if (getUserCenterInfo() == null) {
                    LoginActivity.launch(context);
                } else {
                    EditInfoActivity.launch(context);
                }
                break;
            case R.id.tv_culture_scan:
                // Before Android M, permissions are granted at install time, so the screen opens
                // directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startActivity(new Intent(getActivity(), QRScanActivity.class));
                } else {
                    // Remembers which entry asked, so onGranted knows which screen to open once
                    // permissions are settled.
                    flag = "scan";
                    requestPermissions(getActivity(), neededPermissions, this);
                }
                break;
            case R.id.tv_file_sharing:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startActivity(new Intent(getActivity(), Activity_Share.class));
                } else {
                    flag = "share";
                    requestPermissions(getActivity(), neededPermissions, this);
                }
                break;
            // Opens without a sign-in or permission check.
            case R.id.tv_my_download:
                startActivity(new Intent(getActivity(), SourceDownloadActivity.class));
                break;

            // Institution users are turned away with a toast, and ordinary users are routed by
            // card review status.
            case R.id.tv_real_name_authentication:
                if (getUserCenterInfo() == null) {
                    LoginActivity.launch(context);
                } else {
                    if (getUserCenterInfo().getUser_type_dic().equals("机构用户")) {
                        Toast.makeText(context, "机构用户无需进行实名认证操作", Toast.LENGTH_SHORT).show();
                    } else {
                        // Not reviewed or already reviewed opens the authentication screen,
                        // pending shows a wait message, and any other status does nothing.
                        if (getUserCenterInfo().getCard_status_dic().equals("未审核")) {
                            AuthenticationActivity.launch(context);
                        } else if (getUserCenterInfo().getCard_status_dic().equals("待审核")) {
                            Toast.makeText(context, "材料已提交审核，正在审核中，请耐心等候！", Toast.LENGTH_SHORT).show();
                        } else if (getUserCenterInfo().getCard_status_dic().equals("已审核")) {
                            AuthenticationActivity.launch(context);
                        }
                    }
                }

                break;
            // Logging out asks for confirmation first; the dialog cannot be dismissed by touching
            // outside it.
            case R.id.tv_exit:
                if (getUserCenterInfo() == null) {
                    LoginActivity.launch(context);
                } else {
                    View.OnClickListener dialogListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_cancel:
                                    quitDialog.cancel();
                                    break;
                                case R.id.dialog_confirm:
                                    quitDialog.cancel();
                                    // Signs the user out locally by storing empty strings in both
                                    // preference keys, not by removing the keys.
                                    AppSetting.Initial(context).setStringPreferences("USER_INFO", "");
                                    AppSetting.Initial(context).setStringPreferences("USER_CENTER_INFO", "");
                                    // Tells subscribers, including SynData here, to re-check the
                                    // signed-in state.
                                    EventBus.getDefault().post(new ReloadEvent(100002));
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    // Both buttons share one listener that tells them apart by view id.
                    quitDialog = new CustomDialog.Builder(context).view(R.layout.dialog_logout).addViewOnclick(R.id.dialog_cancel, dialogListener).addViewOnclick(R.id.dialog_confirm, dialogListener).cancelTouchout(false).setDialogAnim(R.style.Anim).build();
                    quitDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asked for together: storage for the share and scan screens, plus microphone and camera.
     */
    private final String[] neededPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
    };
    /**
     * Holds "scan" or "share", which onGranted switches on.
     */
    private String flag;//判断从谁那来的
    private static final int REQUEST_CODE = 2333;
    /**
     * Stored so onRequestPermissionsResult can report back to the same listener once the system
     * dialog closes.
     */
    private CheckPermissionsListener mListener;

    /**
     * Overload of the fragment's requestPermissions; if all are already granted it calls onGranted
     * at once without a dialog, otherwise it asks for the whole list.
     */
    public void requestPermissions(Activity activity, String[] permissions, CheckPermissionsListener listener) {
        if (activity == null) {
            return;
        }
        // Set before any branch, because both the immediate grant and the later system callback
        // use it.
        mListener = listener;
        List<String> deniedPermissions = findDeniedPermissions(activity, permissions);//查找(已经拒绝的)deniedPermissions
        // Even if only one permission is missing, the full list is requested, and the result is
        // judged by onRequestPermissionsResult.
        if (!deniedPermissions.isEmpty()) {//如果有已经拒绝的，就弹对话框
            showAlert("请允许程序打开必要权限");//提示

            // asked through the fragment, so that its onRequestPermissionsResult gets the answer
            requestPermissions(permissions, REQUEST_CODE);
        } else {

            // Synchronous path: nothing was missing, so the screen picked by flag opens right
            // away.
            mListener.onGranted();
        }
    }

    /**
     * Returns only the permissions not yet granted; an empty list means all are held.
     */
    private List<String> findDeniedPermissions(Activity activity, String... permission) {
        List<String> denyPermissions = new ArrayList<>();
        for (String value : permission) {//遍历要请求的权限
            if (ActivityCompat.checkSelfPermission(activity, value) != PackageManager.PERMISSION_GRANTED) {//如果已经拒绝
                denyPermissions.add(value);//保存已经拒绝的权限
            }
        }
        return denyPermissions;
    }

    /**
     * Offers gallery or camera for the new avatar; both paths lead to gotoClipActivity through
     * onActivityResult.
     */
    private void uploadPicImage() {
        dialog.getAlertDefaultBuilder().sheetCellPad(0).round(0);
        PromptButton promptCancel = new PromptButton("取消", null);
        promptCancel.setTextColor(Color.parseColor("#0076ff"));
        dialog.getAlertDefaultBuilder().textSize(12).textColor(Color.GRAY);
        // The empty title shows the sheet with only the cancel, gallery and camera buttons.
        dialog.showAlertSheet("", true, promptCancel, new PromptButton("从相册选择", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        // The gallery and camera actions open only when PermissionUtils reports
                        // the permission as held for its request code.
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(intent, "请选择图片"), 0x65);
                        }
                    }
                }), new PromptButton("拍照", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        if (PermissionUtils.isCameraPermission(context, 8001)) {
                            openCamera();// 通过系统相机实现拍照
                        }
                    }
                })
        );
    }

    /**
     * Launches the system camera so the photo is written straight to a new file named by the
     * current time in milliseconds.
     */
    private void openCamera() {
        // 创建File对象，用于储存拍摄后的图片
        File outputImage = new File(Tools.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        // Kept in the field because the camera result intent does not carry the file location
        // back.
        tempFile = outputImage;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 24 a file URI passed to another app is rejected, so a FileProvider content URI
        // with a write grant is used; the authority string must match the provider declared in the
        // manifest.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//对目标应用临时授权该Uri所代表的文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.fenberen.phone.fileProvider", outputImage));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputImage));
        }
        // Request code 0x64 is handled in onActivityResult as the camera branch.
        startActivityForResult(intent, 0x64);
    }

    /**
     * Chains the avatar flow: the gallery result (0x65) and camera result (0x64) both go to
     * cropping, and the crop result (102) is uploaded; a cancelled step just stops.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 如果是直接从相册获取
            case 0x65:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns the chosen image's URI in the result intent.
                    gotoClipActivity(data.getData());
                }
                break;
            case 0x64:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera returns no URI here, so the file chosen in openCamera is used.
                    gotoClipActivity(Uri.fromFile(tempFile));
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    // The crop screen's output comes back as the intent data; without it nothing
                    // is uploaded.
                    final Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // The upload takes a file path, so the content URI is turned into a real path
                    // first.
                    final String path = Tools.getRealFilePathFromUri(context, uri);

                    // Shows the loading state before the upload starts.
                    mHandler.sendEmptyMessage(UPLOADING);
                    // The stored object is named after the user id, so each user has one avatar
                    // file; id 42 uploads as "42.jpg", replacing the earlier one.
                    MyOSSUtils.getInstance().uploadHeadImage(context, new MyOSSUtils.OssUpCallback() {
                        @Override
                        public void UploadSuccess(String url) {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void inProgress(long cur, long isfinish) {
                            // Progress as a fraction; 512 of 2048 bytes logs 0.25. It is only
                            // logged, not shown.
                            final double a = (double) cur / isfinish;
                            XLog.e("MineFragment", "cur:" + a);

                        }
                    }, getUserInfo().getId() + ".jpg", path);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Upload callbacks may arrive off the main thread, so results are posted here and dialog
     * changes happen on the thread that created the handler.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    final String url = (String) msg.obj;
                    // An empty URL from the upload callback counts as a failure.
                    if ("".equals(url)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        // stopLoading(true) sends UPLOAD_FINISH with no object, so url is null:
                        // success is shown but modifyUserInfo is not called again.
                        if (url != null) {
                            modifyUserInfo(url);
                        }
                    }
                    XLog.e("上传成功！");
                    XLog.e("上传成功！");
                    break;
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
                case FAIL:
                    dialog.showError("上传失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 打开截图界面
     */
    public void gotoClipActivity(Uri uri) {
        // A null URI, for example one the gallery did not return, skips cropping.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ClipImageActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, 102);
    }

    /**
     * Saves the uploaded image URL as the user's avatar through the presenter, keyed by the
     * user-center id.
     */
    private void modifyUserInfo(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("imgFilestr", url);
        // Sends the id as a string, because all form values in this map are strings.
        params.put("ids", String.valueOf(getUserCenterInfo().getId()));
        getP().modifyUserInfo(params);
    }

    /**
     * Lets outside code end the upload spinner: true gives the success state through UPLOAD_FINISH
     * and false gives the error state through FAIL.
     */
    public void stopLoading(boolean isSuccess) {
        int state = isSuccess ? UPLOAD_FINISH : FAIL;
        mHandler.sendEmptyMessage(state);
    }

    /**
     * Reached both from the immediate grant and from the system dialog result; it opens the screen
     * picked by flag.
     */
    @Override
    public void onGranted() {
        switch (flag) {
            case "scan":
                startActivity(new Intent(getActivity(), QRScanActivity.class));

                break;
            case "share":
                startActivity(new Intent(getActivity(), Activity_Share.class));
        }
    }

    /**
     * Only shows a hint to enable the permissions in settings; it does not ask again.
     */
    @Override
    public void onDenied(List<String> deniedPermission) {
        showAlert("必要权限被禁用，请到设置里打开");
    }

    //处理Fragment内请求权限的结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Pairs permissions[i] with grantResults[i]; an empty result array leaves the denied list
        // empty, so onGranted runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                int gran = grantResults[i];
                if (gran != PackageManager.PERMISSION_GRANTED) {
                    String per = permissions[i];
                    deniedPermissions.add(per);
                }
            }
            // A single refusal is enough to report denial for the whole request.
            if (deniedPermissions.size() > 0) {
                mListener.onDenied(deniedPermissions);
            } else {
                mListener.onGranted();
            }
        }
    }

    /**
     * Fetches the user-center data again so the new avatar and any other changes show up; a
     * signed-out user is skipped.
     */
    public void modifyUserInfoSuccess() {
        if (getUserInfo()!=null){
            getP().getUserCenterInfo(getUserInfo().getId());
        }
    }
}
