/*
 * Lets the user edit the bound email address and submit it. `initEvent` pre-fills the field from
 * the launching intent's `email` extra and wires the top-right complete button. That button checks
 * connectivity, validates the input and posts it through the shared request helper. When the reply
 * resolves to "200", callback `cc` sets a shared flag, returns the address to the caller with
 * result code 1 and closes. The address is kept in `emailaddress` at submit time, so the callback
 * returns exactly what was sent even if the field changes while the request is pending.
 */
package com.ixsarex.doctor.doctor.my.set_up.emailbinding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.util.Validator;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class EmailBindingActivity extends BaseActivity {
    public TextView mTextReturn;
    private TextView mTextTop;
    private TextView mTextRightTop;
    private EditText mEditEmailInput;
    /**
     * Captured from the field on each valid tap and read by `cc` on success; it starts empty until
     * the first submit.
     */
    public String emailaddress="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_binding);
        initView();
        initEvent();
    }
    public void initView() {
        mTextTop=findViewById(R.id.text_top);
        mTextRightTop=findViewById(R.id.text_right_top);
        mEditEmailInput=findViewById(R.id.edit_email_input);
        mTextReturn=(TextView)findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailBindingActivity.this.finish();
            }
        });
    }
    CommonCallback<String> cc=new CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            String data=MyURL.resolveData(result,EmailBindingActivity.this,false);
            // Any other resolved value leaves the screen open and returns no result from this
            // class.
            if("200".equals(data)){
                // The flag is set before `finish`, so it is already true by the time the calling
                // screen resumes.
                BaseMsg.is_updata_my=true;
                Intent intent=new Intent();
                intent.putExtra("email",emailaddress);
                // The caller receives result code 1 with the submitted address under the `email`
                // key.
                EmailBindingActivity.this.setResult(1,intent);
                EmailBindingActivity.this.finish();
            }
        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Toast.makeText(EmailBindingActivity.this,R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancelled(CancelledException cex) {
        }
        @Override
        public void onFinished() {
        }
    };
    public void initEvent() {
        // A missing extra gives null, which `setText` shows as an empty field.
        String email=getIntent().getStringExtra("email");
        mEditEmailInput.setText(email);
        mTextTop.setText(R.string.email);
        mTextRightTop.setText(R.string.complete);
        mTextRightTop.setVisibility(View.VISIBLE);
        mTextRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!IntentUtil.is_have_internet(EmailBindingActivity.this)){
                    ToastUtils.toastShort(EmailBindingActivity.this, R.string.internet);
                }
                else{
                    emailaddress=mEditEmailInput.getText().toString();
                    // A value of 0 means no error; otherwise it holds the message resource to
                    // show. Empty input is checked first, so `Validator.isEmail` only ever sees
                    // non-empty text.
                    int msg=0;
                    if("".equals(emailaddress)){
                        msg=R.string.no_null;
                    }
                    else if(!Validator.isEmail(emailaddress)){
                        msg=R.string.email_error;
                    }
                    if(msg!=0){
                        Toast.makeText(EmailBindingActivity.this,msg, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        RequestParams params=new RequestParams(BaseConfigure.emailURL);
                        params.setCacheSize(BaseMsg.cache_size);
                        // The address goes as a form body parameter named `email`; nothing is sent
                        // when validation fails.
                        params.addBodyParameter("email",emailaddress);
                        MyURL.getMyURL().RequireMsg(params,cc);
                    }
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EmailBindingActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EmailBindingActivity");
        MobclickAgent.onPause(this);
    }
}
