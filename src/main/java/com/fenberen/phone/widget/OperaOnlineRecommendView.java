/*
 * A recommendation card, inflated into itself, that shows a network-loaded picture, a title,
 * access and praise counts, a live-state tag and a row of up to three label tags. A caller binds
 * one item by calling the setters. setTagImg picks the tag's text and background from a string
 * code. setLabels clears and rebuilds the tag row each time it is shown, so the same view can be
 * rebound to new data. Each view field is looked up once in initView, which all three constructors
 * call.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.fenberen.phone.R;
import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.utils.Tools;

public class OperaOnlineRecommendView extends RelativeLayout {

    /**
     * Assigned only by the one-argument constructor.
     */
    private Context mContext;

    private ImageView operaOnlineRecommendLivePic;
    private TextView operaOnlineRecommendLiveTag;
    private TextView operaOnlineRecommendItemTitile;
    private TextView operaOnlineRecommendItemAccessnum;
    private TextView operaOnlineRecommendItemPraisenum;
    private LinearLayout operaOnlineRecommendItemLabels;

    public OperaOnlineRecommendView(Context context) {
        super(context);
        mContext = context;
        initView(mContext);
    }

    public OperaOnlineRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OperaOnlineRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * attachToRoot is true, so the views of opera_online_recommend_item become children of this
     * layout and the setters reach them through these fields.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.opera_online_recommend_item, this, true);
        operaOnlineRecommendLivePic = (ImageView) findViewById(R.id.opera_online_recommend_live_pic);
        operaOnlineRecommendLiveTag = (TextView) findViewById(R.id.opera_online_recommend_live_tag);
        operaOnlineRecommendItemTitile = (TextView) findViewById(R.id.opera_online_recommend_item_titile);
        operaOnlineRecommendItemAccessnum = (TextView) findViewById(R.id.opera_online_recommend_item_accessnum);
        operaOnlineRecommendItemPraisenum = (TextView) findViewById(R.id.opera_online_recommend_item_praisenum);
        operaOnlineRecommendItemLabels = (LinearLayout) findViewById(R.id.opera_online_recommend_item_labels);
    }

    public void setTitle(String title){
        operaOnlineRecommendItemTitile.setText(title);
    }

    public void setImg(String imgUrl){
        // Both Options arguments use the same placeholder drawable.
        ILFactory.getLoader().loadNet(operaOnlineRecommendLivePic, imgUrl, new ILoader.Options(R.drawable.placeholder,R.drawable.placeholder));
    }

    public void setAccessnum(String accessnum){
        operaOnlineRecommendItemAccessnum.setText(accessnum);
    }

    public void setPraisenum(String praisenum){
        operaOnlineRecommendItemPraisenum.setText(praisenum);
    }

    /**
     * Uses a switch on a String, so a null type throws NullPointerException. Any code other than
     * "0" to "3" matches no case and leaves the tag exactly as the previous call set it.
     */
    public void setTagImg(String type){
        switch (type){
            // Each visible case sets the text and the background together, so rebinding from one
            // state to another leaves no mixed text and background.
            case "0":
                operaOnlineRecommendLiveTag.setVisibility(VISIBLE);
                operaOnlineRecommendLiveTag.setText("· 正在直播");
                operaOnlineRecommendLiveTag.setBackground(getResources().getDrawable(R.mipmap.orange_bg));
                break;
            // "1" and "2" also show the tag, in case "3" hid it earlier on this view.
            case "1":
                operaOnlineRecommendLiveTag.setVisibility(VISIBLE);
                operaOnlineRecommendLiveTag.setText("· 视频回看");
                operaOnlineRecommendLiveTag.setBackground(getResources().getDrawable(R.mipmap.blue_bg));
                break;
            case "2":
                operaOnlineRecommendLiveTag.setVisibility(VISIBLE);
                operaOnlineRecommendLiveTag.setText("· 直播结束");
                operaOnlineRecommendLiveTag.setBackground(getResources().getDrawable(R.mipmap.gray_bg));
                break;
            case "3":
                operaOnlineRecommendLiveTag.setVisibility(GONE);
                break;
        }
    }

    /**
     * When shown, replaces any existing children with at most three label TextViews. When hidden,
     * only sets the container GONE.
     */
    public void setLabels(boolean labelsIsShown, String labels){
        if (labelsIsShown) {
            operaOnlineRecommendItemLabels.setVisibility(VISIBLE);
            // Clearing before adding keeps labels from an earlier bind from piling up when this
            // view is reused for another item.
            operaOnlineRecommendItemLabels.removeAllViews();
            String[] labelNames = Tools.str2StrArray(labels);
            // Takes the smaller of the name count and three: two names make two tags, and five
            // names make three.
            for (int i = 0; i < Math.min(labelNames.length, 3); i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first tag sits flush with the start; each later tag gets a 10 px left
                // margin.
                if (i == 0) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(10, 0, 0, 0);
                }
                TextView tv = new TextView(MyApplication.getContext());
                tv.setBackground(getResources().getDrawable(R.drawable.common_item_tag_bg));
                // The line height becomes the natural height times 1.2 plus 1.2 px.
                tv.setLineSpacing(1.2f, 1.2f);
                tv.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white));
                // The size is 28 raw pixels. The 10 px margin and the padding are also in pixels.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
                tv.setPadding(10, 5, 10, 5);
                tv.setText(labelNames[i]);
                operaOnlineRecommendItemLabels.addView(tv, layoutParams);
            }
        } else {
            // The old tag children are kept but not drawn, and the next shown call removes them.
            operaOnlineRecommendItemLabels.setVisibility(GONE);
        }
    }
}
