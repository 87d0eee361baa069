/*
 * Counts steps in a long-running service and answers client queries over a Messenger with today's
 * count. onCreate restores the saved date and count, rolls over if the day has changed, then
 * registers a step counter or, failing that, a step detector; every sensor event adds steps and
 * saves them. The date and count live both in memory and in the StepService preferences, and
 * checkToday runs before each change or read so a new day always starts from 0. The handler runs
 * on the main looper, as sensor callbacks registered without a handler do, so the two never run at
 * the same time.
 */
package com.ixsarex.doctor.doctor.main.pedometer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ixsarex.doctor.doctor.main.pedometer.config.Constant;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 计步服务：启动后一直计步，通过Messenger向客户端返回今天的步数。
 * 客户端发送what=MSG_FROM_CLIENT并带上replyTo，服务回复what=MSG_FROM_SERVER，
 * 数据Bundle中"step"为今天的步数。步数按天保存，日期变了从0开始。
 */
public class StepService extends Service implements SensorEventListener {

    private static final String TAG = StepService.class.getSimpleName();

    //保存今天步数的配置文件
    private static final String PREF_NAME = "StepService";
    private static final String KEY_DATE = "date";
    private static final String KEY_STEP = "step";

    /**
     * The handler keeps only a weak reference, so queued messages do not keep a destroyed service
     * in memory.
     */
    private final Messenger mMessenger = new Messenger(new MessengerHandler(this));

    private SensorManager mSensorManager;
    //正在使用的传感器类型，计步器(累计值)或步伐检测器(每步一次)
    private int mSensorType = -1;
    //计步器上一次的累计值，-1表示本次启动还没有收到
    private float mLastCounter = -1;

    /**
     * Date as "yyyy-MM-dd"; empty on first run, which never equals a real date, so checkToday
     * resets the count.
     */
    private String mToday;
    private int mTodayStep;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sp = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mToday = sp.getString(KEY_DATE, "");
        mTodayStep = sp.getInt(KEY_STEP, 0);
        checkToday();
        startStepSensor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //被系统杀掉后重新启动，继续计步
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // Saves the count on the way out; mLastCounter is not saved, so after a restart the first
        // counter reading only sets a new baseline.
        saveStep();
        super.onDestroy();
    }

    /**
     * 注册计步传感器，优先使用计步器，没有时使用步伐检测器
     */
    private void startStepSensor() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        }
        if (sensor == null) {
            Log.e(TAG, "startStepSensor: no step sensor");
            return;
        }
        mSensorType = sensor.getType();
        // Events arrive on the main thread, which the handler also uses.
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        checkToday();
        if (mSensorType == Sensor.TYPE_STEP_COUNTER) {
            //计步器给出开机以来的累计步数，只累加两次读数的差
            float counter = event.values[0];
            // Adds the difference only, e.g. last 1200 and now 1215 add 15. The first reading
            // after start has no baseline and adds nothing, and a reading lower than the last one,
            // as after a reboot, adds nothing and becomes the new baseline.
            if (mLastCounter >= 0 && counter >= mLastCounter) {
                mTodayStep += (int) (counter - mLastCounter);
            }
            mLastCounter = counter;
        } else if (mSensorType == Sensor.TYPE_STEP_DETECTOR) {
            //步伐检测器每走一步回调一次
            mTodayStep++;
        }
        // Saving on every event means a kill loses at most the steps from the current event.
        saveStep();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 日期变了则今天的步数从0开始，计步页记下的已上传步数和已领奖励也重新开始
     */
    private void checkToday() {
        // Uses the device's default time zone, so the day changes at local midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (!today.equals(mToday)) {
            mToday = today;
            mTodayStep = 0;
            saveStep();
            // Also resets the "step" and "isMax" keys in the Pedometer preferences so the
            // pedometer page starts the new day from zero.
            getSharedPreferences("Pedometer", Context.MODE_PRIVATE).edit().putInt("step", 0).putBoolean("isMax", false).apply();
        }
    }

    private void saveStep() {
        // apply writes in the background; the in-memory fields are what getTodayStep returns.
        getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_DATE, mToday)
                .putInt(KEY_STEP, mTodayStep)
                .apply();
    }

    /**
     * 今天的步数
     */
    private int getTodayStep() {
        checkToday();
        return mTodayStep;
    }

    /**
     * 处理客户端消息，回复今天的步数
     */
    private static class MessengerHandler extends Handler {
        private final WeakReference<StepService> mService;

        MessengerHandler(StepService service) {
            super(Looper.getMainLooper());
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            StepService service = mService.get();
            // A reply is sent only for a client message with a replyTo and only while the service
            // still exists; anything else goes to the default handling.
            if (msg.what == Constant.MSG_FROM_CLIENT && service != null && msg.replyTo != null) {
                try {
                    Message reply = Message.obtain(null, Constant.MSG_FROM_SERVER);
                    Bundle bundle = new Bundle();
                    bundle.putInt("step", service.getTodayStep());
                    reply.setData(bundle);
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }
}
