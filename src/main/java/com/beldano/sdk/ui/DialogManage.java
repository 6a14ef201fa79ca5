package com.beldano.sdk.ui;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.util.LogTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 已打开的 BaseDialog 登记表（按 className）：BaseDialog.show() 登记、dismiss() 删除。
 * Activity onPause 时隐藏全部（isHint 标记），重新获得焦点时再显示，onDestroy 时全部关闭。
 * 在主线程使用。
 */
public class DialogManage {

    private static final Map<String, BaseDialog> dialogMap = new LinkedHashMap<>();

    public static synchronized void addDialog(BaseDialog dialog, String className) {
        dialogMap.put(className, dialog);
    }

    public static synchronized void deleteDialog(String className) {
        dialogMap.remove(className);
    }

    private static synchronized List<BaseDialog> getDialogList() {
        return new ArrayList<>(dialogMap.values());
    }

    /**
     * 隐藏所有正在显示的弹窗
     */
    public static void hintAllDialog() {
        for (BaseDialog dialog : getDialogList()) {
            if (dialog.isShowing() && !dialog.isHint) {
                dialog.isHint = true;
                dialog.hide();
                LogTool.e(Constants.LogTag.TAG_SDK_DIALOG, "hint:" + dialog.className);
            }
        }
    }

    /**
     * 重新显示被隐藏的弹窗
     */
    public static void showAllDialog() {
        for (BaseDialog dialog : getDialogList()) {
            if (dialog.isHint) {
                dialog.isHint = false;
                dialog.show();
                LogTool.e(Constants.LogTag.TAG_SDK_DIALOG, "show:" + dialog.className);
            }
        }
    }

    /**
     * 关闭所有弹窗
     */
    public static void dismissAllDialog() {
        List<BaseDialog> list;
        synchronized (DialogManage.class) {
            list = new ArrayList<>(dialogMap.values());
            dialogMap.clear();
        }
        for (BaseDialog dialog : list) {
            dismiss(dialog);
        }
    }

    /**
     * 关闭支付弹窗
     */
    public static void closePayDialog() {
        BaseDialog dialog;
        synchronized (DialogManage.class) {
            dialog = dialogMap.remove(PayDialog.class.getName());
        }
        if (dialog != null) {
            dismiss(dialog);
        }
    }

    /**
     * 已从登记表移除，dismiss 时不再删除（免得删掉同名的新弹窗）
     */
    private static void dismiss(BaseDialog dialog) {
        dialog.isRepeatDelete = true;
        dialog.isHint = false;
        dialog.dismiss();
    }
}
