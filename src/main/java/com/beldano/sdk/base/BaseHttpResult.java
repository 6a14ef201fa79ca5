package com.beldano.sdk.base;

import java.io.Serializable;

/** 服务端返回的公共外层 {"code":200,"msg":"...","data":{...}}；响应 bean 继承本类并自带 data 字段。 */
public class BaseHttpResult implements Serializable {

    public int code;
    public String msg;
}
