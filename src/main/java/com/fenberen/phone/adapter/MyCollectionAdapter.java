/*
 * Binds each collected programme, held as a string-keyed map, to a list row with a network poster,
 * the programme name, up to three label chips and a cancel button. Clicks on that button are
 * reported through the adapter's child-click listener. convert looks up the row's views and stores
 * them in fields, then builds a comma-joined label string for setLabels. setLabels rebuilds the
 * chips inside the label layout that convert stored last, so it relies on convert having just run
 * for the same row.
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

import java.util.HashMap;
import java.util.List;

public class MyCollectionAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    private TextView myCollectionTitle;                 // 标题
    private ImageView myCollectionImage;                // 图片
    private LinearLayout llCommonItemLabels;            // 标签布局

    public MyCollectionAdapter(int layoutResId, @Nullable List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        // These view fields are overwritten on every bind, so they only ever point at the row
        // currently being bound.
        llCommonItemLabels = (LinearLayout) helper.itemView.findViewById(R.id.ll_common_item_labels);
        myCollectionTitle = (TextView) helper.itemView.findViewById(R.id.myCollectionTitle);
        myCollectionImage = (ImageView) helper.itemView.findViewById(R.id.myCollectionImage);
        // The "pic" value is appended directly after the fixed URL prefix, and the placeholder
        // drawable is given for both loader options.
        ILFactory.getLoader().loadNet(myCollectionImage, "http://pictures.example/standard/pic" + item.get("pic"), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        // program_name must be present, since toString is called on it without a null check.
        myCollectionTitle.setText(item.get("program_name").toString());
        // 设置标签
        List<List> myCollectionlabels = (List<List>) item.get("lableList");
        // With no lableList the label row is cleared. An empty list shows the single
        // default label "视频".
        if (null != myCollectionlabels) {
            if (myCollectionlabels.size() != 0) {
                StringBuilder myCollectionLableName = new StringBuilder();         // 标签内容
                // Only the first element of each inner list is used; for example
                // [["戏曲",7],["京剧",3]] joins to "戏曲,京剧".
                for (int i = 0; i < myCollectionlabels.size(); i++) {
                    List list = myCollectionlabels.get(i);
                    if (myCollectionLableName.length() > 0) {
                        myCollectionLableName.append(",");
                    }
                    myCollectionLableName.append(list.get(0));
                }
                setLabels(myCollectionLableName.toString());
            } else {
                setLabels("视频");
            }
        } else {
            llCommonItemLabels.removeAllViews();
        }
        // Registers the cancel view so its clicks go to the adapter's child-click listener rather
        // than the row click.
        helper.addOnClickListener(R.id.myCollectionCancel);
    }
    public void setLabels(String labels) {
        // Chips from the previous bind are cleared first because the row view may be reused.
        llCommonItemLabels.removeAllViews();
        String[] labelArr = Tools.str2StrArray(labels);
        // At most the first three entries become chips, so a five-entry array shows three.
        for (int i = 0; i < Math.min(labelArr.length, 3); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first chip sits flush left, and every later chip gets a 10 px left margin as a
            // gap.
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
            // The size is 24 raw pixels, not scaled by screen density or the user's font setting.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            label.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
            label.setText(labelArr[i]);
            llCommonItemLabels.addView(label, lp);
        }
    }
}
