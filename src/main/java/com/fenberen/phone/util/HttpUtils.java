/*
 * Wraps HttpURLConnection for simple requests. getContent builds a URL with encoded query
 * parameters through DecodeToUrl, sends it as a POST through getBinary and decodes the body, while
 * startGet performs a plain GET and returns text. A shared atomic counter tracks how many
 * getBinary calls are in flight and can be read through getConnectSize.
 */
package com.fenberen.phone.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 服务请求工具类
 *
 * @className HttpUtils
 */
public class HttpUtils {

    /**
     * 15 seconds for both connect and read in getBinary; startGet sets its own 10 seconds.
     */
    private static final int TimeOut = 15 * 1000;
    private static final String CharsetName = "UTF-8";
    private static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * Incremented on entry to getBinary and decremented in its finally block, so it returns to its
     * earlier value even when the request throws.
     */
    private static AtomicInteger ConnectSize = new AtomicInteger(0);

    public static int getConnectSize() {
        return ConnectSize.get();
    }

    public static String getContent(String url) {
        byte[] result = getBinary(url, null);
        // Response bytes are decoded with the platform default charset, while parameters are
        // encoded with UTF-8.
        return null == result ? null : new String(result);
    }

    public static String getContent(String url, HashMap<String, String> params) {
        byte[] result = getBinary(url, params);
        return null == result ? null : new String(result);
    }

    /**
     * 以POST方式请求url（参数拼接在url上），返回响应内容，失败时返回null
     * @param url
     * @param params
     * @return
     */
    private static byte[] getBinary(String url, HashMap<String, String> params) {
        ConnectSize.getAndIncrement();
        byte[] result = null;
        URL urlConnect = null;
        HttpURLConnection httpUrlConnection = null;
        InputStream inputStream = null;
        long t = System.currentTimeMillis();
        try {
            Log.v(TAG, "url = " + url);
            // Parameters go into the query string even though the method is POST, and no request
            // body is written.
            url = HttpUtils.DecodeToUrl(url, params);
            Log.v(TAG, "url2 = " + url);
            urlConnect = new URL(url);
            httpUrlConnection = (HttpURLConnection) urlConnect.openConnection();
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestProperty("Content-type", "application/x-java-serialized-object");
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setReadTimeout(TimeOut);
            httpUrlConnection.setConnectTimeout(TimeOut);
            httpUrlConnection.connect();
            // Any status other than 200 leaves result null, which callers cannot tell apart from a
            // network failure.
            if (httpUrlConnection.getResponseCode() == 200) {
                inputStream = httpUrlConnection.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                // The body is copied in 24 KB chunks into an in-memory buffer, so the whole
                // response is held in memory at once.
                byte[] data = new byte[24 * 1024];
                int len;
                while ((len = inputStream.read(data)) != -1) {
                    outStream.write(data, 0, len);
                }
                outStream.size();
                result = outStream.toByteArray();
                outStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, "链接：" + url + " --请求失败！");
        } finally {
            ConnectSize.getAndDecrement();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                }
            }
            if (httpUrlConnection != null) {
                try {
                    httpUrlConnection.disconnect();
                } catch (Exception ex) {
                }
            }
            // Timing is logged only for non-empty responses.
            if (null != result && result.length > 0) {
                float tf = (System.currentTimeMillis() - t) / 1000F;
                Log.v(TAG, "链接：" + url + "  --- 请求总时长 = " + tf + " s");
            }
        }
        return result;
    }

    /**
     * Reads the response line by line and joins the lines with no separator, so newlines are lost.
     * On any failure it returns whatever was read so far, possibly an empty string, but never
     * null.
     */
    public static String startGet(String path) {
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // GET请求，不需要输出
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            // 设置允许输入 默认true
            conn.setDoInput(true);
            // 设置超时
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // 设置通用的请求属性
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.connect();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    public static String DecodeToUrl(String url, HashMap<String, String> params) {
        // The URL is returned unchanged when it is empty or when params is null.
        if (!TextUtils.isEmpty(url) && null != params) {
            url += "?";
            Iterator<String> it = params.keySet().iterator();
            String key = null;
            String value = null;
            while (it.hasNext()) {
                key = it.next();
                value = params.get(key);
                value = HttpUtils.getEncode(value);
                // Each pair ends with "&", and the last one is trimmed below; pairs follow HashMap
                // iteration order. For example, "p" with {a: "x y"} becomes "p?a=x+y".
                url += (key + "=" + value + "&");
            }
            // With an empty map no "&" is ever added, so the result ends with a bare "?".
            if (url.endsWith("&")) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }

    public static String getEncode(String name) {
        // Null and empty values are returned as they are, and a null value is then concatenated as
        // the text "null". If encoding fails, the value is left unencoded.
        if (!TextUtils.isEmpty(name)) {
            try {
                name = URLEncoder.encode(name, HttpUtils.CharsetName);
            } catch (Exception ex) {
            }
        }
        return name;
    }

}
