/*
 * Runs once per process before any activity. It publishes the Application through the static
 * Page.application and BaseMsg.mApplication fields. It then starts the location, push,
 * crash-reporting and share SDKs, restores a saved login into BaseMsg and finally initialises
 * xUtils.
 */
package com.ixsarex.doctor.doctor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.android.pushservice.PushManager;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.LbsMap;
import com.ixsarex.doctor.doctor.util.Page;

import org.xutils.x;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because later code such as BaseActivity.showEmpty reads Page.application as
        // its Context.
        Page.application = this;
        BaseMsg.mApplication = this;


        //初始化地位
        new LbsMap().initLbs(null);
        //启动百度推送
        PushManager.startWork(getApplicationContext(),
                0,
                "YOUR_BAIDU_PUSH_API_KEY");

        //初始化 testin
        TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", "");
        TestinAgent.setLocalDebug(true);

        //设置第三方平台appkey

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        MobclickAgent.openActivityDurationTrack(false);
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        String userId = sp.getString("userId", "");
        String accessToken = sp.getString("accessToken", "");
        String person_id = sp.getString("person_id", "");
        // The login is restored only when both userId and accessToken are non-empty; person_id is
        // copied as stored, even if empty.
        if (!"".equals(userId) && !"".equals(accessToken)) {

            BaseMsg.userId = userId;
            BaseMsg.accessToken = accessToken;
            BaseMsg.person_id = person_id;

        }
        //初始化XUtils
        x.Ext.init(this);
        // x.Ext.init above must come before any xUtils request or x.app() call, such as those in
        // MainActivity. Debug logging follows BuildConfig.DEBUG, which is false in this build.
        x.Ext.setDebug(BuildConfig.DEBUG);
    }
}
