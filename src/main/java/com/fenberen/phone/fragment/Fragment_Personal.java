/*
 * Shows the personal page: the user's nickname and portrait, the first favorite and the first
 * watch-history record read from the local database, and rows that open other screens.
 * onActivityCreated looks up every view once and wires all the clickable ones to a single shared
 * listener. onResume then refreshes the favorite, history and login-dependent parts each time the
 * page returns to the foreground, for example after the login screen closes. Login state is read
 * from UserInfoBiz on every refresh rather than kept here, so the page follows logins and logouts
 * made on other screens.
 */
package com.fenberen.phone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.activity.Activity_MyInfo;
import com.fenberen.phone.ui.activity.Activity_Share;
import com.fenberen.phone.activity.FavActivity;
import com.fenberen.phone.ui.activity.login.LoginActivity;
import com.fenberen.phone.ui.activity.scan.QRScanActivity;
import com.fenberen.phone.ui.activity.SourceDownloadActivity;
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

public class Fragment_Personal extends BaseFragment {
    private LinearLayout mInfoLayout;
    private RoundedImageView mPortraitImageView;
    /**
     * mTextQdjdl is hidden when a user is logged in and shown otherwise, both in onActivityCreated
     * and in onResume.
     */
    private TextView mNicknameTextView, mTextQdjdl;
    private LinearLayout mHistoryLayout, mFavLayout;
    private TextView mHisTitleTextView, mHisTimeTextView, mHisDateTextView,
            mFavTitleTextView, mFavDateTextView;
    private LinearLayout mShareLayout, mDwonloadLayout, mScanLayout;
    private TextView mShareTitleTextView;

    /**
     * Created in onActivityCreated; setFavData and setHistoryData depend on it, so they can only
     * run after that point, as they do from onResume.
     */
    private DBHelperUtil dbHelperUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container,
                false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        mInfoLayout = (LinearLayout) getView().findViewById(R.id.ll_info);
        dbHelperUtil = new DBHelperUtil(getActivity());
        mPortraitImageView = (RoundedImageView) getView().findViewById(
                R.id.iv_portrait);
        mNicknameTextView = (TextView) getView().findViewById(R.id.tv_nickname);
        mHistoryLayout = (LinearLayout) getView().findViewById(R.id.ll_history);
        mHisTitleTextView = (TextView) getView().findViewById(
                R.id.tv_history_title);
        mHisTimeTextView = (TextView) getView()
                .findViewById(R.id.tv_history_time);
        mHisDateTextView = (TextView) getView().findViewById(
                R.id.tv_history_date);
        mFavLayout = (LinearLayout) getView().findViewById(R.id.ll_favorite);
        mFavTitleTextView = (TextView) getView().findViewById(
                R.id.tv_favorite_title);
        mFavDateTextView = (TextView) getView()
                .findViewById(R.id.tv_favorite_date);
        mScanLayout = (LinearLayout) getView().findViewById(R.id.ll_scan);
        mDwonloadLayout = (LinearLayout) getView()
                .findViewById(R.id.ll_download);
        mShareLayout = (LinearLayout) getView().findViewById(R.id.ll_share);
        mShareTitleTextView = (TextView) getView().findViewById(
                R.id.tv_share_tip);
        mTextQdjdl = (TextView) getView().findViewById(R.id.tv_qdjdl);

        // Every row and the portrait share one listener, which tells them apart by view id.
        mInfoLayout.setOnClickListener(onClick);
        mHistoryLayout.setOnClickListener(onClick);
        mFavLayout.setOnClickListener(onClick);
        mScanLayout.setOnClickListener(onClick);
        mDwonloadLayout.setOnClickListener(onClick);
        mShareLayout.setOnClickListener(onClick);
        mPortraitImageView.setBorderWidth(0);
        mPortraitImageView.setRoundWidth(1000);
        mPortraitImageView.setOnClickListener(onClick);

        // Sets the initial login-dependent text; onResume repeats this check and also loads the
        // portrait, so both places must stay in step.
        if (UserInfoBiz.isLogin()) {
            mNicknameTextView.setText(UserInfoBiz.getUserInfo().userName);

            mTextQdjdl.setVisibility(View.GONE);
        } else {
            mNicknameTextView.setText(getResources().getString(
                    R.string.notLogin));
            mTextQdjdl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the favorite row from the FAV records: the first record's title and date when any
     * exist, otherwise a placeholder text in a muted colour.
     */
    private void setFavData() {
        ArrayList<VideoItemMod> list = dbHelperUtil
                .getRecordList(DBHelperUtil.RecordType.FAV);
        // A null list and an empty list are both treated as having no favorites.
        if (list != null && list.size() > 0) {
            VideoItemMod item = list.get(0);
            // ADDTIME is concatenated with "" so it is passed to the date formatter as a string.
            mFavDateTextView.setText(TimeParser.getStrTimeOnlyDate(item.ADDTIME
                    + ""));
            mFavTitleTextView.setTextColor(getActivity().getResources()
                    .getColor(R.color.black));
            mFavTitleTextView.setText(item.PN);
            mFavDateTextView.setVisibility(View.VISIBLE);
        } else {
            mFavTitleTextView.setText(getResources().getString(R.string.nmyrhsc));
            mFavTitleTextView.setTextColor(getActivity().getResources()
                    .getColor(R.color.user_info_text));
            // INVISIBLE rather than GONE keeps the date's space, so the row's layout does not
            // shift when it is empty.
            mFavDateTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same pattern as setFavData for HISTORY records, with an extra time view that shows the
     * stored playback breakpoint of the first record.
     */
    private void setHistoryData() {
        ArrayList<VideoItemMod> list = dbHelperUtil
                .getRecordList(DBHelperUtil.RecordType.HISTORY);
        if (list != null && list.size() > 0) {
            VideoItemMod item = list.get(0);
            mHisDateTextView.setText(TimeParser.getStrTimeOnlyDate(item.ADDTIME
                    + ""));
            mHisTitleTextView.setTextColor(getActivity().getResources()
                    .getColor(R.color.black));
            mHisTitleTextView.setText(item.PN);
            mHisTimeTextView.setVisibility(View.VISIBLE);
            mHisDateTextView.setVisibility(View.VISIBLE);

            // The breakpoint is looked up by the record's PD; when none is stored, the time view
            // is made visible but keeps whatever text it held before.
            Model_BreakPoint bp = dbHelperUtil.getRecordBreakPoint(item.PD);
            if (bp != null) {
                mHisTimeTextView.setText(StringUtil.stringForTimeFav(bp
                        .getBREAKPOINT()));
            }
        } else {
            mHisTitleTextView.setText(getResources().getString(
                    R.string.nmyrhgkjl));
            mHisTitleTextView.setTextColor(getActivity().getResources()
                    .getColor(R.color.user_info_text));
            mHisTimeTextView.setVisibility(View.INVISIBLE);
            mHisDateTextView.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_info:
                    if (UserInfoBiz.isLogin()) {
                        startActivity(new Intent(getActivity(),
                                Activity_MyInfo.class));
                    } else {
                        startActivity(new Intent(getActivity(),
                                LoginActivity.class));
                    }
                    break;
                // The portrait behaves exactly like the info row: the profile screen when logged
                // in, the login screen otherwise.
                case R.id.iv_portrait:
                    if (UserInfoBiz.isLogin()) {
                        startActivity(new Intent(getActivity(),
                                Activity_MyInfo.class));
                    } else {
                        startActivity(new Intent(getActivity(),
                                LoginActivity.class));
                    }
                    break;
                // History and favorites open the same FavActivity; only the TYPE extra tells it
                // which record list to show.
                case R.id.ll_history:
                    Intent intentHistory = new Intent(getActivity(),
                            FavActivity.class);
                    intentHistory.putExtra("TYPE", DBHelperUtil.RecordType.HISTORY);
                    startActivity(intentHistory);
                    break;
                case R.id.ll_favorite:
                    Intent intentFav = new Intent(getActivity(),
                            FavActivity.class);
                    intentFav.putExtra("TYPE", DBHelperUtil.RecordType.FAV);
                    startActivity(intentFav);
                    break;
                case R.id.ll_download:
                    startActivity(new Intent(getActivity(),
                            SourceDownloadActivity.class));
                    break;
                case R.id.ll_scan:
                    startActivity(new Intent(getActivity(),
                            QRScanActivity.class));
                    break;


                case R.id.ll_share:
                    startActivity(new Intent(getActivity(), Activity_Share.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the views bound in onActivityCreated, so it must only be called after that; it sets
     * the nickname from UserInfoBiz and shows mTextQdjdl.
     */
    public void setUserNameAndImg() {
        mNicknameTextView.setText(UserInfoBiz.getUserInfo().userName);
        mTextQdjdl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both rows are reloaded on each resume, so changes made in FavActivity appear when the
        // user comes back.
        setFavData();
        setHistoryData();
		if (UserInfoBiz.isLogin()) {
            mNicknameTextView.setText(UserInfoBiz.getUserInfo().userName);
            String userPic = UserInfoBiz.getUserInfo().userpic;
            mTextQdjdl.setVisibility(View.GONE);

            // The portrait is loaded only for a non-empty userpic; otherwise the image view keeps
            // what it already shows.
            if (!"".equals(userPic)) {
                // The stored value is joined to the user service base URL, and the whole result is
                // then trimmed before loading.
                userPic = Global.getUserServiceUrl() + userPic;
                userPic = userPic.trim();
                Log.e("userPic", userPic);
                BitmapHelp.displayImage(userPic, mPortraitImageView);
            }

        } else {
            mNicknameTextView.setText(getResources().getString(
                    R.string.notLogin));
            mTextQdjdl.setVisibility(View.VISIBLE);
			// Logging out resets the portrait to the default drawable, so an earlier user's image
			// does not stay on screen.
			mPortraitImageView.setImageResource(R.drawable.bg_header);
        }
    }

}
