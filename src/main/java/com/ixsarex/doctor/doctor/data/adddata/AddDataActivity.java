/*
 * Screen that offers two ways to add data: a camera button that leads to OcrActivity and a text
 * button that leads to ExamprojectClassActivity for manual entry. On creation it starts
 * DownLoadService. The camera path opens OCR only when the language file exists, is non-empty and
 * its "OcrFile" download task reports its downloaded size equal to its total size; otherwise it
 * shows DownloadPopup at the bottom of mLayout. onResume and onPause report the page start and end
 * to Umeng's MobclickAgent.
 */
package com.ixsarex.doctor.doctor.data.adddata;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.adddata.download.DownLoadService;
import com.ixsarex.doctor.doctor.data.adddata.download.DownloadPopup;
import com.ixsarex.doctor.doctor.data.adddata.download.TaskInfo;
import com.ixsarex.doctor.doctor.data.adddata.ocr.activity.OcrActivity;
import com.ixsarex.doctor.doctor.data.adddata.ocr.util.FileUtil;
import com.ixsarex.doctor.doctor.data.examprojectclass.ExamprojectClassActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.ReturnButton;

import java.io.File;

public class AddDataActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTextTop;
    private ImageButton mCameraAddBtn;
    private TextView mHandAddTv;
    private PopupWindow mWindow;
    private RelativeLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_data);
        // initView must run first, because initEvent sets text and listeners on the views it
        // finds.
        initView();
        initEvent();
    }

    public  void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mCameraAddBtn = (ImageButton) findViewById(R.id.ibtn_camera_add);
        mHandAddTv = (TextView) findViewById(R.id.tv_hand_add);
        mLayout = (RelativeLayout) findViewById(R.id.layout_add);
    }

    public void initEvent() {
        mTextTop.setText(R.string.add_data);
        new ReturnButton(this);
        mCameraAddBtn.setOnClickListener(this);
        mHandAddTv.setOnClickListener(this);

        //开启下载服务
        startService(new Intent(this, DownLoadService.class));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_camera_add:
                // 拍照
                if (!getFileState()) {
                    // Each tap makes a new popup, whose constructor starts the download if Wi-Fi is on.
                    mWindow = new DownloadPopup(this);
                    mWindow.showAtLocation(mLayout, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    Intent intent = new Intent(this, OcrActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_hand_add:
                // 手动
                Intent intent = new Intent(this, ExamprojectClassActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * @Description 获取文件状态
     * <p>下载之前lang文件是空文件，length为0.</p> 所以需要判断Task_info来给文件的状态赋值
     */
    private boolean getFileState() {
        String savePath = FileUtil.getSDPath(this);
        // The language file sits in BaseConfigure.ocrLanguagePath under the storage path returned
        // by FileUtil, with BaseConfigure.ocrLanguageName as its file name.
        String languagePath = savePath + File.separator + BaseConfigure.ocrLanguagePath;
        File downFile = new File(languagePath, BaseConfigure.ocrLanguageName);
        TaskInfo info = DownLoadService.getDownLoadManager().getTaskInfo("OcrFile");
        // All four checks must pass. For example, a 500-byte file whose task shows 500 of 1000
        // bytes returns false, and so does a file with no "OcrFile" task recorded (info is null).
        return downFile.exists() && downFile.length() > 0 && info != null && info.getDownFileSize() == info.getFileSize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one passed to onPageEnd in onPause so Umeng pairs the
        // start and end.
        MobclickAgent.onPageStart("AddDataActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddDataActivity");
        MobclickAgent.onPause(this);
    }
}
