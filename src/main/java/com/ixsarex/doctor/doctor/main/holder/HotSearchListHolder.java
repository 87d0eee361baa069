/*
 * Shows one hot-search keyword per row: the adapter hands bind the whole list and a position, and
 * the holder writes that entry's search name into the single text view it found once in the
 * constructor.
 */
package com.ixsarex.doctor.doctor.main.holder;

import android.view.View;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.holder.BaseViewHolder;
import com.ixsarex.doctor.doctor.main.bean.Search;

import java.util.List;

/**
 * 热门搜索的viewHolder
 */

public class HotSearchListHolder extends BaseViewHolder<Search> {
    private TextView mSearchNameTv;

    public HotSearchListHolder(View itemView) {
        super(itemView);
        mSearchNameTv = (TextView) itemView.findViewById(R.id.tv_search_key_word);
    }

    @Override
    public void bind(List<Search> list, int position, MyBaseAdapter.ItemClickListener listener) {
        // An absent or empty list leaves the row's text as it was.
        if (list == null || list.size() == 0) {
            return;
        }
        Search search = list.get(position);
        mSearchNameTv.setText(search.getSearch_name());
    }

}
