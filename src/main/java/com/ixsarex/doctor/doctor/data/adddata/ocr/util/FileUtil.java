/*
 * Chooses the app's own files directory and writes a bitmap into it as temp.jpg. getSDPath prefers
 * app-specific external storage when it is mounted, falls back to internal storage when external
 * storage is unmounted or getExternalFilesDir returns null, and creates the directory when
 * missing. saveBitmap builds its target from that path, overwriting any earlier temp.jpg.
 */
package com.ixsarex.doctor.doctor.data.adddata.ocr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 获取应用的存储目录（末尾不带分隔符）
     * <p>有外部存储时用应用的外部文件目录，否则用内部文件目录。OCR的语言包放在它下面的tessdata中，
     * 拍照和裁剪的图片temp.jpg、下载的PDF也放在这里。</p>
     */
    public static String getSDPath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 保存图片为getSDPath/temp.jpg
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File file = new File(getSDPath(context), "temp.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Full-quality JPEG; an IOException is only printed, so the caller gets no sign that
            // the write failed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when compress or flush throws.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
