/* Stand-in for the xUtils library (not served by any registry): query-string and form-body parameters of a request. */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    public final List<String[]> queryParams = new ArrayList<String[]>();
    public final List<String[]> bodyParams = new ArrayList<String[]>();

    public RequestParams() {
    }

    /** The body is always sent as UTF-8 form data. */
    public RequestParams(String charset) {
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }
}
