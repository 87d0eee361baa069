// Stand-in for the Umeng share SDK, which is not served: open() shares nothing and reports a cancel.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享动作。这里没有分享面板和第三方客户端，open() 不显示任何界面，
 * 直接以“用户取消”回调（平台为列表中的第一个）。
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        if (listener == null || activity == null || activity.isFinishing()) {
            return;
        }
        listener.onCancel(displayList.length > 0 ? displayList[0] : null);
    }
}
