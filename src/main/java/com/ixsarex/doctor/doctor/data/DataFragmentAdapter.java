/*
 * Feeds a RecyclerView with an optional header row followed by one row per ProjectVo in the entry
 * list. The header exists only while the top list is non-null and non-empty. When it exists it
 * takes position 0 and pushes every entry down by one, and getItemCount, getItemViewType and
 * onBindViewHolder all apply that same offset. The header lays all top projects side by side.
 * Tapping one shows a toast when there is no connection, opens ExamDataActivity when a user id is
 * set, and opens LoginAppActivity otherwise. Entry rows show a name and a rounded icon and pass
 * taps to the listener given to setOnItemClickListener.
 */
package com.ixsarex.doctor.doctor.data;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.examdata.ExamDataActivity;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DataFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view-type values must differ, because onCreateViewHolder picks the header or entry
     * layout by comparing against them.
     */
    private static final int TYPE_TOP = -1;
    private static final int TYPE_ITEM = 0;
    Context mContext;
    /**
     * This listener is read only when an ItemViewHolder is created, so it must be set before rows
     * are first laid out for every row to receive it.
     */
    public MyItemClickListener mItemClickListener;

    /**
     * Holds the caller's list object itself, so add, addList and clear change the caller's list as
     * well.
     */
    private List<ProjectVo> list;

    public List<ProjectVo> getList() {
        return list;
    }

    /**
     * Checked again on every count and type lookup, so a null or empty top list removes the header
     * row entirely.
     */
    private List<ProjectVo> mTopProjectVos;

    /**
     * The entry list must be non-null because getItemCount calls list.size() on it; the top list
     * may be null.
     */
    public DataFragmentAdapter(Context context, List listdata, List<ProjectVo> topList) {
        mContext = context;
        mTopProjectVos = topList;
        list = listdata;
    }

    /**
     * notifyDataSetChanged rebinds every row, including the header, not just the appended one.
     */
    public void add(ProjectVo projectVo) {
        list.add(projectVo);
        notifyDataSetChanged();
    }

    /**
     * 增加列表
     *
     * @param eList
     */
    public void addList(List eList) {
        // addAll requires a non-null eList.
        list.addAll(eList);
        notifyDataSetChanged();
    }

    /**
     * 清空列表
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取数目
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // Example: 3 top items and 5 entries give 6 rows; a null or empty top list gives 5.
        if (mTopProjectVos != null && mTopProjectVos.size() > 0) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    /**
     * 获取type
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header; all other positions are entry rows.
        if (position == 0 && mTopProjectVos != null && mTopProjectVos.size() > 0) {
            return TYPE_TOP;
        }
        return TYPE_ITEM;
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopViewHolder) {
            ((TopViewHolder) holder).mView.removeAllViews();
            for (int i = 0; i < mTopProjectVos.size(); i++) {
                final ProjectVo projectVo = mTopProjectVos.get(i);
                // The view is inflated with no parent, so its layout params are set by hand just
                // below.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_data_top, null);
                // Width 0 (-2 is WRAP_CONTENT for the height) with weight 1 splits the row
                // equally: 4 top items each get a quarter of the width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2);
                params.weight = 1;
                view.setLayoutParams(params);
                TextView textView = (TextView) view.findViewById(R.id.tv_data_name);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_data_img);

                //自适应宽度
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setAdjustViewBounds(true);
                textView.setText(projectVo.getChi_name());

                ImageOptions imageOptions = new ImageOptions
                        .Builder()
                        .setLoadingDrawableId(R.mipmap.load_failure)
                        .setFailureDrawableId(R.mipmap.load_failure)
                        .setImageScaleType(ImageView.ScaleType.FIT_CENTER)//自适应父布局宽高
                        .setUseMemCache(true) //使用缓存
                        .build();
                // The image is loaded from the icon URL, and load_failure is shown both while
                // loading and if the load fails.
                x.image().bind(imageView, projectVo.getIcon(), imageOptions);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Connectivity is checked at tap time, not at bind time.
                        if (!IntentUtil.is_have_internet(mContext)) {
                            ToastUtils.toastShort(mContext, R.string.internet);
                        } else {
                            if (!"".equals(BaseMsg.userId)) {
                                Intent intent = new Intent(mContext, ExamDataActivity.class);
                                // ExamDataActivity receives the project id and value_type as the
                                // extras "id" and "value_type".
                                intent.putExtra("id", projectVo.getId());
                                intent.putExtra("value_type", projectVo.getValue_type());
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, LoginAppActivity.class);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
                ((TopViewHolder) holder).mView.addView(view);
            }

        }
        if (holder instanceof ItemViewHolder) {
            // The difference is the header offset, 1 or 0, so a position before the first entry
            // reads nothing from the list.
            if (position >= getItemCount() - list.size()) {
                // Entry rows are read one index back when the header row is shown, so position 1
                // then reads list index 0.
                ProjectVo data = list.get(position - (getItemCount() - list.size()));
                String icon = data.getIcon();
                ((ItemViewHolder) holder).mTextData.setText(data.getChi_name());
                // Unlike the header's fit-center images, entry icons are cropped with a 10 radius
                // for rounded corners.
                ImageOptions imageOptions = new ImageOptions
                        .Builder()
                        .setLoadingDrawableId(R.mipmap.load_failure)
                        .setFailureDrawableId(R.mipmap.load_failure)
                        .setRadius(10)
                        .setCrop(true)//是否裁剪
                        .setUseMemCache(true)//是否缓存图片在内存中
                        .build();
                x.image().bind(((ItemViewHolder) holder).mImgData, icon, imageOptions);
            }
        }
    }

    /**
     * 创建ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two values returned by getItemViewType reach this method.
        RecyclerView.ViewHolder holder = null;
        View view;

        if (viewType == TYPE_TOP) {
            // The view is inflated without a parent, so full width and wrap-content height are set
            // explicitly.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_list_top, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new TopViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entry, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The holder keeps the listener set at this moment; a later setOnItemClickListener
            // call does not reach holders that already exist.
            holder = new ItemViewHolder(view, mItemClickListener);
        }

        return holder;
    }

    /**
     * 绑定点击事件
     *
     * @param listener
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * 争对bottom的ViewHolder
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);

        }

    }

    /**
     * 争对top
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mView;

        public TopViewHolder(View itemView) {
            super(itemView);
            // This view must be a LinearLayout, because the header items rely on LinearLayout
            // weights.
            mView = (LinearLayout) itemView.findViewById(R.id.layout_data_top);
        }
    }

    /**
     * 争对item的ViewHolder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTextData;
        ImageView mImgData;
        private MyItemClickListener mListener;

        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mTextData = (TextView) view.findViewById(R.id.entry_text);
            mImgData = (ImageView) view.findViewById(R.id.entry_img);
            mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The position counts the header row, so when the header is shown the listener
                // must subtract one to index getList().
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
