// Stand-in for the Umeng share SDK, which is not served: the image attached to a share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 分享的图片。分享不会真正发出，所以图片不被保存。
 */
public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }
}
