/*
 * SurfaceView that owns a Camera and shows its preview. It coordinates two separate signals: start
 * and stop from the caller, and surface creation and destruction from the holder callback. Preview
 * begins only once the camera is open and the surface is ready, whichever comes last; stop or a
 * destroyed surface releases the camera. takePicture captures a JPEG, stops the camera and passes
 * the bytes to the listener, so start must be called again before another shot. Flags keep focus
 * and capture requests from overlapping.
 */
package com.ixsarex.doctor.doctor.data.adddata.ocr.camera.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * 相机预览，拍照后通过OnCameraStatusListener返回jpeg数据
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    private FocusView mFocusView;
    private OnCameraStatusListener mListener;

    /**
     * Remembers the caller's start, so surfaceCreated can open the camera when start ran before
     * the surface existed.
     */
    private boolean isStarted = false;//是否已调用start
    private boolean isSurfaceReady = false;//预览界面是否可用
    private boolean isPreviewing = false;//是否正在预览
    private boolean isFocusing = false;//是否正在对焦
    /**
     * Blocks both focusing and a second capture while a picture is pending.
     */
    private boolean isTaking = false;//是否正在拍照

    public CameraPreview(Context context) {
        super(context);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
    }

    public void setFocusView(FocusView focusView) {
        mFocusView = focusView;
    }

    public void setOnCameraStatusListener(OnCameraStatusListener listener) {
        mListener = listener;
    }

    /**
     * 打开相机，预览界面可用后开始预览
     */
    public void start() {
        // If the surface is not ready yet, startPreview returns early and surfaceCreated finishes
        // the job later.
        isStarted = true;
        openCamera();
        startPreview();
    }

    /**
     * 停止预览并释放相机
     */
    public void stop() {
        isStarted = false;
        // Clearing isStarted stops a later surfaceCreated from reopening the camera.
        releaseCamera();
    }

    /**
     * 拍照
     */
    public void takePicture() {
        if (mCamera == null || isTaking) {
            return;
        }
        isTaking = true;
        try {
            // Only the JPEG callback is passed; the shutter and raw callbacks are null.
            mCamera.takePicture(null, null, mPictureCallback);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Cleared if the capture call throws, so a later takePicture can try again.
            isTaking = false;
        }
    }

    /**
     * 自动对焦
     */
    public void setFocus() {
        // Ignored while a focus or a capture is running, or when no camera is open.
        if (mCamera == null || isFocusing || isTaking) {
            return;
        }
        isFocusing = true;
        if (mFocusView != null) {
            mFocusView.beginFocus();
        }
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // Cleared before endFocus runs, so a new setFocus made from there is accepted.
                    isFocusing = false;
                    if (mFocusView != null) {
                        mFocusView.endFocus(success);
                    }
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
            isFocusing = false;
            if (mFocusView != null) {
                mFocusView.endFocus(false);
            }
        }
    }

    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            isTaking = false;
            // stop clears isStarted and releases the camera before the listener gets the data.
            stop();
            if (mListener != null) {
                mListener.onCameraStopped(data);
            }
        }
    };

    private void openCamera() {
        // An open camera is kept, which lets both start and surfaceCreated call this.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // when there is none, hence the null check below.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            mCamera = null;
            return;
        }
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Auto focus is set only when the camera reports it; otherwise the default mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.setParameters(parameters);
            // 竖屏预览
            mCamera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            // If setting parameters fails, the camera stays open with its defaults and the error
            // is only logged.
            e.printStackTrace();
        }
    }

    private void startPreview() {
        // Whichever of start or surfaceCreated happens second actually starts the preview.
        if (mCamera == null || !isSurfaceReady || isPreviewing) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
            // Set only on success, so after a failure a later surfaceChanged or start can retry.
            isPreviewing = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Nulled even if release threw, so the next openCamera opens a fresh camera.
            mCamera = null;
        }
        // Reset even when no camera was open, so the flags never claim a preview or focus after
        // release.
        isPreviewing = false;
        isFocusing = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        if (isStarted) {
            openCamera();
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing to restart when no camera is open or the surface is gone.
        if (mCamera == null || holder.getSurface() == null) {
            return;
        }
        // 界面变化后重新开始预览
        try {
            // An error from stopping is logged and the restart still goes ahead.
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        isPreviewing = false;
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released but isStarted stays true, so a recreated surface reopens it.
        isSurfaceReady = false;
        releaseCamera();
    }

    /**
     * 相机状态监听
     */
    public interface OnCameraStatusListener {
        /**
         * 拍照完成，相机已停止
         *
         * @param data jpeg数据
         */
        void onCameraStopped(byte[] data);
    }
}
