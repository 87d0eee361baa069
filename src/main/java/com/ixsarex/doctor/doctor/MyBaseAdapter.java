/*
 * RecyclerView adapter that inflates one layout per list item, with holders built by the caller's
 * CreateHolder and an optional CarouselHolder header at position 0. The header is represented by
 * inserting a null at the front of the caller's list, so the item count and positions include it.
 * Every holder, header included, is cast to BaseViewHolder and bound with the whole list, its
 * position and the click listener.
 */
package com.ixsarex.doctor.doctor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsarex.doctor.doctor.exam.holder.BaseViewHolder;
import com.ixsarex.doctor.doctor.exam.holder.CarouselHolder;

import java.util.List;

public class MyBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> mList;
    protected int mLayoutID;
    private CreateHolder mHolder;
    private ItemClickListener mListener;
    private CarouselHolder mCarouselHolder;

    /**
     * Inserts null at index 0 of the caller's own list, which must therefore be mutable; real
     * items then start at position 1.
     */
    public MyBaseAdapter(List<T> list, int id, CarouselHolder headHolder, CreateHolder holder) {
        mList = list;
        mLayoutID = id;
        mHolder = holder;
        mCarouselHolder = headHolder;
        if (headHolder != null) {
            mList.add(0, null);
        }
    }

    public MyBaseAdapter(List<T> list, int id, CreateHolder holder) {
        mList = list;
        mLayoutID = id;
        mHolder = holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 is the view type of the head holder
        if (viewType == -1) {
            return mCarouselHolder;
        } else {
            // Inflating with a null parent drops the root's layout params, so full width and
            // wrapped height are set by hand.
            View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutID, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            return mHolder.create(view);
        }
    }

    /**
     * Holders get the whole list and index into it themselves; at the header position the element
     * is null.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(mList, position, mListener);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        /*如果需要添加头Holder，那么构造时候需要不为null*/
        if (mCarouselHolder != null && position == 0) {
            return -1;
        }
        // All non-header rows share the default view type 0, so one layout serves them.
        return super.getItemViewType(position);
    }

    public interface CreateHolder {
        RecyclerView.ViewHolder create(View v);
    }

    public interface ItemClickListener {
        void setOnItemClickListener(View v, int position);
    }

    /**
     * The listener is read at bind time, so rows bound before this call keep the old one until
     * they are rebound.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    /**
     * New items go after the existing ones, and the whole list is redrawn.
     */
    public void addList(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }
}
