/*
 * Downloads a URL into a local file with Apache HttpClient. It creates the parent folder first,
 * streams the body in 1 KB chunks and reports whole-number progress through DownPrecentListener.
 * download is the entry point: getDir finds the folder, parseResponseFileName reads the suggested
 * name, and tryClose releases both streams in its finally block. Every failure leaves download as
 * a RuntimeException. getHttpClient builds a client with the same connect and read timeouts.
 */
package com.fenberen.phone.version;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtils {
	/**
	 * Receives progress from 0 to 100, called synchronously on whatever thread is running
	 * download.
	 */
	public static interface DownPrecentListener {
		public void precent(int precent);
	}

	/** 读取超时时间 */
	private static final int SO_TIMEOUT = 120000;
	/** 请求超时时间 */
	private static final int REQUEST_TIMEOUT = 20000;

	/**
	 * 下载
	 * 
	 * @param url
	 * @param filePath
	 * @param client
	 * @param listener
	 * @throws RuntimeException
	 */
	public static synchronized String download(String url, String filePath, HttpClient client,
			DownPrecentListener listener) throws RuntimeException {
		// The method is synchronized on the class, so a second download from any thread waits
		// until the first returns.
		HttpGet httpGet = new HttpGet(url);
		FileOutputStream bos = null;
		InputStream is = null;

		try {
			String dir = getDir(filePath);
			File dirFile = new File(dir);
			// mkdirs returns false when the folder already exists, so existence is checked instead
			// of its return value.
			dirFile.mkdirs();
			if (!dirFile.exists()) {
				throw new RuntimeException("无法创建目录" + dir);
			}
			// The file is opened and truncated before the request, so it exists even when the
			// server then answers with an error.
			bos = new FileOutputStream(filePath);
			// The timeouts are written into the caller's client params, so they stay set for its
			// later requests.
			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
			HttpResponse response = client.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode < 200 || statusCode >= 300) {
				// Only 2xx passes; abort drops the connection without reading the error body.
				httpGet.abort();
				throw new RuntimeException("下载失败，状态码" + statusCode);
			}
			String responseFileName = parseResponseFileName(response);
			HttpEntity entity = response.getEntity();
			// getContentLength returns -1 when the server sends no length.
			long length = entity.getContentLength();
			long currentLength = 0;
			if (entity != null) {
				is = entity.getContent();
				int cb = -1;
				byte[] buf = new byte[1024];
				while ((cb = is.read(buf)) != -1) {
					bos.write(buf, 0, cb);
					currentLength += cb;
					// progress is only known when the server reports a content length
					if (listener != null && length > 0) {
						// With length 2048, the first 1024-byte read gives 1024*100/2048 = 50. The
						// product is a long, so large files do not overflow before the division.
						listener.precent((int) (currentLength * 100 / length));
					}
				}
			}
			// The server-suggested name is returned, not the path written, and it is null when no
			// usable header came back.
			return responseFileName;
		} catch (Exception e) {
			// RuntimeExceptions thrown above are caught here too and wrapped again, so callers
			// find them as the cause.
			throw new RuntimeException(e);
		} finally {
			HttpUtils.tryClose(bos);
			HttpUtils.tryClose(is);
		}
	}

	/**
	 * Only a single header is read. Everything after "filename=" is kept, so for attachment;
	 * filename="a.apk" the result still carries the quotes.
	 */
	private static String parseResponseFileName(HttpResponse response) {
		Header[] headers = response.getHeaders("Content-disposition");
		if (headers != null && headers.length == 1) {
			Header header = headers[0];
			String contentDisposition = header.getValue();
			String keyPart = "filename=";
			int pos = contentDisposition.indexOf(keyPart);
			if (pos != -1) {
				return contentDisposition.substring(pos + keyPart.length());
			}
		}
		return null;
	}

	/**
	 * For "/sdcard/temp/x.apk" this gives "/sdcard/temp". A path with no '/' makes substring
	 * throw.
	 */
	public static String getDir(String filePath) {
		int lastSlastPos = filePath.lastIndexOf('/');
		return filePath.substring(0, lastSlastPos);
	}

	/**
	 * A null closeable is ignored. A close failure is rethrown unchecked, and inside a finally
	 * block it replaces any exception already in flight.
	 */
	public static void tryClose(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static HttpClient getHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		HttpClient client = new SystemDefaultHttpClient(httpParams);
		return client;
	}

}
