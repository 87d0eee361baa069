// Stand-in for the Umeng share SDK, which is not served: there is no share result to pass on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * 接收第三方客户端返回的结果。分享从不离开本应用，所以没有要处理的结果。
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
