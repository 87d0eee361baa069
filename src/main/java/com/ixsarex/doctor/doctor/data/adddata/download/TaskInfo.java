/*
 * Snapshot of one task for display, built by DownLoadManager from the stored record plus the
 * running flag; getProgress turns the two sizes into a percentage.
 */
package com.ixsarex.doctor.doctor.data.adddata.download;

/**
 * 界面上显示的下载任务信息
 */
public class TaskInfo {
    private String taskID;//任务ID
    private String fileName;//文件名
    private boolean onDownloading;//是否正在下载
    private long downFileSize;//已下载大小
    private long fileSize;//文件总大小

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
    }

    public long getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * 下载进度，0到100
     */
    public int getProgress() {
        // An unknown total (0) shows 0 percent instead of dividing by zero.
        if (fileSize <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps whole-percent accuracy with rounding down: 1500 of
        // 2000 bytes gives 75. The clamp covers a downloaded size above the total.
        long progress = downFileSize * 100 / fileSize;
        if (progress > 100) {
            progress = 100;
        }
        return (int) progress;
    }
}
