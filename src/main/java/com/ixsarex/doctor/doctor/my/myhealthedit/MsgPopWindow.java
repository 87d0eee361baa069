/*
 * Builds a full-width bottom popup that holds a scrolling wheel of choices. The constructor
 * inflates popwindow_msg and sets the window's size, focus, animation and white background. It
 * then adds a LoopView, fed with the given list and listener, to the layout's rootview. The picked
 * item reaches the caller only through that listener.
 */
package com.ixsarex.doctor.doctor.my.myhealthedit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.wheelview.LoopView;
import com.ixsarex.doctor.doctor.util.wheelview.OnItemSelectedListener;

import java.util.List;

//滚轮选择弹窗
public class MsgPopWindow extends PopupWindow {

    private final View mView;
    private RelativeLayout rootview;
    private RelativeLayout.LayoutParams layoutParams1;


    public MsgPopWindow(Activity context, List list, OnItemSelectedListener itemSelectedListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popwindow_msg, null);

        layoutParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The wheel is inset 50 on the left and right and 5 on the top and bottom inside rootview;
        // setMargins takes raw pixels, not dp.
        layoutParams1.setMargins(50, 5, 50, 5);

        rootview = (RelativeLayout) mView.findViewById(R.id.rootview);
        this.setContentView(mView);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高

        // Focus, together with the background drawable set below, lets the back key and touches
        // outside close the popup.
        this.setFocusable(true);// 设置弹出窗口可获得焦点

        this.setAnimationStyle(R.style.buttom_to_top);// 设置动画

        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);// 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        LoopView loopView = new LoopView(context);
        loopView.setListener(itemSelectedListener);

        // Start position 5 needs the list to hold at least six entries; the blood-type list passed
        // by the edit screen holds eight.
        loopView.setItems(list);
        // 设置初始位置
        loopView.setInitPosition(5);
        // 设置字体大小
        loopView.setTextSize(18);
        rootview.addView(loopView, layoutParams1);
    }
}
