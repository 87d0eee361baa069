/*
 * Started service that downloads an APK into app storage and, when the download succeeds, opens
 * the system installer for it. onStartCommand reads the extras and ignores a start while a
 * download runs; download launches the asynchronous GET, and onFinished clears the flag and stops
 * the service. Every start returns START_NOT_STICKY, so a killed download is not restarted.
 */
package com.ixsarex.doctor.doctor.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixsarex.doctor.doctor.R;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载新版本安装包，下载完成后打开安装界面
 * extras：Key_App_Name 应用名（文件名），Key_Down_Url 下载地址
 */
public class UpdateService extends Service {

    private boolean is_downloading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // is_downloading is set before the request starts and cleared in onFinished, so only one
        // download runs at a time.
        if (intent == null || is_downloading) {
            return START_NOT_STICKY;
        }
        String appName = intent.getStringExtra("Key_App_Name");
        String downUrl = intent.getStringExtra("Key_Down_Url");
        if (TextUtils.isEmpty(downUrl)) {
            ToastUtils.toastShort(this, R.string.download_fail);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (TextUtils.isEmpty(appName)) {
            // With no name given, the app's label string is used as the file name.
            appName = getString(R.string.app_name);
        }
        download(appName, downUrl);
        return START_NOT_STICKY;
    }

    private void download(String appName, String downUrl) {
        // getExternalFilesDir can return null when external storage is unavailable; the internal
        // files directory is the fallback.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        final File apk = new File(dir, appName + ".apk");
        RequestParams params = new RequestParams(downUrl);
        params.setSaveFilePath(apk.getAbsolutePath());
        // The file keeps the fixed name appName.apk instead of being renamed, and
        // setAutoResume(true) asks for an existing partial file to be continued.
        params.setAutoRename(false);
        params.setAutoResume(true);
        is_downloading = true;
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                ToastUtils.toastShort(UpdateService.this, R.string.download_success);
                install(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                ToastUtils.toastShort(UpdateService.this, R.string.download_fail);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike, so the service always stops once the
                // request ends.
                is_downloading = false;
                stopSelf();
            }
        });
    }

    /**
     * 打开安装界面
     */
    private void install(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
