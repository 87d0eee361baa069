/*
 * Login screen that checks a phone number and password, sends them to the login endpoint and saves
 * the returned session. On open it fills the fields from the "login" preferences. A tap on the
 * button runs login(), which validates the input, saves the name, RSA-encrypts the password and
 * posts the request. loginCallback then copies user id, person id and access token into the global
 * BaseMsg fields and the same preferences, and closes the screen. The register screen is opened
 * for a result, and a result code of 1 logs in straight away with the password it returns.
 */
package com.ixsarex.doctor.doctor.loginapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.regeditapp.RegeditAppActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.RSA;
import com.ixsarex.doctor.doctor.util.Validator;
import com.ixsarex.doctor.doctor.vo.LoginVo;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录
 */
public class LoginAppActivity extends BaseActivity{

    private TextView mButLogin; //登录按钮
    private EditText mEditLoginName , mEditLoginPassword; //登录姓名,登录密码

    private TextView mTextTop;
    private TextView mTextRightTop;
    public TextView mTextReturn;

    /**
     * The "login" preferences, assigned in initEvent; login() writes through this field, so
     * initEvent must have run before any login attempt.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_app);

        initView();
        initEvent();
    }

    public void initView(){
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextRightTop = (TextView)findViewById(R.id.text_right_top);
        mEditLoginName = (EditText) findViewById(R.id.edit_login_name);
        mEditLoginPassword = (EditText) findViewById(R.id.edit_login_password);
        mButLogin = (TextView) findViewById(R.id.but_base_button);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        // The back control is hidden by default in the shared layout; here it is shown and simply
        // closes the screen without logging in.
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginAppActivity.this.finish();
            }
        });
    }

    public void initEvent(){
        mTextTop.setText(R.string.login);
        mTextRightTop.setText(R.string.regedit);
        mTextRightTop.setVisibility(View.VISIBLE);
        mTextRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginAppActivity.this , RegeditAppActivity.class);
                // Request code 1 is sent, but onActivityResult checks only the result code, not
                // this request code.
                startActivityForResult(intent, 1);
            }
        });

        //登录姓名,密码
        sp = getSharedPreferences("login" , Context.MODE_PRIVATE);
        // An empty default means nothing is stored, and the field keeps its layout text.
        String name = sp.getString("name" , "");
        String password = sp.getString("password" , "");
        if(!"".equals(name)){
            mEditLoginName.setText(name);
        }
        if(!"".equals(password)){
            mEditLoginPassword.setText(password);
        }

		//登录
        mButLogin.setText(R.string.login);
        mButLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mEditLoginName.getText().toString().trim(); //登录名
                String password = mEditLoginPassword.getText().toString().trim(); //登录密码

                login(name , password);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the register screen means: log in now with the stored name and the
        // "password" extra; any other result does nothing.
        if(resultCode == 1){
            SharedPreferences sp = getSharedPreferences("login" , Context.MODE_PRIVATE);
            login(sp.getString("name" , "") , data.getStringExtra("password"));
        }
    }

    public void login(String name , String password){
        // Zero means "no error"; otherwise it holds the string resource of the first failed check.
        int msg = 0;

        // Checks run in order and only the first failure is shown: with name "" and password "",
        // the user sees null_phone, not null_password.
        if("".equals(name)){
            msg = R.string.null_phone;
        }else if(!Validator.isMobile(name)){
            msg = R.string.mobile_error;
        }else if("".equals(password)){
            msg = R.string.null_password;
        }

        if(msg != 0) {  //提示
            Toast.makeText(LoginAppActivity.this, msg, Toast.LENGTH_SHORT).show();
        }else{
            CustomProgress.show(LoginAppActivity.this, "", false, null); //对话框

            //保存登录姓名（密码不存）
            SharedPreferences.Editor edit = sp.edit();
            // clear() wipes every key in "login", including the userId, accessToken and other
            // session values saved by an earlier login, before the name is written back; commit()
            // writes synchronously.
            edit.clear();
            edit.putString("name", name);
            edit.commit();

            // The plain password is replaced here, so only the encrypted form goes into the
            // request body.
            password = RSA.encryptByPublic(password); //密码加密

            RequestParams params = new RequestParams(BaseConfigure.loginURL);
            params.setCacheSize(BaseMsg.cache_size);
            params.addBodyParameter("mobile", name);
            params.addBodyParameter("password", password);
            params.addBodyParameter("channel_id", BaseMsg.channel_id);
            // Disabling the button blocks a second submit while the request runs; both onSuccess
            // and onError turn it back on.
            mButLogin.setClickable(false);
            MyURL.getMyURL().RequireMsg(params, loginCallback); //网络请求,登录
        }
    }

    //登录回调
    org.xutils.common.Callback.CommonCallback<String> loginCallback = new org.xutils.common.Callback.CommonCallback<String>(){

        @Override
        public void onSuccess(String result) {
            // An empty string, "200" or "517" carries no user payload; only any other result is
            // parsed as a LoginVo.
            String data = MyURL.resolveData(result, LoginAppActivity.this , false);
            if(!"".equals(data) && !"200".equals(data) && !"517".equals(data)){
                LoginVo dataVo = JSON.parseObject(data , LoginVo.class);
                BaseMsg.userId = dataVo.getUserid();
                BaseMsg.person_id = dataVo.getPerson_id();
                BaseMsg.accessToken = dataVo.getAccessToken();

                SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("userId", dataVo.getUserid());
                edit.putString("person_id", dataVo.getPerson_id());
                edit.putString("accessToken", dataVo.getAccessToken());
                edit.putString("user_all_score", dataVo.getUser_all_score());
                edit.putString("user_rest_price" , dataVo.getUser_rest_price());
                edit.putString("appoint_price" , dataVo.getAppoint_price());
                edit.putString("brand_id" , dataVo.getBrand_id());
                edit.putString("goods_discount" , dataVo.getBrand_discount());
                // Tells other screens that the user's data changed and must be reloaded.
                BaseMsg.is_updata_my = true;
                edit.commit();
                LoginAppActivity.this.finish();
            }

            // This runs on every success, whether or not a user was parsed, so the dialog never
            // stays open after a reply.
            mButLogin.setClickable(true);
            CustomProgress.dismissDialog();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            mButLogin.setClickable(true);
            CustomProgress.dismissDialog();
            Toast.makeText(x.app() , R.string.intnet_chaoshi , Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The page-start and page-end calls use the same page name and must stay paired across
        // onResume and onPause.
        MobclickAgent.onPageStart("LoginAppActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginAppActivity" );
        MobclickAgent.onPause(this);
    }
}
