/*
 * Binds topic items to rows with a poster, the topic name, a start-to-end time range, view and
 * collect counts, and a status badge. start_time and end_time are nested maps whose "time" entry
 * holds the instant. convert parses both, formats them with Tools.stringForTime and passes them to
 * setStatus. setStatus compares them with the device clock and writes into the status view that
 * convert stored, so it must be called after convert has looked that view up.
 */
package com.fenberen.phone.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenberen.phone.R;
import com.fenberen.phone.utils.Tools;
import com.google.gson.internal.LinkedTreeMap;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class OperaNewTalkAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    private ImageView operaNewTalkItemPic;              // 图片
    private ImageView operaNewTalkItemStatus;           // 状态图
    private TextView operaNewTalkItemTitle;             // 标题
    private TextView operaNewTalkItemTime;              // 时间
    private TextView operaNewTalkItemAccessnum;         // 观看人数
    private TextView operaNewTalkItemPraisenum;         // 点赞数

    public OperaNewTalkAdapter(int layoutResId, @Nullable List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        operaNewTalkItemPic = (ImageView) helper.itemView.findViewById(R.id.opera_new_talk_item_pic);
        operaNewTalkItemStatus = (ImageView) helper.itemView.findViewById(R.id.opera_new_talk_item_status);
        operaNewTalkItemTitle= (TextView) helper.itemView.findViewById(R.id.opera_new_talk_item_title);
        operaNewTalkItemTime = (TextView) helper.itemView.findViewById(R.id.opera_new_talk_item_time);
        operaNewTalkItemAccessnum = (TextView) helper.itemView.findViewById(R.id.opera_new_talk_item_accessnum);
        operaNewTalkItemPraisenum = (TextView) helper.itemView.findViewById(R.id.opera_new_talk_item_praisenum);

        // poster_url is appended to the fixed prefix, with the placeholder for both loader
        // options.
        ILFactory.getLoader().loadNet(operaNewTalkItemPic, "http://pictures.example/standard/pic" + item.get("poster_url"), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        operaNewTalkItemTitle.setText(item.get("topic_name").toString());

        // Both entries must be present with a numeric "time" value; a missing start_time or
        // end_time throws NullPointerException on get.
        LinkedTreeMap startTimeline = (LinkedTreeMap) item.get("start_time");
        LinkedTreeMap endTimeline = (LinkedTreeMap) item.get("end_time");
        // DecimalFormat("0") prints the number without fraction or exponent, e.g. 1.5E12 becomes
        // "1500000000000", so Long.valueOf can parse it.
        long startTime = Long.valueOf(new DecimalFormat("0").format(startTimeline.get("time")));
        long endTime = Long.valueOf(new DecimalFormat("0").format(endTimeline.get("time")));
        String strStartTime = Tools.stringForTime(startTime);
        String strEnTime = Tools.stringForTime(endTime);
        operaNewTalkItemTime.setText(strStartTime + " 至 " + strEnTime);

        // A null view_num shows "0", and present values are printed without decimals.
        if (item.get("view_num") != null){
            operaNewTalkItemAccessnum.setText(String.valueOf(new DecimalFormat("0").format(item.get("view_num"))));
        } else {
            operaNewTalkItemAccessnum.setText("0");
        }

        if (item.get("collect_num") != null){
            operaNewTalkItemPraisenum.setText(String.valueOf(new DecimalFormat("0").format(item.get("collect_num"))));
        } else {
            operaNewTalkItemPraisenum.setText("0");
        }
        // Runs last, after the status view field has been set for this row.
        setStatus(startTime, endTime);
    }

    /**
     * 根据当前时间设置状态
     */
    public void setStatus(long startTime, long endTime) {
        // Because the comparison is against System.currentTimeMillis, startTime and endTime are
        // treated as milliseconds since the epoch.
        long currentTime = System.currentTimeMillis();// 当前时间
        // With start 1000, end 2000 and now 1500, the third branch shows in_collection; when now
        // equals exactly 1000 or 2000, no branch runs and the image is left unchanged.
        if (currentTime < startTime){
            operaNewTalkItemStatus.setImageResource(R.mipmap.no_start);
        } else if (currentTime > endTime){
            operaNewTalkItemStatus.setImageResource(R.mipmap.hava_over);
        } else if ((currentTime > startTime) && (currentTime < endTime)){
            operaNewTalkItemStatus.setImageResource(R.mipmap.in_collection);
        }
    }
}
