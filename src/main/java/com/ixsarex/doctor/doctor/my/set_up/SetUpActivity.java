/*
 * Settings screen that lists five rows from SetUpAdapter and routes a tap on each by its position:
 * about, update check, password change, sharing and email binding. The two account rows send a
 * signed-out user to login instead. One shared callback, cc, handles both the logout request and
 * the update check, and tells them apart by requestMode, which each caller sets to 1 or 2 and
 * onResume resets to 0. An email that arrives in the HealthVo extra or comes back from
 * EmailBindingActivity is pushed into the adapter for the email row.
 */
package com.ixsarex.doctor.doctor.my.set_up;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.my.set_up.aboutapp.AboutActivity;
import com.ixsarex.doctor.doctor.my.set_up.emailbinding.EmailBindingActivity;
import com.ixsarex.doctor.doctor.my.set_up.setpassword.SetPassswordActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDialog;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ShareUtils;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.util.UpdateService;
import com.ixsarex.doctor.doctor.vo.HealthVo;
import com.ixsarex.doctor.doctor.vo.UpdataAppVo;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class SetUpActivity extends BaseActivity {

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SetUpAdapter mSetupAdapter;
    private TextView mTextTop;
    private TextView mButLogOut;
    public TextView mTextReturn;
    /**
     * Filled by the update-check reply; the dialog listener later reads its download URL from
     * here.
     */
    UpdataAppVo updataAppVo = new UpdataAppVo();
    /**
     * Currently bound email; empty means none is known, and then no "email" extra is passed to
     * EmailBindingActivity.
     */
    String email = "";
    /**
     * Marks which request cc is waiting on: 0 none, 1 logout, 2 update check. Errors leave it
     * unchanged; only a matching success or onResume resets it.
     */
    int requestMode = 0;


    /**
     * 退出登录与版本更新回调接口
     */
    CommonCallback<String> cc = new CommonCallback<String>() {
        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Toast.makeText(SetUpActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onSuccess(String result) {
            // The branches below compare the resolved payload with status strings such as "200"
            // and "517", or parse it as JSON.
            String data = MyURL.resolveData(result, SetUpActivity.this, false);
            // For logout, the reply only clears the mode, because the local session was already
            // wiped when the request was sent.
            if (requestMode == 1) {
                if ("200".equals(data)) {
                    requestMode = 0;
                }
            } else if (requestMode == 2) {
                // Only a non-empty payload that is neither "200" nor "517" is parsed as update
                // info; otherwise nothing is shown and requestMode stays 2.
                if (!"".equals(data) && !"200".equals(data) && !"517".equals(data)) {
                    updataAppVo = JSON.parseObject(data, UpdataAppVo.class);
                    requestMode = 0;
                    if (updataAppVo != null) {
                        // isUpgrade is compared as the string "true"; any other value, including
                        // null, falls through to the up-to-date toast.
                        if ("true".equals(updataAppVo.getIsUpgrade())) {
                            MyDialog.MyUpdataAlertDialog(SetUpActivity.this, updataAppVo.getUpgradeDesc(), listener);
                        } else {
                            Toast.makeText(SetUpActivity.this, R.string.new_app, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

    };

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The positive button starts UpdateService with the app name and the URL from the last
            // parsed updataAppVo; the negative button does nothing beyond closing the dialog.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent intent = new Intent(SetUpActivity.this, UpdateService.class);
                    intent.putExtra("Key_App_Name", getString(R.string.app_name));
                    intent.putExtra("Key_Down_Url", updataAppVo.getUpgradeUrl());
                    startService(intent);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        // initRecyclerView must run before initData, because initData calls updataemail on
        // mSetupAdapter, which is created there.
        initView();
        initEvent();
        initRecyclerView();
        initData();
    }

    public void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mButLogOut = (TextView) findViewById(R.id.but_base_button);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initEvent() {
        mButLogOut.setText(R.string.log_out);
        mTextTop.setText(R.string.set_up);
        // An empty BaseMsg.userId means no one is signed in, so the logout button is hidden.
        if ("".equals(BaseMsg.userId)) {
            mButLogOut.setVisibility(View.GONE);
        }
        mButLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(BaseMsg.userId)) {
                    if (!IntentUtil.is_have_internet(SetUpActivity.this)) {
                        ToastUtils.toastShort(SetUpActivity.this, R.string.internet);
                    } else {
                        // The reply is not awaited: the preferences and session fields are cleared
                        // at once and finish() runs, so logout completes locally whatever the
                        // server answers.
                        RequestParams params = new RequestParams(BaseConfigure.logoutURL);
                        MyURL.getMyURL().RequireMsg(params, cc);
                        requestMode = 1;
                        // Clearing the whole "login" preferences file removes every stored login
                        // value, not just the token.
                        SharedPreferences sp = getSharedPreferences("login", 0);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.clear();
                        edit.commit();
                        BaseMsg.data_person_id = "";
                        BaseMsg.person_id = "";
                        BaseMsg.userId = "";
                        BaseMsg.accessToken = "";
                        finish();
                    }
                }
            }
        });
    }

    public void initData() {
        // Without a HealthVo under "data", email stays empty and the adapter shows the not-bound
        // text.
        HealthVo healthVo = (HealthVo) getIntent().getSerializableExtra("data");
        if (healthVo != null) {
            email = healthVo.getEmail();
            mSetupAdapter.updataemail(email);
        }

    }

    /**
     * 初始化RecyclerView
     */
    public void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.getItemAnimator().setAddDuration(1000);
        mSetupAdapter = new SetUpAdapter(this);
        mRecyclerView.setAdapter(mSetupAdapter);
        mSetupAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Cases follow the order in which SetUpAdapter's constructor adds its rows, so
                // reordering those rows means changing these cases too.
                switch (postion) {
                    case 0:
                        Intent intent = new Intent(SetUpActivity.this, AboutActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // The reply reaches cc under requestMode 2, which then shows either the
                        // upgrade dialog or the up-to-date toast.
                        RequestParams params = new RequestParams(BaseConfigure.updataappURL);
                        params.setCacheSize(BaseMsg.cache_size);
                        MyURL.getMyURL().RequireMsg(params, cc);
                        requestMode = 2;
                        break;

                    case 2:
                        if (!"".equals(BaseMsg.userId)) {
                            intent = new Intent(SetUpActivity.this, SetPassswordActivity.class);
                            startActivity(intent);
                        } else {
                            intent = new Intent(SetUpActivity.this, LoginAppActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        initShare();
                        break;
                    case 4:
                        if (!"".equals(BaseMsg.userId)) {
                            intent = new Intent(SetUpActivity.this, EmailBindingActivity.class);
                            if (!"".equals(email)) {
                                intent.putExtra("email", email);
                            }
                            // Request code 1; onActivityResult takes the new email only when the
                            // result code is also 1.
                            startActivityForResult(intent, 1);
                        } else {
                            intent = new Intent(SetUpActivity.this, LoginAppActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
    }

    public void initShare() {
        ShareUtils shareUtils = new ShareUtils();


        shareUtils.share(this,getResources().getString(R.string.share_message),"http://www.sample-clinic.example/app/download.html");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 carries a new email; if its extra is missing, email becomes null and
        // the row keeps its old text.
        if (resultCode == 1) {
            email = data.getStringExtra("email");
            if (email != null) {
                mSetupAdapter.updataemail(email);
            }
        }
        // Every result is also forwarded to the share API, so a share flow started from initShare
        // can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
        // With the mode back at 0, a reply to a request started before the screen was left is
        // ignored by cc.
        requestMode = 0;
        // Page and session timing for analytics; onPause closes both.
        MobclickAgent.onPageStart("SetUpActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SetUpActivity");
        MobclickAgent.onPause(this);
    }
}
