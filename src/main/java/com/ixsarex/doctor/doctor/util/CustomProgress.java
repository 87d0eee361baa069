/*
 * Shows one loading dialog at a time by keeping the current instance in a static field. show first
 * dismisses any existing dialog, then builds, styles and shows a new one, and dismissDialog closes
 * the dialog and clears the field. Neither method locks the field, so calls from more than one
 * thread can race on it. Callers get null back when the context is null, the activity is
 * finishing, or showing fails.
 */
package com.ixsarex.doctor.doctor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;

/**
 * 加载中对话框，同一时间只显示一个
 */
public class CustomProgress extends Dialog {

    private static CustomProgress customProgress;

    /**
     * The constructor is private, so instances only come from show and the static field always
     * holds the latest one.
     */
    private CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 显示对话框
     *
     * @param message        提示文字，为空则只显示转圈
     * @param cancelable     是否可以按返回键取消
     * @param cancelListener 取消时的回调
     */
    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        if (context == null) {
            return null;
        }
        // A finishing activity can no longer host a new window, so this returns early instead of
        // trying to show.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        // Closing the previous dialog first keeps at most one on screen, even when show is called
        // twice in a row.
        dismissDialog();
        customProgress = new CustomProgress(context, R.style.Custom_Progress);
        customProgress.setTitle("");
        customProgress.setContentView(R.layout.progress_custom);
        TextView textMessage = (TextView) customProgress.findViewById(R.id.text_message);
        if (TextUtils.isEmpty(message)) {
            textMessage.setVisibility(View.GONE);
        } else {
            textMessage.setText(message);
        }
        customProgress.setCancelable(cancelable);
        customProgress.setCanceledOnTouchOutside(false);
        customProgress.setOnCancelListener(cancelListener);
        // Setting gravity on the attributes object changes it directly; setAttributes below
        // applies it together with the dim amount. A dim of 0.2 darkens what lies behind the
        // dialog by 20 percent.
        customProgress.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = customProgress.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        customProgress.getWindow().setAttributes(lp);
        try {
            customProgress.show();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the field is cleared and null is returned, so callers must check the
            // result.
            customProgress = null;
        }
        return customProgress;
    }

    /**
     * 关闭对话框
     */
    public static void dismissDialog() {
        if (customProgress != null) {
            try {
                if (customProgress.isShowing()) {
                    customProgress.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field is cleared even if dismiss threw, so the next show starts fresh.
            customProgress = null;
        }
    }
}
