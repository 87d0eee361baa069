/*
 * Shows a device's usage instructions. onCreate sets up the title and return control, then
 * loadData finds the WebView and hands it the "goods_use_explain" extra through LoadHtml.
 * MyEquipmentActivity supplies that extra when a device row is tapped.
 */
package com.ixsarex.doctor.doctor.my.myequipment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.LoadHtml;

public class MyEquipmentH5 extends BaseActivity{
    private TextView mTextTop;
    private WebView mWebView;
    public TextView mTextReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_equipment_h5);

        initView();
        loadData();
    }

    private void loadData() {
        mWebView = (WebView) findViewById(R.id.MyEquipmentWV);
        // A missing extra gives null, which is passed to LoadHtml unchanged.
        String useExplain = this.getIntent().getStringExtra("goods_use_explain");
        new LoadHtml(mWebView,useExplain);
    }

    private void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextTop.setText(R.string.Instructions);
        // The return control only finishes this screen, which goes back to the screen that opened
        // it.
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyEquipmentH5.this.finish();
                    }
                }
        );
    }
}
