/*
 * Binds home list rows from HashMaps with the same pattern as the other adapters: the cover comes
 * from app_poster_url, the title from logic_program_name, counts are cut at the decimal point, and
 * a row of up to three label chips is built. Both a missing and an empty lableList fall back to
 * the single "视频" label, so setLabels runs on every bind. The counts row and common_view are
 * hidden after the counts are filled in.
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

public class HomeCommonRecyclerViewAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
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
    public HomeCommonRecyclerViewAdapter(@LayoutRes int layoutResId, @Nullable List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object>  item) {
        // These fields are reassigned on each bind and afterwards hold the views of the row bound
        // last, which setLabels then uses.
        llCommonItemLabels = (LinearLayout) helper.itemView.findViewById(R.id.ll_common_item_labels);
        commonItemPic = (ImageView) helper.itemView.findViewById(R.id.common_item_pic);
        commonItemTitile = (TextView) helper.itemView.findViewById(R.id.common_item_titile);
        commonItemAccessnum = (TextView) helper.itemView.findViewById(R.id.common_item_accessnum);
        commonItemPraisenum = (TextView) helper.itemView.findViewById(R.id.common_item_praisenum);
        rlAccessnumAndPraisenum = (RelativeLayout) helper.itemView.findViewById(R.id.rl_accessnum_and_praisenum);
        commonView= helper.itemView.findViewById(R.id.common_view);
        //图片
        ILFactory.getLoader().loadNet(commonItemPic, "http://media.example/standard/pic"+item.get("app_poster_url"), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        //标题
        commonItemTitile.setText(item.get("logic_program_name").toString());
        //观看数量
        if(item.get("view_num")!=null){
            String num=item.get("view_num").toString();
            // The count keeps only the text before the first '.', so "87.0" shows "87". The string
            // must contain a '.', or substring(0, -1) throws.
            String viewNum=num.substring(0,num.indexOf("."));
            commonItemAccessnum.setText(viewNum);
        }else{
            commonItemAccessnum.setText("0");
        }
        //点赞数量
        if(item.get("collect_num")!=null){
            String num=item.get("collect_num").toString();
            String viewNum=num.substring(0,num.indexOf("."));
            commonItemPraisenum.setText(viewNum);
        }else{
            commonItemPraisenum.setText("0");
        }
        // The first element of each inner list becomes one entry of a comma-joined string. For
        // example, [["A"],["B","x"]] gives "A,B".
        List labels=null;

        if(null!=item.get("lableList")){
            labels= (List) item.get("lableList");
            if(labels.size()!=0){
                StringBuilder builder=new StringBuilder();
                for (int index=0;index<labels.size();index++) {
                    List lab= (List) labels.get(index);
                    if(builder.length()>0){
                        builder.append(",");
                    }
                    builder.append(lab.get(0));
                }
                setLabels(builder.toString());
            }else{
                setLabels("视频");
            }
        }else{
            setLabels("视频");
        }
        // The counts written above sit in this row, so hiding it means they are not shown in this
        // layout.
        rlAccessnumAndPraisenum.setVisibility(View.GONE);
        commonView.setVisibility(View.GONE);
    }

    // 通过传递的字符串，设置标签
    public void setLabels(String labels){
        // The row is cleared before adding chips because recycled item views still hold the
        // previous row's chips.
        llCommonItemLabels.removeAllViews();
        String[] strarray=Tools.str2StrArray(labels);
        // At most three chips are shown, whatever Tools.str2StrArray returns.
        for (int index = 0; index < Math.min(strarray.length,3); index++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (index == 0) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                // Each chip after the first gets a 10 px left margin to separate it from its
                // neighbour.
                layoutParams.setMargins(10, 0, 0, 0);
            }
            TextView commonLabel = new TextView(MyApplication.getContext());
            commonLabel.setBackground(mContext.getResources().getDrawable(R.drawable.common_item_tag_bg));
            commonLabel.setLineSpacing(1.2f, 1.2f);
            commonLabel.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white));
            // The text size is in raw pixels, so it does not follow density or font-scale
            // settings.
            commonLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            commonLabelWarp(commonLabel,strarray,index);
            llCommonItemLabels.addView(commonLabel, layoutParams);
        }
    }

    /**
     * Sets 10 px side padding and 5 px top and bottom padding, then the chip's text. index comes
     * from the bounded loop in setLabels.
     */
    private void commonLabelWarp(TextView commonLabel,String[] strarray,int index){
        commonLabel.setPadding(10, 5, 10, 5);
        commonLabel.setText(strarray[index]);
    }
}
