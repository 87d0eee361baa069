/*
 * Opens a share panel that offers five platforms, sharing the given text and target url with the
 * app icon as the image under a fixed title string. A progress dialog is put into the library's
 * global Config.dialog. Success, error and cancel are each shown as a short toast made of the
 * platform name followed by a status string.
 */
package com.ixsarex.doctor.doctor.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ixsarex.doctor.doctor.R;

/**
 * 分享工具类
 */
public class ShareUtils {

    /**
     * A new listener replaces this one on every share call.
     */
    private UMShareListener umShareListener;

    /**
     * 封装分享
     */
    public ShareUtils share(final Activity context, String text, String url) {
        // The icon bitmap is decoded again on every share.
        UMImage images = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_app_zhijiao));
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(R.string.share_title);
        dialog.setMessage(context.getResources().getString(R.string.share_ing));
        // Config.dialog is static, so the dialog from the most recent call replaces any earlier
        // one.
        Config.dialog = dialog;
        // Only these five platforms appear in the panel.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,};

        umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) { //分享的结果回调
                // The toast joins the platform enum's string form directly to the resource text,
                // with no separator.
                Toast.makeText(context, platform + context.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {//分享失败的错误回调
                Toast.makeText(context, platform + context.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {  //取消的回调
                Toast.makeText(context, platform + context.getResources().getString(R.string.share_undo), Toast.LENGTH_SHORT).show();
            }
        };

        new ShareAction(context)
                .setDisplayList(displaylist)
                .withText(text)
                .withTitle(context.getResources().getString(R.string.share_title_))
                .withTargetUrl(url)
                .withMedia(images)
                .setCallback(umShareListener)
                .open();
        return null;
    }
}
