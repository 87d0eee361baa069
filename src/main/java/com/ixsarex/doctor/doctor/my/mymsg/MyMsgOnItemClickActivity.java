/*
 * Detail screen for one message: it shows the time, title and content of the MyMsgVo passed in the
 * "msg" extra. onCreate first finds the header, then sets the title and finds the body views, and
 * then fills them. It also holds a response callback that closes the progress dialog and, on
 * error, shows the R.string.intnet_chaoshi toast.
 */
package com.ixsarex.doctor.doctor.my.mymsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.vo.MyMsgVo;

import org.xutils.common.Callback;
import org.xutils.x;

public class MyMsgOnItemClickActivity extends Activity {

    private TextView mTextTop;
    public TextView mTextReturn;
    private TextView text_item_time;
    private TextView text_item_title;
    private TextView text_item_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg_on_item_click);
        initView();
        initEvent();
        // Must come after initEvent, since the three body TextViews are found there; called
        // earlier, they would still be null.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // If there is no "msg" extra the body stays empty.
        MyMsgVo myMsgVo = (MyMsgVo) intent.getSerializableExtra("msg");
        if(myMsgVo!=null) {
            // The time here is formatted by TimeUtils.reTypeTime, while the list formats
            // created_at itself.
            String time = TimeUtils.reTypeTime(myMsgVo.getCreated_at());
            text_item_time.setText(time);
            String title = myMsgVo.getTitle();
            text_item_title.setText(title);
            String msg = myMsgVo.getContent();
            text_item_msg.setText(msg);
        }
    }

    private void initEvent() {
        mTextTop.setText(R.string.message);

        // These views are looked up here instead of in initView; initData relies on this step
        // having run.
        text_item_time = (TextView) findViewById(R.id.text_item_time);
        text_item_title = (TextView) findViewById(R.id.text_item_title);
        text_item_msg = (TextView) findViewById(R.id.text_item_msg);
    }

    private void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    Callback.CommonCallback<String> cc = new Callback.CommonCallback<String>() {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

            Toast.makeText(x.app(), R.string.intnet_chaoshi, Toast.LENGTH_LONG).show();
            CustomProgress.dismissDialog();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(String result) {
            // None of the three branches acts on data, so a successful reply only closes the
            // progress dialog.
            String data = MyURL.resolveData(result, MyMsgOnItemClickActivity.this, Page.is_page);
            if (!"".equals(data)) {
                if ("517".equals(data)) {

                } else if ("200".equals(data)) {

                } else {
                }
            }

            CustomProgress.dismissDialog();
        }

    };
}
