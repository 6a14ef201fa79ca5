/*
 * XXTEA cipher over int arrays with Base64 text on the outside. Encryption turns the UTF-8 text
 * into little-endian ints plus a trailing byte-length word, encrypts them in place with the
 * 16-byte key read as four ints, and Base64-encodes every word. Decryption reverses these steps
 * and uses the recovered length word to drop the padding bytes.
 */
package com.beldano.sdk.util.xxeta;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA 加解密（小端 int 数组末尾带字节长度，密钥 UTF-8 补零或截断为 16 字节），密文为标准 Base64。
 * 服务端下发的 dc.key 与游客密码都用 APP_KEY 以此方式加密。
 */
public class XXTeaUtil {

    /**
     * Added to sum once per encryption round; decrypt starts at q times this value and subtracts
     * it until sum is back at 0.
     */
    private static final int DELTA = 0x9E3779B9;

    public static String encryptToBase64String(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        if (bytes.length == 0) {
            return "";
        }
        int[] v = toIntArray(bytes, true);
        // fixKey always yields 16 bytes, so the key array holds four ints and mx's index (p & 3) ^
        // e stays within 0..3.
        encrypt(v, toIntArray(fixKey(key), false));
        return Base64.encodeToString(toByteArray(v, false), Base64.NO_WRAP);
    }

    /** 把 Base64 密文解码后以 key 解密，返回 UTF-8 字符串；密文不合法或密钥不符时返回 null。 */
    public static String decryptBase64StringToString(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) {
            return "";
        }
        // 至少两个 int（一个数据块加长度），且须是 4 字节的整数倍
        if (bytes.length % 4 != 0 || bytes.length < 8) {
            return null;
        }
        // No length word is appended here; the last int is still ciphertext until decrypt runs,
        // and toByteArray reads it afterwards.
        int[] v = toIntArray(bytes, false);
        decrypt(v, toIntArray(fixKey(key), false));
        byte[] plain = toByteArray(v, true);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static void encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        // The round count falls as the array grows: 2 ints give 6 + 52 / 2 = 32 rounds.
        int p, q = 6 + 52 / (n + 1);
        int z = v[n], y, sum = 0, e;
        while (q-- > 0) {
            sum += DELTA;
            e = (sum >>> 2) & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += mx(sum, y, z, p, e, k);
        }
    }

    private static void decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        int p, q = 6 + 52 / (n + 1);
        // sum wraps modulo 2^32, and because DELTA is odd it reaches 0 only after exactly q
        // subtractions.
        int z, y = v[0], sum = q * DELTA, e;
        while (sum != 0) {
            e = (sum >>> 2) & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            // p has fallen to 0 here, the same p that encryption used when it updated v[0].
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
    }

    /** 密钥字节补零或截断为 16 字节 */
    private static byte[] fixKey(String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] fixed = new byte[16];
        System.arraycopy(k, 0, fixed, 0, Math.min(k.length, 16));
        return fixed;
    }

    /** 小端字节转 int 数组；includeLength 时末尾追加原字节长度 */
    private static int[] toIntArray(byte[] data, boolean includeLength) {
        // Rounds up to whole ints: 3 bytes give n = 1, so with the length word the array holds 2
        // ints. Byte i goes into int i / 4 at shift 8 * (i % 4).
        int n = (data.length + 3) >>> 2;
        int[] result = new int[includeLength ? n + 1 : n];
        if (includeLength) {
            result[n] = data.length;
        }
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    /** int 数组转小端字节；includeLength 时以末尾的长度截取，长度不合法返回 null */
    private static byte[] toByteArray(int[] data, boolean includeLength) {
        int n = data.length << 2;
        if (includeLength) {
            int m = data[data.length - 1];
            n -= 4;
            // The stored length must leave 0 to 3 padding bytes. For 2 ints n becomes 4, so only 1
            // to 4 pass; for example m = 3 yields 3 bytes.
            if (m < n - 3 || m > n) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
