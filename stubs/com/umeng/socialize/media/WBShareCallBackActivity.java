// Stand-in for the Umeng share SDK, which is not served: the Weibo callback screen, which has nothing to receive.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微博分享回调页。没有微博客户端会回调，打开后立即关闭。
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
