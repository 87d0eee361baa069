/*
 * Holds the views of one package-filter row: the root, two text views and mViewGray, found once in
 * the constructor and exposed as public fields for the adapter to set directly.
 */
package com.ixsarex.doctor.doctor.main.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;

/**
 * 套餐筛选条件
 */
public class PackTypeListHolder extends RecyclerView.ViewHolder {
    public View mParent;
    public TextView mTextHosPackage, mTextHosPackageType;
    public View mViewGray;

    public PackTypeListHolder(View view) {
        super(view);
        mParent = view;
        mTextHosPackage = (TextView) view.findViewById(R.id.text_hos_package);
        mTextHosPackageType = (TextView) view.findViewById(R.id.text_package_type);
        mViewGray = view.findViewById(R.id.view_gray);
    }
}
