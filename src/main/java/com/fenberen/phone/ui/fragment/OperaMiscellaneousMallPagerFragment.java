/*
 * Shows a short two-column grid of items for one category id. On setup it requests page one with
 * eight rows, orderBy "time" and a single-space category. The presenter answers with setNewData or
 * showEmpty. setNewData shows at most the first four rows, and tapping one opens the detail screen
 * for its id.
 */
package com.fenberen.phone.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenberen.phone.R;
import com.fenberen.phone.adapter.OperaMiscellaneousMallPagerAdapter;
import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.present.operaAnime.OperaMiscellaneousMallPagerPresent;
import com.fenberen.phone.ui.activity.CommonParticularsActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class OperaMiscellaneousMallPagerFragment extends BaseFragment<OperaMiscellaneousMallPagerPresent> {

    private RecyclerView operaMiscellaneousMallPagerRecyclerView;
    private OperaMiscellaneousMallPagerAdapter operaMiscellaneousMallPagerAdapter;
    private RelativeLayout rlEmpty;

    /**
     * Fixed filters for the single request; nothing here changes them.
     */
    private String orderBy = "time";
    private String category_id = " ";
    private String ids;

    public OperaMiscellaneousMallPagerFragment() {
    }

    /**
     * Keeps the text before the first ".", so "7.0" becomes "7". An id without "." makes substring
     * throw.
     */
    @SuppressLint("ValidFragment")
    public OperaMiscellaneousMallPagerFragment(String ids) {
        this.ids = ids.substring(0, ids.indexOf("."));
        Bundle arguments = new Bundle();
        arguments.putString("ids", this.ids);
        setArguments(arguments);
    }

    public static OperaMiscellaneousMallPagerFragment newInstance(String ids) {
        return new OperaMiscellaneousMallPagerFragment(ids);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A re-created fragment has only its arguments.
        ids = getArguments().getString("ids");
        // The views must be found before the request goes out, because the response handlers use
        // them.
        initView();
        loadOperaMiscellaneousMallPagerData(category_id, ids, orderBy, "1", "8");
    }

    private void initView() {
        rlEmpty = (RelativeLayout) getView().findViewById(R.id.rl_empty);
        operaMiscellaneousMallPagerRecyclerView = (RecyclerView) getView().findViewById(R.id.opera_miscellaneous_mall_pager_recyclerview);
        operaMiscellaneousMallPagerRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    }

    private void loadOperaMiscellaneousMallPagerData(String categoryId, String top_category_id, String orderBy, String page, String rows) {
        HashMap<String, String> params = new HashMap<>();
        params.put("opera.category_id", categoryId);
        params.put("opera.top_category_id", top_category_id);
        params.put("opera.orderBy", orderBy);
        params.put("page", page);
        params.put("rows", rows);
        getP().getOperaMiscellaneousMallPagerData(params);
    }

    @Override
    public OperaMiscellaneousMallPagerPresent newP() {
        return new OperaMiscellaneousMallPagerPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_opera_miscellaneous_mall_pager;
    }

    public void setNewData(ResListModel<List<HashMap<String, Object>>> operaMiscellaneousMallPagerData) {
        rlEmpty.setVisibility(View.GONE);
        operaMiscellaneousMallPagerRecyclerView.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> data = new ArrayList<>();
        // Copies at most four rows: 8 returned rows give rows 0 to 3, and 3 returned rows give all
        // 3.
        for (int i=0;i<Math.min(operaMiscellaneousMallPagerData.getRows().size(),4);i++) {
            data.add(operaMiscellaneousMallPagerData.getRows().get(i));
        }
        // A new adapter is built on each call, with the adapter's load-more turned off.
        operaMiscellaneousMallPagerAdapter = new OperaMiscellaneousMallPagerAdapter(R.layout.common_item,data);
        operaMiscellaneousMallPagerAdapter.setEnableLoadMore(false);
        operaMiscellaneousMallPagerRecyclerView.setAdapter(operaMiscellaneousMallPagerAdapter);
        operaMiscellaneousMallPagerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The id is written as a whole number, so 52.0 becomes "52".
                String id = String.valueOf(new DecimalFormat("0").format(data.get(position).get("id")));
                CommonParticularsActivity.launch(context, id, "4");
            }
        });
    }

    /**
     * Hides the grid and shows the empty layout; setNewData reverses this.
     */
    public void showEmpty() {
        operaMiscellaneousMallPagerRecyclerView.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
    }
}
