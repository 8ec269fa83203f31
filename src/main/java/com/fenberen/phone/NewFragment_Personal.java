/*
 * Personal tab that shows the user's name and portrait and the latest favourite and history
 * entries, and leads to the scan, download, share and account screens. onActivityCreated binds the
 * views, opens a DBHelperUtil and sets the name from UserInfoBiz. onResume then reloads both
 * record previews and the login-dependent header each time the tab is shown, so changes made in
 * the login, info or list screens appear on return. All clicks go through one listener keyed by
 * view id.
 */
package com.fenberen.phone;

import com.fenberen.phone.activity.Activity_MyInfo;
import com.fenberen.phone.ui.activity.SourceDownloadActivity;
import com.fenberen.phone.ui.activity.scan.QRScanActivity;
import com.fenberen.phone.ui.activity.login.LoginActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.biz.UserInfoBiz;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.Model_BreakPoint;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.utils.StringUtil;
import com.fenberen.phone.util.TimeParser;
import com.fenberen.phone.view.RoundedImageView;

import java.util.ArrayList;

public class NewFragment_Personal extends BaseFragment {

    private LinearLayout mHistoryLayout;

    private LinearLayout mFavLayout;

    private LinearLayout mScanLayout;

    private LinearLayout mDwonloadLayout;

    private LinearLayout mShareLayout;

    private LinearLayout mInfoLayout;

    private TextView mFavTitleTextView;

    private TextView mFavDateTextView;

    private TextView mHisTitleTextView;

    private TextView mNicknameTextView;

    private TextView mHisTimeTextView;

    private TextView mHisDateTextView;

    private TextView mShareTitleTextView;

    private TextView mTextQdjdl;

    private RoundedImageView mPortraitImageView;

    /**
     * Created in onActivityCreated and used by setFavData and setHistoryData, which onResume
     * calls; it must exist before the first resume.
     */
    private DBHelperUtil dbHelperUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_fragment_personal, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInfoLayout = (LinearLayout) getView().findViewById(R.id.ll_info);
        dbHelperUtil = new DBHelperUtil(getActivity());
        mPortraitImageView = (RoundedImageView) getView().findViewById(R.id.iv_portrait);
        mNicknameTextView = (TextView) getView().findViewById(R.id.tv_nickname);
        mHistoryLayout = (LinearLayout) getView().findViewById(R.id.ll_history);
        mHisTitleTextView = (TextView) getView().findViewById(R.id.tv_history_title);
        mHisTimeTextView = (TextView) getView().findViewById(R.id.tv_history_time);
        mHisDateTextView = (TextView) getView().findViewById(R.id.tv_history_date);
        mFavLayout = (LinearLayout) getView().findViewById(R.id.ll_favorite);
        mFavTitleTextView = (TextView) getView().findViewById(R.id.tv_favorite_title);
        mFavDateTextView = (TextView) getView().findViewById(R.id.tv_favorite_date);
        mScanLayout = (LinearLayout) getView().findViewById(R.id.ll_scan);
        mDwonloadLayout = (LinearLayout) getView().findViewById(R.id.ll_download);
        mShareLayout = (LinearLayout) getView().findViewById(R.id.ll_share);
        mShareTitleTextView = (TextView) getView().findViewById(R.id.tv_share_tip);
        mTextQdjdl = (TextView) getView().findViewById(R.id.tv_qdjdl);
        mInfoLayout.setOnClickListener(onClick);
        mHistoryLayout.setOnClickListener(onClick);
        mFavLayout.setOnClickListener(onClick);
        mScanLayout.setOnClickListener(onClick);
        mDwonloadLayout.setOnClickListener(onClick);
        mShareLayout.setOnClickListener(onClick);

        mPortraitImageView.setBorderWidth(0);
        mPortraitImageView.setRoundWidth(1000);
        mPortraitImageView.setOnClickListener(onClick);

        // Sets an initial header so the area is not blank. onResume repeats this check and also
        // loads the portrait.
        if (UserInfoBiz.isLogin()) {
            mNicknameTextView.setText(UserInfoBiz.getUserInfo().userName);
            mTextQdjdl.setVisibility(View.GONE);
        } else {
            mNicknameTextView.setText("未登录");
            mTextQdjdl.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Only the record at index 0 of the FAV list is shown; its ADDTIME is turned into a string for
     * TimeParser to render as a date. An empty or null list shows a placeholder in the
     * user_info_text colour and hides the date with INVISIBLE, which keeps its layout space.
     */
    private void setFavData() {
        ArrayList<VideoItemMod> list = dbHelperUtil.getRecordList(DBHelperUtil.RecordType.FAV);
        if (list != null && list.size() > 0) {
            VideoItemMod item = list.get(0);
            mFavDateTextView
                    .setText(TimeParser.getStrTimeOnlyDate(item.ADDTIME + ""));
            // The colour is set in both branches because the same TextView switches between the
            // placeholder and a real entry across resumes.
            mFavTitleTextView.setTextColor(getActivity().getResources().getColor(R.color.black));
            mFavTitleTextView.setText(item.PN);
            mFavDateTextView.setVisibility(View.VISIBLE);

        } else {
            mFavTitleTextView.setText("您还没有任何收藏");
            mFavTitleTextView.setTextColor(getActivity().getResources().getColor(
                    R.color.user_info_text));
            mFavDateTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Follows the same pattern as setFavData for HISTORY records, with an extra field for the
     * playback position. Both the time and the date are hidden when there is no record.
     */
    private void setHistoryData() {
        ArrayList<VideoItemMod> list = dbHelperUtil.getRecordList(DBHelperUtil.RecordType.HISTORY);
        if (list != null && list.size() > 0) {
            VideoItemMod item = list.get(0);
            mHisDateTextView
                    .setText(TimeParser.getStrTimeOnlyDate(item.ADDTIME + ""));
            mHisTitleTextView.setTextColor(getActivity().getResources().getColor(R.color.black));
            mHisTitleTextView.setText(item.PN);
            mHisTimeTextView.setVisibility(View.VISIBLE);
            mHisDateTextView.setVisibility(View.VISIBLE);
            // The position is looked up by the record's PD. A missing breakpoint shows
            // "0分0秒".
            Model_BreakPoint pBreakPoint = dbHelperUtil.getRecordBreakPoint(
                    item.PD);
            if (pBreakPoint != null) {
                mHisTimeTextView.setText(StringUtil
                        .stringForTimeFav(pBreakPoint.BREAKPOINT));
            } else {
                mHisTimeTextView.setText("0分0秒");
            }

        } else {
            mHisTitleTextView.setText("您还没有任何观看记录");
            mHisTitleTextView.setTextColor(getActivity().getResources().getColor(
                    R.color.user_info_text));
            mHisTimeTextView.setVisibility(View.INVISIBLE);
            mHisDateTextView.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tapping the info row or the portrait leads to the same place: Activity_MyInfo when
            // logged in, LoginActivity otherwise.
            switch (v.getId()) {
                case R.id.ll_scan:
                    startActivity(new Intent(getActivity(), QRScanActivity.class));
                    break;
                case R.id.ll_info:
                    if (UserInfoBiz.isLogin()) {
                        startActivity(new Intent(getActivity(), Activity_MyInfo.class));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    break;
                case R.id.iv_portrait:
                    if (UserInfoBiz.isLogin()) {
                        startActivity(new Intent(getActivity(), Activity_MyInfo.class));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    break;
                // Both list screens are the same NewFavActivity, told which record type to show
                // through the "TYPE" extra.
                case R.id.ll_history:
                    Intent historyIntent = new Intent(getActivity(), NewFavActivity.class); // 历史
                    historyIntent.putExtra("TYPE", DBHelperUtil.RecordType.HISTORY);
                    startActivity(historyIntent);
                    break;
                case R.id.ll_favorite:
                    Intent intent = new Intent(getActivity(), NewFavActivity.class); // 收藏
                    intent.putExtra("TYPE", DBHelperUtil.RecordType.FAV);
                    startActivity(intent);
                    break;
                case R.id.ll_download:
                    startActivity(new Intent(getActivity(), SourceDownloadActivity.class));
                    break;
                case R.id.ll_share:
                    startActivity(new Intent(getActivity(), NewActivity_Share.class));
                    break;
            }
        }
    };

    /**
     * Changes only the nickname text and makes mTextQdjdl visible; the portrait is left as it is.
     */
    public void setUserNameAndImg() {
        mNicknameTextView.setText(UserInfoBiz.getUserInfo().userName);
        mTextQdjdl.setVisibility(View.VISIBLE);
    }

    /**
     * Only forwards to the base class; nothing here reacts to results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Refreshing here rather than once at creation keeps the previews and the header current after
     * returning from other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        setFavData();
        setHistoryData();
        if (UserInfoBiz.isLogin()) {
            mNicknameTextView.setText(UserInfoBiz.getUserInfo().userName);
            String picUri = UserInfoBiz.getUserInfo().userpic;
            mTextQdjdl.setVisibility(View.GONE);
            // An empty userpic skips loading and leaves the current image. Otherwise the path is
            // appended to the user service base URL and trimmed before BitmapHelp loads it into
            // the portrait.
            if (!"".equals(picUri)) {
                String userPic = Global.getUserServiceUrl() + picUri;
                userPic = userPic.trim();
                Log.e("userPic", userPic);
                BitmapHelp.displayImage(userPic, mPortraitImageView);
            }
        } else {
            mNicknameTextView.setText("未登录");
            mTextQdjdl.setVisibility(View.VISIBLE);
            // When logged out, the portrait is reset to the bg_header drawable so a previous
            // user's picture is not kept.
            mPortraitImageView.setImageResource(R.drawable.bg_header);
        }
    }

}
