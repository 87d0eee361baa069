/*
 * Sends signed POST requests and keeps per-list paging state so that answers to paged list loads
 * arriving out of order do not corrupt the shared Page counters. Each request is signed by
 * URLUtils.generateDigest, then its callback is wrapped by paged, which records the page being
 * sent. While the wrapped onSuccess runs, resolveData knows which request it is answering and sets
 * Page.page and Page.pageSize for TextURL to match.
 */
package com.ixsarex.doctor.doctor.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求：公共参数 + 签名（URLUtils），解析返回的 header/data（TextURL，成功但没有 data 时为 "200"）
 */
public class MyURL {

    private static MyURL myURL;

    private MyURL() {
    }

    public static synchronized MyURL getMyURL() {
        if (myURL == null) {
            myURL = new MyURL();
        }
        return myURL;
    }

    public void RequireMsg(RequestParams params, Callback.CommonCallback commonCallback) {
        params.setConnectTimeout(20000);
        // Only the params object returned by generateDigest is posted and wrapped.
        RequestParams signed = new URLUtils().generateDigest(params);
        Log.e("MyURL-RequireMsg", signed.getUri());
        x.http().post(signed, paged(signed, commonCallback));
    }

    /**
     * 带文件上传的请求，文件在签名之后加入
     *
     * @param filePath 文件路径，为空则不上传
     */
    public void RequireMsg(RequestParams params, String filePath, Callback.CommonCallback commonCallback) {
        params.setConnectTimeout(20000);
        RequestParams signed = new URLUtils().generateDigest(params);
        if (filePath != null && !"".equals(filePath)) {
            signed.setMultipart(true);
            signed.addBodyParameter("Upload[file][1]", new File(filePath), "image/jpeg");
        }
        Log.e("MyURL-RequireMsg", signed.getUri());
        x.http().post(signed, paged(signed, commonCallback));
    }

    /** 正在读其回答的请求所带的页数（不带为第一页）与每页条数，及其列表；Page 是各列表共用的，分页的回答按它计页 */
    private static int[] answering;
    private static String answeringList;
    /** 各列表（回调的类、地址与页数以外的参数都相同的加载）下一个要加的页，发出时定为所带的页 */
    private static final Map<String, Integer> nextPage = new HashMap<String, Integer>();

    private static Callback.CommonCallback paged(RequestParams params, final Callback.CommonCallback<String> callback) {
        String page = params.getStringParameter("page");
        String pageSize = params.getStringParameter("pageSize");
        // A missing page means page 1 and a missing pageSize means the current Page.pageSize; a
        // non-numeric value throws NumberFormatException here, before anything is sent.
        final int[] sent = {page == null ? 1 : Integer.parseInt(page),
                pageSize == null ? Page.pageSize : Integer.parseInt(pageSize)};
        // page, t and digest are left out of the key, so reloads of one list with the same filters
        // share an entry: two loads from the same callback class with keyword=a and pages 1 and 3
        // share a key, while keyword=b gets its own.
        StringBuilder key = new StringBuilder(callback.getClass().getName()).append(' ').append(params.getUri());
        for (KeyValue param : (List<KeyValue>) params.getStringParams()) {
            if (!Arrays.asList("page", "t", "digest").contains(param.key)) {
                key.append('&').append(param.key).append('=').append(param.value);
            }
        }
        final String list = key.toString();
        // Each send overwrites the list's expected page, so only the latest send is treated as
        // current.
        nextPage.put(list, sent[0]);
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Page.pageSize is saved because resolveData overwrites it with the request's
                // size; the finally block restores it and clears answering even if the callback
                // throws.
                int size = Page.pageSize;
                answering = sent;
                answeringList = list;
                try {
                    callback.onSuccess(result);
                } finally {
                    answering = null;
                    Page.pageSize = size;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        };
    }

    /**
     * 解析返回数据
     *
     * @param is_page 是否分页，分页时返回 data.rows，并翻到下一页
     * @return data 的内容；成功但没有 data 时返回 "200"；"517" 原样返回；其他错误提示后返回 ""
     */
    public static String resolveData(String result, Context context, boolean is_page) {
        // Bookkeeping happens only for a paged parse made from inside a wrapped onSuccess; any
        // other call leaves Page as it is.
        Integer next = is_page && answering != null ? nextPage.get(answeringList) : null;
        // Trace: page 2 is sent, then a refresh sends page 1, so the entry holds 1; when the page
        // 2 answer arrives, 1 differs from 2 and replaced is true.
        boolean replaced = next != null && next != answering[0];
        if (next != null) {
            // 列表已不等这一页（后发的加载替换了它，或同页先到的回答已加过）：读作最后一页之后，不加行
            Page.page = replaced ? Integer.MAX_VALUE : next;
            Page.pageSize = answering[1];
        }
        String data = TextURL.resolveData(result, context, is_page);
        if (next != null) {
            if (replaced) {
                Page.page = next;
            }
            // Whatever TextURL.resolveData leaves in Page.page becomes the list's next expected
            // page; for a replaced answer that is the restored value, so the newer request's
            // answer still matches.
            nextPage.put(answeringList, Page.page);
        }
        return "delete".equals(data) ? "200" : data;
    }
}
