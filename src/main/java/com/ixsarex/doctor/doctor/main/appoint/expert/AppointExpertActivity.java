/*
 * Lets a logged-in user book an expert and pay a deposit through the order confirmation screen.
 * After the widgets are bound, initData fetches the hospital list if the device is online and
 * stores the names in mHospitals. Tapping the hospital field shows those names in a NameListPop,
 * or fetches them again when nothing has loaded yet. Submit runs judge; then submitData asks the
 * user to confirm the deposit read from the "login" preferences. Confirming copies the form into
 * the Apporit, OrderContentVo and OrderV2Vo fields and starts OrderConfirmActivity with the order
 * as the "order_vo" extra.
 */
package com.ixsarex.doctor.doctor.main.appoint.expert;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.orderconfirm.OrderConfirmActivity;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.main.appoint.NameListPop;
import com.ixsarex.doctor.doctor.main.bean.Apporit;
import com.ixsarex.doctor.doctor.main.bean.Hospital;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.util.Validator;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 预约专家
 */
public class AppointExpertActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AppointExpertActivity.class
            .getSimpleName();

    /**
     * 标题
     */
    private TextView mTextTop;

    /**
     * 城市
     */
    private TextView mTextCity;

    /**
     * 医院
     */
    private TextView mTextHospital;

    /**
     * 名字
     */
    private EditText mEditAppointName;

    /**
     * 想看的疾病（科别）
     */
    private EditText mEditAppointIll;

    /**
     * 手机号码
     */
    private EditText mEditAppointPhone;

    /**
     * 预约专家提交按钮
     */
    private TextView mButBase;


    /**
     * Hospital names from the last successful fetch, at the same positions as the server list. It
     * stays null until a fetch succeeds, and an entry stays null when that hospital had no name.
     */
    private String[] mHospitals;

    /**
     * The deposit amount, read again on every submit and used both as the item price and as the
     * order total.
     */
    String mDeposit;

    /**
     * 订单包裹类,需传给订单确认页面
     */
    private OrderV2Vo orderV2Vo = new OrderV2Vo();


    SharedPreferences sp;
    /**
     * 预约信息类
     */
    private Apporit apporit = new Apporit();

    /**
     * 订单content类
     */
    private OrderContentVo mOrderContentVo = new OrderContentVo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_expert);
        initView();
        // The request is asynchronous, so mHospitals is filled later by the callback, not by the
        // time onCreate returns.
        initData();
        initEvent();


    }

    /**
     * 连接网络获取客户端的医院数据列表
     */
    private void initData() {
        // When offline, only a toast is shown. The list is requested again when the hospital field
        // is tapped while mHospitals is still empty.
        if (IntentUtil.is_have_internet(this)) {
            getNetWorkData();
        } else {
            ToastUtils.toastShort(this, R.string.internet);
        }

    }

    /**
     * 根据网络请求获取医院列表数据
     */
    private void getNetWorkData() {
        RequestParams params = new RequestParams(BaseConfigure.hospital);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {

            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result, AppointExpertActivity.this, false);
                // resolveData returns either a status code or the payload. The values "", "200"
                // and "517" are treated as carrying no list. Anything else is parsed as a JSON
                // object whose "rows" array holds the hospitals.
                if (!"".equals(data) && !"200".equals(data) && !"517".equals(data)) {
                    List<Hospital> hospitals = JSON.parseArray(
                            JSON.parseObject(data).getString("rows"),
                            Hospital.class);
                    // A null or empty list leaves mHospitals as it was, so the next tap on the
                    // hospital field fetches again.
                    if (hospitals != null && hospitals.size() > 0) {
                        setHospitalName(hospitals);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.toastShort(AppointExpertActivity.this, R.string.intnet_chaoshi);
            }
        });

    }

    /**
     * 将获取的医院名字放入本地的string字符数组
     */
    private void setHospitalName(List<Hospital> hospitals) {
        // The array has the same size as the list, so a popup position maps straight to a
        // hospital. For example, three hospitals where the second has no name give {name0, null,
        // name2}.
        mHospitals = new String[hospitals.size()];
        for (int i = 0; i < mHospitals.length; i++) {
            if (!TextUtils.isEmpty(hospitals.get(i).getHospital_name())) {
                mHospitals[i] = hospitals.get(i).getHospital_name();
            }
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextCity = (TextView) findViewById(R.id.tv_appoint_city);
        mTextHospital = (TextView) findViewById(R.id.tv_appoint_hospital);
        mEditAppointName = (EditText) findViewById(R.id.edit_appoint_name);
        mEditAppointIll = (EditText) findViewById(R.id.edit_appoint_ill);
        mEditAppointPhone = (EditText) findViewById(R.id.edit_appoint_phone);
        mButBase = (TextView) findViewById(R.id.but_base_button);

    }

    /**
     * 初始化事件
     */
    public void initEvent() {
        new ReturnButton(this);
        mTextTop.setText(R.string.appoint_expert);
        mButBase.setText(R.string.submit);
        mTextCity.setText(R.string.bj_city);
        mTextCity.setOnClickListener(this);
        mTextHospital.setOnClickListener(this);
        mButBase.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择城市--北京
            case R.id.tv_appoint_city:
                ToastUtils.toastShort(this, R.string.appoint_city);
                break;
            case R.id.tv_appoint_hospital:
                // When nothing has loaded yet, this tap only starts a fetch. The user must tap
                // again after the list arrives to see the popup.
                if (mHospitals == null || mHospitals.length <= 0) {
                    initData();
                } else {
                    showHospitalList();
                }

                break;

            case R.id.but_base_button:
                if (judge()) {
                    submitData();
                }
                break;
        }
    }

    /**
     * 带参数进入activity方法
     *
     */
    private void startIntent(Class<?> activityClass) {
        // An empty user id means no one is logged in, so the login screen opens instead of the
        // requested activity.
        if ("".equals(BaseMsg.userId)) {
            activityClass = LoginAppActivity.class;
        }
        Intent intent = new Intent(this, activityClass);
        this.startActivity(intent);
    }

    /**
     * 提交订单
     */
    private void submitData() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_app_zhijiao);
        builder.setTitle(R.string.Deposit);
        // The deposit is reread from the "login" preferences on every submit. If it is missing,
        // mDeposit is "" and the prompt shows no amount.
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);

        mDeposit = sp.getString("appoint_price", "");
        builder.setMessage("是否缴纳订金" + mDeposit + "元");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent orderIntent = new Intent(AppointExpertActivity.this, OrderConfirmActivity.class);

                // The form values are read when the user confirms, not when the dialog opens.
                apporit.setAppointCity(mTextCity.getText().toString());
                apporit.setAppointHospitalName(mTextHospital.getText().toString());
                apporit.setAppointPeople(mEditAppointName.getText().toString());
                apporit.setAppointPeopleIll(mEditAppointIll.getText().toString());
                apporit.setAppointPeoplePhone(mEditAppointPhone.getText().toString());

                // One item at the deposit price. The order total is the same deposit, which matches
                // quantity "1".
                mOrderContentVo.setGoods_market_price(mDeposit);
                // The same OrderContentVo and OrderV2Vo instances are reused on every
                // confirmation. Each new confirmation overwrites the values set by the previous
                // one.
                mOrderContentVo.setBrand_id("");
                mOrderContentVo.setGoods_id("");
                mOrderContentVo.setBrand_name("预约专家");
                mOrderContentVo.setGoods_name("预约专家");
                mOrderContentVo.setGoods_quantity("1");
                mOrderContentVo.setGoods_discount("100");
                // City, hospital and illness are joined with single spaces: city "A", hospital "B"
                // and illness "C" give "A B C".
                mOrderContentVo.setGoods_spec_msg(apporit.getAppointCity() + " "
                        + apporit.getAppointHospitalName() + " " + apporit.getAppointPeopleIll());
                ArrayList<OrderContentVo> list = new ArrayList<OrderContentVo>();
                list.add(mOrderContentVo);
                // The order's people field is the name followed by the phone, separated by a
                // space.
                String peoples = apporit.getAppointPeople() + " " + apporit.getAppointPeoplePhone();
                // The order content is a JSON array that holds exactly this one item.
                orderV2Vo.setOrder_content(JSON.toJSONString(list));
                orderV2Vo.setOrder_peoples(peoples);
                orderV2Vo.setOrder_all_price(mDeposit);
                orderV2Vo.setOrder_type("2");

                orderIntent.putExtra("order_vo", orderV2Vo);

                startActivity(orderIntent);

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only shows a toast. The filled form stays as it is, so the user can
                // submit again.
                ToastUtils.toastShort(AppointExpertActivity.this, R.string.cancel_Deposit);
            }
        });
        builder.show();


    }

    /**
     * 医院列表弹出
     */
    private void showHospitalList() {
        if (mHospitals != null) {
            NameListPop window = new NameListPop(
                    this, mHospitals);
            // The popup is anchored to the bottom of the window, using the submit button only to
            // reach the window.
            window.showAtLocation(mButBase, Gravity.BOTTOM, -1,
                    0);
            window.setOnPopItemClickListener(new NameListPop.OnPopItemClickListener() {
                @Override
                public void onPopItemClick(int position) {
                    // The position indexes mHospitals directly. A null entry sets empty text,
                    // which judge then rejects as a missing hospital.
                    mTextHospital.setText(mHospitals[position]);
                }
            });
        }
    }


    /**
     * 判断输入内容是否合法
     *
     * @return true:输入合法1:
     * 城市不可为空2
     * :医院不可为空3
     * :名字不可为空4
     * :名字不可为空（非汉字）5
     * :预约人患病不可为空6
     * :电话不可为空7
     * :电话不合法8:未登录禁止预约
     */
    private boolean judge() {
        // Checks run in form order and the login check comes last. A user who is not logged in
        // therefore sees any field errors before the login message.
        int msg = 0;
        if (TextUtils.isEmpty(mTextCity.getText())) {
            msg = R.string.city_no_null;
        } else if (TextUtils.isEmpty(mTextHospital.getText())) {
            msg = R.string.hospital_no_null;
        } else if (TextUtils.isEmpty(mEditAppointName.getText().toString())) {
            msg = R.string.name_no_null;
        } else if (!Validator.isChinese(mEditAppointName.getText().toString())) {
            msg = R.string.no_hanzi;
        } else if (TextUtils.isEmpty(mEditAppointIll.getText().toString())) {
            msg = R.string.ill_no_null;
        } else if (TextUtils.isEmpty(mEditAppointPhone.getText().toString())) {
            msg = R.string.phone_no_null;
        } else if (!Validator.isMobile(mEditAppointPhone.getText().toString())) {
            msg = R.string.mobile_error;
        } else if ("".equals(BaseMsg.userId)) {
            msg = R.string.no_login_ok;
        }
        boolean flag = true;
        if (msg != 0) {
            ToastUtils.toastShort(this, msg);
            flag = false;
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with onPageEnd and onPause below, or page time is not recorded.
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(this); // ,统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
