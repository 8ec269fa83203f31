/*
 * A contract for loading a bitmap from a URL and handing it, with that URL, to a callback.
 */
package com.fenberen.phone.view;

import android.graphics.Bitmap;

public interface ImageLoader {

	void load(String url, ImageLoaderCallback callback);

	public interface ImageLoaderCallback {
		void callback(String url, Bitmap bitmap);
	}
}
