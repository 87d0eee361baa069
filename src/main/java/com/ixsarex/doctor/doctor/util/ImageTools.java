/*
 * Writes a bitmap as a lossless PNG named photoName plus ".png" inside path, creating the folder
 * when needed. Null arguments return at once, and write failures print only a stack trace.
 */
package com.ixsarex.doctor.doctor.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageTools {

    /**
     * 保存为 path/photoName.png
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        if (photoBitmap == null || path == null || photoName == null) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            // The mkdirs result is not checked. If the folder cannot be made, FileOutputStream
            // throws FileNotFoundException, an IOException that the catch below handles.
            dir.mkdirs();
        }
        File photoFile = new File(path, photoName + ".png");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(photoFile);
            // PNG ignores the quality value of 100. The stream is flushed only when compress
            // reports success.
            if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                fileOutputStream.flush();
            }
        } catch (IOException e) {
            // Removes the possibly partial file after an I/O error.
            photoFile.delete();
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    // close runs in finally, so the stream is released on both the success and the
                    // error path.
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
