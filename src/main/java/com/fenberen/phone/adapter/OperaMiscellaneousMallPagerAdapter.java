/*
 * Binds a programme map to a common grid row with a poster, the programme name, view and collect
 * counts, and up to three label chips. Null counts show "0", and the numbers are printed without
 * decimals. Label lists are flattened to the first element of each inner list, joined with commas
 * and drawn by setLabels. An empty or missing list falls back to the single label "视频". setLabels
 * draws into the label layout stored by the latest convert, so it depends on convert having run
 * for that row.
 */
package com.fenberen.phone.adapter;

import android.support.annotation.Nullable;
import android.util.TypedValue;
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
import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.utils.Tools;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class OperaMiscellaneousMallPagerAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    private TextView commonItemTitile;                      // 标题
    private ImageView commonItemPic;                        // 图片
    private LinearLayout llCommonItemLabels;                // 标签布局
    private TextView commonItemAccessnum;                   // 观看人数
    private TextView commonItemPraisenum;                   // 点赞数
    private RelativeLayout rlAccessnumAndPraisenum;         // 点赞数和观看人数布局
    private View commonView;                                // 平分布局

    public OperaMiscellaneousMallPagerAdapter(int layoutResId, @Nullable List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        // Each lookup replaces the previous row's view, so the fields hold only the current row.
        llCommonItemLabels = (LinearLayout) helper.itemView.findViewById(R.id.ll_common_item_labels);
        commonItemPic = (ImageView) helper.itemView.findViewById(R.id.common_item_pic);
        commonItemTitile = (TextView) helper.itemView.findViewById(R.id.common_item_titile);
        commonItemAccessnum = (TextView) helper.itemView.findViewById(R.id.common_item_accessnum);
        commonItemPraisenum = (TextView) helper.itemView.findViewById(R.id.common_item_praisenum);
        rlAccessnumAndPraisenum = (RelativeLayout) helper.itemView.findViewById(R.id.rl_accessnum_and_praisenum);
        commonView = helper.itemView.findViewById(R.id.common_view);

        // post_url is appended to the fixed prefix, and the placeholder covers both loader
        // options.
        ILFactory.getLoader().loadNet(commonItemPic, "http://pictures.example/standard/pic" + item.get("post_url"), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        // program_name must be present, since toString is called on it directly.
        commonItemTitile.setText(item.get("program_name").toString());
        // A null view_num shows "0"; otherwise DecimalFormat("0") prints it without fraction, e.g.
        // 56.0 gives "56", rounding half to even.
        if (item.get("view_num") != null){
            commonItemAccessnum.setText(String.valueOf(new DecimalFormat("0").format(item.get("view_num"))));
        } else {
            commonItemAccessnum.setText("0");
        }
        // collect_num uses the same null fallback and formatting.
        if (item.get("collect_num") != null){
            commonItemPraisenum.setText(String.valueOf(new DecimalFormat("0").format(item.get("collect_num"))));
        } else {
            commonItemPraisenum.setText("0");
        }

        // 设置标签
        List<List> labels = (List<List>) item.get("lableList");
        if (labels != null){
            if (labels.size() != 0) {
                StringBuilder labelsLableName = new StringBuilder();         // 标签内容
                // Only the first element of each inner list is taken, so [["越剧"],["黄梅戏"]] becomes
                // "越剧,黄梅戏".
                for (int i = 0; i < labels.size(); i++) {
                    List list = labels.get(i);
                    if (labelsLableName.length() > 0) {
                        labelsLableName.append(",");
                    }
                    labelsLableName.append(list.get(0));
                }
                setLabels(labelsLableName.toString());
            } else {
                setLabels("视频");
            }
        }else {
            // A null list shows the same default chip as an empty one.
            setLabels("视频");
        }

    }

    public void setLabels(String labels) {
        // Clearing first keeps a reused row from accumulating chips across binds.
        llCommonItemLabels.removeAllViews();
        String[] labelArr = Tools.str2StrArray(labels);
        // Caps the chips at three, so extra labels are not shown.
        for (int i = 0; i < Math.min(labelArr.length, 3); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first chip is flush left, and the rest are spaced by a 10 px left margin.
            if (i == 0) {
                lp.setMargins(0, 0, 0, 0);
            } else {
                lp.setMargins(10, 0, 0, 0);
            }
            int paddingVer = 5;
            int paddingHor = 10;
            TextView label = new TextView(MyApplication.getContext());
            label.setBackground(mContext.getResources().getDrawable(R.drawable.common_item_tag_bg));
            label.setLineSpacing(1.2f, 1.2f);
            label.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white));
            // 24 is in raw pixels, so the text does not scale with density or font settings.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            label.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
            label.setText(labelArr[i]);
            llCommonItemLabels.addView(label, lp);
        }
    }
}
