/*
 * Channel tab that shows a fixed set of labelled entries and opens a list screen for each.
 * initView looks up the header and the twelve TextViews, then initListener registers this fragment
 * as their click listener. initView must therefore run first, or the registrations hit null
 * fields. onClick maps each view id to a title and an id string for CommonSecondLevelActivity,
 * except tv_xqdm, which opens OperaAnimeActivity with only its title.
 */
package com.fenberen.phone.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.present.ChannelPresent;
import com.fenberen.phone.ui.activity.CommonSecondLevelActivity;
import com.fenberen.phone.ui.activity.operaAnime.OperaAnimeActivity;

public class ChannelFragment extends BaseFragment<ChannelPresent> implements View.OnClickListener {
    private TextView tv_hdzq;
    private TextView tv_xqdm;
    private TextView tv_gcwhd;
    private TextView tv_whgc;
    private TextView tv_sely;
    private TextView tv_ysss;
    private TextView tv_jkys;
    private TextView tv_bktd;
    private TextView tv_snzj;
    private TextView tv_bxdwt;
    private TextView tvBack;
    private TextView tvTitle;
    private TextView tv_gxjt;
    private TextView tv_qxjzq;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initListener();
    }

    private void initView() {
        // Reuses the shared header: sets its title and hides the back button.
        tvBack = (TextView) getView().findViewById(R.id.tv_back);
        tvTitle = (TextView) getView().findViewById(R.id.tv_title);
        tvTitle.setText("频道");
        tvBack.setVisibility(View.GONE);
        tv_hdzq = (TextView) getView().findViewById(R.id.tv_hdzq);
        tv_xqdm = (TextView) getView().findViewById(R.id.tv_xqdm);
        tv_gcwhd = (TextView) getView().findViewById(R.id.tv_gcwhd);
        tv_whgc = (TextView) getView().findViewById(R.id.tv_whgc);
        tv_sely = (TextView) getView().findViewById(R.id.tv_sely);
        tv_ysss = (TextView) getView().findViewById(R.id.tv_ysss);
        tv_jkys = (TextView) getView().findViewById(R.id.tv_jkys);
        tv_bktd = (TextView) getView().findViewById(R.id.tv_bktd);
        tv_snzj = (TextView) getView().findViewById(R.id.tv_snzj);
        tv_bxdwt = (TextView) getView().findViewById(R.id.tv_bxdwt);
        tv_gxjt = (TextView) getView().findViewById(R.id.tv_gxjt);
        tv_qxjzq = (TextView) getView().findViewById(R.id.tv_qxjzq);
    }

    private void initListener() {
        // One listener serves all twelve views; onClick tells them apart by view id.
        tv_hdzq.setOnClickListener(this);
        tv_xqdm.setOnClickListener(this);
        tv_gcwhd.setOnClickListener(this);
        tv_whgc.setOnClickListener(this);
        tv_sely.setOnClickListener(this);
        tv_ysss.setOnClickListener(this);
        tv_jkys.setOnClickListener(this);
        tv_bktd.setOnClickListener(this);
        tv_snzj.setOnClickListener(this);
        tv_bxdwt.setOnClickListener(this);
        tv_gxjt.setOnClickListener(this);
        tv_qxjzq.setOnClickListener(this);
    }

    @Override
    public ChannelPresent newP() {
        return new ChannelPresent(this);
    }

    @Override
    public void onClick(View view) {
        // Each case passes a display title and a numeric id converted to a string, e.g. tv_ysss
        // opens CommonSecondLevelActivity with "艺术视界" and "338". A view id with no case is
        // ignored.
        switch (view.getId()) {
            case R.id.tv_hdzq:
                CommonSecondLevelActivity.launch(context, "活动专区", String.valueOf(967));
                break;
            case R.id.tv_ysss:
                CommonSecondLevelActivity.launch(context, "艺术视界", String.valueOf(338));
                break;
            case R.id.tv_jkys:
                CommonSecondLevelActivity.launch(context, "健康养生", String.valueOf(339));
                break;
            case R.id.tv_bktd:
                CommonSecondLevelActivity.launch(context, "百科天地", String.valueOf(340));
                break;
            case R.id.tv_sely:
                CommonSecondLevelActivity.launch(context, "少儿乐园", String.valueOf(337));
                break;
            case R.id.tv_qxjzq:
                CommonSecondLevelActivity.launch(context, "群星奖专区", String.valueOf(3547));
                break;
            case R.id.tv_bxdwt:
                CommonSecondLevelActivity.launch(context, "百姓大舞台", String.valueOf(3842));
                break;
            case R.id.tv_whgc:
                CommonSecondLevelActivity.launch(context, "文化广场", String.valueOf(335));
                break;
            case R.id.tv_gcwhd:
                CommonSecondLevelActivity.launch(context, "广场舞活动", String.valueOf(3481));
                break;
            case R.id.tv_gxjt:
                CommonSecondLevelActivity.launch(context, "共享讲堂", String.valueOf(342));
                break;
            case R.id.tv_xqdm:
                // This entry goes to a different screen and passes no id.
                OperaAnimeActivity.launch(context, "戏曲动漫");
                break;
            case R.id.tv_snzj:
                CommonSecondLevelActivity.launch(context, "三农之家", String.valueOf(884));
                break;
        }
    }

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static ChannelFragment newInstance() {
        return new ChannelFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_channel;
    }
}
