/*
 * Runs a full-screen camera screen that returns one saved photo to its caller. onCreate binds the
 * views in initView before initOper starts the preview and fetches the accelerometer, and the
 * sensor listener lives from onResume to onPause. Each reading may refocus the preview. On a big
 * enough turn it also steps direction by 90, has mHandler animate the prompt and both buttons, and
 * sets rotate. onCameraStopped turns the image bytes by 90 degrees and then by rotate, saves them
 * through FileUtil, and finishes with PHOTO_CAPTURE.
 */
package com.ixsarex.doctor.doctor.data.adddata.ocr.camera.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.adddata.ocr.camera.utils.Utils;
import com.ixsarex.doctor.doctor.data.adddata.ocr.camera.view.CameraPreview;
import com.ixsarex.doctor.doctor.data.adddata.ocr.camera.view.FocusView;
import com.ixsarex.doctor.doctor.data.adddata.ocr.util.FileUtil;

/**
 * 自定义相机
 */
public class CustomCamera extends Activity implements CameraPreview.OnCameraStatusListener, SensorEventListener, View.OnClickListener {

    RelativeLayout mCameraLayout;
    CameraPreview mCameraPreview;

    /**
     * 提示文字
     */
    private TextView tvPrompt;

    private ImageView btnCamera;

    private ImageView btnCameraClose;

    /**
     * 传感器
     */
    private SensorManager mSensorManager;
    private Sensor mSensor;

    /**
     * Result code for a saved photo; closing the screen instead returns RESULT_CANCELED.
     */
    private static final int PHOTO_CAPTURE = 0x11;

    /**
     * 拍照后图片需要旋转的角度
     */
    private int rotate = 0;

    /**
     * 根据手机方向旋转提示文字和按钮
     */
    private Handler mHandler = new Handler() {

        // msg.what is the turn (90 or -90) and arg1 is the direction before it. The start angle
        // maps 180 to 0 and 0 or 360 to 180, keeping 90 and 270 as they are. So what -90 with arg1
        // 180 animates all three views from 0 to -90 degrees.
        @Override
        public void handleMessage(Message msg) {

            int current = msg.arg1;

            if (current == 180) {
                current = 0;
            } else if (current == 0 || current == 360) {
                current = 180;
            }

            if (msg.what == 90) {
                rotateAnim(tvPrompt, current, current + 90f);
                rotateAnim(btnCamera, current, current + 90f);
                rotateAnim(btnCameraClose, current, current + 90f);

            } else if (msg.what == -90) {
                rotateAnim(tvPrompt, current, current - 90f);
                rotateAnim(btnCamera, current, current - 90f);
                rotateAnim(btnCameraClose, current, current - 90f);

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除标题栏及状态栏

        setContentView(R.layout.activity_custom_camera);

        initView();

        initOper();
    }

    /**
     * onCreate has already set mSensorManager in initOper. Pairing this with onPause limits the
     * sensor-driven refocus and rotation to the time the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        //注册传感器监听器
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
        super.onResume();
    }

    @Override
    protected void onPause() {
        //进入后台注销传感器监听器
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    private void initView() {


        mCameraLayout = (RelativeLayout) findViewById(R.id.camera_layout);
        mCameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
        FocusView focusView = (FocusView) findViewById(R.id.view_focus);
        mCameraPreview.setFocusView(focusView);
        tvPrompt = findViewById(R.id.prompt_message_tv);

        btnCamera = findViewById(R.id.camera_btn);
        btnCameraClose = findViewById(R.id.camera_close_btn);

    }


    private void initOper() {
        mCameraPreview.start();
        mCameraPreview.setOnCameraStatusListener(this);

        //传感器监听器
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        btnCamera.setOnClickListener(this);
        btnCameraClose.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_close_btn:
                mCameraPreview.stop();
                //取消拍照并关闭页面
                Intent intent = getIntent();
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.camera_btn:
                if (mCameraPreview != null) {
                    // Only requests the picture; saving and finishing happen in onCameraStopped,
                    // the listener set in initOper.
                    mCameraPreview.takePicture();
                }
                break;
        }
    }

    /**
     * 旋转动画
     *
     * @param view     需要进行动画的控件
     * @param currentR 当前角度
     * @param newR     要旋转的角度 + -90
     */
    private void rotateAnim(final View view, final float currentR, final float newR) {

        // Giving an explicit start angle makes the view jump to currentR before turning, rather
        // than continuing from its present rotation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", currentR, newR);//currentR:旋转对象控件动画起始的角度,newR:旋转对象控件动画结束时的角度
        animator.setStartDelay(100);
        animator.setDuration(500);//动画持续时间
        animator.setInterpolator(new LinearInterpolator());//以恒定的速度改变
        animator.start();

    }

    @Override
    public void onCameraStopped(byte[] data) {

        // Held upright, direction stays at its default 180 and rotate at 0, so only the fixed
        // 90-degree turn applies.
        Bitmap rotatedBitmap = Utils.getRotateBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), 90.0f);//旋转90度
        Bitmap resultBitmap = Utils.rotate(rotatedBitmap, rotate);

        //保存旋转后的bitmap
        FileUtil.saveBitmap(CustomCamera.this, resultBitmap);

        //返回拍照结果
        Intent intent = getIntent();
        // The photo is not put in the intent; the caller gets only this code, and the image stays
        // where FileUtil.saveBitmap stored it.
        setResult(PHOTO_CAPTURE, intent);

        finish();
    }

    //传感器控制预览角度

    private float mLastX = 0.0f;
    private float mLastY = 0.0f;
    private float mLastZ = 0.0f;
    private boolean mInitialized = false;
    /**
     * 默认图片相同的情况下，按正常角度显示
     */
    private int direction = 180;

    @Override
    public void onSensorChanged(SensorEvent event) {

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // The first reading seeds the last values, so it never counts as movement.
        if (!mInitialized) {
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mInitialized = true;
        }

        float deltaX = Math.abs(mLastX - x);
        float deltaY = Math.abs(mLastY - y);
        float deltaZ = Math.abs(mLastZ - z);

        // A change above 0.8 on any axis since the previous reading asks the preview to refocus.
        if (deltaX > 0.8 || deltaY > 0.8 || deltaZ > 0.8) {
            mCameraPreview.setFocus();
        }

        mLastX = x;
        mLastY = y;
        mLastZ = z;

        int orientation = -1;
        // The angle is computed only when the x and y components outweigh z (x²+y² ≥ 4z²), that
        // is, when the phone is held fairly upright. Otherwise orientation stays -1.
        if (x * x + y * y >= z * z * 4) {
            float OneEightyOverPi = 57.29577957855f;
            float atan2 = (float) Math.atan2(-y, x);
            // Math.atan2 gives radians, which the constant turns into degrees. Portrait (x 0, y
            // 9.8) gives -90 degrees and orientation 180, the default direction; x 9.8 gives 90
            // and x -9.8 gives 270.
            orientation = 90 - Math.round(atan2 * OneEightyOverPi);
            // normalize to 0 - 359 range
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }

        // Only a turn of more than 45 and less than 180 degrees from direction counts, and -1 is
        // rejected by the check below. Example: direction 180 and orientation 270 send what -90
        // with arg1 180, then direction becomes 270 and rotate 90.
        if (Math.abs(orientation - direction) > 45 && Math.abs(orientation - direction) < 180) {
            if (orientation != -1) {
                Log.e("---", "onSensorChanged: " + orientation + "---" + direction);

                if (orientation > direction) {
                    mHandler.obtainMessage(-90, direction, 0).sendToTarget();
                    direction += 90;
                } else {
                    mHandler.obtainMessage(90, direction, 0).sendToTarget();
                    direction -= 90;
                }

                // direction stays within 0 to 360, because orientation is normalized to 0 to 359
                // and must lie past direction for it to move; 0 and 360 both give -180.
                switch (direction) {
                    case 0:
                        rotate = -180;
                        break;
                    case 90:
                        rotate = -90;
                        break;
                    case 180:
                        rotate = 0;
                        break;
                    case 270:
                        rotate = 90;
                        break;
                    case 360:
                        rotate = -180;
                        break;
                }

            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
