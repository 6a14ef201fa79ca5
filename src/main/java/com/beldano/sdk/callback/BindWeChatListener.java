/*
 * One-method callback that receives the bound WeChat info text.
 */
package com.beldano.sdk.callback;

/** 微信公众号绑定结果回调。 */
public interface BindWeChatListener {
    void bindSuccess(String weChatInfo);
}
