/*
 * Shows the introduction text and contact phone of the HospitalVo passed in the "hospital_vo"
 * extra, and starts a call to that phone when its row is tapped. onCreate binds the views first,
 * then initEvent reads the extra, fills the texts and sets the click handler.
 */
package com.ixsarex.doctor.doctor.exam.hos_detailed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.vo.HospitalVo;

public class HosIntroductionActivity extends BaseActivity {

    public TextView mTextReturn;
    private TextView mTextTop;
    private LinearLayout mLinHosContactPhone;
    private TextView text_contact_phone;
    private TextView mTextHospitalIntroduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_introduction);

        initView();
        initEvent();
    }

    public void initView(){
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTextTop = (TextView) findViewById(R.id.text_top);
        mLinHosContactPhone = (LinearLayout) findViewById(R.id.lin_contact_phone);
        text_contact_phone = (TextView) findViewById(R.id.text_contact_phone);
        mTextHospitalIntroduction = (TextView) findViewById(R.id.text_hospital_introduction);
    }

    public void initEvent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Reads the HospitalVo that HosDetaileActivity puts in the bundle. If it is null, the
        // introduction and phone texts keep their layout defaults.
        HospitalVo hospitalVo = (HospitalVo) bundle.getSerializable("hospital_vo");
        mTextTop.setText(R.string.hos_introduction);
        if(hospitalVo != null){
            mTextHospitalIntroduction.setText(hospitalVo.getContent());
            text_contact_phone.setText(hospitalVo.getPhone());
        }
        mLinHosContactPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read back from the TextView, so it is whatever initEvent set. For
                // example, "010-1234转567" dials "010-1234", and a number without 转 is dialled
                // whole.
                String phone = text_contact_phone.getText().toString().trim();
                // 只拨打分机号之前的号码
                String[] ps = phone.split("转");
                // ACTION_CALL places the call directly rather than opening the dialer, and Android
                // requires the CALL_PHONE permission for it.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ps[0]));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking and session timing start here and end in onPause.
        MobclickAgent.onPageStart("HosIntroductionActivity");// 统计页面
        MobclickAgent.onResume(this);          // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HosIntroductionActivity"); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
