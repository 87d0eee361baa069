/*
 * Binds each ProjectVo to a row showing its name, its unit and an editable value, and writes every
 * edit straight back into that item. The adapter keeps the list it is given, which is the same
 * object the activity fills and later reads on submit. The methods that add, remove or clear items
 * change that shared list and then notify the view. Each row holder keeps the text watcher of its
 * current item, so a reused row stops writing into the item it showed before.
 */
package com.ixsarex.doctor.doctor.data.addprojectdata;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import java.util.List;

public class AddProjectDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<ProjectVo> list;

    public List<ProjectVo> getList() {
        return list;
    }

    public AddProjectDataAdapter(List listdata) {
        // The caller's list object itself is kept, not copied, so changes made on either side show
        // in the other.
        this.list = listdata;
    }

    /**
     * Item的添加
     *
     * @param projectVo
     */
    public void add(ProjectVo projectVo) {
        list.add(projectVo);
        // Redraws every row, since the append is not reported by position.
        notifyDataSetChanged();
    }

    public void addList(List projectVos) {
        list.addAll(projectVos);
        notifyDataSetChanged();
    }

    /**
     * Item的删除
     *
     * @param position
     */
    public void delete(int position) {
        list.remove(position);
        // Only the removed row is animated out, and the rows after it shift up.
        notifyItemRemoved(position);
    }

    /**
     * Item的清除
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // Captured as final by the watcher below, so each watcher writes into the item bound
            // at this moment.
            final ProjectVo projectVo = list.get(position);
            // A reused row first drops the watcher of the item it showed before, so what is set
            // below and typed later goes into this row's item only.
            ((ItemViewHolder) holder).mEditDataValue.removeTextChangedListener(((ItemViewHolder) holder).mWatcher);
            ((ItemViewHolder) holder).mTextChName.setText(projectVo.getChi_name());
            ((ItemViewHolder) holder).mTextEnName.setText(projectVo.getUnit());

            // Value type "1" limits input to digits and a dot and shows a numbers-only hint; other
            // types get plain text input and no hint.
            if ("1".equals(projectVo.getValue_type())) {
                String digits = "0123456789.";
                ((ItemViewHolder) holder).mEditDataValue.setKeyListener(DigitsKeyListener.getInstance(digits));
                ((ItemViewHolder) holder).mEditDataValue.setHint(R.string.num_only);
            } else {
                ((ItemViewHolder) holder).mEditDataValue.setInputType(InputType.TYPE_CLASS_TEXT);
                ((ItemViewHolder) holder).mEditDataValue.setHint(null);
            }

            // The field shows the stored value, or nothing when there is none.
            ((ItemViewHolder) holder).mEditDataValue.setText(projectVo.getExam_value());


            ((ItemViewHolder) holder).mWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    String value = s.toString().trim();
                    // The trimmed text is stored on the item. Removing the item and adding it back
                    // at the same position keeps the list's size and order; position is the one
                    // captured at bind time.
                    projectVo.setExam_value(value);
                    list.remove(position);
                    list.add(position, projectVo);
                }
            };
            ((ItemViewHolder) holder).mEditDataValue.addTextChangedListener(((ItemViewHolder) holder).mWatcher);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        View view;
        if (viewType == TYPE_ITEM) {
            // Inflated without a parent, so the root's layout params are set by hand to full width
            // and content height.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_project_data, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The holder gets whatever listener the adapter holds when the holder is made.
            holder = new ItemViewHolder(view, mItemClickListener);
        }
        return holder;
    }

    /**
     * Finds the name, unit and value views once per inflated row and forwards row clicks to the
     * listener.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTextChName;
        TextView mTextEnName;
        EditText mEditDataValue;
        /** The watcher of the item this row shows, removed when the row shows another */
        TextWatcher mWatcher;

        /**
         * When null, row clicks are ignored.
         */
        private MyItemClickListener mListener;

        public ItemViewHolder(View view, MyItemClickListener myItemClickListener) {
            super(view);

            mTextChName = (TextView) view.findViewById(R.id.text_ch_name);
            mTextEnName = (TextView) view.findViewById(R.id.text_en_name);
            mEditDataValue = (EditText) view.findViewById(R.id.edit_data_value);

            mListener = myItemClickListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getPosition hands the clicked row's position to the listener.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public MyItemClickListener mItemClickListener;

    /**
     * Reaches only holders created after this call, since each holder copies the listener when it
     * is made.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
