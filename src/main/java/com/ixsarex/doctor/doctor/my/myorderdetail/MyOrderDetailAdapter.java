/*
 * RecyclerView adapter showing one row per order, each displaying the order's people text. The
 * list passed in is kept by reference, so add, addList and clear change the caller's list and
 * redraw the whole view. Every row uses the item layout, because getItemViewType is not overridden
 * and its default type 0 equals TYPE_ITEM. Clicks and long clicks on a row are forwarded with its
 * position to the listener set through setOnItemClickListener.
 */
package com.ixsarex.doctor.doctor.my.myorderdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import java.util.List;

public class MyOrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderV2Vo> list;
    Context mcontext;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public List<OrderV2Vo> getList() {
        return list;
    }

    public MyOrderDetailAdapter(Context context, List listdata) {
        this.list = listdata;
        this.mcontext = context;
    }

    public void add(OrderV2Vo item) {
        this.list.add(item);
        notifyDataSetChanged();
    }

    public void addList(List items) {
        this.list.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        this.list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item holders are bound; the row at position shows that order's people text.
        if (holder instanceof ItemViewHolder) {
            OrderV2Vo  o = list.get(position);
            ((ItemViewHolder) holder).tv_peoples.setText(o.getOrder_peoples());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflated without a parent, so the XML root's layout params are not applied; the next
            // line sets them by hand to fill the width.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail, null);
            //把布局文件转化为view对象
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));  //设置尺寸
            // The listener is captured when the holder is created, so it must be set before rows
            // are first built; holders made earlier keep a null listener and ignore clicks.
            holder = new ItemViewHolder(view, mItemClickListener);
        }
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private MyItemClickListener mListener;
        TextView  tv_peoples;

        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            tv_peoples = (TextView) view.findViewById(R.id.tv_peoples);
            mListener = listener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onItemLongClick(v, getPosition());
            }
            // Returning true consumes the long press, so a click is not also delivered after it.
            return true;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public MyItemClickListener mItemClickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }


}
