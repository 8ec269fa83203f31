/*
 * Fixed server addresses and ids, built as string constants from one portal prefix, plus a helper
 * that builds a resource's share link.
 */
package com.fenberen.phone.constant;

/**
 * Addresses and fixed ids of the live app. All addresses are on the app's own hosts: the main
 * portal (the hy_report API, its H5 pages, the captcha and the splash configuration) and the
 * media host (emoji pictures).
 */
public class AppConstant {
    /**
     * Every portal address below starts with this prefix, so changing it moves them all.
     */
    private static final String PORTAL = "http://www.media-portal.example/";

    /** Captcha picture for the SMS request; callers append "?" + millis so it is never cached. */
    public static final String CAPTCHE_PIC = PORTAL + "hy_report/captcha.jpg";
    /** Splash configuration JSON: open, start, end, img_tv. */
    public static final String PIC_URL = PORTAL + "config/splash.json";
    /** Base of the H5 pages (user agreement, share pages). */
    public static final String H5_URL2 = PORTAL + "h5/";
    /** Opera questionnaire page. */
    public static final String H5_URL = H5_URL2 + "questionnaire.html";
    /** Emoji pictures: EMOJI_PIC + code + ".gif". */
    public static final String EMOJI_PIC = "http://media.example/emoji/";
    /** Image-processing suffix appended to ID-card picture URLs (scaled preview). */
    public static final String PIC_CONFIG = "?x-oss-process=image/resize,w_600";

    /** Top category of the opera-online section. */
    public static final String OPERA_ONLINE_CATEGORY_ID = "4001";
    /** Top category of the opera miscellaneous mall/hall. */
    public static final String OPERA_MISCELLANEOUS_MALL_CATEGORY_ID = "4002";

    /** Public page of a resource, used as the link of a share. */
    public static String getShareUrl(String resourceType, String resourceId) {
        // The arguments are joined as they are, without URL encoding. For example, type "2" and id
        // "15" give H5_URL2 + "share.html?resourceType=2&resourceId=15".
        return H5_URL2 + "share.html?resourceType=" + resourceType + "&resourceId=" + resourceId;
    }
}
