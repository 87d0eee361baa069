/*
 * Binds a list of ProjectClassVo items into a RecyclerView, showing each item's Chinese name and
 * an icon that the xUtils image loader fetches asynchronously. The adapter keeps the caller's list
 * by reference, so addList, delete and clear change that same list and then notify the
 * RecyclerView. Row clicks go from each ItemViewHolder to the MyItemClickListener given to
 * setOnItemClickListener.
 */
package com.ixsarex.doctor.doctor.data.examprojectclass;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.vo.ProjectClassVo;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

//检查大类数据
public class ExamProjectClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// 首先定义两个常量,最后都要作为参数传入
	private static final int TYPE_ITEM = 0; // 普通Item View
	private static final int TYPE_FOOTER = 1; // 底部FootView

	/**
	 * Shared with whoever built the adapter; the activity reads items from this same instance when
	 * handling clicks.
	 */
	private List<ProjectClassVo> list;

	public List<ProjectClassVo> getList() {
		return list;
	}

	/**
	 * Keeps the given list itself, not a copy; if it is null, getItemCount and every mutator throw
	 * on first use.
	 */
	public ExamProjectClassAdapter(List data) {
		this.list = data;
	}

	/**
	 * Appends at the end and refreshes every row.
	 */
	public void addList(List newData) {
		list.addAll(newData);
		notifyDataSetChanged();
	}

	/**
	 * Position must be a valid index; rows after it shift down by one, and notifyItemRemoved lets
	 * the item animator animate the removal.
	 */
	public void delete(int position) {
		list.remove(position);
		notifyItemRemoved(position);//加上动画
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();// 一定要加这个不然不会刷新
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public int getItemViewType(int position) {
		// 最后一个item设置为footerView
		return position == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
	}

	/**
	 * Only ItemViewHolder rows are bound; the icon is requested at 60dp square with corner radius
	 * 10, reuses the memory cache, and shows load_failure both while loading and on failure.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ItemViewHolder) {
			ProjectClassVo projectClassVo = list.get(position);
			((ItemViewHolder) holder).mTextDataName.setText(projectClassVo.getChi_name());
			String url = projectClassVo.getIcon();
			ImageOptions options = new ImageOptions.Builder()
					.setLoadingDrawableId(R.mipmap.load_failure)
					.setFailureDrawableId(R.mipmap.load_failure)
					.setSize(DensityUtil.dip2px(60), DensityUtil.dip2px(60))
					.setRadius(10)
					// 如果ImageView的大小不是定义为wrap_content, 不要crop.
					.setCrop(true)
					.setUseMemCache(true).build();
			// Starts the asynchronous load of the icon URL into the row's ImageView.
			x.image().bind(((ItemViewHolder) holder).mImgProjectClassIcon, url, options);
		}
	}

	/**
	 * Only TYPE_ITEM gets a holder here; any other view type leaves holder null.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder =null;
		if (viewType == TYPE_ITEM) {
			// Inflating with a null parent drops the layout root's XML layout params, so width and
			// height are set explicitly to fill the parent's width.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entry, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder =  new ItemViewHolder(view, mItemClickListener);
		}
		return holder;
	}

	/**
	 * Captures the listener when it is constructed, so holders created before
	 * setOnItemClickListener keep a null listener and ignore clicks.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			TextView mTextDataName;
			ImageView mImgProjectClassIcon;

		public ItemViewHolder(View view ,MyItemClickListener listener) {
			super(view);
			mTextDataName = (TextView) view.findViewById(R.id.entry_text);
			mImgProjectClassIcon =(ImageView) view.findViewById(R.id.entry_img);
			mListener = listener;
			view.setOnClickListener(this);
		}

		private MyItemClickListener mListener;

		@Override
		public void onClick(View v) {
			// Reports the holder's current position, which the activity uses as an index into the
			// shared list.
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

	/**
	 *	interface
	 */
	public MyItemClickListener mItemClickListener;

	/**
	 * Reaches only holders created after this call.
	 */
	public void setOnItemClickListener(MyItemClickListener listener) {
		mItemClickListener = listener;
	}

}
