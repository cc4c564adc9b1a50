package com.fenlefen.theballer.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串校验与编码
 */
public class StringUtils {

    /**
     * true when any of the given strings is null or empty.
     */
    public static boolean isEmpty(String... strs) {
        for (String s : strs) {
            if (s == null || s.length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isValidCellphone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 短信验证码: 4 to 6 digits.
     */
    public static boolean isValidCode(String code) {
        return code != null && code.matches("\\d{4,6}");
    }

    /**
     * true when every password is 6 to 16 characters long.
     */
    public static boolean isValidPassword(String... pwds) {
        for (String p : pwds) {
            if (p == null || p.length() < 6 || p.length() > 16) {
                return false;
            }
        }
        return true;
    }

    public static String toURLEncoded(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
