/*
 * Adapter that shows each message as a row with its time, title, content and read state. It works
 * on the caller's list in place, and add, addList, clear and delete change that list and then
 * notify the RecyclerView. Each ItemViewHolder passes taps and long taps, with the row's position,
 * to the MyItemClickListener given to setOnItemClickListener. A holder takes that listener when it
 * is created, so the listener has to be set before rows are built.
 */
package com.ixsarex.doctor.doctor.my.mymsg;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.vo.MyMsgVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //包含数据
    private List<MyMsgVo> list;
    /**
     * Stored by the constructor but not read anywhere in this class.
     */
    Context mContext;

    public List<MyMsgVo> getList() {
        return list;
    }

    //条目的ItemView类型
    private static final int TYPE_ITEM = 0;

    /**
     * Keeps the passed list by reference, untyped, so changes made here are seen by the caller and
     * the other way round.
     */
    public MyMsgAdapter(Context context, List listdata) {

        this.mContext = context;
        this.list = listdata;

    }

    public void add(MyMsgVo msgVo) {
        list.add(msgVo);
        notifyDataSetChanged();
    }

    public void addList(List items){
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }

    //删除一个item
    public void delete(int position) {
        // The position must be a valid index, or List.remove throws; notifyItemRemoved lets the
        // removal animate instead of redrawing the whole list.
        list.remove(position);
        notifyItemRemoved(position);//通知条目移除
    }

    //返回Item总条数
    @Override
    public int getItemCount() {
        return list.size();
    }


    //所有条目都是同一类型
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    /* 绑定条目数据
     *     当Item滑入屏幕的时候回被调用
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            MyMsgVo data = list.get(position);

            // Appending "000" to the string scales seconds to milliseconds before parsing; for
            // example "1500000000" becomes 1500000000000. A value that is not numeric makes
            // parseLong throw.
            String time = data.getCreated_at()+"000";

            // A new formatter is built on each bind, and the trailing spaces in the pattern appear
            // in the shown text.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
            Date curDate = new Date(Long.parseLong(time));
            String str = formatter.format(curDate);



            ((ItemViewHolder) holder).mTextMyMsgTime.setText(str);
            ((ItemViewHolder) holder).mTextMyMsgTitle.setText(data.getTitle());
            ((ItemViewHolder) holder).mTextMyMsgMsg.setText(data.getContent());
            // A null status or a status of "1" shows 未读 in red; any other status shows 已读 in grey.
            if(data.getMessageStatus()!=null) {
                if (!"1".equals(data.getMessageStatus().getMsg_status())) {
                    ((ItemViewHolder) holder).mTextMyRead.setText("已读");
                    ((ItemViewHolder) holder).mTextMyRead.setTextColor(Color.GRAY);
                } else {
                    ((ItemViewHolder) holder).mTextMyRead.setText("未读");
                    ((ItemViewHolder) holder).mTextMyRead.setTextColor(Color.RED);
                }
            }else{
                ((ItemViewHolder) holder).mTextMyRead.setText("未读");
                ((ItemViewHolder) holder).mTextMyRead.setTextColor(Color.RED);
            }

        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;


        if (viewType == TYPE_ITEM) {

            // The view is inflated without a parent, so full-width layout params are set by hand.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_msg, null);

            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The listener passed here is the one at creation time; a later setOnItemClickListener
            // does not reach holders that already exist.
            holder = new ItemViewHolder(view, mItemClickListener);
        }

        return holder;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        private MyItemClickListener mListener;
        TextView mTextMyMsgTime;
        TextView mTextMyMsgTitle;
        TextView mTextMyMsgMsg;
        TextView mTextMyRead;

        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);

            mTextMyMsgTime = (TextView) view.findViewById(R.id.text_my_msg_time);
            mTextMyMsgTitle = (TextView) view.findViewById(R.id.text_my_msg_title);
            mTextMyMsgMsg = (TextView) view.findViewById(R.id.text_my_msg_msg);
            mTextMyRead = (TextView) view.findViewById(R.id.text_my_read);

            mListener = listener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getPosition gives the row's position when the tap happens, not when the row was
                // bound.
                mListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onItemLongClick(v, getPosition());
            }
            // Returning true uses up the long click, so a normal click does not also fire.
            return true;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public MyItemClickListener mItemClickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }


}
