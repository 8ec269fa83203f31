/*
 * Shows a grid of second-level menu items for a title and URL passed in the launching Intent.
 * onCreate injects the annotated views with xUtils ViewUtils, wires the back and search icons, and
 * binds an empty list to Adapter_SecondList. It then starts a SecondMenuTask on the URL if one was
 * given. The task reports through menuPostExecute. That callback shows progress first; on success
 * it swaps the task's list into the adapter, on failure it toasts. It dismisses the progress in
 * both cases.
 */
package com.fenberen.phone.activity;

import com.fenberen.phone.SearchVideoActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.adapter.Adapter_SecondList;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.model.SecondMenuItemMod;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.SecondMenuTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class Activity_SecondList extends BaseFragmentActivity {
    private final static String TAG = Activity_SecondList.class.getSimpleName();
    /**
     * This and the three fields below are filled by ViewUtils.inject in onCreate and are null
     * before that call.
     */
    @ViewInject(R.id.mGridView)
    private GridView mGridView;
    @ViewInject(R.id.iv_back)
    private ImageView mBack;
    @ViewInject(R.id.iv_search)
    private ImageView mSearch;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    private String mTitleString;
    private String mUrlString;
    private ArrayList<SecondMenuItemMod> datas;
    private Adapter_SecondList mAdapter;
    private SecondMenuTask menuTask;
    /**
     * One listener serves both icons and dispatches on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    Activity_SecondList.this.finish();
                    break;
                case R.id.iv_search:
                    startActivity(new Intent(Activity_SecondList.this, SearchVideoActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondlist);
        // Must run after setContentView, because injection looks the ids up in the inflated
        // layout. Every injected field is used only after this line.
        ViewUtils.inject(this);
        mTitleString = getIntent().getStringExtra("TITLE");
        mUrlString = getIntent().getStringExtra("URL");
        mBack.setOnClickListener(onClickListener);
        mSearch.setOnClickListener(onClickListener);
        mTitle.setText(mTitleString);
        // The adapter starts on an empty list, so the grid can render before the task returns.
        datas = new ArrayList<SecondMenuItemMod>();
        mAdapter = new Adapter_SecondList(this, datas);
        mGridView.setAdapter(mAdapter);
        // menuPostExecute is a field initialised at construction, so it is already non-null when
        // onCreate passes it here.
        menuTask = new SecondMenuTask(menuPostExecute);
        // With no "URL" extra no request is made and the grid stays empty.
        if (mUrlString != null) {
            menuTask.execute(mUrlString);
        }
    }

    /**
     * onPreExecute shows the progress indicator, and onCancelled does nothing.
     */
    AsyncPostExecute<ArrayList<SecondMenuItemMod>> menuPostExecute = new AsyncPostExecute<ArrayList<SecondMenuItemMod>>() {
        @Override
        public void onPreExecute() {
            showProgress();
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onPostExecute(boolean isOk, ArrayList<SecondMenuItemMod> result) {
            if (isOk) {
                // datas is replaced by the task's list rather than filled in place, and setData
                // hands that new list to the adapter.
                datas = result;
                mAdapter.setData(datas);
            } else {
                MyApp.toast(Activity_SecondList.this, getResources().getString(R.string.requestFail));
            }
            // Runs on both branches, so the progress indicator clears whether or not the request
            // succeeded.
            dismissProgress();
        }
    };

}
