/*
 * Tells the socket reader how to frame incoming messages. Each message has a fixed 14-byte header,
 * and the body length is read from the last four header bytes.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.socket.interfaces.io.IMessageProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 如何解析消息长度
 */

public class SocketMessageLengthProtocol implements IMessageProtocol {

    @Override
    public int getHeaderLength() {
        // 14 = 2 (cmd short) + 4 (header int) + 4 (msgId int) + 4 (body length int), the same
        // layout SocketMessageProtocol.pack writes.
        return 14;
    }

    @Override
    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
        // A null or short header yields a body length of 0 instead of an exception.
        if (header == null || header.length < getHeaderLength()) return 0;
        ByteBuffer bb = ByteBuffer.wrap(header);
        bb.order(byteOrder);
        // Reads bytes 10 to 13 in the given order, so the order must match the big-endian default
        // that pack uses.
        return bb.getInt(10);
    }

    @Override
    public byte [] pack(byte[] body) {
       // Outgoing bytes are returned unchanged, because SocketMessageProtocol.pack has already
       // built the full frame.
       return body;
    }
}
