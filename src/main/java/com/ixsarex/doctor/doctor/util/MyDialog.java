/*
 * Builds and immediately shows two AlertDialogs whose buttons all report to one listener; the
 * caller tells the choice apart by the which argument passed to onClick.
 */
package com.ixsarex.doctor.doctor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixsarex.doctor.doctor.R;

/**
 * 通用对话框
 */
public class MyDialog {

    /**
     * 版本更新提示：确定（BUTTON_POSITIVE）开始下载，取消（BUTTON_NEGATIVE）
     */
    public static void MyUpdataAlertDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        // Both buttons share listener, so it must check which for BUTTON_POSITIVE before starting
        // a download; context has to be one that can show a dialog window, such as an Activity.
        new AlertDialog.Builder(context)
                .setTitle(R.string.updata_app)
                .setMessage(msg)
                .setPositiveButton(R.string.updata_now, listener)
                .setNegativeButton(R.string.updata_later, listener)
                .show();
    }

    /**
     * 删除/修改提示：删除（BUTTON_POSITIVE），修改（BUTTON_NEUTRAL），取消（BUTTON_NEGATIVE）
     */
    public static void MyUpdataDeleteAlertDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        // Title and message are caller text; the three button labels come from string resources.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.dialog_delete, listener)
                .setNeutralButton(R.string.dialog_modify, listener)
                .setNegativeButton(R.string.dialog_cancel, listener)
                .show();
    }
}
