/*
 * Compound list-row widget that inflates the textview_withpoint layout into itself and exposes
 * setters for its texts, icons, red points and status label. Both constructors store the context
 * and run setupView before returning, and every public method uses a child view looked up there.
 * Each visibility setter switches between VISIBLE and GONE, so a hidden child also gives up its
 * space in the layout.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.phone.R;

/**
 * 带有提示的TextView
 */
public class TextViewWithPoint extends RelativeLayout {
    private Context context;
    private TextView tv_content;
    private ImageView iv_left;
    private TextView tv_content_one;
    private TextView tv_notice;
    private TextView tv_notice_one;
    private TextView status;
    private ImageView icon_right;
    private LinearLayout textview_withpoint_ll;

    public TextViewWithPoint(Context context) {
        super(context);
        this.context = context;
        setupView();
    }

    public TextViewWithPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupView();
    }

    private void setupView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children of this RelativeLayout,
        // which is why the findViewById calls below can find them.
        inflater.inflate(R.layout.textview_withpoint, this);
        tv_content = (TextView) findViewById(R.id.tv_content);
        textview_withpoint_ll = (LinearLayout) findViewById(R.id.textview_withpoint_ll);
        tv_content_one = (TextView) findViewById(R.id.tv_content_one);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_notice_one = (TextView) findViewById(R.id.tv_notice_one);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        status = (TextView) findViewById(R.id.status);//显示状态和描述
        icon_right = (ImageView) findViewById(R.id.icon_right);//右侧箭头
    }

    public void setText(String text) {
        tv_content.setText(text);
    }

    /**
     * The text is stored even when the view is hidden, so getTextOne still returns it afterwards.
     */
    public void setTextOne(String  text ,boolean isvisibilic) {
        tv_content_one.setVisibility(isvisibilic ? VISIBLE : GONE);
        tv_content_one.setText(text);
    }

    /**
     * Drops any click handler on the row and switches the second text to the text_b4 color.
     */
    public void setTextClick() {
        textview_withpoint_ll.setOnClickListener(null);
        tv_content_one.setTextColor(getResources().getColor(R.color.text_b4));
    }

    public void setTextColor(@ColorInt int color) {
        tv_content.setTextColor(color);
    }

    /**
     * 字号以像素为单位
     */
    public void setTextSize(@ColorInt int textsize){
        // COMPLEX_UNIT_PX makes the value raw pixels rather than TextView's default sp units, so
        // 30 gives 30px on every screen density.
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
    }

    public void setLeftImage(int leftImage) {
        // leftImage must be a drawable resource id, and an id that does not exist makes
        // getDrawable throw.
        iv_left.setImageDrawable(getResources().getDrawable(leftImage));

    }

    public String getTextOne() {
        return tv_content_one.getText().toString();
    }

    /**
     * tv_notice is the red point, and setLeftRedPoint below toggles the separate tv_notice_one.
     */
    public void setRedPoint(boolean isvisibilic) {
        tv_notice.setVisibility(isvisibilic ? VISIBLE : GONE);
    }
    public void setLeftRedPoint(boolean isvisibilic) {
        tv_notice_one.setVisibility(isvisibilic ? VISIBLE : GONE);
    }
    /**
     * 右侧箭头
     */
    public void showRightIcon(boolean isvisibilic){
        icon_right.setVisibility(isvisibilic ? VISIBLE : GONE);
    }

    /**
     * 左侧图标
     */
    public void showLeftIcon(boolean isvisibilic){
        iv_left.setVisibility(isvisibilic ? VISIBLE : GONE);
    }

    /**
     * 显示任务状态和任务描述
     */
    public void showStatusAndInfo(String text){
        // text must not be null; an empty string hides the status view and any other string shows
        // it.
        status.setVisibility(text.equals("") ? GONE : VISIBLE);
        status.setText(text);
    }

    /**
     * 获取状态
     */
    public String getStatusText(){
        // Returns the last text set, even while the view is hidden.
        return status.getText().toString();
    }

}
