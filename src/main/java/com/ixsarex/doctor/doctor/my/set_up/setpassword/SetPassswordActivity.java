/*
 * Changes the account password. The complete button checks connectivity, then `msgJudge` reads the
 * three fields into the password strings and validates them, showing the first failing message.
 * Only when it returns true are the old and new passwords encrypted and posted; the confirmation
 * is compared locally and never sent. Callback `cc` parses the raw reply's header itself instead
 * of using `resolveData`. It shows a success toast and closes on code "200", and hands any other
 * code to `ErrorCode`.
 */
package com.ixsarex.doctor.doctor.my.set_up.setpassword;

import android.os.Bundle;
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
import com.ixsarex.doctor.doctor.util.ErrorCode;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.RSA;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.HeaderVo;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class SetPassswordActivity extends BaseActivity {
    public TextView mTextReturn;
    private TextView mTextTop;
    private TextView mTextRightTop;
    private EditText mEditOldPassword;
    private EditText mEditNewPassword;
    private EditText mEditNewTwoPassword;
    /**
     * These are refreshed by `msgJudge` on every tap and read by the click handler right after it,
     * so the encrypted values always match the current field contents.
     */
    String oldPassword="";
    String newPassword="";
    String confirmPassword="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_passsword);
        initView();
        initEvent();
    }
    public void initView() {
        mTextTop=findViewById(R.id.text_top);
        mTextRightTop=findViewById(R.id.text_right_top);
        mEditOldPassword=findViewById(R.id.edit_old_password);
        mEditNewPassword=findViewById(R.id.edit_new_password);
        mEditNewTwoPassword=findViewById(R.id.edit_newtwo_password);
        mTextReturn=(TextView)findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPassswordActivity.this.finish();
            }
        });
    }

    CommonCallback<String> cc=new CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            // A null or empty reply is ignored, so no message appears and the screen stays open.
            if(result!=null&&!"".equals(result)){
                // The reply is JSON whose `header` member is parsed a second time as `HeaderVo`;
                // only its code decides the outcome, and any body is not read.
                String header=JSON.parseObject(result).getString("header");
                HeaderVo headerVo=JSON.parseObject(header,HeaderVo.class);
                if("200".equals(headerVo.getCode())){
                    Toast.makeText(SetPassswordActivity.this,R.string.set_success, Toast.LENGTH_SHORT).show();
                    SetPassswordActivity.this.finish();
                }
                else{
                    // Non-success codes are passed, with the application context, to `ErrorCode`
                    // for handling.
                    ErrorCode.errorcode(SetPassswordActivity.this.getApplication(),headerVo.getCode());
                }
            }
        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Toast.makeText(SetPassswordActivity.this,R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancelled(CancelledException cex) {
        }
        @Override
        public void onFinished() {
        }
    };
    public void initEvent() {
        mTextTop.setText(R.string.set_password);
        mTextRightTop.setText(R.string.complete);
        mTextRightTop.setVisibility(View.VISIBLE);
        mTextRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!IntentUtil.is_have_internet(SetPassswordActivity.this)){
                    ToastUtils.toastShort(SetPassswordActivity.this, R.string.internet);
                }
                else{
                    // `msgJudge` must run first because it is what loads `oldPassword` and
                    // `newPassword` from the fields before they are encrypted.
                    boolean msg=msgJudge();
                    if(msg){
                        RequestParams params=new RequestParams(BaseConfigure.updatapasswordURL);
                        params.setCacheSize(BaseMsg.cache_size);
                        // passwords are sent RSA-encrypted with the public key
                        String encryptedOld=RSA.encryptByPublic(oldPassword);
                        String encryptedNew=RSA.encryptByPublic(newPassword);
                        params.addBodyParameter("password_old",encryptedOld);
                        params.addBodyParameter("password",encryptedNew);
                        MyURL.getMyURL().RequireMsg(params,cc);
                    }
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SetPassswordActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SetPassswordActivity");
        MobclickAgent.onPause(this);
    }
    /**
     * Returns true only when every check passes. The checks run in order: old non-empty, new
     * non-empty, new length, confirm non-empty, match. Only the first failure is reported, so at
     * most one toast appears per tap. Example: old "abc" and new "12345" stop at the length rule
     * with `not_less_6_password`, and the confirmation is never examined.
     */
    public boolean msgJudge(){
        boolean msg=false;
        int judge=0;
        oldPassword=mEditOldPassword.getText().toString();
        newPassword=mEditNewPassword.getText().toString();
        confirmPassword=mEditNewTwoPassword.getText().toString();
        if("".equals(oldPassword)){
            judge=R.string.null_password;
        }
        else{
            if("".equals(newPassword)){
                judge=R.string.null_password;
            }
            else{
                // Length counts chars, so exactly six characters passes. Only the new password has
                // a minimum; the old one just needs to be non-empty.
                if(newPassword.length()<6){
                    judge=R.string.not_less_6_password;
                }
                else{
                    if("".equals(confirmPassword)){
                        judge=R.string.null_password;
                    }
                    else{
                        // The comparison is exact, including case and spaces; for example
                        // "secret1" against "secret1 " fails with `different_password`.
                        if(!newPassword.equals(confirmPassword)){
                            judge=R.string.different_password;
                        }
                    }
                }
            }
        }
        if(judge!=0){
            Toast.makeText(SetPassswordActivity.this,judge, Toast.LENGTH_SHORT).show();
        }
        else{
            msg=true;
        }
        return msg;
    }
}
