/*
 * A grid card that inflates a shared item layout into itself, sizes its inner card so two fit
 * across the screen, and exposes setters that a caller uses to bind one data item. Title and count
 * strings go straight into TextViews. The picture is fetched through the ILFactory loader. The
 * label string is split by Tools.str2StrArray into at most three tag TextViews. Each setter uses
 * views looked up once in initView, which every constructor calls first, so the setters may run in
 * any order after construction.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.fenberen.phone.R;
import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.utils.ScreenUtils;
import com.fenberen.phone.utils.Tools;

public class OperaCartoonView extends RelativeLayout {

    /**
     * Assigned only by the one-argument constructor; the other constructors leave it null.
     */
    private Context mContext;

    private ImageView commonItemPic;
    private TextView commonItemTitile;
    private TextView commonItemAccessnum;
    private TextView commonItemPraisenum;
    private LinearLayout llCommonItemLabels;
    private LinearLayout llCommonItem;

    public OperaCartoonView(Context context) {
        super(context);
        mContext = context;
        initView(mContext);
    }

    public OperaCartoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OperaCartoonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this RelativeLayout,
     * so findViewById on this view finds them and the fields below stay valid for the view's
     * lifetime.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.common_item, this, true);
        commonItemPic = (ImageView) findViewById(R.id.common_item_pic);
        commonItemTitile = (TextView) findViewById(R.id.common_item_titile);
        commonItemAccessnum = (TextView) findViewById(R.id.common_item_accessnum);
        commonItemPraisenum = (TextView) findViewById(R.id.common_item_praisenum);
        llCommonItemLabels = (LinearLayout) findViewById(R.id.ll_common_item_labels);
        llCommonItem = (LinearLayout) findViewById(R.id.common_item_linearlayout);

        // two items per row
        ViewGroup.LayoutParams layoutParams = llCommonItem.getLayoutParams();
        // Subtracts 50 px from the screen width and halves the rest. On a 1080 px wide screen the
        // card is (1080 - 50) / 2 = 515 px wide. Integer division drops an odd leftover pixel.
        layoutParams.width = (ScreenUtils.getScreenWidth(context) - 50) / 2;
        llCommonItem.setLayoutParams(layoutParams);
    }

    public void setTitle(String title){
        commonItemTitile.setText(title);
    }

    public void setImg(String imgUrl){
        // The same placeholder drawable is passed for both Options arguments.
        ILFactory.getLoader().loadNet(commonItemPic, imgUrl, new ILoader.Options(R.drawable.placeholder,R.drawable.placeholder));
    }

    public void setAccessnum(String accessnum){
        commonItemAccessnum.setText(accessnum);
    }

    public void setPraisenum(String praisenum){
        commonItemPraisenum.setText(praisenum);
    }

    /**
     * When shown, each name from Tools.str2StrArray becomes one tag, capped at three: five names
     * give three tags and two give two. When hidden, labels is not read at all.
     */
    public void setLabels(boolean labelsIsShown, String labels){
        if (labelsIsShown) {
            llCommonItemLabels.setVisibility(VISIBLE);
            String[] labelNames = Tools.str2StrArray(labels);
            for (int i = 0; i < Math.min(labelNames.length, 3); i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only the first tag sits flush with the container's start; each later tag gets a
                // 10 px left margin to space it from the previous one.
                if (i == 0) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(10, 0, 0, 0);
                }
                TextView tv = new TextView(MyApplication.getContext());
                tv.setBackground(getResources().getDrawable(R.drawable.common_item_tag_bg));
                // The first argument adds 1.2 px and the second multiplies by 1.2, so a line is
                // its natural height times 1.2 plus 1.2 px.
                tv.setLineSpacing(1.2f, 1.2f);
                tv.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white));
                // The size is 28 raw pixels, not sp. The margins and padding here are also in
                // pixels.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
                tv.setPadding(10, 5, 10, 5);
                tv.setText(labelNames[i]);
                llCommonItemLabels.addView(tv, layoutParams);
        }
    } else {
        llCommonItemLabels.setVisibility(GONE);
    }

    }
}
