/*
 * Registers a new account by phone number, SMS code and password. The send-code button starts a
 * 60-second TimeCount and posts the phone number to BaseConfigure.sendCode, and sendCodeCallback
 * re-enables the button and toasts the outcome. The finish button runs msgJudge, which copies the
 * four inputs into the reg_* fields and validates them. If they pass, the password is
 * RSA-encrypted and posted with phone, code and channel_id to BaseConfigure.regeditURL. On a "200"
 * header code, registerCallback saves the phone as the login name and finishes with result code 1.
 * Each button's clickable flag blocks repeat requests while one is pending.
 */
package com.ixsarex.doctor.doctor.regeditapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.ErrorCode;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.RSA;
import com.ixsarex.doctor.doctor.util.Validator;
import com.ixsarex.doctor.doctor.vo.HeaderVo;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 模块名称:用户模块
 * 功能:完成注册
 */
public class RegeditAppActivity extends BaseActivity {
    private EditText mEditRegeditPhone;//手机号
    private EditText mEditRegeditCode;//用户验证码
    private EditText mEditRegeditPassword;//用户新密码
    private EditText mEditRegeditAgainPassword;//确认密码
    private TextView mButRegeditSendCode;//获取验证码按钮
    private TextView mButRegeditOver;//完成注册
    private TextView mTextTop;//标题
    public TextView mTextReturn;//标题返回按钮
    /**
     * One timer per activity, started on each accepted send-code tap, which keeps the send button
     * disabled and relabelled for 60 seconds.
     */
    private TimeCount timeCount;//计时器

    /**
     * Filled from the inputs by the click handlers and msgJudge and read later by the callbacks,
     * so the callbacks see the values from the last tap.
     */
    String reg_phone = "";
    String reg_code = "";
    String reg_password = "";
    String reg_again_password = "";

    /**
     * 注册请求回调
     */
    Callback.CommonCallback<String> registerCallback =new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            // Only a non-empty body is handled; its "header" object is parsed into a HeaderVo,
            // whose code decides success.
            if(result != null && !"".equals(result)){

                String header = JSON.parseObject(result).getString("header");
                HeaderVo headerVo = JSON.parseObject(header,HeaderVo.class);
                if("200".equals(headerVo.getCode())){
                    //存储登录后的信息
                    SharedPreferences sp = getSharedPreferences("login", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    // The clear is committed first, so every older entry in the "login" file is
                    // removed before the new name is written.
                    edit.clear();
                    edit.commit();
                    // Only the trimmed phone number is stored, under the key "name".
                    edit.putString("name",reg_phone);
                    edit.commit();
                    // 密码不存，只随结果交给登录页
                    setResult(1,new Intent().putExtra("password",reg_password));
                    RegeditAppActivity.this.finish();
                }
                else if(header != null  && !"".equals(header)) {
                    ErrorCode.errorcode(RegeditAppActivity.this.getApplication(), headerVo.getCode());
                }

                // Re-enables the finish button that was disabled before the request and closes the
                // progress dialog opened in the finish handler.
                mButRegeditOver.setClickable(true);
                CustomProgress.dismissDialog();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // On a network or parse failure, the button becomes clickable again, a timeout toast
            // is shown and the dialog is closed.
            mButRegeditOver.setClickable(true);
            Toast.makeText(RegeditAppActivity.this,R.string.intnet_chaoshi,Toast.LENGTH_SHORT).show();
            CustomProgress.dismissDialog();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    /**
     * 短信验证回调
     */
    Callback.CommonCallback<String> sendCodeCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            if(result != null && !"".equals(result)){
                String header = JSON.parseObject(result).getString("header");
                HeaderVo headerVo = JSON.parseObject(header,HeaderVo.class);
                if("200".equals(headerVo.getCode())){
                    Toast.makeText(x.app(), R.string.send_success, Toast.LENGTH_LONG).show();
                }
                else if(header != null  && !"".equals(header)) {
                    ErrorCode.errorcode(RegeditAppActivity.this.getApplication(), headerVo.getCode());
                }
                // Re-enabled after any parsed reply; while the countdown runs, the next onTick
                // sets it unclickable again.
                mButRegeditSendCode.setClickable(true);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failure re-enables the button and shows the code_500 message, and the countdown
            // keeps running.
            mButRegeditSendCode.setClickable(true);
            Toast.makeText(x.app(), R.string.code_500, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regedit_app);
        initView();
        initEvent();


    }


    /**
     * 属性
     */
    public void initView(){
        // 60000 ms in total, with a tick every 1000 ms.
        timeCount = new TimeCount(60000,1000);//构造CountDownTimer对象
        mTextTop = (TextView)findViewById(R.id.text_top);
        mEditRegeditPhone = (EditText)findViewById(R.id.edit_regedit_phone);
        mEditRegeditCode = (EditText)findViewById(R.id.edit_regedit_code);
        mEditRegeditPassword = (EditText)findViewById(R.id.edit_regedit_password);
        mEditRegeditAgainPassword = (EditText)findViewById(R.id.edit_regedit_again_password);
        mButRegeditSendCode = (TextView)findViewById(R.id.but_regedit_send_code);
        mButRegeditOver = (TextView)findViewById(R.id.but_base_button);
        mTextReturn = (TextView)findViewById(R.id.text_return_old);

        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 事件
     */
    public void initEvent(){
        mTextTop.setText(R.string.regedit);

        //获取验证码按钮监听
        mButRegeditSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is read on every tap, so the request uses the field's current text.
                reg_phone = mEditRegeditPhone.getText().toString().trim();

                // Proceeds only when the button is clickable and the field holds more than 10
                // characters. length() counts the raw text before the trim applied to reg_phone;
                // for example, 11 digits pass and 10 do not.
                if(mButRegeditSendCode.isClickable() && mEditRegeditPhone.length()>10){
                    timeCount.start();//开始计时器

                    RequestParams params =  new RequestParams(BaseConfigure.sendCode);
                    params.setCacheSize(BaseMsg.cache_size);
                    params.addBodyParameter("mobile",reg_phone);
                    params.addBodyParameter("token", BaseMsg.token);

                    // Disabled before sending, so a second tap cannot post another request until
                    // sendCodeCallback answers.
                    mButRegeditSendCode.setClickable(false);
                    MyURL.getMyURL().RequireMsg(params, sendCodeCallback);
                }
               else {
                    // Reached both for a short number and for a tap while the button is
                    // unclickable during the countdown.
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                }



            }
        });

        //完成注册按钮监听
        mButRegeditOver.setText(R.string.over_regedit);
        mButRegeditOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // msgJudge shows its own toast on failure, so nothing else happens here in that
                // case.
                if(msgJudge()){
                    //进度条显示
                    CustomProgress.show(RegeditAppActivity.this, "", false, null);

                    // Only the password goes through RSA.encryptByPublic; the phone and code are
                    // sent as plain parameters.
                    String encryptedPassword = RSA.encryptByPublic(reg_password);
                    RequestParams params = new RequestParams(BaseConfigure.regeditURL);
                    params.setCacheSize(BaseMsg.cache_size);
                    params.addBodyParameter("mobile",reg_phone);
                    params.addBodyParameter("password", encryptedPassword);
                    params.addBodyParameter("verify_code",reg_code);
                    params.addBodyParameter("channel_id", BaseMsg.channel_id);
                    // Stays disabled until registerCallback re-enables it, which prevents
                    // duplicate registration posts.
                    mButRegeditOver.setClickable(false);
                    MyURL.getMyURL().RequireMsg(params, registerCallback);

                }
            }
        });
    }

    /**
     * 判断输入信息
     * @return
     * 手机号判断
     * 验证吗判断
     * 密码判断
     */
    public boolean msgJudge(){
        reg_phone = mEditRegeditPhone.getText().toString().trim();
        reg_code = mEditRegeditCode.getText().toString().trim();
        reg_password = mEditRegeditPassword.getText().toString().trim();
        reg_again_password = mEditRegeditAgainPassword.getText().toString().trim();
        // The checks run in order and the first failure picks the message; msg staying 0 means
        // every check passed.
        boolean valid = false;
        int msg = 0;

        if("".equals(reg_phone)){
            msg = R.string.null_phone;
        }
        else if(!(Validator.isMobile(reg_phone))){
            msg = R.string.mobile_error;
        }
        else if("".equals(reg_code) ){
            msg = R.string.null_code;
        }
        else if("".equals(reg_password)){
            msg = R.string.null_password;
        }
        else if(reg_password.length() < 6){
            msg = R.string.not_less_6_password;
        }
        else if(!reg_password.equals(reg_again_password)){
            msg = R.string.different_password;
        }

        if(msg != 0){
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        }
        else {
            valid = true;
        }
        return valid;
    }


    /**
     * Countdown for the send-code button, driven by timeCount. Each tick keeps the button disabled
     * and shows the whole seconds left.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the label is reset and the button is enabled again.
            mButRegeditSendCode.setText("发送验证码");
            mButRegeditSendCode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            mButRegeditSendCode.setClickable(false);
            // Integer division drops the fraction; for example, 45300 ms left shows "45秒后发送".
            mButRegeditSendCode.setText(millisUntilFinished /1000 + "秒后发送");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking. onPause ends the same page name, so the two calls must stay paired.
        MobclickAgent.onPageStart("RegeditAppActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegeditAppActivity");
        MobclickAgent.onPause(this);
    }
}
