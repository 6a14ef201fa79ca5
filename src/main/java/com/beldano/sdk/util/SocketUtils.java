package com.beldano.sdk.util;

/**
 * 游戏数据 socket 帧的工具：int 转大端字节，以及消息体的 XOR 编码与解码。
 * 消息体第 i 个字节与密钥字节异或，偶数位用 k1、奇数位用 k2（k1、k2 取自帧头 header 的低两字节），
 * 再异或 i 的低 8 位；同一操作再做一次即还原。
 */
public class SocketUtils {

    /** int 转 4 字节大端数组 */
    public static byte[] intToByteArray(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }

    /** 编码消息体，返回新数组；body 为 null 时返回 null */
    public static byte[] encodeBody(byte[] body, byte k1, byte k2) {
        if (body == null) {
            return null;
        }
        byte[] out = new byte[body.length];
        for (int i = 0; i < body.length; i++) {
            out[i] = (byte) (body[i] ^ ((i & 1) == 0 ? k1 : k2) ^ i);
        }
        return out;
    }

    /** 解码 encodeBody 编出的消息体，返回新数组；body 为 null 时返回 null */
    public static byte[] decodeBody(byte[] body, byte k1, byte k2) {
        // 异或编码是自逆的
        return encodeBody(body, k1, k2);
    }
}
