/*
 * Binds each list row from a HashMap: a cover image comes from the map's picture value appended to
 * a fixed base URL, and the title is set. The counts row, common_view and the label row are then
 * hidden, so a row shows only the picture and title. The view fields are reassigned in every
 * convert call, so they hold the views of the row bound last.
 */
package com.fenberen.phone.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenberen.phone.R;

import java.util.HashMap;
import java.util.List;

public class CommonPagerAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
    //标签
    private LinearLayout llCommonItemLabels;
    //封面图
    private ImageView commonItemPic;
    //标题
    private TextView commonItemTitile;
    //观看数量
    private TextView commonItemAccessnum;
    //点赞数量
    private TextView commonItemPraisenum;
    //观看和点赞控制
    private RelativeLayout rlAccessnumAndPraisenum;
    //视图
    private View commonView;
    public CommonPagerAdapter(@LayoutRes int layoutResId, @Nullable List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        // The views are looked up again on every bind; nothing is cached in the holder by this
        // adapter.
        llCommonItemLabels = (LinearLayout) helper.itemView.findViewById(R.id.ll_common_item_labels);
        commonItemPic = (ImageView) helper.itemView.findViewById(R.id.common_item_pic);
        commonItemTitile = (TextView) helper.itemView.findViewById(R.id.common_item_titile);
        commonItemAccessnum = (TextView) helper.itemView.findViewById(R.id.common_item_accessnum);
        commonItemPraisenum = (TextView) helper.itemView.findViewById(R.id.common_item_praisenum);
        rlAccessnumAndPraisenum = (RelativeLayout) helper.itemView.findViewById(R.id.rl_accessnum_and_praisenum);
        commonView= helper.itemView.findViewById(R.id.common_view);
        //图片
        ILFactory.getLoader().loadNet(commonItemPic, "http://media.example/standard/pic"+item.get("showPreviewPicture"), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        //标题
        commonItemTitile.setText(item.get("categoryName").toString());
        // The image and title above rely on two keys. A missing showPreviewPicture is concatenated
        // as the text "null". A missing categoryName makes toString() throw.
        rlAccessnumAndPraisenum.setVisibility(View.GONE);
        commonView.setVisibility(View.GONE);
        llCommonItemLabels.setVisibility(View.GONE);
    }
}
