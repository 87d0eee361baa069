/*
 * Shows the message menu screen, whose two entries each open MyMsgActivity with a different
 * messageType extra. While setting up the back button, initView wipes every value in the
 * message_state preferences. It then stores the current time in whole seconds as click_time.
 * initEvent then sets the title and attaches this activity as the click handler for both entries.
 */
package com.ixsarex.doctor.doctor.my.mymsg;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;

public class MessageActivity extends BaseActivity implements View.OnClickListener{
    public TextView mTextReturn;
    private TextView tvShangCheng;
    private TextView tvXiTong;
    private TextView mTextTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        initEvent();
    }

    private void initEvent() {
        // mTextTop is assigned in initView, so this method must run after it, as onCreate does.
        mTextTop.setText(R.string.message);
        tvShangCheng = ((TextView) this.findViewById(R.id.text_shangcheng_message));
        tvXiTong = ((TextView) this.findViewById(R.id.text_xitong_message));

        tvShangCheng.setOnClickListener(this);
        tvXiTong.setOnClickListener(this);
    }

    private void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //清除消息状态并记录本次进入消息页面的时间（秒）
        SharedPreferences mPref = getSharedPreferences("message_state", MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();
        // clear and putString are applied together by commit, so the clear happens first and the
        // file ends up holding only click_time.
        editor.clear();
        // Stored as a decimal string of whole seconds; for example, 12345 ms becomes "12".
        editor.putString("click_time", System.currentTimeMillis()/1000 + "");
        editor.commit();
    }

    private void startIntent(String messageType) {
        Intent intent = new Intent(MessageActivity.this, MyMsgActivity.class);
        intent.putExtra("messageType", messageType);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_shangcheng_message:
                // Each entry differs only in the messageType string placed on the intent, "5" here
                // and "1" below.
                startIntent("5");
                break;
            case R.id.text_xitong_message:
                startIntent("1");
                break;
        }

    }
}
