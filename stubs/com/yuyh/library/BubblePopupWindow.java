/* Stand-in for the BubblePopupWindow library (not served by any registry): a PopupWindow holding the
 * bubble view, dismissed by an outside touch. */
package com.yuyh.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
    public BubblePopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setBubbleView(View view) {
        setContentView(view);
    }

    /** Shows the bubble below the anchor (the app only asks for Gravity.BOTTOM), offset pixels lower. */
    public void show(View anchor, int gravity, float offset) {
        showAsDropDown(anchor, 0, (int) offset);
    }
}
