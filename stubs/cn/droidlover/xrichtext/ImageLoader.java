/* Stand-in for the XRichText library (not served by any registry): fetches one picture of the rich text;
 * called off the main thread. */
package cn.droidlover.xrichtext;

import android.graphics.Bitmap;

public interface ImageLoader {
    Bitmap getBitmap(String url);
}
