/*
 * Each tab click toggles a PopupWindow anchored below this view that holds the matching content
 * view. Only one popup is open at a time. mSelected holds the open index or -1: showView sets it,
 * and onDismiss resets it, whether reached through closeView or an outside touch. Content views
 * that implement ViewBaseAction are told when they are shown and hidden.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Filter/sort header: one tab per title; a tab click drops its content view down below the
 * header, a second click (or closeView) folds it up again.
 */
public class ExpandMenuView extends LinearLayout implements PopupWindow.OnDismissListener {

    private ArrayList<TextView> mTabs = new ArrayList<TextView>();
    private ArrayList<View> mViews = new ArrayList<View>();
    private PopupWindow mPopupWindow;
    private int mSelected = -1;

    public ExpandMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a tab for each title; contentViews.get(i) is what tab i drops down. Both lists are
     * copied, so the caller may reuse them.
     */
    public void setValue(ArrayList<String> titles, ArrayList<View> contentViews) {
        // Dismisses any open popup first, so mSelected and the old content view are reset before
        // the lists are replaced.
        closeView();
        for (TextView oldTab : mTabs) {
            removeView(oldTab);
        }
        mTabs.clear();
        mViews = new ArrayList<View>(contentViews);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before closeView, because the dismiss callback sets mSelected back to
                    // -1.
                    boolean same = mSelected == index;
                    closeView();
                    // A click on the open tab only closes it; a click on another tab closes the
                    // old popup and opens the new one.
                    if (!same) {
                        showView(index);
                    }
                }
            });
            mTabs.add(tab);
            // Zero width with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setTitle(String text, int index) {
        // An index past the last tab is ignored.
        if (index < mTabs.size()) {
            mTabs.get(index).setText(text);
        }
    }

    public void closeView() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void showView(int index) {
        View view = mViews.get(index);
        // A view can have only one parent and the earlier popup may still hold it, so it is
        // detached before a new popup takes it.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mSelected = index;
        // A focusable popup with a background and outside touches enabled is dismissed by an
        // outside touch or back, and each dismissal runs onDismiss.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(this);
        mPopupWindow.showAsDropDown(this);
        if (view instanceof ViewBaseAction) {
            ((ViewBaseAction) view).showMenu();
        }
    }

    @Override
    public void onDismiss() {
        // The bounds check keeps the index valid for the current list before it is read.
        if (mSelected >= 0 && mSelected < mViews.size() && mViews.get(mSelected) instanceof ViewBaseAction) {
            ((ViewBaseAction) mViews.get(mSelected)).hideMenu();
        }
        mSelected = -1;
    }

    /**
     * Implemented by content views that want to know when they are dropped down or folded up.
     */
    public interface ViewBaseAction {
        void hideMenu();

        void showMenu();
    }
}
