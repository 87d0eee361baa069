/*
 * Shows a detail screen: onCreate inflates the layout, looks up its text views, sets the title
 * from a string resource and makes the return label close the activity. onResume and onPause
 * report the page start and end to Umeng analytics, using the same page name in both.
 */
package com.ixsarex.doctor.doctor.detailedata;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;

public class DetaileDataActivity extends BaseActivity {

    public TextView mTextReturn;
    private TextView mTextTop;
    private TextView mDetaileName;
    private TextView mDetaileEnName;
    private TextView mDetaileDataMsg;
    private TextView mDetaileTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detaile_data);
        initView();
        initEvent();
    }

    public void initView() {
        mTextTop = (TextView)findViewById(R.id.text_top);
        mDetaileName = (TextView)findViewById(R.id.text_details_name);
        mDetaileEnName = (TextView)findViewById(R.id.text_details_en_name);
        mDetaileDataMsg = (TextView)findViewById(R.id.text_details_data_msg);
        mDetaileTime = (TextView)findViewById(R.id.text_details_time);

        // The return label is made visible and clicking it only finishes this activity, which
        // returns to whatever screen started it.
        mTextReturn = (TextView)findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void initEvent() {
        mTextTop.setText(R.string.detaile_data);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计-页面开启
        MobclickAgent.onPageStart("DetaileDataActivity");
        // The page call comes before the session call in onResume, and the same order is kept in
        // onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计-页面结束
        MobclickAgent.onPageEnd("DetaileDataActivity");
        MobclickAgent.onPause(this);
    }
}
