/*
 * Binds a programme map to a common list row with a poster, the programme name, view and collect
 * counts, and up to three label chips. A missing or null count shows "0". The labels are joined
 * into a comma string and rebuilt by setLabels, which draws into the label layout that convert
 * stored last, so it must follow convert for the same row. When lableList is empty or absent, the
 * single label "视频" is shown.
 */
package com.fenberen.phone.adapter;

import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class OperaMiscellaneousHallAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    private TextView commonItemTitile;                      // 标题
    private ImageView commonItemPic;                        // 图片
    private LinearLayout llCommonItemLabels;                // 标签
    private TextView commonItemAccessnum;                   // 观看人数
    private TextView commonItemPraisenum;                   // 点赞数

    public OperaMiscellaneousHallAdapter(int layoutResId, @Nullable List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        // These fields are overwritten on each bind and only reflect the current row.
        llCommonItemLabels = (LinearLayout) helper.itemView.findViewById(R.id.ll_common_item_labels);
        commonItemPic = (ImageView) helper.itemView.findViewById(R.id.common_item_pic);
        commonItemTitile = (TextView) helper.itemView.findViewById(R.id.common_item_titile);
        commonItemAccessnum = (TextView) helper.itemView.findViewById(R.id.common_item_accessnum);
        commonItemPraisenum = (TextView) helper.itemView.findViewById(R.id.common_item_praisenum);

        // post_url is appended directly to the fixed URL prefix.
        ILFactory.getLoader().loadNet(commonItemPic, "http://pictures.example/standard/pic" + item.get("post_url"), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        commonItemTitile.setText(item.get("program_name").toString());
        // A null view_num shows "0"; otherwise DecimalFormat("0") drops the fraction, e.g. 1234.0
        // gives "1234", and rounds half to even, so 2.5 gives "2".
        if (item.get("view_num") != null){
            commonItemAccessnum.setText(String.valueOf(new DecimalFormat("0").format(item.get("view_num"))));
        } else {
            commonItemAccessnum.setText("0");
        }
        // collect_num follows the same null and formatting rules as view_num.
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
                // Each inner list contributes only its first element, and the elements are joined
                // with commas.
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
            // A null list gets the same "视频" fallback as an empty one, so the row always shows at
            // least one chip.
            setLabels("视频");
        }
    }

    public void setLabels(String labels) {
        // Old chips are removed first because the row view may be reused for another item.
        llCommonItemLabels.removeAllViews();
        String[] labelArr = Tools.str2StrArray(labels);
        // No more than three chips are added, whatever the array length.
        for (int i = 0; i < Math.min(labelArr.length, 3); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first chip has no margin, and later chips get a 10 px left margin as spacing.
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
            // Text size is 24 raw pixels and ignores density and font scaling.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            label.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
            label.setText(labelArr[i]);
            llCommonItemLabels.addView(label, lp);
        }
    }
}
