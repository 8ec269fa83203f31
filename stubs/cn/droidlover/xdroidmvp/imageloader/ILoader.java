/* Stand-in for the XDroidMvp library (not served by any registry): image loading into an ImageView. */
package cn.droidlover.xdroidmvp.imageloader;

import android.widget.ImageView;

import java.io.File;

public interface ILoader {

    void loadNet(ImageView target, String url, Options options);

    void loadFile(ImageView target, File file, Options options);

    void loadResource(ImageView target, int resId, Options options);

    class Options {
        public final int loadingResId;
        public final int loadErrorResId;

        public Options(int loadingResId, int loadErrorResId) {
            this.loadingResId = loadingResId;
            this.loadErrorResId = loadErrorResId;
        }

        /** The app passes 1 here: plain load without placeholder or error image. */
        public Options(int plain) {
            this(0, 0);
        }
    }
}
