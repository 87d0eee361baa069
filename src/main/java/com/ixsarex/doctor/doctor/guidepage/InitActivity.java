/*
 * Splash screen that waits one second and then opens either the guide pages or the main screen,
 * finishing itself in both cases. The "bolStart" flag in the "firststart" preferences tells a
 * first start from later ones. On the first start it sets that flag and four "showdata" flags.
 * During the delay it computes a device id into BaseMsg.token, checks the saved login with a
 * "person" request when the network is up, and requests static settings that fill several BaseMsg
 * fields. Neither request holds up the switch, so their callbacks may run after the activity has
 * finished.
 */
package com.ixsarex.doctor.doctor.guidepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class InitActivity extends BaseActivity {
    /**
     * These two message codes choose the target screen in mHandler.
     */
    private static final int SWITCH_GUIDACTIVITY = 1001;
    private static final int SWITCH_MAINACTIVITY = 1000;
    private static final String TAG = InitActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        /*
             获取存储位置
         */
        SharedPreferences sp = getSharedPreferences("firststart", MODE_PRIVATE);
        /*
          先看是否是第一次使用
         */
        Boolean startedBefore = sp.getBoolean("bolStart", false);
        /*
            如果是第一次进入
         */
        if (!startedBefore) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("bolStart", true);
            // commit writes synchronously, so the flag is stored before the switch, and the next
            // launch takes the else branch.
            editor.commit();
            SharedPreferences shared = getSharedPreferences("showdata", MODE_PRIVATE);
            SharedPreferences.Editor editordata = shared.edit();
            editordata.putBoolean("1", true);
            editordata.putBoolean("2", true);
            editordata.putBoolean("3", true);
            editordata.putBoolean("4", true);
            editordata.commit();
            /**
             * 延迟1000毫秒后跳到引导页
             */
            mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 1000);
        }else {
            /*
            非第一次启动
             */
        mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 1000);
        }
        // The returned JSON is ignored. The call matters for setting BaseMsg.token, which happens
        // synchronously before either request is sent.
        getDeviceInfo(this);
        // Only the login check depends on connectivity; the static-message request below is sent
        // in every case.
        if (IntentUtil.is_have_internet(this)) {
            person(getSharedPreferences("login", MODE_PRIVATE));
        }
        // 请求静态消息
        getStaticMessage();
    }

    private void getStaticMessage() {
        RequestParams params = new RequestParams(BaseConfigure.static_msg);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result, InitActivity.this, false);
                Log.e(TAG, "onSuccess: "+data );
                // Only responses other than "", "200" and "517" are parsed. A missing key gives
                // null from fastjson's getString, so that BaseMsg field becomes null.
                if ("".equals(data) || "200".equals(data)) {
                } else if ("517".equals(data)) {
                } else {
                    JSONObject object = JSON.parseObject(data);
                    BaseMsg.order_subject = object.getString("order_subject");
                    BaseMsg.pedometer_medical_projects_id = object.getString("pedometer_medical_projects_id");
                    BaseMsg.plan_introduce_h5 = object.getString("plan_introduce_h5");
                    BaseMsg.plan_medical_projects_id = object.getString("plan_medical_projects_id");
                    BaseMsg.appoint_price = object.getString("appoint_price");
                    BaseMsg.api_static_url_plan = object.getString("api_static_url_plan");

                }
            }

            // Failures are ignored, so the BaseMsg fields keep whatever values they held before.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

        });
    }

    /**
     * 自定义一个Handler，在handleMessage()方法中处理跳转消息：
     * 进入引导页或主界面
     */
    public Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Both cases call finish, so Back from the next screen does not return to this
                // splash.
                case SWITCH_GUIDACTIVITY:
                    // 跳到引导页
                    startActivity(new Intent(InitActivity.this, GuidepageActivity.class));
                    finish();
                    break;
                case SWITCH_MAINACTIVITY:
                    // 跳转到主界面
                    startActivity(new Intent(InitActivity.this, MainActivity.class));
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    //个人信息请求的回调
    Callback.CommonCallback<String> personCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            String data = MyURL.resolveData(result, InitActivity.this, false);
            // Only the "517" response acts: it logs the user out locally. Every other response
            // leaves the saved login untouched.
            if ("".equals(data) || "200".equals(data)) {
            } else if ("517".equals(data)) {
                clearBaseData();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Network errors show a timeout toast but keep the saved login.
            Toast.makeText(InitActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
        }
    };

    // 访问信息
    public void person(SharedPreferences sp) {
        RequestParams params = new RequestParams(BaseConfigure.personURL);
        // sp is the "login" file, where the login and register screens store "name".
        params.addBodyParameter("mobile", sp.getString("name", ""));
        MyURL.getMyURL().RequireMsg(params, personCallback);
    }

    /**
     * Clears every key in the "login" file with a synchronous commit and blanks the three
     * in-memory ids. BaseMsg.token is not touched.
     */
    public void clearBaseData() {
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        BaseMsg.userId = "";
        BaseMsg.accessToken = "";
        BaseMsg.person_id ="";
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * 获取系统信息
     */
    @Nullable
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The fallback order is the telephony device id, then the Wi-Fi MAC, then ANDROID_ID.
            // Each is used only if the one before it is empty. Without the phone-state permission,
            // or on a system that keeps the device id from apps, the id counts as empty.
            @SuppressLint("HardwareIds") String device_id = null;
            try {
                device_id = tm.getDeviceId();
            } catch (SecurityException e) {
                // the MAC or ANDROID_ID below stands in
            }
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // If mac is null, org.json's put removes the key, so the output then has no "mac"
            // entry.
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // The token is set before the JSON is finished. Any other exception above returns null
            // and leaves the token as it was.
            BaseMsg.token = device_id;
            json.put("device_id", device_id);
            // For example, the result looks like {"mac":"…","device_id":"…"}, where device_id is
            // the first non-empty value found in the fallback order.
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
