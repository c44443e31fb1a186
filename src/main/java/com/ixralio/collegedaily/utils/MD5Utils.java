/*
 * Computes MD5 hashes as 32 lowercase hex characters and uses the hash of a key to XOR-scramble
 * strings. str_code takes its key stream from stringToMd5 and wraps the XOR step in the Base64
 * helper, so encoding and decoding are the same XOR applied in opposite order around Base64.
 */
package com.ixralio.collegedaily.utils;

import java.security.MessageDigest;

/**
 * md5+进制转换
 *
 */
public class MD5Utils {

    private MD5Utils() {
    }

    /**
     * 将字节数组转成十六进制的md5
     */
    public static final String getMessageDigest(byte[] digest) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // Hashes the given bytes once with MD5 and hex-encodes the 16-byte result; any
            // exception returns null without logging.
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(digest);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, so shifting with >>> 4 and masking with & 0xf
                // keeps only the high nibble: byte 0xAB becomes 0xFFFFFFAB, then 0x0FFFFFFA, then
                // 0xA, giving 'a', and the low nibble then gives 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将字符串转成十六进制的md5
     */
    public static final String stringToMd5(String string) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // getBytes() uses the platform default charset, so the same text can hash differently
            // on systems whose default charset differs.
            byte[] strTemp = string.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 用key的md5值对字符串逐字符异或；DECODE时先做base64解码，ENCODE时结果再做base64编码
     */
    public static final String str_code(String string, String key, String operation) {
        // DECODE input is Base64 text and must be unwrapped before the XOR; any operation other
        // than DECODE or ENCODE gets the XOR with no Base64 on either side.
        if (operation.equals("DECODE")) {
            string = Base64.DeCode(string);
        }
        String result = "";
        int key_length = key.length();
        String tmp_key = stringToMd5(key);
        // 计算后返回的32位MD5值
        char key_tmp[] = tmp_key.toCharArray();
        char str_tmp[] = string.toCharArray();
        for (int i = 0, length = str_tmp.length; i < length; i++) {
            char aTmp = str_tmp[i];
            // Each character is XORed with the hash character at (i * key_length) % 32; with a
            // 5-character key, position 7 uses hash index 35 % 32 = 3. XOR is its own inverse, so
            // the same key restores the text.
            result += (char) (key_tmp[(i * key_length) % 32] ^ aTmp); // 逐个字符进行异或运算
        }
        if (operation.equals("ENCODE")) {
            result = Base64.EnCode(result);
            return (result);// 再把加密后的字符串进行base64编码
        } else {
            return (result); // 解密返回
        }
    }
}
