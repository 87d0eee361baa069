/*
 * Binds SignVo score records to the rows of a RecyclerView. It keeps the caller's list by
 * reference, so add, addList and clear change the same list the owning activity holds. Each of
 * those methods calls notifyDataSetChanged, which rebinds every row. There is one view type, and
 * each row shows the labelled score, the description and a time reformatted by TimeUtils. Clicks
 * and long clicks are forwarded with the row position to a MyItemClickListener, but only if one
 * was set before the holder was created.
 */
package com.ixsarex.doctor.doctor.my.myintegral;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.vo.SignVo;

import java.util.List;

public class MyIntegralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SignVo> list;
    /**
     * Overwritten with the current record on each bind before it is read, so its initial instance
     * is not displayed.
     */
    SignVo signVo = new SignVo();
    private static final int TYPE_ITEM = 0;
    Context mContext;

    /**
     * The raw List parameter is cast to SignVo in onBindViewHolder, so any other element type
     * fails there with a ClassCastException.
     */
    public MyIntegralAdapter(Context mContext, List listdata) {
        this.mContext = mContext;
        list = listdata;
    }

    public List<SignVo> getList() {
        return list;
    }

    public void add(SignVo data) {
        list.add(data);
        this.notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing rows; the raw List type means element types are not
     * checked here.
     */
    public void addList(List items) {
        list.addAll(items);
        this.notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Always TYPE_ITEM, so onCreateViewHolder always takes its inflate branch and never
        // returns null.
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            signVo = list.get(position);
            // created_at is reformatted by TimeUtils.reTypeTime before display.
            String time = TimeUtils.reTypeTime(signVo.getCreated_at());
            ((ItemViewHolder) holder).mTextScore.setText("积分：" + signVo.getScore_score());
            ((ItemViewHolder) holder).mTextDescription.setText(signVo.getScore_description());
            ((ItemViewHolder) holder).mTextTime.setText(time);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            // Inflated without a parent, so layout params from the XML root are not applied, and
            // the next line sets full width and wrapped height instead.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integral, null);
            v.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The listener is captured when the holder is created, so a listener set later reaches
            // only holders created afterwards.
            viewHolder = new ItemViewHolder(v, mItemClickListener);
        }
        return viewHolder;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView mTextScore,mTextTime,mTextDescription;
        private MyItemClickListener mListener;

        public ItemViewHolder(View itemView, MyItemClickListener myItemClickListener) {
            super(itemView);
            mTextScore = (TextView)itemView.findViewById(R.id.get_integral);
            mTextTime = (TextView)itemView.findViewById(R.id.time_integral_time);
            mTextDescription = (TextView)itemView.findViewById(R.id.describe_integral_detailed);
            this.mListener = myItemClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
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
            // Returning true consumes the long press, so no click is also delivered for it.
            return true;
        }
    }

    public MyItemClickListener mItemClickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
