package com.beldano.sdk.net.frame;

/** 网络请求的错误：类型为下列常量或服务端返回的 code（如 401 token 失效、407 需要实名）。 */
public class NetError extends Exception {

    public static final int CONNECT_ERROR = 1;//连接服务器异常（含 HTTP 错误状态）
    public static final int PARSE_ERROR = 2;//数据解析异常
    public static final int OTHER_ERROR = 3;//其它异常

    private final int type;

    public NetError(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
