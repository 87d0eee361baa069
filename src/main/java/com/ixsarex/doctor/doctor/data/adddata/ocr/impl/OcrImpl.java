/*
 * Wraps a Tesseract TessBaseAPI behind OcrActivity.Ocr as a call chain. initLanguage creates and
 * initializes the engine, ImageProcess binarizes the bitmap through Binary, and ImageOcr gives the
 * engine the result and returns it for reading text. ImageOcr needs both earlier calls, since it
 * uses mBaseApi and mOcrBitmap.
 */
package com.ixsarex.doctor.doctor.data.adddata.ocr.impl;

import android.graphics.Bitmap;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.ixsarex.doctor.doctor.data.adddata.ocr.activity.OcrActivity;
import com.ixsarex.doctor.doctor.data.adddata.ocr.util.Binary;

public class OcrImpl implements OcrActivity.Ocr {

    private TessBaseAPI mBaseApi;
    private Bitmap mOcrBitmap;

    @Override
    public OcrActivity.Ocr initLanguage(String databaseDir, String language) {

        mBaseApi = new TessBaseAPI();
        mBaseApi.init(databaseDir, language); //设置数据目录和识别语言
        return this;
    }


    @Override
    public OcrActivity.Ocr ImageProcess(Bitmap resultBitmap) {
        mOcrBitmap = Binary.getBinaryImg(resultBitmap);
        return this;
    }

    @Override
    public TessBaseAPI ImageOcr() {
        // Binary returns RGB_565, so a mutable ARGB_8888 copy is made before setImage.
        mOcrBitmap = mOcrBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mBaseApi.setImage(mOcrBitmap); //设置识别图片
        return mBaseApi;
    }
}
