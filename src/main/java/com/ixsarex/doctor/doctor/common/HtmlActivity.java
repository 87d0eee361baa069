/*
 * Shows a titled WebView page. It reads html_title and html_url from the launching intent, puts
 * the title in the header, and passes the WebView and the url string to LoadHtml.
 */
package com.ixsarex.doctor.doctor.common;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.LoadHtml;
import com.ixsarex.doctor.doctor.util.ReturnButton;

/**
 * 网页：extras html_title 标题，html_url 网址或 html 文本
 */
public class HtmlActivity extends BaseActivity {

    private TextView mTextTop;
    private WebView mWebHtml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        new ReturnButton(this);
        mTextTop = (TextView) findViewById(R.id.text_top);
        mWebHtml = (WebView) findViewById(R.id.web_html);

        String title = getIntent().getStringExtra("html_title");
        String url = getIntent().getStringExtra("html_url");
        // A missing title extra falls back to an empty string.
        mTextTop.setText(title == null ? "" : title);
        // url is null when the extra is absent and is passed on without a check.
        new LoadHtml(mWebHtml, url);
    }
}
