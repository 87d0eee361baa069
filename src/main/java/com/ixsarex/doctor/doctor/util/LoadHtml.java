/*
 * Configures a WebView for JavaScript, UTF-8 text and wide-viewport fitting, keeps link navigation
 * inside the same view, then shows the content either as a URL or as inline HTML. All work happens
 * in the constructor; a null WebView makes it a no-op.
 */
package com.ixsarex.doctor.doctor.util;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 加载网址或者 html 文本
 */
public class LoadHtml {

    public LoadHtml(WebView webView, String content) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //页面内的跳转仍在当前 WebView 中打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        if (content == null) {
            content = "";
        }
        String text = content.trim();
        // Only the scheme test uses the trimmed text; inline HTML is loaded untrimmed, and null
        // content becomes an empty page.
        if (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("file://")) {
            webView.loadUrl(text);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }
}
