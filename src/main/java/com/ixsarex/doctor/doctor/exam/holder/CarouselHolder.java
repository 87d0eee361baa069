/*
 * View holder for LunBoVo items: the constructor only hands the view to BaseViewHolder, and bind
 * leaves the view untouched, ignoring the data, the position and the listener.
 */
package com.ixsarex.doctor.doctor.exam.holder;

import android.view.View;

import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.vo.LunBoVo;

import java.util.List;

public class CarouselHolder extends BaseViewHolder<LunBoVo> {
    public CarouselHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(List<LunBoVo> data, final int position, final MyBaseAdapter.ItemClickListener listener) {
    }
}
