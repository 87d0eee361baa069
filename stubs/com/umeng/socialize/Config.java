// Stand-in for the Umeng share SDK, which is not served: holds the progress dialog the app hands over.
package com.umeng.socialize;

import android.app.Dialog;

/**
 * 分享时显示的进度框。分享面板不会真正打开，所以它从不显示。
 */
public class Config {

    public static Dialog dialog;

    private Config() {
    }
}
