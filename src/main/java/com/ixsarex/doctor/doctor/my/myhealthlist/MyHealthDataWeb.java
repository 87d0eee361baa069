/*
 * Shows one downloaded health report PDF from local storage. It takes only the report URL from the
 * launching intent, rebuilds the file path that the list and the download popup use (storage path,
 * a pdf folder, the URL's last segment) and hands that file to a PDFView.
 */
package com.ixsarex.doctor.doctor.my.myhealthlist;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.adddata.ocr.util.FileUtil;
import com.ixsarex.doctor.doctor.vo.HealthDataVo;

import java.io.File;

/**
 * Description: shows a downloaded health report PDF.
 */
public class MyHealthDataWeb extends BaseActivity {
    private WebView mWebHealthData;
    public TextView mTextReturn;
    private TextView mTextTop;
    String id = "";
    HealthDataVo healthDataVo = null;
    private PDFView mPdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_health_data_web);
        initView();
        // Runs after initView because it writes to mTextTop, which initView looks up.
        loadData();

    }

    private void loadData() {
        mTextTop.setText("数据详情");
        mPdfView = (PDFView) findViewById(R.id.pdfview);
        // The url extra must be present; a null value fails at the substring call below.
        String myurl = getIntent().getStringExtra("url");
        /**
         * The downloaded file name
         */
        String name = myurl.substring(myurl.lastIndexOf("/") + 1, myurl.length());
        // The same folder PdfLoadPopup downloads into, so a file it has finished is found here.
        String savePath = FileUtil.getSDPath(this);
        String pdfDir = savePath + File.separator + "pdf";
        // Generate file path
        File file = new File(pdfDir + File.separator + name);
        // PDF
        mPdfView.fromFile(file)
                .defaultPage(1)
                .enableSwipe(true)   // allows to block changing pages using swipe
                .load();
    }

    public void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
