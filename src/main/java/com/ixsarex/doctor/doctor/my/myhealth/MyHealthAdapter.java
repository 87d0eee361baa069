/*
 * A RecyclerView adapter that lists title and value pairs from HealthListVo items and shows no_msg
 * for blank values. It keeps the caller's list by reference, so add, addList and clear change that
 * same list, then rebind every row through notifyDataSetChanged. A phone button appears only on
 * the row whose title matches the lianxiren string, and it dials the digits in that row's value.
 * Tapping a row reports its position to the listener set through setOnItemClickListener.
 */
package com.ixsarex.doctor.doctor.my.myhealth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.vo.HealthListVo;

import java.util.List;
import java.util.regex.Pattern;

public class MyHealthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private List<HealthListVo> list;
    Context mContext;
    /**
     * Handed to each ItemViewHolder when it is created, so it must be set before rows are first
     * laid out. Holders made earlier keep the old value.
     */
    public MyItemClickListener mItemClickListener;

    public List<HealthListVo> getList() {
        return list;
    }

    public MyHealthAdapter(Context context, List listdata) {
        mContext = context;
        list = listdata;
    }


    public void add(HealthListVo item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void addList(List items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns TYPE_ITEM, so onCreateViewHolder always builds an ItemViewHolder.
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            HealthListVo healthListVo = list.get(position);
            ((ItemViewHolder) holder).mTextHealthTitle.setText(healthListVo.getHealth_title());
            // A null or whitespace-only value shows no_msg; otherwise the untrimmed value is
            // shown.
            if (healthListVo.getHealth_data() == null || "".equals(healthListVo.getHealth_data().trim())) {
                ((ItemViewHolder) holder).mTextHealthData.setText(R.string.no_msg);
            } else {
                ((ItemViewHolder) holder).mTextHealthData.setText(healthListVo.getHealth_data());
            }
            String lianxiren = mContext.getResources().getString(R.string.lianxiren);
            // Only the emergency contact row, found by its localized title, shows the phone icon.
            // Views are recycled, so the else branch must hide the icon again.
            if (lianxiren.equals(healthListVo.getHealth_title())) {
                ((ItemViewHolder) holder).mImgButPhone.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).mImgButPhone.setBackgroundResource(R.mipmap.phone);
            } else {
                ((ItemViewHolder) holder).mImgButPhone.setVisibility(View.GONE);
            }
            ((ItemViewHolder) holder).mImgButPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the item at the position captured when this row was bound. A null
                    // value leaves nothing to dial.
                    final HealthListVo item = list.get(position);
                    if (item.getHealth_data() == null) {
                        return;
                    }
                    // Keeps only the digits, so 010-1234 becomes 0101234. An empty result means no
                    // call is made.
                    String regEx = "[^0-9]";
                    Pattern p = Pattern.compile(regEx);
                    String num = p.matcher(item.getHealth_data()).replaceAll("").trim();
                    if (!"".equals(num)) {
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + num));
                        // FLAG_ACTIVITY_NEW_TASK lets the call start from a Context that may not
                        // be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_ITEM:
                // Inflated without a parent, so width and height are set here to fill the list
                // width and wrap the content.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_health, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ItemViewHolder(view, mItemClickListener);
                break;

        }
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTextHealthTitle;
        TextView mTextHealthData;
        ImageView mImgButPhone;
        private MyItemClickListener mListener;

        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);

            mTextHealthTitle = (TextView) view.findViewById(R.id.text_health_title);
            mTextHealthData = (TextView) view.findViewById(R.id.text_health_data);
            mImgButPhone = (ImageView) view.findViewById(R.id.img_health_img);

            mListener = listener;
            // The whole row is the click target. onClick passes the holder's current position to
            // the listener and does nothing when no listener is set.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
