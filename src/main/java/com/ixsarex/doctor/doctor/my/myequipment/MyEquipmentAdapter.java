/*
 * Binds DeviceVo items to image-only rows for the device list. It uses the list the caller passes
 * in rather than a copy, so add, addList and clear also change the caller's list. Each row shows
 * the device's goods file image, loaded through xUtils. Taps go to the MyItemClickListener given
 * by setOnItemClickListener.
 */
package com.ixsarex.doctor.doctor.my.myequipment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.main.bean.File;
import com.ixsarex.doctor.doctor.vo.DeviceVo;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyEquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;  //普通Item View
    private List<DeviceVo> list;
    public List getList() {
        return list;
    }
    Context mContext;
    public MyItemClickListener mItemClickListener;

    /**
     * listdata is stored as given. getItemCount and getList read it directly, so it must not be
     * null.
     */
    public MyEquipmentAdapter(Context context, List listdata) {
        list = listdata;
        mContext = context;
    }

    public void add(DeviceVo item) {
        this.list.add(item);
        this.notifyDataSetChanged();
    }

    public void addList(List items) {
        this.list.addAll(items);
        this.notifyDataSetChanged();
    }

    public void clear() {
        this.list.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns TYPE_ITEM, so the holder returned here is never null.
        ItemViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflating without a parent drops the root's layout params, so full width and wrapped
            // height are set afterwards.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_equipment, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each holder keeps the listener in place when it was created. A listener set later
            // reaches only rows created after that.
            holder = new ItemViewHolder(view, mItemClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final DeviceVo data = list.get(position);
            File file = data.getDeviceGoodsFile();
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Items without a file skip the image setup and loading, and show the layout's picture.
            if(file !=null){
                // FIT_CENTER with adjustViewBounds and a match-parent width lets the row's height
                // follow the image's aspect ratio.
                viewHolder.mImageEquipment.setScaleType(ImageView.ScaleType.FIT_CENTER);
                viewHolder.mImageEquipment.setAdjustViewBounds(true);
                LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.mImageEquipment.setLayoutParams(params);
                // The load_failure picture shows while loading and after a failed load, and loaded
                // images are kept in the memory cache.
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setLoadingDrawableId(R.mipmap.load_failure)
                        .setFailureDrawableId(R.mipmap.load_failure)
                        .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setUseMemCache(true)
                        .build();
                x.image().bind(viewHolder.mImageEquipment, file.getFile_url(), imageOptions);
            } else {
                // Setting the picture here also replaces any image left over from an earlier item
                // this recycled holder showed.
                viewHolder.mImageEquipment.setImageResource(R.mipmap.load_failure);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mImageEquipment;
        private MyItemClickListener mListener;
        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mImageEquipment = (ImageView) view.findViewById(R.id.IVequipment);
            this.mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getPosition gives the holder's current adapter position, which the activity uses
                // as an index into its list.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
