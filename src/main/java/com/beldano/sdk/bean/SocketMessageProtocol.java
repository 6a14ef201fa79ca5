/*
 * Represents one socket message and turns it into a wire frame. pack encodes the body using two
 * bytes derived from the header value. It then writes cmd, header, msgId and body length, followed
 * by the encoded body, into a buffer of 14 + body bytes.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.socket.callback.SuperCallbackSender;
import com.beldano.sdk.util.SocketUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class SocketMessageProtocol extends SuperCallbackSender implements Serializable {

    public short cmd; // 2byte(short)
    public int header; // 4byte(integer)
    public int msgId;
    /**
     * Filled in by pack from the encoded body; when the body is null, whatever value was already
     * set is written.
     */
    public int bodyLength;//消息体长度

    public byte[] body;
    public SocketMessageProtocol() {
    }

    public SocketMessageProtocol(short cmd, int header, byte[] body) {

        this.cmd = cmd;
        this.header = header;
        this.body = body;
    }

    public SocketMessageProtocol(short cmd, int header, int msgId, byte[] body) {
        this.cmd = cmd;
        this.header = header;
        this.msgId = msgId;
        this.body = body;
    }

    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    public void setHeader(int header) {
        this.header = header;
    }


    public int getHeader() {
        return header;
    }


    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    @Override
    public int getMsgId() {
        return msgId;
    }

    @Override
    public byte[] pack() {
        // The third and fourth bytes of the array SocketUtils.intToByteArray builds from header
        // are the parameters for encodeBody.
        byte[] temp = SocketUtils.intToByteArray(header);
        // 加密数据
        byte[] encodeBody = SocketUtils.encodeBody(body, temp[2], temp[3]);
        // body is overwritten with its encoded form, so calling pack a second time would encode
        // the already-encoded bytes again.
        body = encodeBody;

        // A 20-byte encoded body gives a 34-byte frame; a null body gives the bare 14-byte header.
        ByteBuffer buffer = ByteBuffer.allocate(encodeBody != null ? 14 + encodeBody.length : 14);

        buffer.clear();
        buffer.putShort(cmd);
        buffer.putInt(header);
        buffer.putInt(msgId);
        if (body != null) {
            bodyLength = body.length;
        }
        // The ByteBuffer keeps its default big-endian order for every field written here.
        buffer.putInt(bodyLength);
        if (body != null) {
            buffer.put(body);
        }
        // Returns the buffer's backing array, which is exactly header plus body in size because
        // the allocation matched the content.
        return buffer.array();
    }
}
