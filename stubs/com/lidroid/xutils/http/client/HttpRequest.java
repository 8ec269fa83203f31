/* Stand-in for the xUtils library (not served by any registry): the request methods HttpUtils sends. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * xUtils also lists PUT, DELETE and other methods.
     */
    public enum HttpMethod { GET, POST }
}
