/*
 * Routes every image display through the ImageLoader singleton with one shared options object that
 * caches in memory and on disk; the two-argument form passes a null listener to the three-argument
 * one.
 */
package com.fenberen.phone.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads remote or local ("file:///...") images into ImageViews through Universal-Image-Loader,
 * cached in memory and on disk.
 */
public class BitmapHelp {

    /**
     * Built once and reused on every call; ImageLoader must already be initialised before either
     * method runs.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static void displayImage(String url, ImageView view) {
        displayImage(url, view, null);
    }

    public static void displayImage(String url, ImageView view, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, OPTIONS, listener);
    }
}
