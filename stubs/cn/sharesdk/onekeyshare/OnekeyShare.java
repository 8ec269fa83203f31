/* Stand-in for the ShareSDK library (not served by any registry; an outside service): show() hands the
 * title, text and link to Android's share sheet (ACTION_SEND chooser). The platform-panel settings
 * (site, image, comment, theme, SSO) have no equivalent there and are ignored. */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * ShareSDK sends the title link to QQ and Qzone as its own field; here it only becomes the
     * shared link while setUrl has not been called, and a later setUrl replaces it.
     */
    public void setTitleUrl(String titleUrl) {
        if (url == null) url = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setComment(String comment) {
    }

    public void setShareFromQQAuthSupport(boolean support) {
    }

    public void setSilent(boolean silent) {
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void show(Context context) {
        String body = text == null ? "" : text;
        if (url != null && !body.contains(url)) body = body.isEmpty() ? url : body + "\n" + url;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, body);
        if (title != null) send.putExtra(Intent.EXTRA_SUBJECT, title);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
