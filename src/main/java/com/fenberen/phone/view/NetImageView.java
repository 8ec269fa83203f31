/*
 * Image view that fetches its bitmap through a supplied ImageLoader and fades it in over one
 * second. setImageUrl records the requested URL, blanks the view when that URL differs from the
 * one shown, and asks the loader for it. The callback applies a bitmap only if it still matches
 * the latest request, so a late reply for an earlier URL is dropped. Without a loader set, no load
 * starts.
 */
package com.fenberen.phone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class NetImageView extends ImageView {
	private ImageLoader imageLoader; // 获取图片的类
	private AlphaAnimation animation; // 淡入效果动画

	private String url; // 图片的网络地址
	/**
	 * URL of the bitmap actually on screen; only the load callback sets it.
	 */
	private String lastUrl; // 上一次设置的地址

	public NetImageView(Context context) {
		super(context);

		init();
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public NetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	private void init() {
		animation = new AlphaAnimation(0, 1);
		animation.setDuration(1000);
	}

	/**
	 * 设置网络图片地址，如地址与当前地址相同且已经加载则不作出反应
	 * 
	 * @param url
	 *            URL地址
	 */
	public void setImageUrl(String url) {
		// url不合法或没有发生变化不作出任何反应
		if (url == null || url.equals("")
				|| (url.equals(this.url) && url.equals(lastUrl))) {
			// Returns only when the URL is both the latest request and already shown; if an
			// earlier request for it has not shown yet, it is requested again.
			return;
		} else {
			this.url = url;
		}

		// 若地址与上次加载的不同则使图片变空白
		if (!url.equals(lastUrl)) {
			setImageBitmap(null);
		}

		clearAnimation();

		if (imageLoader != null) {
			imageLoader.load(url, new ImageLoader.ImageLoaderCallback() {

				@Override
				public void callback(String url, Bitmap bitmap) {
					// 判断回调的图片地址是否与当前地址相符
					if (url.equals(NetImageView.this.url)
							&& !url.equals(lastUrl)) {
						// If A and then B are requested and A's reply comes last, A differs from
						// this.url (B) and is discarded.
						setImageBitmap(bitmap);
						lastUrl = url;
						startAnimation(animation);
					}
				}

			});
		}
	}
}
