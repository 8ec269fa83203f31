/* Stand-in for the XRichText library (not served by any registry): a TextView showing HTML with <img>
 * pictures fetched through the ImageLoader on a background thread, then drawn at the size onFix gives. */
package cn.droidlover.xrichtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XRichText extends TextView {
    private Callback callback = new BaseClickCallback();
    private ImageLoader loader;
    private String html;

    public XRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRichText callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public XRichText imageDownloader(ImageLoader loader) {
        this.loader = loader;
        return this;
    }

    /** Shows the text at once with blank picture slots, then again when the pictures have been fetched. */
    public void text(final String text) {
        html = text;
        final List<String> urls = show(text, new HashMap<String, Bitmap>());
        if (loader == null || urls.isEmpty()) return;
        final ImageLoader imageLoader = loader;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Bitmap> bitmaps = new HashMap<>();
                for (String url : urls) {
                    Bitmap bitmap = imageLoader.getBitmap(url);
                    if (bitmap != null) bitmaps.put(url, bitmap);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (text.equals(html)) show(text, bitmaps);
                    }
                });
            }
        }).start();
    }

    private List<String> show(String text, final Map<String, Bitmap> bitmaps) {
        final List<String> urls = new ArrayList<>();
        Spanned spanned = Html.fromHtml(text, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                urls.add(source);
                Bitmap bitmap = bitmaps.get(source);
                ImageHolder holder = new ImageHolder();
                if (bitmap != null) {
                    holder.width = bitmap.getWidth();
                    holder.height = bitmap.getHeight();
                }
                callback.onFix(holder);
                Drawable drawable = bitmap != null ? new BitmapDrawable(getResources(), bitmap) : new ColorDrawable(Color.TRANSPARENT);
                drawable.setBounds(0, 0, holder.width, holder.height);
                return drawable;
            }
        }, null);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (ImageSpan image : builder.getSpans(0, builder.length(), ImageSpan.class)) {
            final int position = urls.indexOf(image.getSource());
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    callback.onImageClick(urls, position);
                }
            }, builder.getSpanStart(image), builder.getSpanEnd(image), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (final URLSpan link : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(link);
            int end = builder.getSpanEnd(link);
            builder.removeSpan(link);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (!callback.onLinkClick(link.getURL())) link.onClick(widget);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
        setMovementMethod(LinkMovementMethod.getInstance());
        return urls;
    }

    public interface Callback {
        void onImageClick(List<String> urlList, int position);

        /** Returns true when the link was handled; false opens it as an ordinary link. */
        boolean onLinkClick(String url);

        /** Called for each picture before it is drawn, to set its size. */
        void onFix(ImageHolder holder);
    }

    public static class BaseClickCallback implements Callback {
        @Override
        public void onImageClick(List<String> urlList, int position) {
        }

        @Override
        public boolean onLinkClick(String url) {
            return false;
        }

        @Override
        public void onFix(ImageHolder holder) {
        }
    }

    public static class ImageHolder {
        private int width;
        private int height;

        /** Inline pictures always sit in the line, which is LEFT. */
        public void setStyle(Style style) {
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /** Placement of a picture. */
    public enum Style {
        LEFT
    }
}
