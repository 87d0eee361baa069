/*
 * Turns a photo of an exam sheet into name-and-value rows for checking. A picture from
 * CustomCamera or the gallery goes through the system crop screen, which writes temp.jpg under the
 * app's SD path. That file is decoded, shown and read by Tesseract on a worker thread, where word
 * boxes are grouped into rows and each box is read on its own. The rows reach the main thread
 * through mHandler and are passed to CheckActivity. The request codes route each returning screen
 * in onActivityResult, and a return from CheckActivity resets the screen.
 */
package com.ixsarex.doctor.doctor.data.adddata.ocr.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.leptonica.android.Pixa;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.adddata.ocr.bean.CheckupData;
import com.ixsarex.doctor.doctor.data.adddata.ocr.camera.activity.CustomCamera;
import com.ixsarex.doctor.doctor.data.adddata.ocr.impl.OcrImpl;
import com.ixsarex.doctor.doctor.data.adddata.ocr.util.BitmapUtils;
import com.ixsarex.doctor.doctor.data.adddata.ocr.util.DeviceUtils;
import com.ixsarex.doctor.doctor.data.adddata.ocr.util.FileUtil;
import com.ixsarex.doctor.doctor.data.adddata.ocr.util.RectSortUtil;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明:OCR界面
 */

public class OcrActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request codes that tell onActivityResult which screen returned: gallery pick, camera, crop
     * or the check screen.
     */
    private static final int PHOTO_RESULT = 16;
    private static final int PHOTO_CAPTURE = 17;
    private static final int CROP_RESULT = 18;
    private static final int CHECK_RESULT = 19;

    /**
     * Tesseract's simplified Chinese data name, passed to initLanguage together with mImgPath.
     */
    private static String LANGUAGE = "chi_sim";

    /**
     * App SD directory that holds temp.jpg for the camera and crop steps; it is also the path
     * given to initLanguage.
     */
    private String mImgPath = "";

    /**
     * Read from the "ocrGuide" preference; true hides the guide at start.
     */
    private boolean guideState;//新手引导状态

    /**
     * Word boxes from the latest OCR run, set on the worker thread.
     */
    private List<Rect> mBoxRects;

    private SharedPreferences mPref;

    /**
     * UI
     */
    private LinearLayout guideLayout, btnLayout;
    private TextView messageTv, titleTv, guideBtn, cameraBtn,
            photoBtn;
    private CheckBox guideCb;
    private ImageView resultIv;

    private AsyncTask<Void, Integer, Bitmap> ocrTask;
    /**
     * Engine for one OCR run. It is built and ended on the worker thread in startOcr and read box
     * by box in arrangeData in between.
     */
    private TessBaseAPI mTessBaseAPI;

    private List<CheckupData> results;

    /**
     * Message 0 means OCR found no word boxes and the screen is reset. Message 1 carries the rows
     * arrangeData read from mBoxRects. The progress dialog is dismissed after either one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.toastShort(OcrActivity.this, R.string.ocr_error);
                    initState();
                    break;
                case 1:
                    startCheck((List<CheckupData>) msg.obj);
                    break;
                default:
                    break;
            }
            CustomProgress.dismissDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);

        initData();
        initView();
        initOper();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The directory is created if missing, so the camera and crop steps can write temp.jpg
        // into it.
        mImgPath = FileUtil.getSDPath(this);
        File path = new File(mImgPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        mPref = getSharedPreferences("doctor", MODE_PRIVATE);
        guideState = mPref.getBoolean("ocrGuide", false);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        guideLayout = (LinearLayout) findViewById(R.id.ocr_guide_layout);
        guideBtn = (TextView) findViewById(R.id.ocr_guide_finish_btn);
        guideCb = (CheckBox) findViewById(R.id.ocr_guide_cb);

        titleTv = (TextView) findViewById(R.id.text_top);
        titleTv.setText(R.string.ocr_title);

        resultIv = (ImageView) findViewById(R.id.result_img_iv);
        messageTv = (TextView) findViewById(R.id.ocr_message_tv);
        btnLayout = (LinearLayout) findViewById(R.id.ocr_btns_layout);
        cameraBtn = (TextView) findViewById(R.id.camera_btn);
        photoBtn = (TextView) findViewById(R.id.photo_btn);
    }

    /**
     * 设置数据
     */
    private void initOper() {
        // On first use the guide is shown in place of the buttons; the guide's finish button swaps
        // them.
        if (!guideState) {
            btnLayout.setVisibility(View.GONE);
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            guideLayout.setVisibility(View.GONE);
            btnLayout.setVisibility(View.VISIBLE);
        }

        guideBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        photoBtn.setOnClickListener(this);
        guideCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ocr_guide_finish_btn:
                guideLayout.setVisibility(View.GONE);
                // This changes only the current screen; the stored preference changes only through
                // the checkbox.
                guideState = true;
                btnLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.camera_btn:
                //拍一张图
                showCamera();
                break;
            case R.id.photo_btn:
                //从相册中选择图片
                showPhoto();
                break;
        }

    }


    /**
     * 展示拍照
     */
    private void showCamera() {
        Intent intent = new Intent(this, CustomCamera.class);
        startActivityForResult(intent, PHOTO_CAPTURE);
    }

    /**
     * 展示相册
     */
    private void showPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_RESULT);
    }

    /**
     * 获得当前界面截取的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel from any of the four screens resets the screen to its buttons.
        if (resultCode == RESULT_CANCELED) {
            //取消操作则恢复默认状态
            initState();
        } else {
            switch (requestCode) {
                case PHOTO_RESULT:
                    // A gallery pick without data cannot be cropped, so the screen resets with an
                    // error toast.
                    if (data == null) {
                        ToastUtils.toastShort(this, R.string.img_result_error);
                        initState();
                        return;
                    }
                    startPhotoCrop(data.getData());
                    break;

                case PHOTO_CAPTURE:
                    // The camera capture is read from temp.jpg under mImgPath and sent to
                    // cropping.
                    startPhotoCrop(Uri.fromFile(new File(mImgPath, "temp.jpg")));
                    break;

                case CROP_RESULT:
                    // INVISIBLE hides the buttons during OCR but keeps their space in the layout.
                    btnLayout.setVisibility(View.INVISIBLE);
                    // The crop output in temp.jpg is decoded with the screen width and height as
                    // the sampling target.
                    Bitmap resultBitmap = BitmapUtils.decodeSampledBitmapFromFile_8888(mImgPath + File.separator + "temp.jpg", DeviceUtils.getW(this), DeviceUtils.getH(this));
                    resultIv.setImageBitmap(resultBitmap);
                    startOcr(resultBitmap);
                    break;
                case CHECK_RESULT:
                    // Coming back from CheckActivity also marks the guide as seen for this screen.
                    guideState=true;
                    initState();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking or clearing the box saves the choice at once and decides whether the guide
        // shows next time.
        mPref.edit().putBoolean("ocrGuide", isChecked).commit();
    }

    /**
     * 初始化控件状态
     */
    private void initState() {
        // Clears the picture and status text and shows the buttons, ready for another photo.
        resultIv.setImageBitmap(null);
        messageTv.setText("");
        btnLayout.setVisibility(View.VISIBLE);
        guideLayout.setVisibility(View.GONE);
    }

    /**
     * 开启OCR识别
     */
    private void startOcr(final Bitmap resultBitmap) {
        CustomProgress.show(this, "", true, null);
        messageTv.setText(R.string.ocr_ing);
        // Tesseract runs off the main thread, for the word boxes and for each box in arrangeData;
        // mHandler, created on the main thread, gets the rows there. The engine is ended once done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The steps run in the order the Ocr interface chains them: load the language,
                // preprocess the bitmap, then recognize, which gives the engine whose word boxes
                // follow.
                Ocr ocr = new OcrImpl();
                mTessBaseAPI = ocr.initLanguage(mImgPath, LANGUAGE).ImageProcess(resultBitmap).ImageOcr();
                Pixa textWords = mTessBaseAPI.getWords();
                mBoxRects = textWords.getBoxRects();
                // No boxes means nothing was read, so message 0 resets the screen.
                if (mBoxRects.size() == 0) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    arrangeData(mBoxRects);
                }
                // end comes after arrangeData because that method still reads text from this
                // engine.
                mTessBaseAPI.end();
            }
        }).start();
    }

    /**
     * 将数据进行归类
     *
     * @param boxRects
     */
    private void arrangeData(List<Rect> boxRects) {
        // RectSortUtil groups the boxes into rows, and each group becomes one CheckupData.
        List<List<Rect>> rectGroups = RectSortUtil.sort(boxRects);
        List<CheckupData> results = new ArrayList<>();

        for (int x = 0; x < rectGroups.size(); x++) {
            List<Rect> rects = rectGroups.get(x);

            CheckupData checkupData = new CheckupData();
            for (int i = 0; i < rects.size(); i++) {
                Rect rect = rects.get(i);
                // Each box is read on its own by limiting recognition to that rectangle; spaces,
                // line breaks and tabs are then removed.
                mTessBaseAPI.setRectangle(rect);
                String s = mTessBaseAPI.getUTF8Text();
                s = s.replaceAll(" ", "").replaceAll("\n|\r|\t", "");

                // Letters-only text becomes the English name. Otherwise the first box is the
                // Chinese name, and only the first later non-letter text is kept as the value.
                // Example: boxes reading a Chinese name, "GLU", "5.6" and "3.9-6.1" give English
                // name GLU and value 5.6. A row whose first box is all letters gets no Chinese
                // name, so CheckActivity cannot match it.
                if (s.matches("^[A-Za-z]+$")) {
                    checkupData.setEnglishName(s);
                } else {
                    if (i == 0) {
                        checkupData.setChinaName(s);
                    } else {
                        if (TextUtils.isEmpty(checkupData.getValue())) {
                            checkupData.setValue(s);
                        }
                    }
                }
            }
            results.add(checkupData);
        }

        // All rows go to the main thread in one message, and the handler then opens CheckActivity.
        mHandler.obtainMessage(1, results).sendToTarget();

    }

    /**
     * 开启检查界面
     * @param results
     */
    private void startCheck(List<CheckupData> results) {
        Intent intent = new Intent(this, CheckActivity.class);
        // The list travels as a Serializable extra under "Result", the key CheckActivity reads.
        intent.putExtra("Result", (Serializable) results);
        startActivityForResult(intent, CHECK_RESULT);
    }

    /**
     * OCR
     */
    public interface Ocr {
        /**
         * 初始化选择语言
         *
         * @param language
         * @return
         */
        Ocr initLanguage(String path, String language);

        /**
         * 图片的预处理
         *
         * @param bitmap
         * @return
         */
        Ocr ImageProcess(Bitmap bitmap);

        /**
         * OCR识别
         *
         * @return 返回的是结果TessBaseAPI类
         */
        TessBaseAPI ImageOcr();
    }

    /**
     * 截图
     *
     * @param uri
     */
    public void startPhotoCrop(Uri uri) {
        // Asks the system crop screen to write its result to temp.jpg instead of returning it in
        // the intent, so CROP_RESULT reads the cropped image from that file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mImgPath, "temp.jpg")));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CROP_RESULT);
    }
}
