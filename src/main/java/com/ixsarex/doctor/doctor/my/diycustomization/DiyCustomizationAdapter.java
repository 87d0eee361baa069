/*
 * Shows an order's customization items as rows of name and price in a RecyclerView. It works on
 * the list handed to its constructor, not a copy, so add, addList and clear change the caller's
 * list and then redraw every row. Each row's holder passes taps and long presses, with the row
 * position, to the listener set through setOnItemClickListener.
 */
package com.ixsarex.doctor.doctor.my.diycustomization;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.vo.DiyVo;

import java.util.List;

public class DiyCustomizationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType is not overridden, so every position reports type 0, which is TYPE_ITEM.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    Context mcontext;

    private List<DiyVo> list;
    public MyItemClickListener mItemClickListener;

    public List<DiyVo> getList() {
        return list;
    }

    public DiyCustomizationAdapter(Context context, List list) {
        this.list = list;
        this.mcontext = context;
    }

    public void add(DiyVo item) {
        this.list.add(item);
        notifyDataSetChanged();
    }

    /**
     * New rows go after the existing ones; addAll throws NullPointerException if items is null.
     */
    public void addList(List items) {
        this.list.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A holder is built only for TYPE_ITEM, and null is returned for any other type.
        if (viewType == TYPE_ITEM) {
            // Inflating without a parent drops the row root's layout params, so full width and
            // wrapped height are set by hand on the next line.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diy_item_order_detail, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view, this.mItemClickListener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ItemViewHolder) {

            // The price is shown with 元 appended, so a price of 120 reads "120元".
            DiyVo o = list.get(position);
            ((ItemViewHolder) viewHolder).tvDiyName.setText(o.getDiy_name());
            ((ItemViewHolder) viewHolder).tvDiyPrice.setText(o.getDiy_price()+"元");

        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Each holder copies the listener when it is created, so a listener set after rows exist does
     * not reach those rows; the activity sets it right after setAdapter.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private MyItemClickListener mListener;
        TextView tvDiyName;
        TextView tvDiyPrice;
        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            tvDiyName = (TextView) view.findViewById(R.id.tv_diy_name);
            tvDiyPrice = (TextView) view.findViewById(R.id.tv_diy_price);
            this.mListener = listener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getPosition gives the holder's position in the layout at the moment of the tap.
                mListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onItemLongClick(v, getPosition());
            }
            // Returning true consumes the long press, so no click also fires when the finger
            // lifts.
            return true;
        }

    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
