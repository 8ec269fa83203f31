/* Stand-in for the ShareSDK library (not served by any registry): share panel look. */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
