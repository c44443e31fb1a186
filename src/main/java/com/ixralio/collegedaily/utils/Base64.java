/*
 * Converts strings to and from Base64 with NO_WRAP, so encoded text has no line breaks. Bytes use
 * the platform default charset.
 */
package com.ixralio.collegedaily.utils;

public class Base64 {

    public static String EnCode(String str) {
        return android.util.Base64.encodeToString(str.getBytes(), android.util.Base64.NO_WRAP);
    }

    public static String DeCode(String str) {
        return new String(android.util.Base64.decode(str, android.util.Base64.NO_WRAP));
    }
}
