/* Stand-in for the Tencent QQ open SDK (not served by any registry; an outside service): the QQ profile
 * cannot be fetched here, so getUserInfo() reports that through the listener's onError. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ user info is unavailable", "no QQ service"));
    }
}
