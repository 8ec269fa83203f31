package com.fenberen.phone.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * "Hot recommendation" card of the home page (a live stream or a video): the recommend card with
 * cover, live tag, title and access count.
 */
public class HotRecommendView extends OperaOnlineRecommendView {

    public HotRecommendView(Context context) {
        super(context);
    }

    public HotRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
