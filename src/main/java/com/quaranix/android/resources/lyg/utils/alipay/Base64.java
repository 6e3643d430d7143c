/*
 * Wraps android.util.Base64. encode writes one line with no breaks, and decode reads the standard
 * alphabet. str must not be null.
 */
package com.quaranix.android.resources.lyg.utils.alipay;

/**
 * 标准 Base64 编解码，用于保存的用户数据
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * 编码
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * 解码，空字符串得到空数组
     */
    public static byte[] decode(String str) {
        if (str.isEmpty()) {
            return new byte[0];
        }
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
