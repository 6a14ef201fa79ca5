/*
 * Two separate callbacks: the IMEI pair arrives in one, OAID in the other.
 */
package com.beldano.sdk.callback;

/** 设备码（IMEI、OAID）获取结果回调。 */
public interface DeviceCodeCallback {
    void onResultIMEI(String imei, String imei2);

    void onResultOAId(String oaid);
}
