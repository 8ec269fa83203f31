/* Stand-in for the xUtils library (not served by any registry): a failed request. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    /**
     * xUtils also keeps an exception code; this stub has none.
     */
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
