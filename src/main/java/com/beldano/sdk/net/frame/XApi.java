/*
 * Supplies two stream transformers for request chains to compose. getApiTransformer checks the
 * result code and normalises errors. getScheduler moves subscription to the io scheduler and moves
 * delivery to the Android main thread.
 */
package com.beldano.sdk.net.frame;

import com.beldano.sdk.base.BaseHttpResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/** Retrofit 请求的公共变换：结果检查（code 非 200 转为 NetError）和线程切换（io 请求、主线程回调）。 */
public class XApi {

    /** code 非 200 的结果变为 NetError(msg, code)，其它异常经 ApiSubscriber.toNetError 归类。 */
    public static <T extends BaseHttpResult> ObservableTransformer<T, T> getApiTransformer() {
        // A code of 200 passes the result through unchanged; a code of 401, for example, becomes
        // NetError(msg, 401). onErrorResumeNext then runs every error, including these, through
        // toNetError, which leaves NetError instances untouched.
        return upstream -> upstream
                .flatMap(result -> result.code == 200
                        ? Observable.just(result)
                        : Observable.<T>error(new NetError(result.msg, result.code)))
                .onErrorResumeNext((Function<Throwable, ObservableSource<T>>) e -> Observable.error(ApiSubscriber.toNetError(e)));
    }

    public static <T> ObservableTransformer<T, T> getScheduler() {
        // onNext and onError then arrive on the main thread, so subscribers may update views
        // directly.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
