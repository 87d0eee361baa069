/*
 * Shows a PackageVo's title in one list row and reports a click on the row, with its position, to
 * the adapter's item listener when one is set.
 */
package com.ixsarex.doctor.doctor.exam.holder;

import android.view.View;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.vo.PackageVo;

import java.util.List;

public class PackageListHolder extends BaseViewHolder<PackageVo> {

    View mParent;

    TextView mTextExamChange;

    public PackageListHolder(View itemView) {
        super(itemView);
        mParent = itemView;
        mTextExamChange = (TextView) itemView.findViewById(R.id.text_exam_change);
    }

    @Override
    public void bind(List<PackageVo> data, final int position, final MyBaseAdapter.ItemClickListener listener){
        PackageVo packageVo = data.get(position);
        mTextExamChange.setText(packageVo.getTitle());
        // The handler is set in bind rather than in the constructor so that it captures the
        // position of the item just bound.
        mParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.setOnItemClickListener(v,position);
                }
            }
        });
    }
}
