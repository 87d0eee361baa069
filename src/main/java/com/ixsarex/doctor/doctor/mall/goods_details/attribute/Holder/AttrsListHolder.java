/*
 * Binds one product specification, a name and its choices, to a row: the name goes in a label and
 * the choices fill a four-column grid through the inner adapter. A tapped choice is marked by
 * leaving only its cell enabled, and the listener receives "name:value". When a specification has
 * a single choice, the adapter reports and enables it as soon as its cell is built, so no tap is
 * needed. The inner adapter reads the holder's context, listener and name label, which it shares
 * with the outer class.
 */
package com.ixsarex.doctor.doctor.mall.goods_details.attribute.Holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.holder.BaseViewHolder;
import com.ixsarex.doctor.doctor.mall.goods_details.attribute.bean.Attr;

import java.util.List;

public class AttrsListHolder extends BaseViewHolder<Attr> {
    private static final String TAG = AttrsListHolder.class.getSimpleName();
    private TextView mAttrNameTv;
    private GridView mAttrValuesGv;
    private GridViewAdapter mAdapter;
    private OnGoodsSpecChangeListener mListener;
    private Context mContext;
    public View mView;

    public AttrsListHolder(View itemView, OnGoodsSpecChangeListener listener) {
        super(itemView);
        mView = itemView;
        mListener = listener;
        mContext = itemView.getContext();
        mAttrNameTv = (TextView) itemView.findViewById(R.id.tv_goods_attr_name);
        mAttrValuesGv = (GridView) itemView.findViewById(R.id.gv_goods_attrs);
    }

    @Override
    public void bind(List<Attr> list, int position, MyBaseAdapter.ItemClickListener listener) {
        // A null list leaves the row as it was, with no name, grid or click handler set.
        if (list != null) {
            Attr attr = list.get(position);
            mAttrNameTv.setText(attr.goods_spec_name);
            final String[] values = attr.goods_spec_context;
            mAttrValuesGv.setNumColumns(4);
            // Each bind makes a fresh adapter over this attribute's array, so the grid never holds
            // choices from an earlier row.
            mAdapter = new GridViewAdapter(values);
            mAttrValuesGv.setAdapter(mAdapter);

            mAttrValuesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The enabled state marks the selection. Only the tapped cell stays enabled
                    // and the others are disabled. The grid holds cells only for the values in
                    // view, and child i shows value getFirstVisiblePosition() + i. The listener
                    // gets just the tapped value, e.g. name "Size" and value "L" give "Size:L".
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        parent.getChildAt(i).setEnabled(parent.getFirstVisiblePosition() + i == position);
                        if (parent.getChildAt(i).isEnabled()) {
                            mListener.onSpecChange(mAttrNameTv.getText().toString() + ":" + values[position]);
                        }
                    }
                }
            });
        }
    }

    public interface OnGoodsSpecChangeListener {
        void onSpecChange(String spec);
    }

    /**
     * Serves the choice strings of one attribute. The position of a cell is its index in the
     * array, which the click handler also uses.
     */
    class GridViewAdapter extends BaseAdapter {
        private String[] mValues;
        private LayoutInflater mInflater;

        public GridViewAdapter(String[] values) {
            mValues = values;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mValues.length;
        }

        @Override
        public Object getItem(int position) {
            return mValues[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is ignored, so selection marks
            // set by a tap do not carry over to rebuilt cells.
            TextView tv = (TextView) mInflater.inflate(R.layout.item_goods_attr_value, null);
            tv.setText(mValues[position]);
            tv.setTextColor(mContext.getResources().getColor(R.color.black));
            // With one choice the report goes out each time that cell is built, so the listener
            // can receive the same "name:value" more than once.
            if (mValues.length == 1) {
                mListener.onSpecChange(mAttrNameTv.getText().toString() + ":" + mValues[position]);
                tv.setEnabled(true);
            }

            return tv;
        }
    }
}
