/*
 * A bottom popup that inflates the pop_input_health layout, spans the full screen width, wraps its
 * content height and slides in with the buttom_to_top animation. The constructor does all the
 * setup, so callers only need to show it. A tap on the input-health-card row is passed on to
 * initShare().
 */
package com.ixsarex.doctor.doctor.my.myhealth;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixsarex.doctor.doctor.R;

/**
 * 输入健康卡
 */
public class InputHealthPopWindow extends PopupWindow {

    Activity mActivity;
    LinearLayout mLinInputHealthCard;

    private final View mView;

    public InputHealthPopWindow(Activity context) {
        super(context);
        mActivity = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_input_health, null);
        mLinInputHealthCard = (LinearLayout) mView.findViewById(R.id.lin_input_health_card);

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key input ahead of the activity, which lets the back key
        // dismiss it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.buttom_to_top);
        // 白色背景
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        // Plain white background behind the inflated layout.
        this.setBackgroundDrawable(dw);

        //点击输入健康卡
        mLinInputHealthCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShare();
            }
        });
    }

    public void initShare() {
    }

}
