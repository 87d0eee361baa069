/*
 * Base for RecyclerView holders that fill themselves: a subclass implements bind to read the item
 * at position from the whole list and route clicks to the adapter's listener.
 */
package com.ixsarex.doctor.doctor.exam.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixsarex.doctor.doctor.MyBaseAdapter;

import java.util.List;

/**
 * RecyclerView 的 ViewHolder 基类，由 MyBaseAdapter 调用 bind 绑定数据
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(List<T> data, int position, MyBaseAdapter.ItemClickListener listener);
}
