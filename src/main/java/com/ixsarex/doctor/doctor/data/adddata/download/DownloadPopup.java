/*
 * Shows a full-width popup with a progress bar for fetching the OCR language file, and starts that
 * fetch as soon as it is built. The constructor inflates the layout, sets up the window and finds
 * the bar and label before calling downloadData, so the views exist before any progress callback
 * touches them. downloadData and the inner listener share mTaskInfo. The first finds or creates
 * the task keyed "OcrFile". The second copies sizes into that task from callbacks, redraws the
 * bar, and on success closes the popup and opens OcrActivity.
 */
package com.ixsarex.doctor.doctor.data.adddata.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.adddata.download.dbcontrol.bean.SQLDownLoadInfo;
import com.ixsarex.doctor.doctor.data.adddata.ocr.activity.OcrActivity;
import com.ixsarex.doctor.doctor.data.adddata.ocr.util.FileUtil;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 说明:下载弹框
 */

public class DownloadPopup extends PopupWindow {
    private Context mContext;

    private View mView;

    private ProgressBar mProgressBar;
    private TextView mProgressTv;

    private DownLoadManager mManager;

    /**
     * Task for the language file, keyed "OcrFile". It stays null until downloadData finds or
     * creates it, and every listener callback checks it before use.
     */
    private TaskInfo mTaskInfo;

    /**
     * Set only when a download is started under Wi-Fi; onSuccess removes the finished task from
     * it.
     */
    private ArrayList<TaskInfo> mAllTask;

    public DownloadPopup(Context context) {
        super(context);
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.pop_download, null);
        initWindow();
        initView();
        downloadData();
    }

    /**
     * 初始化窗口
     */
    private void initWindow() {
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.attrs_show);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mProgressBar = (ProgressBar) mView.findViewById(R.id.pb_download);
        mProgressTv = (TextView) mView.findViewById(R.id.tv_download);
    }

    /**
     * 下载数据
     */
    private void downloadData() {
        // The expected file is the SD path, then ocrLanguagePath, then ocrLanguageName; addTask
        // gets the same full path as its save location.
        String savePath = FileUtil.getSDPath(mContext);
        String languagePath = savePath + File.separator + BaseConfigure.ocrLanguagePath;
        File file = new File(languagePath, BaseConfigure.ocrLanguageName);
        mManager = DownLoadService.getDownLoadManager();
        mTaskInfo = mManager.getTaskInfo("OcrFile");
        // A download runs if any check fails: the file is absent or empty, the manager has no
        // "OcrFile" task, or the task's downloaded size differs from its file size (say 400 of
        // 1000). The null check comes before the size reads, so those reads never run on a missing
        // task. When every check passes, nothing starts and the bar keeps its inflated state.
        if (!file.exists() || file.length() <= 0 || mTaskInfo == null || mTaskInfo.getDownFileSize() != mTaskInfo.getFileSize()) {
            if (IntentUtil.isWiFiActive(mContext)) {
                // Only a missing task is registered here; an existing one, such as a half-finished
                // one, is simply restarted by startTask below.
                if (mTaskInfo == null) {
                    mTaskInfo = new TaskInfo();
                    mTaskInfo.setFileName(BaseConfigure.ocrLanguageName);
                    mTaskInfo.setTaskID("OcrFile");
                    mTaskInfo.setOnDownloading(true);
                    mManager.addTask("OcrFile", BaseConfigure.ocrLanguageURl, BaseConfigure.ocrLanguageName,
                            languagePath + File.separator + BaseConfigure.ocrLanguageName);
                }
                // Breakpoint support and the listener are set before startTask, so the first
                // callbacks already reach this popup.
                mManager.setSupportBreakpoint(true);
                mManager.setAllTaskListener(new DownloadManagerListener());
                mManager.startTask("OcrFile");
                mAllTask = mManager.getAllTask();
            } else {
                // Without Wi-Fi only a reminder toast is shown and no task starts.
                ToastUtils.toastShort(mContext, R.string.wifi_remind);
            }
        }
    }

    /**
     * 设置下载相关信息
     */
    private void setDownloadInfo(TaskInfo info) {
        mProgressBar.setProgress(info.getProgress());
        mProgressTv.setText(info.getProgress() + " %");
    }

    /**
     * 下载过程监听
     */
    private class DownloadManagerListener implements DownLoadListener {

        @Override
        public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {

        }

        @Override
        public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean is_support_Breakpoint) {
            // The listener is set for all tasks, so events for other task IDs are ignored. Sizes
            // are copied before setDownloadInfo, so the bar reflects this callback.
            if (mTaskInfo != null && mTaskInfo.getTaskID().equals(sqlDownLoadInfo.getTaskID())) {
                mTaskInfo.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
                mTaskInfo.setFileSize(sqlDownLoadInfo.getFileSize());
                setDownloadInfo(mTaskInfo);
            }
        }

        @Override
        public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean is_support_Breakpoint) {

        }

        @Override
        public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
            if (mTaskInfo != null && mTaskInfo.getTaskID().equals(sqlDownLoadInfo.getTaskID())) {
                // The finished task leaves mAllTask first, and the popup is dismissed before
                // OcrActivity starts.
                mAllTask.remove(mTaskInfo);
                setDownloadInfo(mTaskInfo);
                ToastUtils.toastShort(mContext, R.string.down_sucess);
                //下载完成则进入OCR页面
                DownloadPopup.this.dismiss();
                Intent intent = new Intent(mContext, OcrActivity.class);
                mContext.startActivity(intent);
            }
        }

        @Override
        public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
            if (mTaskInfo != null && mTaskInfo.getTaskID().equals(sqlDownLoadInfo.getTaskID())) {
                // On failure the task is marked as not downloading, and the bar keeps the last
                // progress it showed.
                mTaskInfo.setOnDownloading(false);
                setDownloadInfo(mTaskInfo);

            }
        }
    }
}
