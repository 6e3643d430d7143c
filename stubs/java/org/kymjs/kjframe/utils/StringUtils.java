/*
 * Stand-in for KJFrame's StringUtils (org.kymjs.kjframe.utils.StringUtils).
 */
package org.kymjs.kjframe.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具。
 */
public final class StringUtils {

    private static final Pattern EMAIL = Pattern
            .compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private StringUtils() {
    }

    /** 是否为邮箱地址 */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
