/*
 * State lives in mChecked. setChecked and performClick change it and invalidate, and onDraw paints
 * the track colour and thumb position from it. The view asks for 50 by 30 dp, and the parent's
 * spec can override that.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. A click first runs the click
 * listener, which still sees the old state, and then flips the switch.
 */
public class SwitchButton extends View {

    private boolean mChecked;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes taps reach performClick.
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // super runs the click listener before the state flips, so the listener reads the previous
        // value; setChecked itself notifies no one.
        boolean handled = super.performClick();
        setChecked(!mChecked);
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the wanted size when the spec is UNSPECIFIED, caps it under AT_MOST and
        // takes the spec's size under EXACTLY.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // The track's corner radius is half the height, so both ends are semicircles.
        float r = h / 2;
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(mChecked ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The thumb centre is one radius in from the right edge when on and from the left edge
        // when off, and radius r - 2 leaves a 2 px ring of track. On a 150x90 view r is 45 and the
        // thumb sits at 105 or 45.
        float cx = mChecked ? getWidth() - r : r;
        canvas.drawCircle(cx, r, r - 2, mPaint);
    }
}
