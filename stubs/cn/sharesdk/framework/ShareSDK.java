/* Stand-in for the ShareSDK library (not served by any registry; an outside service): nothing to set up,
 * OnekeyShare hands shares to Android's share sheet. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
