/*
 * Returns the ImageLoader singleton, which works only after it has been initialised with a
 * configuration.
 */
package com.fenberen.phone.utils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Access to the Universal-Image-Loader instance configured by MyApplication.
 */
public final class UILKit {
    private UILKit() {
    }

    public static ImageLoader getLoader() {
        return ImageLoader.getInstance();
    }
}
