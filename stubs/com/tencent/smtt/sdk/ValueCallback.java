/* Stand-in for the Tencent X5 (TBS) web view SDK (not served by any registry): result callback. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
