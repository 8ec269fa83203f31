/*
 * Holds the server and media base addresses as ConfigBean defaults that a private
 * SharedPreferences file can override. init must run before get, set or cleanProp reach the store.
 * get falls back to the bean default when nothing usable is stored, and cleanProp drops all
 * overrides at once.
 */
package com.fenberen.phone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 服务地址配置
 * 
 */
public class ConfigHelp {

    /**
     * Stays null until init runs. The try blocks below catch the resulting exceptions, so before
     * init get returns defaults and set returns false.
     */
    private static SharedPreferences sp;
    public static final ConfigBean UserInfoServiceUrl = new ConfigBean("用户信息服务器", "http://203.0.113.10:8080/hy_cloudService/");

    public static final ConfigBean JsonBaseUrl = new ConfigBean("Json数据", "http://data-host.example:81/culture_data_v20160229/");
    public static final ConfigBean ServiceBaseUrl = new ConfigBean("正式Service数据地址", "http://203.0.113.20:8880/culture_server/");
    public static final ConfigBean BasePicHead = new ConfigBean("百度云图片根目录", "http://media-host.example/standard/pic/");
    public static final ConfigBean BasePicHead2 = new ConfigBean("非已上线节目使用的前缀", "http://203.0.113.20/wenhuabu/");
    public static final ConfigBean BaseVideoHead = new ConfigBean("百度云视频根目录", "http://media-host.example/standard/mp4/");
    public static final ConfigBean BaseVideoHead2 = new ConfigBean("非已上线节目使用的前缀", "http://media-host.example/standard/edit_mp4/");
    public static final ConfigBean GCWVoteUrl = new ConfigBean("广场舞投票前缀", "http://203.0.113.20:8082/hy_report/");
    /**
     * Lists all eight beans in declaration order.
     */
    public static final ConfigBean[] CONFIG_BEANS = { UserInfoServiceUrl, JsonBaseUrl, ServiceBaseUrl, BasePicHead, BasePicHead2, BaseVideoHead, BaseVideoHead2, GCWVoteUrl };

    public static void init(Context context) {
        sp = context.getSharedPreferences("config_setting", Context.MODE_PRIVATE);
    }

    public static String get(ConfigBean bean) {
        if (null == bean) {
            return null;
        }
        // A bean with an empty key cannot be looked up in the store, so its default is returned
        // directly.
        if (TextUtils.isEmpty(bean.getKEY())) {
            return bean.getDEFAULT();
        }
        String result;
        try {
            result = sp.getString(bean.getKEY(), "");
            // An empty stored value counts as unset; for example, after set(bean, "") get still
            // returns the default.
            if (TextUtils.isEmpty(result)) {
                result = bean.getDEFAULT();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean.getDEFAULT();
    }

    public static boolean set(ConfigBean bean, String value) {
        boolean result = false;
        if (null != bean) {
            try {
                SharedPreferences.Editor editor = sp.edit();
                // String concatenation turns a null value into the text "null", which get then
                // returns as a real value.
                editor.putString(bean.getKEY(), "" + value);
                // The boolean that commit returns is ignored, so a true result here only means no
                // exception was thrown.
                editor.commit();
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static void cleanProp() {
        try {
            sp.edit().clear().commit();
        } catch (Exception e) {
        }
    }

    public static class ConfigBean {
        /**
         * The first constructor argument, a readable label, also serves as the preferences key.
         */
        private String KEY;
        private String DEFAULT;

        ConfigBean(String key, String default1) {
            KEY = key;
            DEFAULT = default1;
        }

        public String getKEY() {
            return KEY;
        }

        public String getDEFAULT() {
            return DEFAULT;
        }

        /**
         * Returns the default and never a stored override; ConfigHelp.get gives the effective
         * value.
         */
        @Override
        public String toString() {
            return DEFAULT;
        }
    }

}
