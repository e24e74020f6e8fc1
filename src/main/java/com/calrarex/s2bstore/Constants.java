/*
 * Supplies an app key string and the look-up base URL; the URL is read again on every call, so a
 * changed property applies to the next call.
 */
package com.calrarex.s2bstore;

public class Constants {

    public static final String YOUMENG_APP_KEY = "YOUR_APP_KEY";

    /**
     * 号码查询服务地址（scheme和host）；系统属性 s2bstore.verifyUrl 可改指向，如本机的查询服务
     */
    public static String verifyBaseUrl() {
        return System.getProperty("s2bstore.verifyUrl", "https://verify5.market.alicloudapi.com");
    }
}
