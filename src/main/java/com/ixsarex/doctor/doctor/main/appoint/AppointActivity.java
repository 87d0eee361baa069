/*
 * Shows an information page for either enterprise exams or the exam car, chosen by the "type"
 * intent extra, and leads to the matching booking screen. onCreate binds the views and starts the
 * request for the page URL. It then sets the title, call button and booking button from the same
 * type. The request's callback later puts the URL into the WebView. Any type other than
 * "enterprise_exam", null included, takes the exam-car path.
 */
package com.ixsarex.doctor.doctor.main.appoint;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.main.appoint.enterprise_exam.AppointEnterpriseExamActivity;
import com.ixsarex.doctor.doctor.main.appoint.exam_car.AppointExamCarActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.LoadHtml;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.ToastUtils;

import org.xutils.http.RequestParams;

/**
 * 预约中心
 */
public class AppointActivity extends BaseActivity {

    private static final String TAG = AppointActivity.class.getSimpleName();
    private TextView mTitleTv;
    private WebView mAppointInfoWeb;
    private TextView mAppointMeBtn;
    private ImageButton mAppointCallBtn;
    private String mType;// enterprise_exam 企业体检 其他 体检车
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint);
        initView();
        initData();
        initOper();
    }

    private void initView() {
        mTitleTv = (TextView)findViewById(R.id.text_top);
        new ReturnButton(this);
        mAppointInfoWeb = (WebView)findViewById(R.id.web_appoint_info);
        mAppointMeBtn = (TextView)findViewById(R.id.but_base_button);
        mAppointCallBtn = (ImageButton)findViewById(R.id.ibtn_call_appoint);
    }

    private void initData() {
        mType = getIntent().getStringExtra("type");
        // The progress dialog is closed on error or once a URL has been handed to the WebView.
        CustomProgress.show(this, "", true, null);
        RequestParams params;
        // mType alone picks both the endpoint here and the JSON key read in onSuccess, so the two
        // stay paired.
        if("enterprise_exam".equals(mType)) {
            params = new RequestParams(BaseConfigure.enterpriseExam);
        } else {
            params = new RequestParams(BaseConfigure.examCar);
        }

        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: " + result);
                String data = MyURL.resolveData(result, AppointActivity.this, false);
                // An empty string or the codes "200" and "517" from resolveData carry no page
                // data. Only other results are parsed as the JSON that holds the URL.
                if (!"".equals(data) && !"200".equals(data) && !"517".equals(data)) {

                    JSONObject json = JSON.parseObject(data);
                    if("enterprise_exam".equals(mType)) {
                        // Each endpoint answers under its own key: enterprises_medical_url for
                        // enterprise exams, medical_vehicles_url otherwise.
                        mUrl = json.getString("enterprises_medical_url");
                    } else {
                        mUrl = json.getString("medical_vehicles_url");
                    }
                    Log.e(TAG, "onSuccess: " + mUrl);
                    new LoadHtml(mAppointInfoWeb, mUrl);
                    CustomProgress.dismissDialog();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CustomProgress.dismissDialog();
                ToastUtils.toastShort(AppointActivity.this, R.string.intnet_chaoshi);
            }
        });
    }

    private void initOper() {
        // The call button is shown only for enterprise exams, while both types get their own
        // title.
        if("enterprise_exam".equals(mType)) {
            mTitleTv.setText(R.string.enterprise_exam);
            mAppointCallBtn.setVisibility(View.VISIBLE);
        } else {
            mTitleTv.setText(R.string.exam_car);
            mAppointCallBtn.setVisibility(View.GONE);
        }

        mAppointCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + BaseMsg.doctor_phone));
                AppointActivity.this.startActivity(intent);
            }
        });

        mAppointMeBtn.setText(R.string.appoint_for_me);
        // Opens the booking form that matches mType. The intent carries no extras, so the form
        // loads its own data.
        mAppointMeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到预约页面
                if("enterprise_exam".equals(mType)) {
                    startActivity(new Intent(AppointActivity.this, AppointEnterpriseExamActivity.class));
                } else {
                    startActivity(new Intent(AppointActivity.this, AppointExamCarActivity.class));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end, and resume and pause, are reported in matching pairs to the
        // analytics agent under TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
