/*
 * Filter list row built from the item_screen layout, holding a title, a checkbox and a letter
 * header label. Every constructor runs initView to inflate the layout and cache the three
 * children. The setters then push text, checked state and header visibility straight into those
 * children, and the change listener is registered on the checkbox itself.
 */
package com.ixsarex.doctor.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;

/**
 * 带复选框和字母标签的筛选条目视图
 *
 */
public class ScreenItemView extends RelativeLayout {

    private TextView tv_title;
    private CheckBox cb_state;
    private TextView alpha;

    public ScreenItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ScreenItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScreenItemView(Context context) {
        super(context);
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView(){
        inflate(getContext(), R.layout.item_screen, this);

        tv_title = (TextView) findViewById(R.id.screen_text);
        cb_state = (CheckBox) findViewById(R.id.screen_cb);
        alpha=(TextView) findViewById(R.id.alpha);
    }

    public boolean isChecked(){
        return cb_state.isChecked();
    }

    public void setText(String text){
        tv_title.setText(text);
    }

    public void setIsChecked(boolean checked){
        // CheckBox.setChecked notifies a registered change listener when the state actually
        // changes. When rebinding a row, set the state before attaching the listener, or expect a
        // callback.
        cb_state.setChecked(checked);
    }

    public void setZiMu(boolean visible,String text){
        if (visible){
            alpha.setVisibility(VISIBLE);
            alpha.setBackgroundResource(R.color.my_gray);
            alpha.setText(text);
        }else{
            // Hiding resets the background to white but keeps the old text, which the next visible
            // call replaces.
            alpha.setVisibility(GONE);
            alpha.setBackgroundResource(R.color.white);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener){
        cb_state.setOnCheckedChangeListener(onCheckedChangeListener);
    }
}
