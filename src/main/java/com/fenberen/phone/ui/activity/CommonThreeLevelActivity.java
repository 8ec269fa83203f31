/*
 * Category screen that shows two CommonThreeLevelFragment pages for the same category id, one
 * created with "from_time" and one with "view_num". A radio group switches between them by hiding
 * the current fragment and showing the chosen one in a single container. mIndex tracks which one
 * is visible. launch passes "categoryId" and "name" as extras, and initView reads them back.
 */
package com.fenberen.phone.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.router.Router;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.present.CommonThreeLevelPresent;
import com.fenberen.phone.ui.fragment.CommonThreeLevelFragment;

public class CommonThreeLevelActivity extends BaseActivity<CommonThreeLevelPresent> implements View.OnClickListener {

    private TextView tvBack, tvTitle;

    private String name;
    private RadioGroup rgSort;
    private CommonThreeLevelFragment newPublishFragment;
    private CommonThreeLevelFragment mostPopularFragment;
    private String categoryId;
    /**
     * These sort keys go to the two fragments. The order of mFragments (from_time first, then
     * view_num) must match the order of the radio buttons in the group.
     */
    private String newPublish = "from_time";
    private String mostPopular = "view_num";

    private Fragment[] mFragments;
    /**
     * Index into mFragments of the visible fragment. It starts at 0, which matches the fragment
     * added in initFrafment.
     */
    private int mIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_three_level;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initFrafment();
        initOnclickListener();
    }

    private void initView() {
        categoryId = getIntent().getStringExtra("categoryId");
        name = getIntent().getStringExtra("name");
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(name);
        rgSort = findViewById(R.id.rg_sort);
        rgSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked button is mapped to its position among the group's children, not to
                // its id, so the button order in the layout decides which fragment shows. Every
                // child is cast to RadioButton.
                for (int index = 0; index < radioGroup.getChildCount(); index++) {
                    RadioButton radioButton = (RadioButton) radioGroup.getChildAt(index);
                    Log.e("RadioButton","RadioButton->"+index);
                    if (radioButton.isChecked()) {
                        setIndexSelected(index);
                        break;
                    }
                }
            }
        });
    }

    private void initFrafment() {
        newPublishFragment = new CommonThreeLevelFragment(categoryId, newPublish);
        mostPopularFragment = new CommonThreeLevelFragment(categoryId, mostPopular);
        mFragments = new Fragment[]{newPublishFragment, mostPopularFragment};
        // Only the first fragment is added up front. setIndexSelected(0) then returns at once,
        // because mIndex is already 0.
        getSupportFragmentManager().beginTransaction().add(R.id.common_three_level_fragment, newPublishFragment).commit();
        setIndexSelected(0);
    }

    private void initOnclickListener() {
        tvBack.setOnClickListener(this);
    }

    /**
     * Hides the current fragment and shows the target, adding the target to the container the
     * first time. A repeated index is ignored. For example, from 0, selecting 1 hides fragment 0
     * and adds and shows fragment 1; selecting 0 later only hides 1 and shows 0.
     */
    public void setIndexSelected(int index) {
        if (mIndex == index) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // 隐藏
        ft.hide(mFragments[mIndex]);
        // 判断是否添加
        if (!mFragments[index].isAdded()) {
            ft.add(R.id.common_three_level_fragment, mFragments[index]).show(mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }
        ft.commit();

        // This is set after the commit, so the next call hides the fragment shown now.
        mIndex = index;
    }

    public static void launch(Activity activity, String categoryId, String name) {
        Router.newIntent(activity)
                .putString("categoryId", categoryId)
                .putString("name", name)
                .to(CommonThreeLevelActivity.class)
                .launch();
    }

    @Override
    public CommonThreeLevelPresent newP() {
        return new CommonThreeLevelPresent(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
