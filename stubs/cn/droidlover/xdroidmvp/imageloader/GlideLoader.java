/* Stand-in for the XDroidMvp library (not served by any registry): ILoader over Glide 3.7.0. */
package cn.droidlover.xdroidmvp.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.io.File;

class GlideLoader implements ILoader {

    @Override
    public void loadNet(ImageView target, String url, Options options) {
        show(Glide.with(target.getContext()).load(url), target, options);
    }

    @Override
    public void loadFile(ImageView target, File file, Options options) {
        show(Glide.with(target.getContext()).load(file), target, options);
    }

    @Override
    public void loadResource(ImageView target, int resId, Options options) {
        show(Glide.with(target.getContext()).load(resId), target, options);
    }

    private static <M> void show(DrawableRequestBuilder<M> request, ImageView target, Options options) {
        if (options != null && options.loadingResId != 0) {
            request = request.placeholder(options.loadingResId);
        }
        if (options != null && options.loadErrorResId != 0) {
            request = request.error(options.loadErrorResId);
        }
        request.into(target);
    }
}
