/* Stand-in for the SwipeMenuListView library (not served by any registry): a ListView whose row, swiped to the
 * left, shows the creator's menu buttons over its right end; a click on one reports row and button index. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;
    private float downX, downY;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && creator != null) {
            int slop = 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop();
            int position = pointToPosition((int) downX, (int) downY);
            if (position != INVALID_POSITION && downX - ev.getX() > slop && Math.abs(ev.getY() - downY) < slop) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);
                openMenu(position);
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu(final int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        final SwipeMenu menu = new SwipeMenu();
        creator.create(menu);
        LinearLayout bar = new LinearLayout(getContext());
        final PopupWindow popup = new PopupWindow(bar, LinearLayout.LayoutParams.WRAP_CONTENT, row.getHeight(), true);
        int width = 0;
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            ImageView button = new ImageView(getContext());
            if (item.icon != 0) button.setImageResource(item.icon);
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setBackground(item.background);
            bar.addView(button, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
            width += item.width;
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) listener.onMenuItemClick(position, menu, index);
                }
            });
        }
        popup.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
    }
}
