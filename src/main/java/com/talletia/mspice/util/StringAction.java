/*
 * Static string helpers; trimString maps null to an empty string, splitString returns null for
 * missing input or delimiters, and the other methods pass null straight to String methods.
 */
package com.talletia.mspice.util;

import java.util.Locale;

public class StringAction {

    private static final String TAG = StringAction.class.getSimpleName();

    public static boolean isAvailable(String str) {
        // Only null and the empty string count as unavailable; a string of spaces such as " "
        // returns true.
        return (str == null || str.isEmpty()) ? false : true;
    }

    public static boolean like(String content, String match) {
        return content.contains(match);
    }

    /**
     * 反转字符串
     * 
     * @param str
     * @return
     */
    public static String reverseString(String str) {
        return new StringBuilder(str).reverse().toString();
    }

    /**
     * 取出src中s1与s2之间的部分
     * 
     * @param src
     * @param s1
     * @param s2
     * @return
     */
    public static String splitString(String src, String s1, String s2) {
        String des = null;
        // The check passes only when src is non-null and contains at least one of s1 or s2.
        if (src != null
                && (src == null || src.contains(s1) || src.contains(s2))) {
            // Both split calls take regular expressions. For example, "key=val;x" with "=" and ";"
            // splits into "key" and "val;x", then "val;x" splits to give "val"; when s1 is absent
            // a1 has one element and the result is null.
            String[] a1 = src.split(s1);
            des = a1.length > 1 ? a1[1].split(s2)[0] : null;
        }
        return des;
    }

    /**
     * 转换小写
     * 
     * @param s
     * @return
     */
    public static String toLowerCase(String s) {
        // Follows the device's default locale, so results can differ between devices for letters
        // such as i.
        return s.toLowerCase(Locale.getDefault());
    }

    /**
     * 转换大写
     * 
     * @param s
     * @return
     */
    public static String toUpperCase(String s) {
        return s.toUpperCase(Locale.getDefault());
    }

    /**
     * 去除无效空格
     * 
     * @param s
     * @return
     */
    public static String trimString(String s) {
        if (s == null) {
            return "";
        }
        return s.trim();
    }
}
