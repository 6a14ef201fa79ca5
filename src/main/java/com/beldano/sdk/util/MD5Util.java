/*
 * Hashes a string's UTF-8 bytes with MD5. A null input is hashed as "", so null and the empty
 * string give the same result.
 */
package com.beldano.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 摘要：字符串按 UTF-8 取摘要，输出 32 位小写十六进制。 */
public class MD5Util {

    public static String md5Encode(String str) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // 每个 Java 平台都必须提供 MD5
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking gives 0-255, so each of the 16 bytes prints as exactly two hex digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
