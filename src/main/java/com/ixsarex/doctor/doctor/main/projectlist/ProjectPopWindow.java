/*
 * A full-width, content-high popup that shows the given list in a three-column grid through
 * ProjectAdapter. The constructor inflates popwindow_project and sets the popup's size, focus,
 * slide animation and white background. It then calls initRecyclerView to attach the grid and its
 * adapter.
 */
package com.ixsarex.doctor.doctor.main.projectlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ProjectPopWindow extends PopupWindow {

    private ProjectAdapter projectAdapter;
    List list = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private final View mView;

    public ProjectPopWindow(Activity context, List list) {
        super(context);

        // The layout is inflated without a parent, so the popup's own width and height set below
        // decide its size.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mView = inflater.inflate(R.layout.popwindow_project, null);
        this.setContentView(mView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.buttom_to_top);
        // 实例化一个ColorDrawable颜色为白色
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        initRecyclerView(list);

    }

    /**
     * Looks up recy_project inside the popup's content view, so it needs mView to be inflated
     * first. Calling it again builds a fresh layout manager and adapter over the new list.
     */
    public void initRecyclerView(List list) {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recy_project);
        mLayoutManager = new GridLayoutManager(mView.getContext(), 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        projectAdapter = new ProjectAdapter(list);
        mRecyclerView.setAdapter(projectAdapter);
        projectAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view,int position) {

            }

            @Override
            public void onItemLongClick(View view,int position) {

            }
        });
    }

}
