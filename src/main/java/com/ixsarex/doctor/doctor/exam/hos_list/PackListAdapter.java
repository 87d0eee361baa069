/*
 * Binds a list of hospital package entries into RecyclerView rows, one row per entry. The adapter
 * keeps the caller's list rather than a copy, and its add, addList and clear methods change that
 * list and then redraw every row. onCreateViewHolder inflates one row layout and hands it the
 * current click listener, and onBindViewHolder fills the row's name, level, star rating, hours,
 * shortened address and the struck-through original price beside the current price. Clicks and
 * long presses on a row go to the registered listener with the row position.
 */
package com.ixsarex.doctor.doctor.exam.hos_list;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.vo.PackageVo;

import java.util.List;

public class PackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with whoever passed it to the constructor or called getList, so changes made there
     * appear here; such callers must call a notify method themselves.
     */
    private List<PackageVo> list;

    public List<PackageVo> getList() {
        return list;
    }



    // 点击事件接口
    public MyItemClickListener mItemClickListener;

    private static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    private static final int TYPE_ITEM = 0;  //说明是不带有header和footer的

    public PackListAdapter(List listData) {
        this.list = listData;
    }


    public void add(PackageVo item) {
        list.add(item);
        // 刷新界面
        notifyDataSetChanged();
    }

    public void addList(List items) {
        list.addAll(items);
        // 刷新界面
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        // 刷新界面
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            // Safe to index directly because getItemViewType gives every position the item type,
            // so each position maps to one list entry.
            final PackageVo data = list.get(position);
            ((ItemViewHolder) holder).mTextHosListName.setText(data.getHospital_title());
            ((ItemViewHolder) holder).mTextHosListLevel.setText(data.getHospital_level());
            // A star value of "0" means full stars; any other value is parsed as a number, so text
            // that is not numeric throws NumberFormatException here.
            String hospitalStar = data.getHospital_star();
            float rating;
            // 星级为"0"时默认显示满星
            if(!"0".equals(hospitalStar)){
                // The double is turned back into text and parsed as a float, so "3.5" becomes 3.5
                // and then 3.5f.
                double star = Double.parseDouble(hospitalStar);
                rating = Float.parseFloat(""+star);
            }else {
                rating=5.0f;
            }
            ((ItemViewHolder) holder).mRatHosListStar.setRating(rating);
            ((ItemViewHolder) holder).mTextHosListServer.setText(data.getHospital_level());
            ((ItemViewHolder) holder).mTextHosListTime.setText(data.getHospital_work_time());
            // Longer addresses keep their first 12 characters plus "...", so a 15-character
            // address shows 12 characters and the ellipsis; one of exactly 12 is shown whole.
            String address = data.getHospital_address();
            //如果地址超过12位就截取
            if (address.length() > 12){
                address = address.substring(0,12)+"...";
            }
            ((ItemViewHolder) holder).mTextHosListAddress.setText(address);
            ((ItemViewHolder) holder).mTextHosListPrice.setText(data.getOriginal_price());
            ((ItemViewHolder) holder).mTextHosListPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ((ItemViewHolder) holder).mTextHosListDiscount.setText(data.getCurrent_price());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflating with no parent drops the root's layout parameters from the XML, so full
            // width and wrap-content height are set on the next line.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hos_list, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view, mItemClickListener);
        }
        // Since getItemViewType always returns TYPE_ITEM, the branch above is taken for every row.
        return holder;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 所有条目都使用普通条目类型
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    public void setOnItemClickListener(MyItemClickListener listener){
        this.mItemClickListener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        TextView mTextHosListName;
        TextView mTextHosListLevel;
        RatingBar mRatHosListStar;
        TextView mTextHosListServer;
        TextView mTextHosListTime;
        TextView mTextHosListAddress;
        TextView mTextHosListPrice;
        TextView mTextHosListDiscount;


        private MyItemClickListener mListener;

        public ItemViewHolder(View itemView,MyItemClickListener listener) {
            super(itemView);
            mTextHosListName = (TextView) itemView.findViewById(R.id.text_hos_list_name);
            mTextHosListLevel = (TextView) itemView.findViewById(R.id.text_hos_list_level);
            mRatHosListStar = (RatingBar) itemView.findViewById(R.id.rat_hos_list_star);
            mTextHosListServer = (TextView) itemView.findViewById(R.id.text_hos_list_server);
            mTextHosListTime = (TextView) itemView.findViewById(R.id.text_hos_list_time);
            mTextHosListAddress = (TextView) itemView.findViewById(R.id.text_hos_list_address);
            mTextHosListPrice = (TextView) itemView.findViewById(R.id.text_hos_list_price);
            mTextHosListDiscount = (TextView) itemView.findViewById(R.id.text_hos_list_discount);

            mListener = listener;

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Reports the holder's position to the listener, if one was set when the holder was built.
         */
        @Override
        public void onClick(View v){
            if(mListener!=null){
                mListener.onItemClick(v,getPosition());
            }
        }

        /**
         * Returning true consumes the long press, so a normal click does not also fire when it
         * ends.
         */
        @Override
        public boolean onLongClick(View v){
            if(mListener !=null){
                mListener.onItemLongClick(v, getPosition());
            }
            // 消费长按事件
            return true;

        }



    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);

        }

    }
}
