/*
 * RecyclerView adapter that always shows one header row above the data rows. Position 0 gets view
 * type TYPE_TOP and the fixed header layout. Every later position inflates the subclass's item
 * layout and is bound with list index position minus one. Subclasses must implement onBindView and
 * may override onBindTopView.
 */
package com.ixsarex.doctor.doctor.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.adapter.ViewHolder;

import java.util.List;

/**
 * 带头部的列表适配器
 * 第0行是头部（item_main_list_top），由 onBindTopView 绑定；之后每行一条数据，由 onBindView 绑定
 */
public abstract class BaseAdapter<T, VH extends ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int TYPE_TOP = 0;
    private static final int TYPE_ITEM = 1;

    protected Context mContext;
    private List<T> mList;
    private int mItemLayoutId;

    public BaseAdapter(List<T> list, int itemLayoutId) {
        mList = list;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TOP : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so a null or empty list still gives a count of 1 and the
        // header always shows.
        return (mList == null ? 0 : mList.size()) + 1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured when a holder is created, so mContext is null until the first
        // onCreateViewHolder call.
        mContext = parent.getContext();
        int layoutId = viewType == TYPE_TOP ? R.layout.item_main_list_top : mItemLayoutId;
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return (VH) new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Adapter position 3 binds data index 2, because adapter position 0 is the header.
        if (position == 0) {
            onBindTopView(holder, position);
        } else {
            //数据下标不算头部
            onBindView(holder, position - 1);
        }
    }

    /**
     * 绑定头部
     */
    public void onBindTopView(VH holder, int position) {
    }

    /**
     * 绑定一条数据
     */
    public abstract void onBindView(VH holder, int position);
}
