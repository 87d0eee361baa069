/*
 * Binds Goods rows for a vertical list: each row shows the name, a description cut to 50
 * characters and the first attached image. The list object is the caller's own, so add, addList
 * and clear change it in place and redraw everything with notifyDataSetChanged. Clicks and long
 * clicks go from each ItemViewHolder to the MyItemClickListener that was set when that holder was
 * made.
 */
package com.ixsarex.doctor.doctor.my.order_evaluate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.main.bean.File;
import com.ixsarex.doctor.doctor.main.bean.Goods;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TuiJianTaoCanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //    itemViewHolder 类型
    private static final int TYPE_ITEM = 0;
    //    加载事件的 类型
    private static final int TYPE_FOOTER = 1;
    //告诉位置 回调接口
    public MyItemClickListener mItemClickListener;
    /**
     * The same object the caller passed in, not a copy. It must not be null.
     */
    private List<Goods> list;
    Context mcontext;

    public List<Goods> getList() {
        return list;
    }

    public TuiJianTaoCanAdapter(Context context, List listdata) {
        this.list = listdata;
        this.mcontext = context;

    }

    /**
     * 添加一条数据
     **/
    public void add(Goods goods) {
        list.add(goods);

        notifyDataSetChanged();

    }

    //添加集合
    public void addList(List items) {
        list.addAll(items);
        //不知道有什么变化   得告诉他刷新 来更新
        notifyDataSetChanged();
    }

    //清除集合
    public void clear() {
        list.clear();
        //不知道有什么变化   得告诉他刷新 来更新
        notifyDataSetChanged();
    }

    //得到集合 数量
    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {

            Goods data = list.get(position);
            String title = data.getGoods_name();

            ((ItemViewHolder) holder).tvTaocanMing.setText(title);
            String jianjie = data.getGoods_description();
            // Longer descriptions are cut to their first 50 characters plus "...", so a
            // 60-character text shows as 53 characters. Texts of 50 characters or fewer are shown
            // whole.
            if (jianjie.length() > 50) {
                jianjie = jianjie.substring(0, 50) + "...";

            }
            ((ItemViewHolder) holder).tvTaocanJianJie.setText(jianjie);
            List<File> file = data.getGoodsFile();
            // Only the first file's URL is loaded, with rounded corners of radius 10 and cropping.
            // With no files, no image is bound and the view is left empty, as the layout has it.
            if (file != null && !file.isEmpty()) {

                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setRadius(10)
                        .setCrop(true)
                        .setUseMemCache(true)
                        .build();


                x.image().bind(((ItemViewHolder) holder).img_tuijian_taocan, file.get(0).getFile_url(), imageOptions);


            } else {
                ((ItemViewHolder) holder).img_tuijian_taocan.setImageDrawable(null);
            }


        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType is not overridden, so RecyclerView passes 0 for every row and this
        // branch always runs.
        if (viewType == TYPE_ITEM) {
            // Inflating without a parent drops the root's layout parameters, so full width and
            // wrap height are set here by hand.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tuijian_taocan, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The listener is copied into the holder here. Call setOnItemClickListener before rows
            // are created, or the holders made earlier keep the old listener.
            holder = new ItemViewHolder(view, mItemClickListener);


        }

        return holder;
    }

    /*
   * 重新方法 实现监听
   * */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView tvTaocanJianJie;
        TextView tvTaocanMing;
        ImageView img_tuijian_taocan;
        private MyItemClickListener mListener;

        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            tvTaocanJianJie = (TextView) view.findViewById(R.id.tvTaocanJianJie);
            tvTaocanMing = (TextView) view.findViewById(R.id.tvTaocanMing);

            img_tuijian_taocan = (ImageView) view.findViewById(R.id.img_tuijian_taocan);


            mListener = listener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

        }


        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the holder's current position, which the caller uses as an index into
                // its list.
                mListener.onItemClick(v, getPosition());
            }
        }

        //返回值是boolen 如果true 下面的onclick不再执行，false  下面的onclick 接着执行
        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onItemLongClick(v, getPosition());
            }

            return true;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);

        }
    }
}
