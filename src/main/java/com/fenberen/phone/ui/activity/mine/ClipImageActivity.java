/*
 * Lets the user crop a picture to a square. The caller starts it with an image Uri, and initData
 * decodes a size-limited bitmap and builds the screen in code. The confirm button renders the
 * framed region to a JPEG in the cache directory. ClipView owns one Matrix that places the bitmap:
 * drags, pinches and size changes all update it and then re-clamp it, and clip() reuses the same
 * matrix to cut the result.
 */
package com.fenberen.phone.ui.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.phone.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the picked avatar: shows the picture of the intent's Uri under a square frame, lets the
 * user move and pinch it, and returns RESULT_OK with the Uri of the cropped JPEG as the data.
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Longest side, in pixels, that the decoded bitmap may keep after sampling.
     */
    private static final int MAX_SIDE = 1280;

    private ClipView mClipView;
    private TextView mCancel;
    private TextView mConfirm;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean isSwipe() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bitmap bitmap = decode(getIntent().getData());
        // A missing or unreadable picture ends the activity without setting a result, so the
        // caller gets RESULT_CANCELED.
        if (bitmap == null) {
            showAlert("图片加载失败");
            finish();
            return;
        }
        // The crop view fills a black frame, and the button bar sits over its bottom edge.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mClipView = new ClipView(this);
        mClipView.setImageBitmap(bitmap);
        root.addView(mClipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(this);
        mCancel = addButton(bar, "取消");
        mConfirm = addButton(bar, "确定");
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    private TextView addButton(LinearLayout bar, String text) {
        // 16 dp converted to pixels, so the buttons keep the same touch size on every screen
        // density; zero width with weight 1 splits the bar equally.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(this);
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Decodes the picture, sampled down so that no side is much over MAX_SIDE. Null if it cannot be
     * read.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, no pixels, to choose a sample size before
            // decoding.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubling keeps the sample a power of two: 4000x3000 goes 1, 2, 4 and ends at
            // 1000x750. An unreadable stream leaves outWidth at -1, so the loop stops at once and
            // the second decode yields null.
            while (options.outWidth / options.inSampleSize > MAX_SIDE || options.outHeight / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            // The second pass decodes the pixels; the first stream was used up by the bounds pass,
            // so the picture is opened again.
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v == mConfirm) {
            // The app-specific external cache is preferred, and the internal cache is used when
            // there is none.
            File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
            File file = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                mClipView.clip().compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the activity stays open, so the user can try again.
                showAlert("图片保存失败");
                return;
            }
            setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            finish();
        }
    }

    /**
     * The picture under a centred square frame. It always covers the frame: it can be dragged and
     * pinched, but never scaled or moved so that the frame shows a gap.
     */
    private static class ClipView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Single source of the bitmap's placement in view coordinates; every gesture changes it in
         * place, and setImageMatrix shows the result.
         */
        private Matrix mMatrix = new Matrix();
        private RectF mFrame = new RectF();
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private ScaleGestureDetector mScaleDetector;
        private float mLastX;
        private float mLastY;

        ClipView(Context context) {
            super(context);
            // The MATRIX scale type is needed for setImageMatrix to control drawing; other types
            // let ImageView position the bitmap itself.
            setScaleType(ScaleType.MATRIX);
            mScaleDetector = new ScaleGestureDetector(context, this);
        }

        private Bitmap getBitmap() {
            return ((android.graphics.drawable.BitmapDrawable) getDrawable()).getBitmap();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The frame side is 80% of the shorter view side: a 1080x1920 view gives 864, centred
            // at (108,528)-(972,1392).
            float side = Math.min(w, h) * 0.8f;
            mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            Bitmap bitmap = getBitmap();
            // The larger of the two ratios makes the bitmap cover the frame. A 1000x750 bitmap
            // gives max(0.864, 1.152) = 1.152, so it becomes 1152x864, shifted by (-36, 528) with
            // its top edge on the frame's top. Any size change resets zoom and pan.
            float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            setImageMatrix(mMatrix);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector sees every event first, so isInProgress is current when the move is
            // handled.
            mScaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only single-finger moves pan; during a pinch, onScale moves the image
                    // instead.
                    if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                        mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                        keepFrameCovered();
                    }
                    // Updated even when not panning, so the first drag after a pinch starts from
                    // the finger's current spot.
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // When one of two fingers lifts, tracking switches to the other so the next
                    // move does not jump; only indices 0 and 1 are considered.
                    mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                    mLastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                    break;
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scaling about the gesture's focus keeps the point between the fingers still.
            mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            keepFrameCovered();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        private void keepFrameCovered() {
            Bitmap bitmap = getBitmap();
            RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            mMatrix.mapRect(image);
            // If a pinch shrank the image below the frame, it is scaled back up about the frame
            // centre: a width of 800 against 864 gives grow 1.08. The bounds are then mapped again
            // for the pan check.
            if (image.width() < mFrame.width() || image.height() < mFrame.height()) {
                float grow = Math.max(mFrame.width() / image.width(), mFrame.height() / image.height());
                mMatrix.postScale(grow, grow, mFrame.centerX(), mFrame.centerY());
                image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                mMatrix.mapRect(image);
            }
            // Once the image is at least frame-sized, at most one edge per axis can show a gap. A
            // left edge at 150 with the frame's left at 108 gives dx -42, which moves the image
            // back flush.
            float dx = image.left > mFrame.left ? mFrame.left - image.left : (image.right < mFrame.right ? mFrame.right - image.right : 0);
            float dy = image.top > mFrame.top ? mFrame.top - image.top : (image.bottom < mFrame.bottom ? mFrame.bottom - image.bottom : 0);
            mMatrix.postTranslate(dx, dy);
            setImageMatrix(mMatrix);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            mPaint.setStyle(Paint.Style.FILL);
            // Semi-transparent black; the four rectangles tile the area around the frame without
            // overlapping, so the shade is even.
            mPaint.setColor(0x99000000);
            canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
            canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
            canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(mFrame, mPaint);
        }

        /**
         * The part of the picture inside the frame, at the frame's on-screen size.
         */
        Bitmap clip() {
            // The output is at on-screen pixel size, not the bitmap's resolution: 864 for the
            // example frame, truncated to int.
            int side = (int) mFrame.width();
            Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            // Shifting by the frame's top-left and drawing with the view's matrix reproduces
            // exactly what lies inside the frame, and bitmap filtering smooths the scaling.
            canvas.translate(-mFrame.left, -mFrame.top);
            canvas.drawBitmap(getBitmap(), mMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            return out;
        }
    }
}
