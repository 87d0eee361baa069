/*
 * Binds a list of DiyVo items into RecyclerView cells that show each item's name, and forwards
 * taps and long presses to one optional listener. The adapter keeps a reference to the list it was
 * given, so later changes to that list appear only after the caller notifies the adapter. The
 * listener can be set before or after holders exist, because each click reads the field when the
 * tap happens.
 */
package com.ixsarex.doctor.doctor.main.projectlist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.vo.DiyVo;

import java.util.List;

/**
 * 定制项目弹窗里的网格适配器，每格显示一个项目名称。
 */
public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ProjectViewHolder> {

    private List<DiyVo> list;
    private MyItemClickListener mItemClickListener;

    /**
     * The parameter is a raw List, but onBindViewHolder reads its elements as DiyVo. A list
     * holding any other type fails there with a ClassCastException.
     */
    public ProjectAdapter(List listdata) {
        this.list = listdata;
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        // This assumes list is non-null whenever items are reported. getItemCount returns 0 for a
        // null list, so RecyclerView never binds a position in that case.
        holder.mTextProjectName.setText(list.get(position).getDiy_name());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    class ProjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        TextView mTextProjectName;

        public ProjectViewHolder(View view) {
            super(view);
            mTextProjectName = (TextView) view.findViewById(R.id.text_project_name);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getAdapterPosition gives the item's current position. It can be
                // RecyclerView.NO_POSITION (-1) if the item was removed before the next layout,
                // and the listener receives that value unchanged.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returning true consumes the long press even when no listener is set, so no ordinary
            // click follows it.
            return true;
        }
    }
}
