/*
 * Base xUtils string callback that gives empty cancel and finish handlers, so subclasses supply
 * only onSuccess and onError.
 */
package com.ixsarex.doctor.doctor.http;

import org.xutils.common.Callback;

/**
 * 自定义UI回调
 */
public abstract class MyCallback implements Callback.CommonCallback<String> {

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
