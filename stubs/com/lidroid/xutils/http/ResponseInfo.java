/* Stand-in for the xUtils library (not served by any registry): the decoded result of a request. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
