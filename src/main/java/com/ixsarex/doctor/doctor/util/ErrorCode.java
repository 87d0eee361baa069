/*
 * Shows a short toast for a server error code. "500" gets its own message; any other code is
 * appended to a generic message, and a null code appears as "null". A null context shows nothing.
 */
package com.ixsarex.doctor.doctor.util;

import android.content.Context;

import com.ixsarex.doctor.doctor.R;

/**
 * 服务器返回的错误码提示
 */
public class ErrorCode {

    public static void errorcode(Context context, String code) {
        if (context == null) {
            return;
        }
        if ("500".equals(code)) {
            ToastUtils.toastShort(context, R.string.code_500);
        } else {
            ToastUtils.toastShort(context, context.getString(R.string.code_error) + code);
        }
    }
}
