/*
 * A subclass that only passes the Context to util.NetWorkUtil, making the same behaviour available
 * from the utils package.
 */
package com.fenberen.phone.utils;

import android.content.Context;

/**
 * The live scan screen's network helper: the same as util.NetWorkUtil (local Wi-Fi IP address as
 * the base of the LAN scan).
 */
public class NetWorkUtil extends com.fenberen.phone.util.NetWorkUtil {
    public NetWorkUtil(Context context) {
        super(context);
    }
}
