/*
 * Service whose only job is making sure the shared DownLoadManager exists; binding returns null.
 * The static getter creates the manager on first use whether or not the service is running.
 */
package com.ixsarex.doctor.doctor.data.adddata.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务，持有全局唯一的下载管理类
 */
public class DownLoadService extends Service {
    private static DownLoadManager downLoadManager;

    /**
     * 获取下载管理类，服务还没启动时也会创建，不会返回null
     */
    public static synchronized DownLoadManager getDownLoadManager() {
        // Created once under the class lock, so concurrent callers share one instance; creation
        // reads saved tasks on the calling thread.
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager();
        }
        return downLoadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getDownLoadManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
