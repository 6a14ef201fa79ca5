/*
 * Gives every request observer a single error path: onError classifies the throwable with
 * toNetError, logs it, passes it to the subclass's onFail and then disposes. onComplete only
 * disposes. Because XApi uses the same toNetError, errors are classified the same way in the
 * stream and here.
 */
package com.beldano.sdk.net.frame;

import com.alibaba.fastjson.JSONException;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.LogTool;

import java.io.IOException;

import io.reactivex.observers.ResourceObserver;
import retrofit2.HttpException;

/** 请求的订阅者：任何异常都转为 NetError 交给 onFail，结束或出错后释放订阅。 */
public abstract class ApiSubscriber<T> extends ResourceObserver<T> {

    @Override
    public void onError(Throwable e) {
        NetError error = toNetError(e);
        LogTool.e(Constants.LogTag.TAG_OK_HTTP, "请求失败，type:" + error.getType() + "，" + e);
        onFail(error);
        dispose();
    }

    @Override
    public void onComplete() {
        dispose();
    }

    protected abstract void onFail(NetError error);

    /** IO 与 HTTP 状态错误为连接异常，JSON 错误为解析异常。 */
    static NetError toNetError(Throwable e) {
        // Returned as is, so a server code already wrapped by XApi, such as 401, keeps its type
        // and message.
        if (e instanceof NetError) {
            return (NetError) e;
        }
        // HttpException is what Retrofit raises for a non-2xx HTTP status, so a bad status counts
        // as a connection error.
        if (e instanceof IOException || e instanceof HttpException) {
            return new NetError("连接服务器异常", NetError.CONNECT_ERROR);
        }
        // A ClassCastException, for example when a parsed value is not the expected type, is also
        // treated as a parse error.
        if (e instanceof JSONException || e instanceof ClassCastException) {
            return new NetError("数据解析异常", NetError.PARSE_ERROR);
        }
        // Falls back to toString when the message is null, so the resulting NetError always has a
        // message.
        return new NetError(e.getMessage() != null ? e.getMessage() : e.toString(), NetError.OTHER_ERROR);
    }
}
