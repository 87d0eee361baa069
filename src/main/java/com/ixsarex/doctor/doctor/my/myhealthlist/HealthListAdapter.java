/*
 * Binds a list of health report records to a RecyclerView, one row per record, with the exam date
 * as the row's title, and passes row clicks and long clicks to a listener set from outside. The
 * constructor keeps the caller's list by reference, so add, addList and clear change that list too
 * and then ask the view to redraw every row. Each view holder copies the listener it gets when it
 * is created, so the listener has to be set before rows are built.
 */
package com.ixsarex.doctor.doctor.my.myhealthlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.vo.HealthDataVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HealthListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only TYPE_ITEM rows are ever built: getItemViewType is not overridden, so every position
     * reports type 0.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * The same List object the activity holds, so changes made here show up there.
     */
    private List<HealthDataVo> list;
    Context mcontext;
    public MyItemClickListener mItemClickListener;

    public List<HealthDataVo> getList() {
        return list;
    }

    public HealthListAdapter(Context context, List listdata) {
        this.list = listdata;
        this.mcontext = context;
    }

    //Add a single item
    public void add(HealthDataVo item) {
        list.add(item);
        notifyDataSetChanged();
    }

    //Append loaded data
    public void addList(List newItems) {
        list.addAll(newItems);
        notifyDataSetChanged();
    }

    //Remove all items
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //Shows the exam date (seconds since epoch) as the report title
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            HealthDataVo data = list.get(position);
            // Appending three zeros turns seconds into milliseconds as text, e.g. 1500000000
            // becomes 1500000000000; a value that is not numeric makes Long.parseLong throw
            // NumberFormatException.
            String time = data.getExam_at() + "000";
            // The formatter uses the device's default locale and time zone, so one timestamp can
            // show a different day on devices in other zones.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
            Date curDate = new Date(Long.parseLong(time));
            String str = formatter.format(curDate) + "的体检报告";
            ((ItemViewHolder) holder).mTextshuju.setText(str);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_ITEM) {
            // Inflated without a parent, so the layout root's own params are dropped; the next
            // line sets full width and wrapped height explicitly.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_list, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view, mItemClickListener);
        }

        return holder;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private MyItemClickListener mListener;
        TextView mTextshuju;

        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mTextshuju = (TextView) view.findViewById(R.id.text_set_sj);
            this.mListener = listener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The position is used by the listener to index the same list this adapter shows.
                mListener.onItemClick(v, getPosition());
            }

        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onItemLongClick(v, getPosition());
            }
            // Returning true consumes the long press, so no click is also delivered for that
            // touch.
            return true;
        }
    }
}
