/*
 * Generic RecyclerView adapter that owns only the data list and the row count, and hands view-type
 * choice, holder creation and binding to a Type callback. The row count adds a fixed number of
 * extra rows to the list size.
 */
package com.ixsarex.doctor.doctor.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixsarex.doctor.doctor.exam.holder.BaseViewHolder;

import java.util.List;

/**
 * 主页列表适配器基类
 */
public class MainListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values a Type can return for a top row, ordinary rows and a bottom row.
     */
    public static final int MAIN_TOP_TYPE = -1;
    public static final int MAIN_DEFAULT_TYPE = 0;
    public static final int MAIN_BOTTOM_TYPE = 1;

    protected List<T> mList;
    protected int mAddCount;
    protected Type mType;

    public MainListAdapter(List<T> list, int addCount, Type type) {
        mList = list;
        mAddCount = addCount;
        mType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mType.createHolderByType(viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is cast to BaseViewHolder, so Type must create only those. The raw adapter
        // position, extra rows included, reaches Type unchanged.
        mType.bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // E.g. 8 items with mAddCount 2 gives 10 rows.
        return mList.size() + mAddCount;
    }

    @Override
    public int getItemViewType(int position) {
        return mType.createTypeByItem(position);
    }

    public void addList(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public interface Type {
        BaseViewHolder createHolderByType(int viewType);
        int createTypeByItem(int position);
        void bindHolder(BaseViewHolder holder, int position);
    }
}
