/*
 * One row of the downloadinfo table, mapped by xUtils annotations, holding what is needed to
 * restart or resume a download. DownLoadManager saves it with saveOrUpdate and hands copies of it
 * to listeners.
 */
package com.ixsarex.doctor.doctor.data.adddata.download.dbcontrol.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 下载任务在数据库中的记录，下载进度保存在这里，重启应用后可继续断点下载
 */
@Table(name = "downloadinfo")
public class SQLDownLoadInfo {
    /**
     * Primary key, so saving a record with an ID already stored updates that row instead of adding
     * one.
     */
    @Column(name = "taskID", isId = true)
    private String taskID;//任务ID
    @Column(name = "url")
    private String url;//下载地址
    @Column(name = "filePath")
    private String filePath;//保存路径（含文件名）
    @Column(name = "fileName")
    private String fileName;//文件名
    /**
     * Bytes written so far; download resumes from the file's length only when this is above 0.
     */
    @Column(name = "downloadSize")
    private long downloadSize;//已下载大小
    /**
     * 0 means unknown. It stays 0 when the server sends no Content-Length, until a finished
     * download stores the bytes written.
     */
    @Column(name = "fileSize")
    private long fileSize;//文件总大小

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
