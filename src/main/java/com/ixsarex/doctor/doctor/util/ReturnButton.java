/*
 * Shows the back label with id text_return_old in the given Activity and makes a tap on it finish
 * that Activity. The view is looked up at once, so the Activity's layout must already be set when
 * this is constructed.
 */
package com.ixsarex.doctor.doctor.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;

/**
 * 左上角的返回按钮
 */

public class ReturnButton {

    public TextView mTextReturn;//返回
    private Activity mActivity;

    public ReturnButton(Activity activity) {
        mActivity = activity;
        mTextReturn = (TextView) mActivity.findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }
}
