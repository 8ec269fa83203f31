/* Stand-in for the Tencent X5 (TBS) web view SDK (not served by any registry): answer to a JS dialog. */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
