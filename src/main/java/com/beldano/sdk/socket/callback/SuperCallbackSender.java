package com.beldano.sdk.socket.callback;

/** 可发送的 TCP 消息：pack() 给出完整字节（包头 + 包体），服务端的回复带回同一个 getMsgId()。 */
public abstract class SuperCallbackSender {

    public abstract int getMsgId();

    public abstract byte[] pack();
}
