/*
 * Shows and edits the signed-in user's profile: nickname, real name, email, birth date and sex.
 * initData wires up the views and clicks, then asks the presenter for the profile by the logged-in
 * user's id. initCenterInfo copies what getUserCenterInfo holds into the fields, and
 * updateUserInfo repeats the same request. Birth and sex are picked through a date picker and a
 * bubble popup rather than typed. The header edit link and the confirm button both send every
 * field together through goModificationUserInfo. The sex popup and its two options are rebuilt
 * each time it opens, and they report back through the same onClick as the page's own views.
 */
package com.fenberen.phone.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.router.Router;

import com.bigkoo.pickerview.TimePickerView;
import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.present.EditInfoPresent;
import com.fenberen.phone.utils.Tools;
import com.fenberen.phone.widget.TextViewWithPoint;
import com.yuyh.library.BubblePopupWindow;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class EditInfoActivity extends BaseActivity<EditInfoPresent> implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvModification;
    private EditText editUserNickName;
    private EditText editUserName;
    private EditText userMailBox;
    private Button btnConfirm;
    private TextViewWithPoint userEditBirth;
    private TextViewWithPoint userEditSex;
    /**
     * Assigned each time the sex popup opens. The tv_boy and tv_girl cases in onClick dismiss it
     * without a null check, because those option views only exist after showSexChooseDoalog has
     * assigned it.
     */
    private BubblePopupWindow bubblePopupWindow;
    private TextView tvBoy;
    private TextView tvGirl;

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(EditInfoActivity.class)
                .launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_info;
    }

    @Override
    public EditInfoPresent newP() {
        return new EditInfoPresent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initListener();
        // The request is skipped when no user is signed in, so every field keeps its placeholder.
        if (null != getUserInfo()) {
            getmPresenter().getUserCenterInfo(getUserInfo().getId());
        }

    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvModification = (TextView) findViewById(R.id.tv_modification);
        // Made visible so it can act as a second save trigger alongside the confirm button.
        tvModification.setVisibility(View.VISIBLE);
        tvTitle.setText("个人设置");
        userEditBirth = (TextViewWithPoint) findViewById(R.id.user_edit_birth);
        userEditSex = (TextViewWithPoint) findViewById(R.id.user_edit_sex);

        userEditBirth.setText("生\t\t\t\t\t日：");
        userEditBirth.setTextColor(getResources().getColor(R.color.text_b3));
        // Both picker rows start with the "请选择" hint until initCenterInfo or a user selection
        // fills them.
        userEditBirth.showStatusAndInfo("请选择");

        userEditSex.setText("性\t\t\t\t\t别：");
        userEditSex.setTextColor(getResources().getColor(R.color.text_b3));
        userEditSex.showStatusAndInfo("请选择");

        editUserNickName = (EditText) findViewById(R.id.edit_user_nick_name);
        editUserName = (EditText) findViewById(R.id.edit_user_name);
        userMailBox = (EditText) findViewById(R.id.user_mailbox);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    private void initListener() {
        tvBack.setOnClickListener(this);
        tvModification.setOnClickListener(this);
        userEditBirth.setOnClickListener(this);
        userEditSex.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * Public and not called within this class. It reads getUserCenterInfo afresh for each field
     * and fills only the fields whose value is present, so an absent value leaves the field as it
     * already was.
     */
    public void initCenterInfo() {
        // A value counts as missing when it is null or the literal text "null". Birth must also be
        // non-empty before it is shown.
        if (null != getUserCenterInfo()) {
            if (null != getUserCenterInfo().getNick_name() && !getUserCenterInfo().getNick_name().equals("null")) {
                editUserNickName.setText(getUserCenterInfo().getNick_name());//昵称
            }
            if (null != getUserCenterInfo().getReal_name() && !getUserCenterInfo().getReal_name().equals("null")) {
                editUserName.setText(getUserCenterInfo().getReal_name());//真实姓名
            }

            if (null != getUserCenterInfo().getUser_email() && !getUserCenterInfo().getUser_email().equals("null")) {
                userMailBox.setText(getUserCenterInfo().getUser_email());//用户email
            }

            if (null != getUserCenterInfo().getUser_birth() && !getUserCenterInfo().getUser_birth().equals("null")
                    && !getUserCenterInfo().getUser_birth().isEmpty()) {
                // Only the first 10 characters are kept. For example, "1990-05-12 00:00:00"
                // becomes "1990-05-12". A birth value shorter than 10 characters is shown
                // as it is.
                userEditBirth.setTextOne(getUserCenterInfo().getUser_birth().substring(0, Math.min(10, getUserCenterInfo().getUser_birth().length())), true);//生日
            }
            // Sex is shown exactly as it is stored, while the popup writes "男" or "女". Any other
            // stored form is therefore sent back unchanged on save unless the user picks again.
            if (null != getUserCenterInfo().getUser_sex_dic() && !getUserCenterInfo().getUser_sex_dic().equals("null")) {
                userEditSex.setTextOne(getUserCenterInfo().getUser_sex_dic(), true);//性别
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tv_boy and tv_girl ids belong to the popup's views, which are given this activity as
        // their click listener in showSexChooseDoalog.
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            // The edit link falls through to the same save as the confirm button.
            case R.id.tv_modification://点击【编辑】
            case R.id.btn_confirm://保存修改信息
                goModificationUserInfo();
                break;
            case R.id.user_edit_birth: //点击【生日】
                showBirthDialog();
                break;
            case R.id.user_edit_sex: //点击【性别】
                showSexChooseDoalog();
                break;
            case R.id.tv_boy: //点击性别【男】
                userEditSex.setTextOne("男", true);
                bubblePopupWindow.dismiss();
                break;
            case R.id.tv_girl: //点击性别【女】
                userEditSex.setTextOne("女", true);
                bubblePopupWindow.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Sends every field each time, edited or not, so an empty text field goes out as an empty
     * string, and all keys carry the "bizUsers." prefix. getUserCenterInfo must be non-null here
     * because its id is read without a check. The id becomes a string by concatenation, so 42 is
     * sent as "42".
     */
    private void goModificationUserInfo() {
        String nickName = editUserNickName.getText().toString();
        String realName = editUserName.getText().toString();
        String email = userMailBox.getText().toString();
        String birth = userEditBirth.getTextOne();
        String sex = userEditSex.getTextOne();
        HashMap<String, String> map = new HashMap<>();
        map.put("bizUsers.nick_name", nickName);
        map.put("bizUsers.real_name", realName);
        map.put("bizUsers.user_birth", birth);
        map.put("bizUsers.user_sex_dic", sex);
        map.put("bizUsers.user_email", email);
        map.put("bizUsers.id", getUserCenterInfo().getId() + "");
        getmPresenter().modificationUserInfo(map);
    }

    //用户生日选择
    private void showBirthDialog() {
        // Closes any keyboard a text field may have opened before the picker appears.
        Tools.hideSoftKeyboard(this);
        Calendar startDate = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months count from zero, so (1900, 1, 1) is 1 February 1900, the earliest
        // selectable date.
        startDate.set(1900, 1, 1);//起始时间
        Calendar endDate = Calendar.getInstance();
        // Re-sets today's year, month and day and keeps the current time of day, so the latest
        // selectable date is today.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));//终止时间
        // Opens on today's date within the range above and shows only year, month and day.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The pick is stored as text such as "1990-05-12", the same shape initCenterInfo
                // shows and goModificationUserInfo sends.
                userEditBirth.setTextOne(Tools.date2Str(date, "yyyy-MM-dd"), true);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//只显示年月日
                .setCancelText("清除")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .isCenterLabel(false)
                .build();
        pvTime.show();
    }

    //用户性别选择
    private void showSexChooseDoalog() {
        Tools.hideSoftKeyboard(this);
        // A new popup and content view are made on each open and replace the field, so the option
        // clicks dismiss only the latest popup.
        bubblePopupWindow = new BubblePopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_view, null);
        tvBoy = (TextView) view.findViewById(R.id.tv_boy);
        tvGirl = (TextView) view.findViewById(R.id.tv_girl);
        tvBoy.setOnClickListener(this);
        tvGirl.setOnClickListener(this);
        bubblePopupWindow.setBubbleView(view);
        // The bubble is anchored below the child view with id view inside the sex row, not below
        // the row itself.
        View anchorView = userEditSex.findViewById(R.id.view);
        bubblePopupWindow.show(anchorView, Gravity.BOTTOM, 0.0F);
    }

    /**
     * Public and not called within this class. It re-requests the profile the same way initData
     * does and does nothing when no user is signed in.
     */
    public void updateUserInfo() {
        if (null != getUserInfo()) {
            getmPresenter().getUserCenterInfo(getUserInfo().getId());
        }
    }
}
