/*
 * A keyword search screen that shows results in a two-column grid with pull-to-refresh and
 * load-more paging. The search button and the keyboard's search action read the trimmed keyword
 * and send it with page "1" to the presenter through initSearch. The result methods are public:
 * setNewData replaces the grid with a fresh adapter, addData appends a further page, and showEmpty
 * swaps in the empty view. pageNumber and totalPage, taken from each result, decide whether
 * load-more asks for the next page or stops. A touch outside a focused text field hides the soft
 * keyboard.
 */
package com.fenberen.phone.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenberen.phone.R;
import com.fenberen.phone.adapter.SearchAdapter;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.present.SearchPresent;
import com.fenberen.phone.utils.Tools;
import com.fenberen.phone.widget.DelEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索界面
 */

public class SearchActivity extends BaseActivity<SearchPresent> implements View.OnClickListener {
    private TextView tvBack;
    private DelEditText editKeywords;
    private TextView tvSearch;
    private SmartRefreshLayout refreshSearch;
    private RecyclerView rvSearch;
    private RelativeLayout rlEmpty;
    /**
     * First-page number, kept as a string because every request parameter is a string; new
     * searches and refreshes always use it.
     */
    private String page = "1";
    private SearchAdapter searchAdapter;
    /**
     * Page number from the latest result, set by setNewData and addData; with totalPage it is 0
     * until the first result arrives.
     */
    private int pageNumber;
    private int totalPage;
    /**
     * Sort key and page size are fixed, so every request asks for 12 rows ordered by "time".
     */
    private String orderby = "time";
    private String rows = "12";

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initData(Bundle bundle) {
        initView();
        initListener();
    }

    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        editKeywords = findViewById(R.id.edit_keywords);
        tvSearch = findViewById(R.id.tv_search);
        refreshSearch = findViewById(R.id.refresh_search);
        rvSearch = findViewById(R.id.rv_search);
        rlEmpty = findViewById(R.id.rl_empty);
        rvSearch.setLayoutManager(new GridLayoutManager(context, 2));
        refreshSearch.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Paging stops once the last reported page is reached, e.g. pageNumber 3 of
                // totalPage 3; before any result both are 0, so load-more ends at once.
                if (pageNumber >= totalPage) {
                    if (searchAdapter != null) {
                        // The adapter is only created by setNewData, so it may still be null here.
                        searchAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // addData sets pageNumber to the page number the server returns.
                    String key = editKeywords.getText().toString().trim();
                    // Requests the page after the last one received, e.g. pageNumber 2 asks for
                    // "3"; the spinner is closed right after doSearch returns, not when the page
                    // is appended.
                    initSearch(key, String.valueOf(pageNumber + 1));
                    refreshSearch.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                String key = editKeywords.getText().toString().trim();
                // Pull-to-refresh restarts at page "1" with the current text, without the
                // empty-keyword check the search button makes.
                initSearch(key, page);
                refreshLayout.finishRefresh();
                // Clears the no-more-data state set by an earlier finishLoadMoreWithNoMoreData, so
                // load-more works again after a refresh.
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    private void initListener() {
        tvBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        editKeywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        Tools.hideSoftKeyboard(context);
                        String keywords = editKeywords.getText().toString().trim();
                        if (Tools.notEmpty(keywords)) {
                            initSearch(keywords, page);
                        } else {
                            Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    /**
     * Builds the request parameters: keyword, page, the fixed sort key and the fixed page size.
     */
    private void initSearch(String key, String page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("searchKey", key);
        map.put("page", page);
        map.put("orderby", orderby);
        map.put("rows", rows);
        getmPresenter().doSearch(map);
    }

    public void setNewData(ResListModel<List<HashMap<String, Object>>> data) {
        rlEmpty.setVisibility(View.GONE);
        refreshSearch.setVisibility(View.VISIBLE);
        rvSearch.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> data1 = data.getRows();
        pageNumber = data.getPage();
        totalPage = data.getTotalPage();
        // A new adapter replaces any previous one, so earlier results and pages are dropped; its
        // own load-more is turned off so that only the refresh layout triggers paging.
        searchAdapter = new SearchAdapter(R.layout.common_item, data1);
        searchAdapter.setEnableLoadMore(false);
        rvSearch.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // DecimalFormat("0") writes numeric map values with no fraction, e.g. 15.0 becomes
                // "15"; the value must be a Number or format throws.
                String gcode = String.valueOf(new DecimalFormat("0").format(data1.get(position).get("id")));
                String resType = String.valueOf(new DecimalFormat("0").format(data1.get(position).get("resource_type")));
                CommonParticularsActivity.launch(context, gcode, resType);
            }
        });
    }

    /**
     * Needs setNewData to have run first, since searchAdapter is used without a null check.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> data) {
        List<HashMap<String, Object>> data1 = data.getRows();
        pageNumber = data.getPage();
        // Appends the new rows after the existing ones; notifyDataSetChanged then rebinds every
        // item.
        searchAdapter.addData(data1);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Hiding the refresh layout also hides the grid inside it; setNewData makes both visible
     * again.
     */
    public void showEmpty() {
        refreshSearch.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public SearchPresent newP() {
        return new SearchPresent(this);
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(SearchActivity.class)
                .launch();
    }

    @Override
    public void onClick(View v) {
        String keywords;
        switch (v.getId()) {
            case R.id.tv_back:
                Tools.hideSoftKeyboard(context);
                finish();
                break;
            case R.id.tv_search:
                Tools.hideSoftKeyboard(context);
                keywords = editKeywords.getText().toString().trim();
                if (Tools.notEmpty(keywords)) {
                    initSearch(keywords, page);
                } else {
                    Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    //触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture is checked, so a drag does not hide the keyboard again and
        // again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        //必不可少，否则所有的组件都不会有TouchEvent了
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lands strictly outside
     * its window bounds, e.g. with left 100 and width 300, x=50 or x=400 hides the keyboard while
     * x=250 does not.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A view that is not attached has no window token, in which case nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
