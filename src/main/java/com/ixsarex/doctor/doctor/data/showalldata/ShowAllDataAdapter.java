/*
 * Shows a list of ProjectVo records, one row each with an optional name, the value joined with its
 * unit, and a formatted time. The list is held by reference, so addList and delete change the
 * caller's list too and then redraw every row. Taps and long taps on a row go to the
 * MyItemClickListener with the row's layout position.
 */
package com.ixsarex.doctor.doctor.data.showalldata;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import java.util.List;

/**
 * 某个项目的所有检测记录
 */
public class ShowAllDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * 与ShowAllDataActivity共用同一个list
     */
    private List<ProjectVo> list;

    private MyItemClickListener mItemClickListener;

    /**
     * The list is raw; its elements must be ProjectVo, since onBindViewHolder reads them as
     * ProjectVo.
     */
    public ShowAllDataAdapter(Context context, List listdata) {
        mContext = context;
        list = listdata;
    }

    /**
     * 增加列表
     */
    public void addList(List eList) {
        // notifyDataSetChanged rebinds every row, not only the added ones.
        list.addAll(eList);
        notifyDataSetChanged();
    }

    /**
     * 删除一条记录
     */
    public void delete(int position) {
        // A position outside the list is ignored without any notice.
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            ProjectVo data = list.get(position);
            // An empty or null name hides its row so the item does not keep a blank line.
            if (!TextUtils.isEmpty(data.getChi_name())) {
                itemViewHolder.mTextChName.setVisibility(View.VISIBLE);
                itemViewHolder.mTextChName.setText(data.getChi_name());
            } else {
                itemViewHolder.mTextChName.setVisibility(View.GONE);
            }
            // Null parts become empty, e.g. value "5.6" and unit "mmol/L" give "5.6mmol/L", and
            // both null give an empty text.
            String value = data.getExam_value() == null ? "" : data.getExam_value();
            String unit = data.getUnit() == null ? "" : data.getUnit();
            itemViewHolder.mTextDataName.setText(value + unit);
            // exam_time是秒
            if (!TextUtils.isEmpty(data.getExam_time())) {
                itemViewHolder.mTextDataTime.setText(TimeUtils.reTypeTime(data.getExam_time()));
            } else {
                // Clearing the text matters because holders are reused and would otherwise keep an
                // earlier row's time.
                itemViewHolder.mTextDataTime.setText("");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own params, so width and height are
        // set on the next line instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_all_data, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView mTextChName;
        TextView mTextDataName;
        TextView mTextDataTime;

        public ItemViewHolder(View view) {
            super(view);
            mTextChName = (TextView) view.findViewById(R.id.text_ch_name);
            mTextDataName = (TextView) view.findViewById(R.id.text_data_name);
            mTextDataTime = (TextView) view.findViewById(R.id.text_data_time);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getLayoutPosition is the row's position as currently laid out.
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(v, getLayoutPosition());
                // Returning true consumes the long press so a click does not follow it; with no
                // listener it returns false.
                return true;
            }
            return false;
        }
    }
}
