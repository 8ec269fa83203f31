/*
 * Shows the current user's works as a paged list, loaded 12 per page through the presenter, which
 * reports back via setNewData, addData or showEmpty. initData builds the views and asks for page
 * 1. Pull-to-refresh asks for page 1 again, and load-more asks for the page after pageNumber until
 * it reaches totalPage. setNewData installs a fresh adapter and wires item taps: a child tap opens
 * a confirm dialog that sends a delete request and drops the row, while a row tap opens a web
 * detail page only for approved works. pageNumber and totalPage are shared between the result
 * callbacks and the refresh listener.
 */
package com.fenberen.phone.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenberen.phone.R;
import com.fenberen.phone.adapter.MyProductionAdapter;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.present.MyProductionPresent;
import com.fenberen.phone.ui.activity.web.DetailWebViewActivity;
import com.fenberen.phone.widget.CustomDialog;
import com.fenberen.phone.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class MyProductionActivity extends BaseActivity<MyProductionPresent> implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvBack;
    private RecyclerView myProductionRecyclerView;
    private SmartRefreshLayout myProductionRefresh;
    private MyProductionAdapter mMyProductionAdapter;
    private RelativeLayout rlEmpty;
    /**
     * Last page number the server returned. setNewData and addData set it, and onLoadMore reads it
     * to choose the next page.
     */
    private int pageNumber;
    /**
     * Page count taken only from the first-page result. Once pageNumber reaches it, load-more
     * requests stop.
     */
    private int totalPage;
    /**
     * Overwritten on every child tap with a newly built dialog. The shared click listener
     * dismisses whichever dialog is current.
     */
    private CustomDialog deleteDialog=null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_production;
    }

    @Override
    public MyProductionPresent newP() {
        return new MyProductionPresent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        // Page "1" with size "12", the same size refresh and load-more use, so page numbers stay
        // consistent.
        loadProductionData("1","12",String.valueOf(getUserCenterInfo().getId()));
    }

    /**
     * 请求数据
     * @param page
     * @param pageSize
     * @param uids
     */
    private void loadProductionData(String page,String pageSize,String uids){
        // Every parameter is sent as a string, and uids is the signed-in user's id.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("uids", uids);
        ((MyProductionPresent) getmPresenter()).getProductionData(params);
    }
    /**
     * 初始化控件
     */
    private void initView(){
        tvTitle = findViewById(R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        tvTitle.setText("我的作品");
        tvBack.setOnClickListener(this);
        rlEmpty=findViewById(R.id.rl_empty);
        myProductionRefresh = findViewById(R.id.my_production_refresh);
        myProductionRecyclerView = findViewById(R.id.my_production_recyclerview);
        myProductionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        myProductionRecyclerView.addItemDecoration(new RecycleViewDivider(
                this, 0, 2, getResources().getColor(R.color.line)));
        myProductionRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with page 3 of 3 no request is sent and end-of-data is shown on both
                // the adapter and the refresh layout. With page 2 of 3 the code asks for page "3".
                if (pageNumber>=totalPage){
                    if (mMyProductionAdapter!=null){
                        mMyProductionAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else {
                    loadProductionData(String.valueOf(pageNumber+1),"12",String.valueOf(getUserCenterInfo().getId()));
                    // Closes the loading indicator as soon as the request is issued, before
                    // addData receives the results.
                    myProductionRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadProductionData("1","12",String.valueOf(getUserCenterInfo().getId()));
                refreshLayout.finishRefresh();
                // Clears the no-more-data flag so that load-more works again after an earlier
                // refresh reached the last page.
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    /**
     * 初始化第一页数据
     * @param data
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> data){
        // Reverses showEmpty in case an earlier result had hidden the list.
        rlEmpty.setVisibility(View.GONE);
        myProductionRefresh.setVisibility(View.VISIBLE);
        myProductionRecyclerView.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> proData=data.getList();
        pageNumber=data.getPage();
        totalPage=data.getPageCount();
        // A new adapter per first-page result, so a refresh replaces the rows instead of appending
        // them.
        mMyProductionAdapter=new MyProductionAdapter(R.layout.adapter_mine_myproduction,proData);
        // The adapter's own load-more is off; paging is driven only by the SmartRefreshLayout
        // listener.
        mMyProductionAdapter.setEnableLoadMore(false);
        myProductionRecyclerView.setAdapter(mMyProductionAdapter);
        mMyProductionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.dialog_cancel:
                                deleteDialog.dismiss();
                                break;
                            case R.id.dialog_confirm:
                                deleteDialog.dismiss();
                                HashMap<String, String> params = new HashMap<>();
                                // DecimalFormat("0") writes the id with no fraction, so a numeric
                                // id of 15.0 is sent as "15".
                                params.put("workIds", String.valueOf(new DecimalFormat("0").format(proData.get(position).get("id"))));
                                params.put("uids",String.valueOf(getUserCenterInfo().getId()));
                                ((MyProductionPresent) getmPresenter()).deleteProduction(params);
                                // Drops the row locally right after issuing the request, without
                                // waiting for deleteSuccess.
                                mMyProductionAdapter.remove(position);
                                mMyProductionAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                };
                deleteDialog=new CustomDialog.Builder(context)
                        .view(R.layout.dialog_delete)
                        .addViewOnclick(R.id.dialog_cancel,listener)
                        .addViewOnclick(R.id.dialog_confirm,listener)
                        .cancelTouchout(false)
                        .setDialogAnim(R.style.Anim)
                        .build();
                deleteDialog.show();
            }
        });
        mMyProductionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String topicId=String.valueOf(new DecimalFormat("0").format(proData.get(position).get("topic_id")));
                String workId=String.valueOf(new DecimalFormat("0").format(proData.get(position).get("id")));
                // Status is matched against fixed strings. A pending-submission work gets a toast,
                // only the approved status opens the page, and any other status also gets the
                // toast.
                if (proData.get(position).get("works_status").toString().equals("待提交")){
                    Toast.makeText(context, "该作品暂不支持查看", Toast.LENGTH_SHORT).show();
                }else {
                    if (proData.get(position).get("works_status").toString().equals("已通过审核")){
                        // Example: h5_url plus "production-details.html?topic_id=7&rId=15" for
                        // topic 7 and work 15, using the same no-fraction formatting as the delete
                        // id.
                        String url=proData.get(position).get("h5_url").toString()+"production-details.html"+"?topic_id="+topicId+"&rId="+workId;
                        DetailWebViewActivity.launch(context,url);
                    }else {
                        Toast.makeText(context, "该作品暂不支持查看", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
    /**
     * Appends a later page and advances pageNumber to the returned page, leaving totalPage
     * unchanged. setNewData must already have created the adapter.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> data){
        List<HashMap<String, Object>> proData=data.getList();
        pageNumber=data.getPage();
        mMyProductionAdapter.addData(proData);
        mMyProductionAdapter.notifyDataSetChanged();

    }
    /**
     * Hides the refreshable list area and shows the empty view. setNewData switches them back.
     */
    public void showEmpty(){
        myProductionRefresh.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);

    }

    public static void launch(Activity activity) {
        // Passes an empty bundle, since the screen reads the user id from getUserCenterInfo
        // itself.
        Router.newIntent(activity).to(MyProductionActivity.class).data(new Bundle()).launch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
        }
    }

    /**
     * Only shows a toast, because the row was already removed when the delete was confirmed.
     */
    public void deleteSuccess() {
        Toast.makeText(context, "删除作品成功", Toast.LENGTH_SHORT).show();
    }
}
