package com.beldano.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 编码：字符串按 UTF-8 编码为不换行的标准 Base64。 */
public class Base64Util {

    public static String encode(String str) {
        return str == null ? null : Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
