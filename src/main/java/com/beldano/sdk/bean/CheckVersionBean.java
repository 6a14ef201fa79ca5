/*
 * Adds a data object to the common code and msg envelope. Per its field notes, an empty update_url
 * or an update_type of 0 means no update.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/** 版本检查的返回，VersionUpdateDialog 据此提示更新。 */
public class CheckVersionBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String update_url;//新版本下载地址，为空表示无需更新
        public int update_type;//0-不更新，1-提示更新，2-强制更新
        public int notice_mode;//提醒间隔天数，0 表示每次都提醒
        public String version_name;//新版本名称
        public String update_info;//更新说明
    }
}
