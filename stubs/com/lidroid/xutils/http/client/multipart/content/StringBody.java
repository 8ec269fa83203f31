/* Stand-in for the xUtils library (not served by any registry): a text part of a multipart body (httpmime). */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;

@SuppressWarnings("deprecation")
public class StringBody extends org.apache.http.entity.mime.content.StringBody {
    public StringBody(String text) throws UnsupportedEncodingException {
        super(text);
    }
}
