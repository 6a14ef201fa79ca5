package com.beldano.sdk.net.frame;

import com.beldano.sdk.base.BaseHttpResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Retrofit 请求的公共变换：结果检查（code 非 200 转为 NetError）和线程切换（io 请求、主线程回调）。
 */
public class XApi {

    public static final int SUCCESS_CODE = 200;

    /**
     * code 为 200 的结果原样下发；其它 code 变为 NetError(msg, code)，连接失败变为类型 1 的 NetError。
     */
    public static <T extends BaseHttpResult> ObservableTransformer<T, T> getApiTransformer() {
        return upstream -> upstream
                .flatMap(result -> result.code == SUCCESS_CODE
                        ? Observable.just(result)
                        : Observable.<T>error(new NetError(result.msg, result.code)))
                .onErrorResumeNext((Function<Throwable, ObservableSource<T>>) e -> Observable.error(ApiSubscriber.toNetError(e)));
    }

    /**
     * 在 io 线程请求，在主线程回调。
     */
    public static <T> ObservableTransformer<T, T> getScheduler() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
