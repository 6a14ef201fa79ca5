package com.beldano.sdk.socket.interfaces.io;

import java.nio.ByteOrder;

/**
 * 消息协议：描述一条 TCP 消息的包头长度、如何从包头读出包体长度，以及如何打包包体。
 */
public interface IMessageProtocol {

    /**
     * 包头的固定长度（字节）
     */
    int getHeaderLength();

    /**
     * 从包头中读出包体长度
     *
     * @param header    完整的包头
     * @param byteOrder 包头的字节序
     */
    int getBodyLength(byte[] header, ByteOrder byteOrder);

    /**
     * 打包要发送的包体
     */
    byte[] pack(byte[] body);
}
