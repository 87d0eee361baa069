/*
 * Lists goods as rows with a name under a category header. The header shows only for the first of
 * consecutive goods that share a sort id, so a list sorted by category reads as grouped sections.
 * Row taps go to one optional listener.
 */
package com.ixsarex.doctor.doctor.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.main.holder.PackTypeListHolder;

import java.util.List;

/**
 * 套餐类型列表适配器
 */
public class PackTypeListAdapter extends RecyclerView.Adapter<PackTypeListHolder> {

    private List<Goods> mGoodses;
    private OnItemClickListener mListener;

    public PackTypeListAdapter(List<Goods> goodses) {
        mGoodses = goodses;
    }

    @Override
    public PackTypeListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_hos_package, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PackTypeListHolder(view);
    }

    @Override
    public void onBindViewHolder(PackTypeListHolder holder, final int position) {
        Goods goods = mGoodses.get(position);
        // A non-recyclable holder keeps a header hidden here from showing up at another position,
        // since this method only ever sets the header to GONE.
        holder.setIsRecyclable(false);
        if(goods != null) {
            // Compares sort ids with the previous item: for ids A, A, B the header shows at 0 and
            // 2 and is hidden at 1. The previous item and each item's sort must be non-null.
            if (position > 0) {
                Goods previous = mGoodses.get(position - 1);
                String previousSortId = previous.getGoodsSort().getSort_id();
                String sortId = goods.getGoodsSort().getSort_id();
                if (previousSortId.equals(sortId)) {
                    holder.mTextHosPackageType.setVisibility(View.GONE);
                }
            }
            holder.mTextHosPackageType.setText(goods.getGoodsSort().getSort_name());
            holder.mTextHosPackage.setText(goods.getGoods_name());

            // A listener set after a row is bound reaches that row only once it is bound again.
            if(mListener != null) {
                holder.mParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(v, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mGoodses == null ? 0 : mGoodses.size();
    }

    /**
     * Appends to the list given to the constructor, which must be non-null and mutable.
     */
    public void addList(List<Goods> list) {
        mGoodses.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
