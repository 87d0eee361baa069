/*
 * Shows a quantity stepper made of a "-" cell, a count and a "+" cell, with the count starting at
 * 1. Taps change a count kept in the holder and pass the new number to the listener given at
 * construction. Binding ignores the list and position: it redraws the current count and attaches
 * the click handlers again.
 */
package com.ixsarex.doctor.doctor.mall.goods_details.attribute.Holder;

import android.view.View;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.holder.BaseViewHolder;

import java.util.List;

public class AttrsListBottomHolder extends BaseViewHolder {
    private TextView mReduceTv, mCountTv,mAddTv;
    /**
     * The count lives in the holder, not in bound data, so a rebind shows the last count reached
     * rather than 1.
     */
    private int mCount = 1;
    private OnGoodsNumberChangeListener mListener;

    public AttrsListBottomHolder(View itemView,OnGoodsNumberChangeListener listener) {
        super(itemView);
        mReduceTv = (TextView) itemView.findViewById(R.id.tv_goods_count_reduce);
        mCountTv = (TextView) itemView.findViewById(R.id.tv_goods_count);
        mAddTv = (TextView) itemView.findViewById(R.id.tv_goods_count_add);
        this.mListener=listener;
    }

    @Override
    public void bind(List list, final int position, MyBaseAdapter.ItemClickListener listener) {
        mCountTv.setText("" + mCount);
        mReduceTv.setText("-");
        mAddTv.setText("+");


        mReduceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count never drops below 1. At 1 a tap on "-" changes nothing and the
                // listener is not called, while "+" has no upper limit.
                if (mCount > 1) {
                    mCount--;
                    mCountTv.setText("" + mCount);
                    mListener.onNumberChange(mCount);
                }
            }
        });
        mAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCount++;
                mCountTv.setText("" + mCount);
                mListener.onNumberChange(mCount);
            }
        });
    }

    public interface OnGoodsNumberChangeListener {
      void onNumberChange(int number);
    }
}
