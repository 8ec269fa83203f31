/*
 * Binds search-result maps to rows laid out like the opera list: a preview picture, the title,
 * label tags, and view and collect counts. The picture path comes from show_preview_picture. The
 * counts are cut at the decimal point rather than formatted. A missing lableList empties the tag
 * container instead of showing a default. As in the other adapters, convert stores the row's views
 * in fields before calling setLabels, which fills the container convert last found.
 */
package com.fenberen.phone.adapter;

import android.app.ActionBar;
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

import java.util.HashMap;
import java.util.List;

/**
 * 文件说明：视频搜索列表适配器 <br>
 */

public class SearchAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    private LinearLayout llCommonItemLabels;
    private TextView commonItemTitile;
    private TextView commonItemAccessnum;
    private TextView commonItemPraisenum;
    private ImageView commonItemPic;
    private View commonView;
    private RelativeLayout rlAccessnumAndPraisenum;

    public SearchAdapter(int layoutResId, @Nullable List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        llCommonItemLabels = (LinearLayout) helper.itemView.findViewById(R.id.ll_common_item_labels);
        commonItemPic = (ImageView) helper.itemView.findViewById(R.id.common_item_pic);
        commonItemTitile = (TextView) helper.itemView.findViewById(R.id.common_item_titile);
        commonItemAccessnum = (TextView) helper.itemView.findViewById(R.id.common_item_accessnum);
        commonItemPraisenum = (TextView) helper.itemView.findViewById(R.id.common_item_praisenum);
        rlAccessnumAndPraisenum = (RelativeLayout) helper.itemView.findViewById(R.id.rl_accessnum_and_praisenum);
        commonView = helper.itemView.findViewById(R.id.common_view);

        // The preview path is appended to a fixed media base, and the placeholder drawable is
        // passed for both Options slots.
        ILFactory.getLoader().loadNet(commonItemPic, "http://media.example/standard/pic" + item.get("show_preview_picture"), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        // The title comes straight from program_name's string form.
        commonItemTitile.setText(item.get("program_name").toString());

        // Each inner list contributes its first element, and these are joined with commas. An
        // empty list shows 视频. When lableList is absent, setLabels is not called and the container
        // is emptied.
        List lableList = (List) item.get("lableList");
        if (lableList != null) {
            if (lableList.size() != 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < lableList.size(); i++) {
                    List strings = (List) lableList.get(i);
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(strings.get(0));
                }
                setLabels(builder.toString());
            } else {
                setLabels("视频");
            }
        } else {
            // Row views are reused, so without this clear a row would keep the tags of the item it
            // showed before.
            llCommonItemLabels.removeAllViews();
        }

        // The count's string form is cut before its first dot, so a value printed as 1024.0 shows
        // 1024. Unlike DecimalFormat this truncates rather than rounds, so 7.9 shows 7. The text
        // needs a dot for indexOf to give a usable end index.
        if (item.get("view_num") != null) {
            String s = item.get("view_num").toString();
            commonItemAccessnum.setText(s.substring(0, s.indexOf(".")));
        } else {
            commonItemAccessnum.setText("0");
        }
        // The collect count follows the same cut-at-the-dot rule, and a missing value shows 0.
        if (item.get("collect_num") != null) {
            String s = item.get("collect_num").toString();
            commonItemPraisenum.setText(s.substring(0, s.indexOf(".")));
        } else {
            commonItemPraisenum.setText("0");
        }
    }

    public void setLabels(String labels) {
        // Clearing first means a row that is bound again ends up with only the new tags.
        llCommonItemLabels.removeAllViews();
        String[] arr = Tools.str2StrArray(labels);
        // At most the first three entries from Tools.str2StrArray become tags.
        for (int i = 0; i < Math.min(arr.length, 3); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            // The first tag has no margin, and each later tag is spaced 10 px from the one before.
            if (i == 0) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(10, 0, 0, 0);
            }
            TextView tv = new TextView(MyApplication.getContext());
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.common_item_tag_bg));
            tv.setLineSpacing(1.2f, 1.2f);
            tv.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white));
            // The size is in raw pixels, so 24 px is not scaled by density or font settings.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0f);
            tv.setPadding(10, 5, 10, 5);
            tv.setText(arr[i]);
            llCommonItemLabels.addView(tv, params);
        }

    }
}
