package com.ixsarex.doctor.doctor.data.adddata.download;

import com.ixsarex.doctor.doctor.data.adddata.download.dbcontrol.bean.SQLDownLoadInfo;

/**
 * description  下载监听
 */
public interface DownLoadListener {
    /**
     * 开始下载
     *
     * @param entity
     */
    void onStart(SQLDownLoadInfo entity);

    /**
     * 正在下载
     *
     * @param entity              当前下载实体
     * @param is_support_Breakpoint 是否支持断点下载,不支持则重新开始下载
     */
    void onProgress(SQLDownLoadInfo entity, boolean is_support_Breakpoint);

    /**
     * 停止下载
     *
     * @param entity              当前下载实体
     * @param is_support_Breakpoint 是否支持断点下载,不支持则重新开始下载
     */
    void onStop(SQLDownLoadInfo entity, boolean is_support_Breakpoint);

    /**
     * 下载成功
     */
    void onSuccess(SQLDownLoadInfo entity);

    /**
     * 下载失败
     */
    void onError(SQLDownLoadInfo entity);
}
