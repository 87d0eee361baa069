/*
 * Manages download tasks keyed by task ID, both in memory and in the downloadinfo table. The
 * constructor loads saved tasks, addTask records or resets one, and startTask either reports
 * success for a complete file or runs download on a new thread. download writes the file, saving
 * sizes about every 300 ms and at the end. mRunning marks tasks in flight, so a running ID is
 * never reset or started twice. Listener callbacks run through a main-thread Handler and receive
 * copies made under the lock, while the worker keeps changing the original.
 */
package com.ixsarex.doctor.doctor.data.adddata.download;

import android.os.Handler;
import android.os.Looper;

import com.ixsarex.doctor.doctor.data.adddata.download.dbcontrol.bean.SQLDownLoadInfo;
import com.ixsarex.doctor.doctor.util.MyDb;

import org.xutils.ex.DbException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 下载管理类
 * <p>任务记录保存在数据库(downloadinfo表)中，下载完成后记录仍然保留，
 * 所以重启应用后getTaskInfo仍能得到已下载大小和文件大小。</p>
 * <p>所有回调都在主线程执行。</p>
 */
public class DownLoadManager {
    private static final int BUFFER_SIZE = 8 * 1024;
    //进度回调和保存进度的最小间隔（毫秒）
    private static final long PROGRESS_INTERVAL = 300;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    //所有任务，key为任务ID
    private final Map<String, SQLDownLoadInfo> mTasks = new LinkedHashMap<>();
    //正在下载的任务ID
    private final Set<String> mRunning = new HashSet<>();
    //是否支持断点续传
    private boolean isSupportBreakpoint = false;
    //所有任务共用的监听
    private DownLoadListener mAllTaskListener;

    public DownLoadManager() {
        // 读出保存过的任务
        try {
            // Runs on whichever thread first creates the manager; a database error is only logged
            // and leaves no saved tasks.
            List<SQLDownLoadInfo> infos = MyDb.getMyDb().getDB().selector(SQLDownLoadInfo.class).findAll();
            if (infos != null) {
                for (SQLDownLoadInfo info : infos) {
                    mTasks.put(info.getTaskID(), info);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取任务信息，没有该任务返回null
     */
    public synchronized TaskInfo getTaskInfo(String taskID) {
        // Returns a new TaskInfo built from the record, so changes to it never reach the manager.
        SQLDownLoadInfo info = mTasks.get(taskID);
        if (info == null) {
            return null;
        }
        return toTaskInfo(info);
    }

    /**
     * 添加任务，同一ID的任务正在下载时不做处理，否则用新的地址和路径重新记录
     */
    public synchronized void addTask(String taskID, String url, String fileName, String filePath) {
        // For a running task the new url and paths are dropped without notice.
        if (mRunning.contains(taskID)) {
            return;
        }
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setTaskID(taskID);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setFilePath(filePath);
        // Zeroing downloadSize also turns off resume on the next start, since download only
        // resumes when it is above 0, so an existing file at the path is overwritten.
        info.setDownloadSize(0);
        info.setFileSize(0);
        mTasks.put(taskID, info);
        saveInfo(info);
    }

    /**
     * 设置是否支持断点续传
     */
    public void setSupportBreakpoint(boolean isSupportBreakpoint) {
        this.isSupportBreakpoint = isSupportBreakpoint;
    }

    /**
     * 设置所有任务的监听，回调中需用任务ID区分
     */
    public void setAllTaskListener(DownLoadListener listener) {
        this.mAllTaskListener = listener;
    }

    /**
     * 开始任务。已经下载完成（文件完整）则直接回调onSuccess
     */
    public synchronized void startTask(String taskID) {
        final SQLDownLoadInfo info = mTasks.get(taskID);
        if (info == null || mRunning.contains(taskID)) {
            return;
        }
        File file = new File(info.getFilePath());
        // Example: with fileSize 2048, downloadSize 2048 and a 2048-byte file on disk, success is
        // posted with no network call. A fileSize of 0 (unknown) always downloads again.
        if (info.getFileSize() > 0 && info.getDownloadSize() == info.getFileSize()
                && file.exists() && file.length() == info.getFileSize()) {
            postSuccess(copyOf(info));
            return;
        }
        // Marked running before the thread starts, so a second startTask for the same ID returns
        // early.
        mRunning.add(taskID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        }).start();
    }

    /**
     * 获取所有任务
     */
    public synchronized ArrayList<TaskInfo> getAllTask() {
        ArrayList<TaskInfo> taskInfos = new ArrayList<>();
        for (SQLDownLoadInfo info : mTasks.values()) {
            taskInfos.add(toTaskInfo(info));
        }
        return taskInfos;
    }

    /**
     * 下载（在子线程执行）
     */
    private void download(SQLDownLoadInfo info) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        File file = new File(info.getFilePath());
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // 断点续传：从已有文件的长度继续
            long start = 0;
            // Example: a 500-byte file with downloadSize 500 and fileSize 2000 sends Range
            // bytes=500-. With fileSize 0 (unknown), any non-empty file resumes.
            if (isSupportBreakpoint && file.exists() && info.getDownloadSize() > 0
                    && (info.getFileSize() <= 0 || file.length() < info.getFileSize())) {
                start = file.length();
            }
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            boolean append;
            // 206 after a range request appends. 200 sends the whole body, so the file is
            // rewritten from byte 0. Any other code, including 206 without a range request, goes
            // to the error path.
            if (code == HttpURLConnection.HTTP_PARTIAL && start > 0) {
                append = true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                // 服务器不支持断点，重新下载
                append = false;
                start = 0;
            } else {
                throw new IOException("HTTP " + code);
            }
            int length = conn.getContentLength();
            // Start 500 plus Content-Length 1500 gives total 2000; a missing length (-1) keeps
            // total at -1, and 0 is stored as fileSize.
            long total = length >= 0 ? start + length : -1;
            updateSize(info, start, total > 0 ? total : 0);
            postStart(copyOf(info));

            in = conn.getInputStream();
            // With append false, any existing file is truncated before writing.
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[BUFFER_SIZE];
            long downloaded = start;
            long lastTime = System.currentTimeMillis();
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downloaded += len;
                long now = System.currentTimeMillis();
                // Throttles work to at most one database save and one progress callback per 300
                // ms, rather than one per 8 KB buffer.
                if (now - lastTime >= PROGRESS_INTERVAL) {
                    lastTime = now;
                    updateSize(info, downloaded, total > 0 ? total : 0);
                    saveInfo(info);
                    postProgress(copyOf(info));
                }
            }
            out.flush();
            // A stream that ends short of Content-Length counts as a failure, which keeps the
            // partial file for a later resume.
            if (total > 0 && downloaded != total) {
                throw new IOException("incomplete download: " + downloaded + "/" + total);
            }
            // The final size is the bytes actually written, and it is also stored as fileSize when
            // no length was sent, so the next startTask sees the file as complete.
            updateSize(info, downloaded, downloaded);
            saveInfo(info);
            postProgress(copyOf(info));
            // Cleared before postSuccess, so when the listener runs, getTaskInfo reports not
            // downloading and startTask accepts the ID again.
            finishTask(info);
            postSuccess(copyOf(info));
        } catch (IOException e) {
            e.printStackTrace();
            // 记录已经写入的大小，下次可以继续
            updateSize(info, file.exists() ? file.length() : 0, info.getFileSize());
            saveInfo(info);
            finishTask(info);
            postError(copyOf(info));
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Sharing the manager lock with copyOf and toTaskInfo means readers see downloadSize and
     * fileSize from the same update.
     */
    private synchronized void updateSize(SQLDownLoadInfo info, long downloadSize, long fileSize) {
        info.setDownloadSize(downloadSize);
        info.setFileSize(fileSize);
    }

    private synchronized void finishTask(SQLDownLoadInfo info) {
        mRunning.remove(info.getTaskID());
    }

    /**
     * 保存任务到数据库
     */
    private synchronized void saveInfo(SQLDownLoadInfo info) {
        try {
            MyDb.getMyDb().getDB().saveOrUpdate(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copied under the lock on the calling thread, so each callback gets a fixed snapshot of both
     * sizes.
     */
    private synchronized SQLDownLoadInfo copyOf(SQLDownLoadInfo info) {
        SQLDownLoadInfo copy = new SQLDownLoadInfo();
        copy.setTaskID(info.getTaskID());
        copy.setUrl(info.getUrl());
        copy.setFileName(info.getFileName());
        copy.setFilePath(info.getFilePath());
        copy.setDownloadSize(info.getDownloadSize());
        copy.setFileSize(info.getFileSize());
        return copy;
    }

    /**
     * Reads mRunning without locking itself; both callers, getTaskInfo and getAllTask, already
     * hold the lock.
     */
    private TaskInfo toTaskInfo(SQLDownLoadInfo info) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setTaskID(info.getTaskID());
        taskInfo.setFileName(info.getFileName());
        taskInfo.setOnDownloading(mRunning.contains(info.getTaskID()));
        taskInfo.setDownFileSize(info.getDownloadSize());
        taskInfo.setFileSize(info.getFileSize());
        return taskInfo;
    }

    private void postStart(final SQLDownLoadInfo entity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAllTaskListener != null) {
                    mAllTaskListener.onStart(entity);
                }
            }
        });
    }

    private void postProgress(final SQLDownLoadInfo entity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAllTaskListener != null) {
                    mAllTaskListener.onProgress(entity, isSupportBreakpoint);
                }
            }
        });
    }

    private void postSuccess(final SQLDownLoadInfo entity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAllTaskListener != null) {
                    mAllTaskListener.onSuccess(entity);
                }
            }
        });
    }

    private void postError(final SQLDownLoadInfo entity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAllTaskListener != null) {
                    mAllTaskListener.onError(entity);
                }
            }
        });
    }

    /**
     * Close errors are only logged, so a failing input stream does not stop the output stream and
     * connection from closing.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
