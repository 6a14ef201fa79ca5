package com.beldano.sdk.util;

import android.util.Log;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;

/** 未捕获异常处理：记录日志，存一条 "sys.exception" 事件（下次上报时发出），再交给原来的默认处理器。 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /** 重复调用不会重复挂接 */
    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == this) {
            return;
        }
        defaultHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String stack = Log.getStackTraceString(throwable);
        try {
            LogTool.e("uncaught exception in thread " + thread.getName() + "\n" + stack);
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = Constants.EventKey.SYS_EXCEPTION;
            eventsBean.properties.put("thread", thread.getName());
            eventsBean.properties.put("exception", throwable.toString());
            eventsBean.properties.put("stack", stack);
            MMKVUtils.saveEventData(eventsBean);
        } catch (Throwable t) {
            // 记录失败不能妨碍原处理器收到异常
            Log.e(LogTool.TAG_PUBLIC, "crash record failed", t);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
