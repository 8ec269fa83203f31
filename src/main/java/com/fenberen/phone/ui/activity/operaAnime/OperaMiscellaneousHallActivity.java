/*
 * Shows a screen of server-defined category tabs, each backed by its own fragment. Start-up reads
 * the column name from the launching intent and shows it as the title. It then asks the presenter
 * for the tabs under a fixed category id. When showOperaMiscellaneousMallTabLayout receives the
 * list, it builds one fragment per category and binds them to a ViewPager linked to the TabLayout.
 * The back button closes the screen, and the questionnaire banner can be hidden or opened as a web
 * page.
 */
package com.fenberen.phone.ui.activity.operaAnime;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.base.XFragmentAdapter;
import cn.droidlover.xdroidmvp.router.Router;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.constant.AppConstant;
import com.fenberen.phone.model.OperaMiscellaneousHallTabLayoutBean;
import com.fenberen.phone.present.operaAnime.OperaMiscellaneousHallPresent;
import com.fenberen.phone.ui.activity.web.DetailWebViewActivity;
import com.fenberen.phone.ui.fragment.OperaMiscellaneousHallFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 戏曲杂谈馆
 */
public class OperaMiscellaneousHallActivity extends BaseActivity<OperaMiscellaneousHallPresent>implements View.OnClickListener{

    //标题
    private String name;

    //返回和标题
    private TextView tvTitle;
    private TextView tvBack;

    //问卷调查
    private RelativeLayout questionsLl;
    private ImageView questionsCancel;
    private TextView questionsTv;

    private TabLayout operaMiscellaneousHallTabLayout;//标签栏
    private ViewPager operaMiscellaneousHallViewPager;//viewpager
    private List<OperaMiscellaneousHallTabLayoutBean>operaMiscellaneousHallTabLayoutBeanList;//tablayout实体类
    private XFragmentAdapter adapter;//适配器
    private String[] operaMiscellaneousHallTabLayoutTitles;//tab名字数组
    List<Fragment>fragmentList=new ArrayList<>();//fragment列表
    private OperaMiscellaneousHallTabLayoutBean operaMiscellaneousHallTabLayoutBean;//tablayout条目

    /**
     * 启动页
     */
    public static void launch(Activity activity,String name){
        // The name travels under the key "NAME", which initView reads back, so both strings must
        // stay equal.
        Router.newIntent(activity)
                .putString("NAME",name)
                .to(OperaMiscellaneousHallActivity.class)
                .launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_opera_miscellaneous_hall;
    }

    @Override
    public void initData(Bundle bundle) {
        // initView must run first, because it assigns tvBack, which initOnclickListener then
        // registers.
        initView();
        initOnclickListener();
    }

    /**
     * 初始化控件onclick事件
     */
    private void initOnclickListener() {
        tvBack.setOnClickListener(this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        //获取栏目name
        name=getIntent().getStringExtra("NAME");
        //返回
        tvBack=findViewById(R.id.tv_back);
        //标题
        tvTitle=findViewById(R.id.tv_title);
        tvTitle.setText(name);
        //tab控件
        operaMiscellaneousHallTabLayout=findViewById(R.id.opera_miscellaneous_hall_tablayout);
        operaMiscellaneousHallViewPager=findViewById(R.id.opera_miscellaneous_hall_viewpager);
        //网络请求tab标签和viewPager
        initOperaMiscellaneousMallTabLayout();
        //问卷调查
        questionsLl=findViewById(R.id.questions_ll);
        questionsCancel=findViewById(R.id.questions_cancel);
        questionsCancel.setOnClickListener(this);
        questionsTv=findViewById(R.id.questions_tv);
        questionsTv.setOnClickListener(this);
    }

    /**
     * 网络请求栏目标签和viewpager
     */
    private void initOperaMiscellaneousMallTabLayout() {
        HashMap<String,String>map=new HashMap<>();
        map.put("categoryId",AppConstant.OPERA_MISCELLANEOUS_MALL_CATEGORY_ID);
        // Each getmPresenter call builds a new presenter bound to this activity, so this request
        // goes through a fresh instance.
        getmPresenter().getOperaMiscellaneousMallTabLayoutData(map);
    }

    /**
     * 展示标签栏和viewpager
     */
    public void showOperaMiscellaneousMallTabLayout(List<HashMap<String, Object>>mTabLayout) {
        operaMiscellaneousHallTabLayoutBeanList=new ArrayList<>();
        //赋值tab标题
        operaMiscellaneousHallTabLayoutTitles=new String[mTabLayout.size()];
        for (int i=0;i<mTabLayout.size();i++){
            operaMiscellaneousHallTabLayoutBean=new OperaMiscellaneousHallTabLayoutBean();
            // Each map must contain both "categoryName" and "categoryId"; a missing key returns
            // null and toString throws a NullPointerException.
            operaMiscellaneousHallTabLayoutBean.setCategoryName(mTabLayout.get(i).get("categoryName").toString());
            operaMiscellaneousHallTabLayoutBean.setCategoryId(mTabLayout.get(i).get("categoryId").toString());
            operaMiscellaneousHallTabLayoutBeanList.add(operaMiscellaneousHallTabLayoutBean);
            operaMiscellaneousHallTabLayoutTitles[i]=operaMiscellaneousHallTabLayoutBeanList.get(i).getCategoryName();
            fragmentList.add(OperaMiscellaneousHallFragment.newInstance(operaMiscellaneousHallTabLayoutBeanList.get(i).getCategoryId()));
        }
        // The adapter is built only on the first call; later calls reuse it with the list and
        // array it was first given.
        if (adapter==null){
            adapter=new XFragmentAdapter(getSupportFragmentManager(),fragmentList,operaMiscellaneousHallTabLayoutTitles);
        }
        operaMiscellaneousHallViewPager.setAdapter(adapter);
        // Scrollable mode lets any number of category tabs scroll sideways instead of shrinking to
        // fit.
        operaMiscellaneousHallTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        operaMiscellaneousHallTabLayout.setTabTextColors(ContextCompat.getColor(this,R.color.tab_defaul), ContextCompat.getColor(this,R.color.tab_checkd));
        operaMiscellaneousHallTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.colorPrimary));
        // A limit of 100 keeps up to 100 pages on each side of the current one alive, so swiping
        // away normally destroys no category fragment.
        operaMiscellaneousHallViewPager.setOffscreenPageLimit(100);
        // This is called after setAdapter, so the tabs are created from the pages the adapter
        // already holds.
        operaMiscellaneousHallTabLayout.setupWithViewPager(operaMiscellaneousHallViewPager);
    }

    @Override
    public OperaMiscellaneousHallPresent getmPresenter() {
        // Returns a new presenter on every call rather than a cached one.
        return new OperaMiscellaneousHallPresent(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.questions_cancel:
                questionsLl.setVisibility(View.GONE);
                break;
            case R.id.questions_tv:
                // The questionnaire link opens the fixed H5 address in the in-app web page.
                DetailWebViewActivity.launch(context,AppConstant.H5_URL);
                break;
        }
    }
}
