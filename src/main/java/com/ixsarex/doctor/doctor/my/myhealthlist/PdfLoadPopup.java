/*
 * Shows a bottom popup with a progress bar while one report PDF downloads, then opens the PDF in
 * the viewer. The constructor inflates the layout, sets up the window and the view references, and
 * then starts or resumes the download at once, so the progress views exist before any listener
 * callback arrives. Downloads go through the manager from DownLoadService under one fixed task ID.
 * A listener copies progress into the bar and, on success, dismisses the popup and launches
 * MyHealthDataWeb with the same URL.
 */
package com.ixsarex.doctor.doctor.my.myhealthlist;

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
import com.ixsarex.doctor.doctor.data.adddata.download.DownLoadListener;
import com.ixsarex.doctor.doctor.data.adddata.download.DownLoadManager;
import com.ixsarex.doctor.doctor.data.adddata.download.DownLoadService;
import com.ixsarex.doctor.doctor.data.adddata.download.TaskInfo;
import com.ixsarex.doctor.doctor.data.adddata.download.dbcontrol.bean.SQLDownLoadInfo;
import com.ixsarex.doctor.doctor.data.adddata.ocr.util.FileUtil;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class PdfLoadPopup extends PopupWindow {
    private Context mContext;
    private View mView;
    private TextView mProgressTv;
    private ProgressBar mProgressBar;
    //下载管理类
    private DownLoadManager mManager;
    //下载任务
    private TaskInfo mTaskInfo;
    //监听数据
    private ArrayList<TaskInfo> mAllTask;
    private String myurl;


    public PdfLoadPopup(Context context, String url) {
        super(context);
        this.myurl= url;
        this.mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.pdf_pop_download, null);
        initWindow();
        initView();
        downloadData();
    }

    /**
     * The initialization window
     */
    private void initWindow() {
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input and the back key can dismiss it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.attrs_show);
        // A fully transparent drawable; a background has to be set for outside touches and the
        // back key to dismiss the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }

    /**
     * The initialization view
     */
    private void initView() {
        mProgressBar = (ProgressBar) mView.findViewById(R.id.pdf_download);
        mProgressTv = (TextView) mView.findViewById(R.id.pdf_tv_download);
    }

    /**
     * update the view
     *
     * @param info
     */
    private void setDownloadInfo(TaskInfo info) {
        mProgressBar.setProgress(info.getProgress());
        // For example, progress 42 shows "42 %".
        mProgressTv.setText(info.getProgress() + " %");
    }

    /**
     * Load data
     */

    private void downloadData() {
        /**
         * PDF download folder
         */
        String savePath = FileUtil.getSDPath(mContext);
        String pdfDir = savePath + File.separator + "pdf";
        // Generate file path: the report's own name, the last segment of its URL
        String name = myurl.substring(myurl.lastIndexOf("/") + 1, myurl.length());
        File file = new File(pdfDir, name);
        mManager = DownLoadService.getDownLoadManager();
        // Every report shares the task ID "PDF"; it is recorded again for a file not yet begun.
        mTaskInfo = mManager.getTaskInfo("PDF");
        //是否下载，否开始下载
        if (!file.exists() || file.length() <= 0 || mTaskInfo == null || mTaskInfo.getDownFileSize() != mTaskInfo.getFileSize()) {
            // Downloads start only on Wi-Fi; on other connections a toast is shown and the popup
            // stays open with no progress.
            if (IntentUtil.isWiFiActive(mContext)) {
                // A new task is registered only when none exists or the file is missing; otherwise
                // the existing PDF task is started again, with breakpoint support turned on.
                if (mTaskInfo == null || !file.exists()) {
                    mTaskInfo = new TaskInfo();
                    mTaskInfo.setFileName(name);
                    mTaskInfo.setTaskID("PDF");
                    mTaskInfo.setOnDownloading(true);
                    mManager.addTask("PDF", myurl, name, pdfDir + File.separator + name);
                }
                mManager.setSupportBreakpoint(true);
                mManager.setAllTaskListener(new DownloadManagerListener());
                mManager.startTask("PDF");
                // Kept so that onSuccess can remove the finished task from this list.
                mAllTask = mManager.getAllTask();
            } else {
                ToastUtils.toastShort(mContext,R.string.wifi_remind);
            }
        }
    }

    /**
     * Listen to the download state
     */
    private class DownloadManagerListener implements DownLoadListener {
        @Override
        public void onStart(SQLDownLoadInfo downLoadInfo) {

        }

        @Override
        public void onProgress(SQLDownLoadInfo downLoadInfo, boolean isSupportBreakpoint) {
            if (mTaskInfo != null) {
                // Events for other task IDs are ignored.
                if (mTaskInfo.getTaskID().equals(downLoadInfo.getTaskID())) {
                    // Both sizes are copied so the task holds the latest state before the bar is
                    // redrawn.
                    mTaskInfo.setDownFileSize(downLoadInfo.getDownloadSize());
                    mTaskInfo.setFileSize(downLoadInfo.getFileSize());
                    setDownloadInfo(mTaskInfo);
                }
            }
        }

        @Override
        public void onStop(SQLDownLoadInfo downLoadInfo, boolean isSupportBreakpoint) {

        }

        @Override
        public void onSuccess(SQLDownLoadInfo downLoadInfo) {
            if (mTaskInfo != null) {
                if (mTaskInfo.getTaskID().equals(downLoadInfo.getTaskID())) {
                    mAllTask.remove(mTaskInfo);
                    setDownloadInfo(mTaskInfo);
                    ToastUtils.toastShort(mContext, R.string.down_sucess);
                    dismiss();
                    // mContext is the activity that created the popup, so starting the viewer from
                    // it needs no extra intent flags.
                    Intent intent = new Intent(mContext, MyHealthDataWeb.class);
                    intent.putExtra("url", myurl);
                    mContext.startActivity(intent);
                }
            }
        }

        @Override
        public void onError(SQLDownLoadInfo downLoadInfo) {
            if (mTaskInfo != null) {
                if (mTaskInfo.getTaskID().equals(downLoadInfo.getTaskID())) {
                    // On failure the task is marked as not downloading, and the bar keeps its last
                    // progress; the popup stays open.
                    mTaskInfo.setOnDownloading(false);
                    setDownloadInfo(mTaskInfo);
                }
            }
        }
    }
}
