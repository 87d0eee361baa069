/*
 * Shows a search popup: a text field, a select button and a dim area, on a translucent background.
 * The caller passes two listeners: one runs when the select button is tapped and the other when
 * the dim area is tapped, so the caller decides what to search and when to dismiss. A text watcher
 * shows a search icon at the start of the field only while the field is empty.
 */
package com.ixsarex.doctor.doctor.exam.hos_list;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;

/**
 * 搜索弹出窗
 *
 */
public class SelectHosPopwindow extends PopupWindow {

    View mViewPop;
    EditText mEditHos;
    TextView mButSelect;
    private final View mView;

    public SelectHosPopwindow(final Activity context, View.OnClickListener selectListener,View.OnClickListener dismissListener) {

        super(context);

        // The layout is inflated with no parent because the popup itself becomes its container via
        // setContentView below.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_select_hos, null);
        mEditHos = (EditText) mView.findViewById(R.id.edit_hos);
        mButSelect = (TextView) mView.findViewById(R.id.but_select);
        mViewPop = mView.findViewById(R.id.view_pop);

        mButSelect.setOnClickListener(selectListener);
        // 输入框为空时显示搜索图标，否则隐藏
        mEditHos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.search);
                    // setCompoundDrawables draws with the bounds already set on the drawable, so
                    // they are set to its minimum size first or the icon would not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mEditHos.setCompoundDrawables(drawable, null, null, null);
                } else {
                    mEditHos.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mViewPop.setOnClickListener(dismissListener);

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the text field can receive keyboard input while the popup is showing.
        setFocusable(true);
        setAnimationStyle(R.style.search_show);
        // Semi-transparent black behind the popup content.
        ColorDrawable dw = new ColorDrawable(0x80000000);

        setBackgroundDrawable(dw);
    }


}
