/*
 * Clips the image drawing to a rounded rectangle that covers the view, then may stroke a white
 * rounded border on top. Both setters store their value and invalidate, so onDraw uses it on the
 * next frame.
 */
package com.fenberen.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a rounded rectangle (corner radius in px; a radius of half the size or more
 * gives a circle), with an optional white border of the given width.
 */
public class RoundedImageView extends ImageView {

	private int roundWidth;
	private int borderWidth;
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRoundWidth(int roundWidth) {
		this.roundWidth = roundWidth;
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is capped at half the shorter side, so roundWidth 80 on a 100x60 view gives
		// 30, a semicircle at each end. A roundWidth of 0 leaves square corners.
		float radius = Math.min(roundWidth, Math.min(getWidth(), getHeight()) / 2f);
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Saving and restoring keeps the clip from also cutting off the border drawn after it.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(Color.WHITE);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so insetting the rectangle by half the width keeps
			// the whole border inside the view.
			rect.inset(borderWidth / 2f, borderWidth / 2f);
			canvas.drawRoundRect(rect, radius, radius, borderPaint);
		}
	}
}
