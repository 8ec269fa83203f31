/* Stand-in for the xUtils library (not served by any registry): a file part of a multipart body (httpmime). */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {
    public FileBody(File file) {
        super(file);
    }
}
