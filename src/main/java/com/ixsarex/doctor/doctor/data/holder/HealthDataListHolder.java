package com.ixsarex.doctor.doctor.data.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Row holder for a ProjectVo list; each item shows the entry_text and entry_img views of the
 * inflated row.
 */
public class HealthDataListHolder extends RecyclerView.ViewHolder{
	TextView mTextData;
	ImageView mImgData;
	View mParent;
	public HealthDataListHolder(View parent) {
		super(parent);
		mParent = parent;
		mTextData = (TextView) parent.findViewById(R.id.entry_text);
		mImgData = (ImageView) parent.findViewById(R.id.entry_img);
	}

	/**
	 * position must be a valid index into projectVos. The same drawable shows while loading and on
	 * failure; the icon is cropped and its corners are rounded by 10.
	 */
	public void bind(List<ProjectVo> projectVos,int position,MyBaseAdapter.ItemClickListener listener) {
		ProjectVo projectVo = projectVos.get(position);
		mTextData.setText(projectVo.getChi_name());
		ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.load_failure)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.load_failure)//加载失败后默认显示图片
                .setRadius(10)
                .setCrop(true)
				.build();
		x.image().bind(mImgData, projectVo.getIcon(),imageOptions);
	}

}
