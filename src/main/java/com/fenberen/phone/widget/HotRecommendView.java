/*
 * Adds no behaviour to OperaOnlineRecommendView and only gives the card a type of its own.
 */
package com.fenberen.phone.widget;

import android.content.Context;

/**
 * "Hot recommendation" card of the home page (a live stream or a video): the recommend card with
 * cover, live tag, title and access count.
 */
public class HotRecommendView extends OperaOnlineRecommendView {

    public HotRecommendView(Context context) {
        super(context);
    }
}
