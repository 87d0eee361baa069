/*
 * Shows short or long toasts from either a string or a string resource id. Each method does
 * nothing when the context is null, so callers holding a Context that may be null need no check of
 * their own.
 */
package com.ixsarex.doctor.doctor.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void toastShort(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void toastShort(Context context, int textId) {
        if (context != null) {
            // textId must name an existing string resource, or getString throws.
            Toast.makeText(context, context.getResources().getString(textId), Toast.LENGTH_SHORT).show();
        }
    }

    public static void toastLong(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void toastLong(Context context, int textId) {
        if (context != null) {
            Toast.makeText(context, context.getResources().getString(textId), Toast.LENGTH_LONG).show();
        }
    }
}
