/*
 * Framing contract: readers take getHeaderLength bytes, then ask getBodyLength how many body bytes
 * follow.
 */
package com.beldano.sdk.socket.interfaces.io;

import java.nio.ByteOrder;

/** 消息协议：描述一条 TCP 消息的包头长度、如何从包头读出包体长度，以及如何打包包体。 */
public interface IMessageProtocol {

    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);

    byte[] pack(byte[] body);
}
