/*
 * Shows the live step count from a bound StepService, a pager of foods whose portions match the
 * calories walked, and a prompt toward a 10000-step goal. After binding, the activity polls the
 * service through Messengers. Each reply updates the screen and schedules the next request 500 ms
 * later, and both kinds of message are handled by handleMessage. The first reply also loads the
 * food list and a record id from the server. Once that id is known and a user is logged in,
 * readings more than 30 steps above the last stored count are encrypted and uploaded. Reaching
 * 10000 steps requests a score until a "200" reply is remembered in the "Pedometer" preferences.
 */
package com.ixsarex.doctor.doctor.main.pedometer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.showalldata.ShowAllDataActivity;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.main.bean.Pedometer;
import com.ixsarex.doctor.doctor.main.pedometer.adapter.FoodPagerAdapter;
import com.ixsarex.doctor.doctor.main.pedometer.config.Constant;
import com.ixsarex.doctor.doctor.main.pedometer.service.StepService;
import com.ixsarex.doctor.doctor.util.AES1;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.RSA;
import com.ixsarex.doctor.doctor.util.RamString;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class PedometerActivity extends BaseActivity implements Handler.Callback {
    private FoodPagerAdapter mAdapter;
    private ViewPager mFootVp;
    private TextView mStepTv;
    private TextView mPromptTv;

    private List<Pedometer> mPedometers;

    private Messenger messenger;
    /**
     * Delay in milliseconds between receiving a step reply and asking the service again.
     */
    private long TIME_INTERVAL = 500;
    /**
     * Virtual page count used to pick a starting page near the middle of the pager; it equals the
     * adapter's page count.
     */
    private int maxCount = 10000;
    /**
     * Last step count stored in the "Pedometer" preferences, reloaded on every reading in setData;
     * an upload happens only when the new reading exceeds it by more than 30.
     */
    private int mStep = 0;
    private Handler delayHandler;

    private static final String TAG = PedometerActivity.class.getSimpleName();

    /**
     * Record id taken from the pedometer list response; until it arrives no step upload happens
     * and the history button does nothing.
     */
    private String mHistoryId;
    private boolean isMax = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedometer);
        init();

        // Binding starts the polling, because the connection callback sends the first step
        // request.
        setupService();

    }

    /**
     * Runs once, from the first step reading, because setData calls it only while mPedometers is
     * null and it creates that list here. The adapter is attached at once with the empty list and
     * the current step, and is refreshed when the server rows arrive.
     */
    private void initData(int step) {
        if (mPedometers == null) {
            mPedometers = new ArrayList<>();
        }

        mAdapter = new FoodPagerAdapter(mPedometers, step);
        mFootVp.setAdapter(mAdapter);

        RequestParams params = new RequestParams(BaseConfigure.pedometer);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {

            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: " + result);
                String resMsg = MyURL.resolveData(result, PedometerActivity.this, false);
                // Empty, "200" and "517" results are not parsed as a list, so they leave the pager
                // empty and mHistoryId unset.
                if (!"".equals(resMsg) && !"200".equals(resMsg) && !"517".equals(resMsg)) {
                    JSONObject resultjson = JSON.parseObject(resMsg);
                    List<Pedometer> pedometers = JSON.parseArray(resultjson.getString("rows"), Pedometer.class);
                    //获取表Id用于上传数据
                    mHistoryId = resultjson.getString("medical_projects_id");

                    if (pedometers != null && pedometers.size() > 0) {
                        mPedometers.addAll(pedometers);
                        mAdapter.notifyDataSetChanged();

                        // Starts near the middle of the virtual pages, on a multiple of the list
                        // size, so the first food shows with pages on both sides; for 3 foods,
                        // 5000 % 3 = 2 and the pager opens at 4998, which maps to item 0.
                        int firstPosition = maxCount / 2;
                        int offset = firstPosition % mPedometers.size();
                        int position = firstPosition - offset;

                        mFootVp.setCurrentItem(position);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.toastShort(PedometerActivity.this, R.string.intnet_chaoshi);
            }

        });
    }


    /**
     * Replies from the service arrive on this handler, which routes them to handleMessage just as
     * delayHandler does.
     */
    private Messenger mGetReplyMessenger = new Messenger(new Handler(this));

    private void setupService() {
        Intent intent = new Intent(this, StepService.class);
        // Starting the service as well as binding it keeps it running after onDestroy unbinds.
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
        startService(intent);

    }

    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                messenger = new Messenger(service);
                // A MSG_FROM_CLIENT request asks the service for the count. The reply is expected as
                // MSG_FROM_SERVER with an int "step" in its data.
                Message msg = Message.obtain(null, Constant.MSG_FROM_CLIENT);
                msg.replyTo = mGetReplyMessenger;
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();

            }


        }
    };


    private void init() {
        findViewById(R.id.top).setBackgroundColor(Color.TRANSPARENT);
        mStepTv = (TextView) findViewById(R.id.tv_step_count);
        mFootVp = (ViewPager) findViewById(R.id.vp_pedometer);
        mPromptTv = (TextView) findViewById(R.id.tv_prompt);
        //初始化返回键
        new ReturnButton(this);
        TextView titleTv = (TextView) findViewById(R.id.text_top);
        titleTv.setText(R.string.pedometer_title);
        titleTv.setTextSize(16);

        // Shares handleMessage with the reply messenger and carries only the delayed
        // REQUEST_SERVER messages.
        delayHandler = new Handler(this);

        TextView historyTv = (TextView) findViewById(R.id.text_right_top);
        // The history button appears only for a logged-in user, and opens the history screen only
        // once mHistoryId has loaded.
        if (!TextUtils.isEmpty(BaseMsg.userId)) {
            historyTv.setVisibility(View.VISIBLE);
            historyTv.setText(R.string.history);
            historyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mHistoryId)) {
                        Intent intent = new Intent(PedometerActivity.this, ShowAllDataActivity.class);

                        intent.putExtra("id", mHistoryId);
                        //清除单位信息
                        BaseMsg.unit = "";

                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The task moves to the background before the default back handling runs.
        moveTaskToBack(true);
        super.onBackPressed();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // onDestroy lets go of the service's messenger; a reply to a request sent before then
        // starts no new round.
        if (messenger == null) {
            return false;
        }
        switch (msg.what) {
            case Constant.MSG_FROM_SERVER:
                Bundle bundle = msg.getData();
                int currentStep = bundle.getInt("step");
                setData(currentStep);

                // Each reply schedules the next request, so the polling loop keeps running every
                // 500 ms until onDestroy clears delayHandler and the messenger.
                delayHandler.sendEmptyMessageDelayed(Constant.REQUEST_SERVER, TIME_INTERVAL);

                break;
            case Constant.REQUEST_SERVER:
                try {
                    Message request = Message.obtain(null, Constant.MSG_FROM_CLIENT);
                    request.replyTo = mGetReplyMessenger;
                    // The messenger is set in onServiceConnected. REQUEST_SERVER is only scheduled
                    // after a reply, so it is already assigned here.
                    messenger.send(request);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    private void setData(int currentStep) {
        SharedPreferences sp = getSharedPreferences("Pedometer", Context.MODE_PRIVATE);
        // Example: with 100 stored, a reading of 131 stores 131 and uploads, while 130 does
        // neither. The new count is stored before the upload is sent, whatever its outcome.
        mStep = sp.getInt("step", 0);
        // 用户已登录且与上次记录的步数差大于30步时，上传
        if (!TextUtils.isEmpty(mHistoryId) && (currentStep - mStep > 30) && !TextUtils.isEmpty(BaseMsg.userId)) {
            getSharedPreferences("Pedometer", Context.MODE_PRIVATE).edit().putInt("step", currentStep).commit();
            uploadData(currentStep);
        }

        // The size span covers only the final character of the combined text, drawing it at 40%.
        SpannableString stepText = new SpannableString(currentStep + "\n" + getString(R.string.step));
        stepText.setSpan(new RelativeSizeSpan(0.4f), stepText.length() - 1, stepText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStepTv.setText(stepText);

        if (mPedometers == null) {
            initData(currentStep);
        }
        // The adapter exists once initData has run, so from the first reading on, every page is
        // redrawn with the new count.
        if (mAdapter != null) {
            mAdapter.setStep(currentStep);
        }
        // Example: 7500 steps shows 2500 remaining; 10300 steps takes the else branch and shows
        // 300 over the goal.
        if (currentStep < 10000) {
            mPromptTv.setText("距离您今天的目标还差" + (10000 - currentStep) + "步，继续加油哦！每天万步走，健康你拥有。");
        } else {
            // The "isMax" flag is persisted only after a "200" reply in mScoreCallback. Until then, every
            // reading at or above 10000 sends another score request.
            isMax = getSharedPreferences("Pedometer", Context.MODE_PRIVATE).getBoolean("isMax", false);
            //发送计数为false，且用户为登陆状态才请求
            if (!isMax && !TextUtils.isEmpty(BaseMsg.userId)) {
                RequestParams scoreParams = new RequestParams(BaseConfigure.score_create);
                scoreParams.setCacheSize(BaseMsg.cache_size);
                scoreParams.addBodyParameter("score_source", "2");//分数来源
                scoreParams.addBodyParameter("score_source_type", "2002");//来源子类型-万步走
                MyURL.getMyURL().RequireMsg(scoreParams, mScoreCallback);
            }
            mPromptTv.setText("您已超过目标" + (currentStep - 10000) + "步，您太棒了！每天万步走，健康你拥有。");
        }
    }

    CommonCallback<String> mScoreCallback = new CommonCallback<String>() {

        @Override
        public void onSuccess(String result) {
            String resMsg = MyURL.resolveData(result, PedometerActivity.this, false);
            // Only "200" marks the goal as rewarded; a refusal shows only resolveData's error.
            if ("200".equals(resMsg)) {
                Toast.makeText(PedometerActivity.this, R.string.Wan_bu, Toast.LENGTH_SHORT).show();
                BaseMsg.is_updata_my = true;
                isMax = true;
                getSharedPreferences("Pedometer", Context.MODE_PRIVATE).edit().putBoolean("isMax", isMax).commit();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Toast.makeText(PedometerActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    };

    /**
     * Builds a one-entry JSON array of the record id and step count, encrypts it with AES under a
     * random 16-character key, and sends that key encrypted with RSA alongside it.
     */
    private void uploadData(int currentStep) {
        List<Map> list = new ArrayList<>();
        Map map = new HashMap<String, String>();
        map.put("medical_projects_id", mHistoryId);
        map.put("exam_value", currentStep + "");

        list.add(map);

        String jsonContent = "";
        String dataContent = JSON.toJSONString(list);
        String rsaKey = RamString.getRandomString(16);
        String encodeKey = RSA.encryptByPublic(rsaKey);
        try {
            // If encryption throws, aes_data is sent as an empty string.
            jsonContent = AES1.encrypt(dataContent, rsaKey, "");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams(BaseConfigure.examProjectDataAddURL);
        params.setCacheSize(BaseMsg.cache_size);				//缓存大小
        params.addBodyParameter("aes_data", jsonContent); 		// 加密的数据
        params.addBodyParameter("aes_key", encodeKey);				//加密
        params.addBodyParameter("exam_time", System.currentTimeMillis() / 1000 + "");				//时间戳,除以1000得精确到秒的时间戳
        // person_id falls back to the value saved in the "login" preferences and is kept in
        // BaseMsg for later calls.
        if (TextUtils.isEmpty(BaseMsg.person_id)) {
            SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
            BaseMsg.person_id = sp.getString("person_id", "");
        }
        params.addBodyParameter("person_id", BaseMsg.person_id);
        // The result is not used; the next upload waits until a reading exceeds the count stored
        // in setData by more than 30.
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding and clearing the messenger end the loop: pending REQUEST_SERVER messages are
        // removed, and late replies are dropped by the null check in handleMessage.
        unbindService(conn);
        messenger = null;
        delayHandler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking for analytics, paired with the matching calls in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
