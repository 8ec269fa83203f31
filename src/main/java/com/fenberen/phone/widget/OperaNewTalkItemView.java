/*
 * A list item view that inflates its layout into itself and shows a title, a picture loaded over
 * the network, and a status badge. The badge is chosen by comparing the device clock with a start
 * and an end time. The setters only write into views found once in initView, so a caller can bind
 * them in any order after construction.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.fenberen.phone.R;

public class OperaNewTalkItemView extends RelativeLayout {

    /**
     * Assigned only by the one-argument constructor.
     */
    private Context mContext;

    private ImageView operaNewTalkPic;
    private ImageView operaNewTalkStatus;
    private TextView operaNewTalkTitle;

    public OperaNewTalkItemView(Context context) {
        super(context);
        mContext = context;
        initView(mContext);
    }

    public OperaNewTalkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OperaNewTalkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * attachToRoot is true, so the inflated views become children of this layout and can be found
     * on it directly.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.opera_new_talk_item, this, true);
        operaNewTalkPic = (ImageView) findViewById(R.id.opera_new_talk_pic);
        operaNewTalkStatus = (ImageView) findViewById(R.id.opera_new_talk_status);
        operaNewTalkTitle = (TextView) findViewById(R.id.opera_new_talk_title);
    }

    public void setTitle(String title){
        operaNewTalkTitle.setText(title);
    }

    public void setImg(String imgUrl){
        ILFactory.getLoader().loadNet(operaNewTalkPic, imgUrl, new ILoader.Options(R.drawable.placeholder,R.drawable.placeholder));
    }

    /**
     * Times must be epoch milliseconds, because they are compared with System.currentTimeMillis.
     * The badge reflects the moment of the call and does not update as time passes. For example,
     * with start 1000, end 2000 and now 1500, in_collection is shown.
     */
    public void setStatus(long startTime, long endTime){
        long currentTime = System.currentTimeMillis();
        if (currentTime < startTime) {
            operaNewTalkStatus.setImageResource(R.mipmap.no_start);
        } else if (currentTime > endTime) {
            operaNewTalkStatus.setImageResource(R.mipmap.hava_over);
        } else if (currentTime > startTime && currentTime < endTime) {
            operaNewTalkStatus.setImageResource(R.mipmap.in_collection);
        }
    }

}
