/*
 * Shows each list element as text in a RecyclerView row. String.valueOf accepts elements of any
 * type, and a null element shows as "null". Click and long-click handlers are attached on every
 * bind and pass the holder's current adapter position to an optional listener, which is read at
 * tap time. The constructor's Context is used for inflating, and the list is held by reference, so
 * callers must notify the adapter after changing it.
 */
package com.ixsarex.doctor.doctor.publicmodule;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;

import java.util.List;

/**
 * 城市列表适配器
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

    private Context mContext;
    private List mList;
    private MyItemClickListener mListener;

    public CityAdapter(Context context, List list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_city, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CityViewHolder holder, int position) {
        holder.mTextCityName.setText(String.valueOf(mList.get(position)));
        // Each bind sets new listener objects, replacing the previous ones. The position is read
        // from the holder at tap time rather than captured from the position argument, so it stays
        // correct after items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // This consumes the long press even when no listener is set, so no ordinary click
                // follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class CityViewHolder extends RecyclerView.ViewHolder {
        TextView mTextCityName;

        CityViewHolder(View itemView) {
            super(itemView);
            mTextCityName = (TextView) itemView.findViewById(R.id.text_city_name);
        }
    }
}
