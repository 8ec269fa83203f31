/* Stand-in for PagerBottomTabStrip (not served by any registry): one tab of the strip. */
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    /** Shows the tab as selected or not; subclasses that draw their own state override it. */
    public void setChecked(boolean checked) {
        setSelected(checked);
    }
}
