/*
 * The Builder collects the settings, and build passes them to the private constructor, which
 * applies them to the dialog window. The content view is inflated and wired inside the builder, so
 * the dialog shows exactly that view and findView searches within it.
 */
package com.fenberen.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Dialog showing a layout of the caller's choice. Built through {@link Builder}: the layout, click
 * listeners by view id, whether a touch outside cancels, and the window animation style.
 */
public class CustomDialog extends Dialog {

    private View mView;

    private CustomDialog(Builder builder) {
        super(builder.context);
        // This must run before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = builder.view;
        setContentView(mView);
        // A transparent window background means only the inflated layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(builder.cancelTouchout);
        // A value of 0 means no style was set, so the window keeps its default animations.
        if (builder.animStyle != 0) {
            getWindow().setWindowAnimations(builder.animStyle);
        }
    }

    public View findView(int viewRes) {
        return mView.findViewById(viewRes);
    }

    public static final class Builder {
        private Context context;
        private View view;
        private boolean cancelTouchout;
        private int animStyle;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Inflates the layout; call it before addViewOnclick.
         */
        public Builder view(int resView) {
            // With no parent given, the root's XML layout params are not applied during inflation.
            view = LayoutInflater.from(context).inflate(resView, null);
            return this;
        }

        public Builder addViewOnclick(int viewRes, View.OnClickListener listener) {
            // The id must exist in the inflated layout, since the listener goes on the view found
            // there.
            view.findViewById(viewRes).setOnClickListener(listener);
            return this;
        }

        public Builder cancelTouchout(boolean val) {
            cancelTouchout = val;
            return this;
        }

        public Builder setDialogAnim(int styleRes) {
            animStyle = styleRes;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
