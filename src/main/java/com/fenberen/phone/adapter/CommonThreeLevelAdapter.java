/*
 * Binds program rows from HashMaps: a cover image from show_preview_picture appended to a fixed
 * base URL, a title from program_name, up to three label chips built from lableList, and view and
 * collect counts cut at the decimal point. setLabels writes into the label layout found by the
 * most recent convert call, so it must run after convert has set that field.
 */
package com.fenberen.phone.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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

public class CommonThreeLevelAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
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
    public CommonThreeLevelAdapter(@LayoutRes int layoutResId, @Nullable List<HashMap<String, Object>> data) {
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
        commonView= helper.itemView.findViewById(R.id.common_view);
        //图片
        ILFactory.getLoader().loadNet(commonItemPic, "http://media.example/standard/pic"+item.get("show_preview_picture"), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        //标题
        commonItemTitile.setText(item.get("program_name").toString());
        //标签显示是否为多个
        if(null!=item.get("lableList") ){
            // Each entry of lableList is itself a list whose first element is the label text. For
            // example, [["A","x"],["B"]] joins to "A,B".
            List<List> labelList= (List<List>) item.get("lableList");
            if(labelList.size()!=0){
                StringBuilder builder=new StringBuilder();
                for (int index=0;index<labelList.size();index++) {
                    List l=labelList.get(index);
                    // A comma goes before every entry except the first, so there is no leading or
                    // trailing comma.
                    if(builder.length()>0){
                        builder.append(",");
                    }
                    builder.append(l.get(0));
                }
                setLabels(builder.toString());
            }else{
                // An empty list shows the single fallback label. When the key is absent, setLabels
                // is not called and the label row is cleared instead.
                setLabels("视频");
            }
        }else{
            llCommonItemLabels.removeAllViews();
        }

        // Keeps the text before the first '.', so "1234.0" shows as "1234". The string must
        // contain a '.', because indexOf returns -1 otherwise and substring(0, -1) throws. A
        // missing key shows "0".
        if(item.get("view_num")!=null){
            String num=item.get("view_num").toString();
        String viewNum=num.substring(0,num.indexOf("."));
            commonItemAccessnum.setText(viewNum);
        }else{
            commonItemAccessnum.setText("0");
        }
        //点赞数量
        if(item.get("collect_num")!=null){
            // collect_num follows the same rule: text before the first '.', or "0" when the key is
            // missing.
            String num=item.get("collect_num").toString();
            String viewNum=num.substring(0,num.indexOf("."));
            commonItemPraisenum.setText(viewNum);
        }else{
            commonItemPraisenum.setText("0");
        }
    }

    // 通过传递的字符串，设置标签
    public void setLabels(String labels){
        // Old chips are removed first because the row view is reused between binds; without this,
        // labels would pile up.
        llCommonItemLabels.removeAllViews();
        String[] strarray=Tools.str2StrArray(labels);
        // Only the first three entries returned by Tools.str2StrArray become chips; the rest are
        // dropped.
        for (int index = 0; index < Math.min(strarray.length,3); index++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first chip has no left margin; each later chip gets 10 px to separate it from
            // the one before.
            if (index == 0) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(10, 0, 0, 0);
            }
            TextView commonLabel = new TextView(MyApplication.getContext());
            commonLabel.setBackground(mContext.getResources().getDrawable(R.drawable.common_item_tag_bg));
            commonLabel.setLineSpacing(1.2f, 1.2f);
            commonLabel.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white));
            // The size is in raw pixels, so it does not scale with screen density or the user's
            // font setting.
            commonLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            commonLabelWarp(commonLabel,strarray,index);
            llCommonItemLabels.addView(commonLabel, layoutParams);
        }

    }

    /**
     * Pads the chip by 10 px horizontally and 5 px vertically, then sets its text to the entry at
     * index. The loop keeps index below the array length.
     */
    private void commonLabelWarp(TextView commonLabel,String[] strarray,int index){
        commonLabel.setPadding(10, 5, 10, 5);
        commonLabel.setText(strarray[index]);
    }
}
