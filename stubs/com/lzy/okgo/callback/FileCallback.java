/* Stand-in for the OkGo HTTP library (not served by any registry): saves the answer body to
 * <external storage>/download/<last path segment of the URL>, reporting progress on the main thread. */
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {
    @Override
    File convertResponse(Response response) throws Exception {
        // The name comes only from the URL's last path segment. OkGo first reads a
        // Content-Disposition header, and its FileCallback can take a target folder and name,
        // which this stub cannot.
        List<String> segments = response.request().url().pathSegments();
        String name = segments.get(segments.size() - 1);
        File dir = new File(Environment.getExternalStorageDirectory(), "download");
        dir.mkdirs();
        File file = new File(dir, name.isEmpty() ? "download.apk" : name);
        final long total = response.body().contentLength();
        long start = SystemClock.elapsedRealtime();
        long lastReport = 0;
        long done = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= 100 || done == total) {
                    lastReport = now;
                    final long current = done;
                    final long speed = current * 1000 / Math.max(1, now - start);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress(current, total, total > 0 ? (float) current / total : 0, speed);
                        }
                    });
                }
            }
        }
        return file;
    }
}
