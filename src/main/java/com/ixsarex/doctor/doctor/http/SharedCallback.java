/*
 * Forwards a request's results to a shared xUtils string callback, running before() only on
 * success. Errors go straight to the shared callback without before(), so nothing marks which
 * request failed.
 */
package com.ixsarex.doctor.doctor.http;

import org.xutils.common.Callback;

/**
 * 共用一个回调的几个请求，各发一个：答复到来时先 before() 记下它答的是哪个请求，再交给共用的回调
 */
public abstract class SharedCallback extends MyCallback {

    private final Callback.CommonCallback<String> shared;

    public SharedCallback(Callback.CommonCallback<String> shared) {
        this.shared = shared;
    }

    /** Runs as this request's answer comes, before the shared callback reads it. */
    protected abstract void before();

    @Override
    public void onSuccess(String result) {
        before();
        shared.onSuccess(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        shared.onError(ex, isOnCallback);
    }
}
