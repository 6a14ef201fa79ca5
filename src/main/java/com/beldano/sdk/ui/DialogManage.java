/*
 * Entries are keyed by class name, so registering another dialog of the same class replaces the
 * earlier entry without dismissing it. The LinkedHashMap keeps insertion order for the hide, show
 * and dismiss passes. Each pass iterates over a copy because dismissing a dialog can remove
 * entries from the map.
 */
package com.beldano.sdk.ui;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.util.LogTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** SDK 已打开的 BaseDialog 登记表（按 className），用于 Activity 切换时隐藏、重新显示或全部关闭。在主线程使用。 */
public class DialogManage {

    private static final Map<String, BaseDialog> dialogMap = new LinkedHashMap<>();

    public static void addDialog(BaseDialog dialog, String className) {
        dialogMap.put(className, dialog);
    }

    public static void deleteDialog(String className) {
        dialogMap.remove(className);
    }

    public static void hideAllDialog() {
        for (BaseDialog dialog : new ArrayList<>(dialogMap.values())) {
            // Only dialogs that are showing and not already hidden are marked, so showAllDialog
            // later restores exactly those.
            if (dialog.isShowing() && !dialog.isHidden) {
                dialog.isHidden = true;
                dialog.hide();
                LogTool.e(Constants.LogTag.TAG_SDK_DIALOG, "hint:" + dialog.className);
            }
        }
    }

    public static void showAllDialog() {
        for (BaseDialog dialog : new ArrayList<>(dialogMap.values())) {
            // Re-shows only the dialogs that hideAllDialog marked.
            if (dialog.isHidden) {
                dialog.isHidden = false;
                dialog.show();
                LogTool.e(Constants.LogTag.TAG_SDK_DIALOG, "show:" + dialog.className);
            }
        }
    }

    public static void dismissAllDialog() {
        List<BaseDialog> list = new ArrayList<>(dialogMap.values());
        // Cleared before dismissing, so each dialog's own removal finds nothing to delete.
        dialogMap.clear();
        for (BaseDialog dialog : list) {
            dismiss(dialog);
        }
    }

    public static void closePayDialog() {
        // Looked up by PayDialog's full class name; nothing happens if no entry is stored under
        // it.
        BaseDialog dialog = dialogMap.remove(PayDialog.class.getName());
        if (dialog != null) {
            dismiss(dialog);
        }
    }

    /** 已从登记表移除，dismiss 时不再删除（免得删掉同名的新弹窗） */
    private static void dismiss(BaseDialog dialog) {
        dialog.isRepeatDelete = true;
        // Cleared so a dismissed dialog carries no hidden mark.
        dialog.isHidden = false;
        dialog.dismiss();
    }
}
