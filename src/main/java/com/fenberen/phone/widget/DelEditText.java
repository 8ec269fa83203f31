/*
 * Keeps the right compound drawable in step with focus and text. Every text or focus change calls
 * updateClearIcon, and onTouchEvent treats a release over that icon as a clear. The other three
 * compound drawables are passed back unchanged.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Edit text with a clear icon at its right end, shown while it has focus and text; tapping the
 * icon empties the field.
 */
public class DelEditText extends EditText {

    private Drawable mClearDrawable;

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is sized to the text size, so a 42 px text size gives a 42x42 icon.
        int size = (int) getTextSize();
        mClearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // onTextChanged may run during the superclass constructor, before init has set the
        // drawable, so a null drawable is skipped.
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release counts as a tap on the icon only when the icon is shown and x falls within the
        // icon's width left of the right padding. With width 600, padding 20 and a 42 px icon, x
        // must be above 538.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            // Clearing fires onTextChanged, which hides the icon because the length is now 0.
            // Returning true consumes the release.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
