/*
 * Category screen with a title bar and a scrollable TabLayout bound to a ViewPager, with one
 * CommonPagerFragment per subcategory. launch passes "NAME" and "ID" as extras. initView reads
 * them, shows the name as the title and asks the presenter for tab data, passing the id parsed as
 * an int. initTabLayout takes a list of maps keyed "categoryName" and "categoryId", builds one
 * title and one fragment per map, and binds them to the pager and tabs.
 */
package com.fenberen.phone.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.base.XFragmentAdapter;
import cn.droidlover.xdroidmvp.router.Router;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.model.CommonTabLayoutBean;
import com.fenberen.phone.present.CommonSecondLevelPresenter;
import com.fenberen.phone.ui.fragment.CommonPagerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonSecondLevelActivity extends BaseActivity<CommonSecondLevelPresenter> implements View.OnClickListener {

    private TabLayout commonSecondLevelTabLayout;
    private ViewPager commonSecondLevelViewPager;
    private TextView tvBack, tvTitle;

    private String name;
    private String id;

    /**
     * This list grows by one fragment per map on each initTabLayout call and is never cleared, so
     * a second call appends to the earlier fragments.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    private CommonTabLayoutBean commonTabLayoutBean;
    private List<CommonTabLayoutBean> commonTabLayoutBeanList;
    private String[] commonTabLayoutTitles;
    private XFragmentAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_second_level;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initOnclickListener();
    }

    private void initView() {
        name = getIntent().getStringExtra("NAME");
        id = getIntent().getStringExtra("ID");
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(name);
        commonSecondLevelTabLayout = findViewById(R.id.common_second_level_tablayout);
        commonSecondLevelViewPager = findViewById(R.id.common_second_level_viewpager);
        // ID must be a decimal integer string. Integer.parseInt throws NumberFormatException
        // otherwise, including when the extra is null.
        getmPresenter().getTabLayoutData(Integer.parseInt(id));
    }

    private void initOnclickListener() {
        tvBack.setOnClickListener(this);
    }

    /**
     * The "NAME" and "ID" keys written here are the ones initView reads back.
     */
    public static void launch(Activity activity, String name, String id) {
        Router.newIntent(activity)
                .putString("NAME", name)
                .putString("ID", id)
                .to(CommonSecondLevelActivity.class)
                .launch();
    }

    /**
     * Every call builds a new presenter; no instance is cached in this class.
     */
    @Override
    public CommonSecondLevelPresenter getmPresenter() {
        return new CommonSecondLevelPresenter(this);
    }

    /**
     * Each map needs non-null "categoryName" and "categoryId" values, because toString is called
     * on both. An empty list gives no tabs. For example, two maps give titles[0] and titles[1] and
     * two fragments in the same order, so tab i shows fragment i.
     */
    public void initTabLayout(List<HashMap<String, Object>> data) {
        commonTabLayoutBeanList = new ArrayList<>();
        commonTabLayoutTitles = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            commonTabLayoutBean = new CommonTabLayoutBean();
            commonTabLayoutBean.setName(data.get(i).get("categoryName").toString());
            commonTabLayoutBean.setId(data.get(i).get("categoryId").toString());
            commonTabLayoutBeanList.add(commonTabLayoutBean);
            commonTabLayoutTitles[i] = commonTabLayoutBeanList.get(i).getName();
            fragmentList.add(CommonPagerFragment.newInstance(commonTabLayoutBeanList.get(i).getId(), commonTabLayoutBeanList.get(i).getName()));
        }
        // The adapter is built once, with the list and title array current at that moment. Later
        // calls reuse it, so a title array built on a later call is not passed in.
        if (adapter == null) {
            adapter = new XFragmentAdapter(getSupportFragmentManager(), fragmentList, commonTabLayoutTitles);
        }
        commonSecondLevelViewPager.setAdapter(adapter);
        commonSecondLevelTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        commonSecondLevelTabLayout.setTabTextColors(
                ContextCompat.getColor(this, R.color.tab_defaul),
                ContextCompat.getColor(this, R.color.tab_checkd));
        commonSecondLevelTabLayout.setSelectedTabIndicatorColor(
                ContextCompat.getColor(this, R.color.tab_checkd));
        // 0 is below ViewPager's minimum of 1, so one page on each side is still kept alive.
        commonSecondLevelViewPager.setOffscreenPageLimit(0);
        // The tabs take their labels from the adapter's page titles, so this call must come after
        // setAdapter.
        commonSecondLevelTabLayout.setupWithViewPager(commonSecondLevelViewPager);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back)
            finish();
    }
}
