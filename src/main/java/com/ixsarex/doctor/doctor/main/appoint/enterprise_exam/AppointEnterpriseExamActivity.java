/*
 * Booking form for an enterprise health exam. The user picks a hospital and one of its cities from
 * popup lists, fills in company, head count, contact name and phone, and submits. onCreate binds
 * the views, fetches the hospital list when online, then wires the clicks. The fetched brands fill
 * mBrandNames and mCitys, which the pickers read; if either is still empty when tapped, the fetch
 * runs again instead. Submitting first passes judge, then posts the fields, and a "200" result
 * opens a dialog that finishes the activity.
 */
package com.ixsarex.doctor.doctor.main.appoint.enterprise_exam;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.main.appoint.NameListPop;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 预约中心-企业体检
 */
public class AppointEnterpriseExamActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AppointEnterpriseExamActivity.class.getSimpleName();

    private TextView mTitleTv;

    private TextView mCityTv;// 地区
    private TextView mHospitalTv;// 体检医院
    private EditText mEnterpriseNameEt;// 单位名称
    private EditText mPeopleNumEt;// 体检人数
    private EditText mNameEt;// 联系人
    private EditText mPhoneEt;// 预约电话
    private TextView mButBase;// 提交按钮

    /**
     * Keyed by hospital name exactly as shown in mHospitalTv, so a city list is found only for a
     * hospital picked from mBrandNames.
     */
    private HashMap<String, String[]> mCitys;// 预约医院对应的预约城市
    /**
     * Null until a fetch returns at least one brand.
     */
    private String[] mBrandNames;// 预约医院
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_enterprise_exam);
        initView();
        initData();
        initOper();
    }

    private void initView() {

        mTitleTv = (TextView) findViewById(R.id.text_top);

        mCityTv = (TextView) findViewById(R.id.tv_appoint_enterprise_city);
        mHospitalTv = (TextView) findViewById(R.id.tv_appoint_enterprise_hospital);
        mEnterpriseNameEt = (EditText) findViewById(R.id.et_appoint_enterprise_name);
        mPeopleNumEt = (EditText) findViewById(R.id.et_appoint_enterprise_num);
        mNameEt = (EditText) findViewById(R.id.et_appoint_name);
        mPhoneEt = (EditText) findViewById(R.id.et_appoint_phone);
        mButBase = (TextView) findViewById(R.id.but_base_button);
    }

    private void initData() {
        // With no network only a toast is shown. Tapping either picker later calls this again.
        if(IntentUtil.is_have_internet(this)) {
            getNetWorkData();
        } else {
            ToastUtils.toastShort(this, R.string.internet);
        }
    }

    private void initOper() {
        new ReturnButton(this);
        mTitleTv.setText(R.string.appoint_enterprise_exam);
        mButBase.setText(R.string.submit);

        mCityTv.setOnClickListener(this);
        mHospitalTv.setOnClickListener(this);
        mButBase.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_appoint_enterprise_hospital:
                // 选择预约医院
                if(mBrandNames != null && mBrandNames.length > 0) {
                    showBrandsList(mBrandNames, 1);
                } else {
                    initData();
                }
                break;
            case R.id.tv_appoint_enterprise_city:
                if(mCitys != null && mCitys.size() > 0) {
                    // Cities come from the chosen hospital, so the hospital has to be picked
                    // first.
                    if(TextUtils.isEmpty(mHospitalTv.getText().toString())) {
                        // 请先选择预约医院
                        ToastUtils.toastShort(this, R.string.change_hospital);
                    } else {
                        // The lookup uses the hospital text. If it finds nothing, showBrandsList
                        // gets null and shows nothing.
                        showBrandsList(mCitys.get(mHospitalTv.getText().toString()), 2);
                    }
                } else {
                    initData();
                }
                break;
            case R.id.but_base_button:
                // 提交数据
                if(judge()) {
                    // Nothing is sent unless every field passes judge.
                    submitData();
                }
                break;
        }
    }

    private void getNetWorkData() {
        RequestParams params = new RequestParams(BaseConfigure.brands_list);
        // The brand list is filtered by the exam-package sort id from BaseMsg.
        params.addBodyParameter("sort_id", BaseMsg.exam_package);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result, AppointEnterpriseExamActivity.this, false);
                // Empty, "200" and "517" results from resolveData carry no list and are ignored,
                // as are empty rows, so the previous lists stay as they were.
                if (!"".equals(data) && !"200".equals(data) && !"517".equals(data)) {
                    JSONObject json = JSON.parseObject(data);
                    List<Brand> brands = JSON.parseArray(json.getString("rows"), Brand.class);
                    if (brands != null && brands.size() > 0) {
                        setBrandName(brands);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.toastShort(AppointEnterpriseExamActivity.this, R.string.intnet_chaoshi);
            }
        });
    }

    // 设置预约医院，预约地区列表
    private void setBrandName(List<Brand> brands) {
        // A brand with an empty name or null city list is left out of both mBrandNames and mCitys.
        List<String> names = new ArrayList<>();
        // Both fields are rebuilt, not merged, on each successful fetch. A name repeated across
        // brands appears twice in names, but the map keeps only the later city list.
        mCitys = new HashMap<>();
        for (int i = 0; i < brands.size(); i ++) {
            String name = brands.get(i).getBrand_name();// 得到品牌名
            String[] citys = brands.get(i).getBrand_sever_city_list();// 得到这个品牌所在的地区
            if(!TextUtils.isEmpty(name) && citys != null) {
                names.add(name);
                mCitys.put(name, citys);// 保存品牌所在地区到Map中
            }
        }
        mBrandNames = names.toArray(new String[names.size()]);
    }

    // 提交预约数据
    private void submitData() {
        RequestParams params = new RequestParams(BaseConfigure.appoint);
        // Each field is sent as its current text; city and hospital are the names picked from the
        // popups.
        params.addBodyParameter("appoint_city", mCityTv.getText().toString());
        params.addBodyParameter("appoint_hospital_name", mHospitalTv.getText().toString());
        params.addBodyParameter("appoint_company_name", mEnterpriseNameEt.getText().toString());
        params.addBodyParameter("appoint_people", mNameEt.getText().toString());
        params.addBodyParameter("appoint_people_num", mPeopleNumEt.getText().toString());
        params.addBodyParameter("appoint_people_phone", mPhoneEt.getText().toString());
        // The same fixed appoint_flag goes with every booking from this form.
        params.addBodyParameter("appoint_flag", "3");
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: " + result);
                String data = MyURL.resolveData(result, AppointEnterpriseExamActivity.this, false);
                // Only a resolved "200" counts as success; any other result shows nothing here.
                if("200".equals(data)) {
                    // 预约成功
                    showSuccessDialog();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.toastShort(AppointEnterpriseExamActivity.this, R.string.intnet_chaoshi);
            }
        });
    }

    // 提交成功dialog
    private void showSuccessDialog() {
        // Both the close button and cancelling the dialog (back key or outside touch) finish the
        // activity, so the form does not stay open after a booking.
        new AlertDialog.Builder(this)
                .setTitle(R.string.appoint_success)
                .setMessage(R.string.appoint_prompt)
                .setIcon(R.mipmap.ic_app)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppointEnterpriseExamActivity.this.finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppointEnterpriseExamActivity.this.finish();
                    }
                })
                .show();
    }

    /**
     * 显示选择项列表
     */
    private void showBrandsList(final String[] strs, final int type) {
        if(strs != null) {
            NameListPop window = new NameListPop(this, strs);
            // Lists shorter than 10 get a fixed 500-pixel height; longer ones keep the popup's
            // WRAP_CONTENT height. E.g. 4 cities show at 500 px, 12 at their content height.
            if(strs.length < 10) {
                window.setHeight(500);
            }
            window.showAtLocation(mButBase, Gravity.BOTTOM, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The listener is attached after showing, which works because it is read only on a
            // tap. Type 1 fills the hospital, any other type the city.
            window.setOnPopItemClickListener(new NameListPop.OnPopItemClickListener() {
                @Override
                public void onPopItemClick(int position) {
                    if(type == 1) {
                        mHospitalTv.setText(strs[position]);
                    } else {
                        mCityTv.setText(strs[position]);
                    }
                }
            });
        }
    }

    // 判断数据完整性，真实性
    private boolean judge() {
        // Checks run in form order and only the first failure is reported. 0 means every check
        // passed, since no string resource id is 0.
        int msg = 0;
        if(TextUtils.isEmpty(mCityTv.getText())) {
            msg = R.string.change_city;
        } else if(TextUtils.isEmpty(mHospitalTv.getText())) {
            msg = R.string.change_hospital;
        } else if(TextUtils.isEmpty(mEnterpriseNameEt.getText().toString())) {
            msg = R.string.please_white_enterprise;
        } else if(TextUtils.isEmpty(mPeopleNumEt.getText().toString())) {
            msg = R.string.please_white_enterprise_exam_num;
        } else if(Integer.parseInt(mPeopleNumEt.getText().toString()) < 10) {
            msg = R.string.exam_10;
        } else if(TextUtils.isEmpty(mNameEt.getText().toString())) {
            msg = R.string.please_white_name;
        } else if(!Validator.isChinese(mNameEt.getText().toString())) {
            msg = R.string.no_hanzi;
        } else if(TextUtils.isEmpty(mPhoneEt.getText().toString())) {
            msg = R.string.please_white_phone;
        } else if(!Validator.isMobile(mPhoneEt.getText().toString())) {
            msg = R.string.mobile_error;
        }

        if(msg != 0) {
            ToastUtils.toastShort(this, msg);
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
