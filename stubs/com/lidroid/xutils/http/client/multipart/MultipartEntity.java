/* Stand-in for the xUtils library (not served by any registry): a multipart/form-data body, written by httpmime. */
package com.lidroid.xutils.http.client.multipart;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
