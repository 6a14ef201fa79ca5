package com.beldano.sdk.socket.callback;

/**
 * 可发送的 TCP 消息：pack() 给出要写到连接上的完整字节，getMsgId() 给出回复对应的消息 id
 * （服务端的回复带回同一个 msgId，据此找到要回调的请求）。
 */
public abstract class SuperCallbackSender {

    /**
     * 消息 id，回复以它对应请求
     */
    public abstract int getMsgId();

    /**
     * 打包成要发送的完整字节（包头 + 包体）
     */
    public abstract byte[] pack();
}
