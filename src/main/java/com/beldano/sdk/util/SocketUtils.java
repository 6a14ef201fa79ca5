/*
 * Writes ints as four big-endian bytes and mixes message bodies with two caller-given key bytes
 * and each byte's index.
 */
package com.beldano.sdk.util;

/** 游戏数据 socket 帧的工具：int 转大端字节，消息体第 i 字节异或 k1（偶数位）或 k2（奇数位）再异或 i 的低 8 位。 */
public class SocketUtils {

    public static byte[] intToByteArray(int value) {
        // Each cast keeps the low 8 bits of its shift, e.g. 258 gives {0, 0, 1, 2}.
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }

    public static byte[] encodeBody(byte[] body, byte k1, byte k2) {
        if (body == null) {
            return null;
        }
        byte[] out = new byte[body.length];
        for (int i = 0; i < body.length; i++) {
            // Example: i = 1, body 0x10 and k2 0x05 give 0x10^0x05^0x01 = 0x14. Applying the same
            // step again restores 0x10.
            out[i] = (byte) (body[i] ^ ((i & 1) == 0 ? k1 : k2) ^ i);
        }
        return out;
    }

    public static byte[] decodeBody(byte[] body, byte k1, byte k2) {
        // 异或编码是自逆的
        return encodeBody(body, k1, k2);
    }
}
