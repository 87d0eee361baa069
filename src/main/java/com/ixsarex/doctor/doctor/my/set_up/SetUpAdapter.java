/*
 * Supplies the settings rows: the constructor loads five fixed labels from resources, and their
 * order sets the positions the activity's click handler switches on. Every row uses one layout
 * with a label and a second text. That second text is shown only on the row whose label equals the
 * email-binding string, where it holds the bound email or a not-bound message. Taps pass from each
 * ItemViewHolder to the listener captured when it was created, so setOnItemClickListener must be
 * called before rows are built.
 */
package com.ixsarex.doctor.doctor.my.set_up;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SetUpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<String> list;


    public List<String> getList() {
        return list;
    }
    /**
     * Handed to each holder in onCreateViewHolder; a holder made before this is set keeps null and
     * ignores taps.
     */
    public MyItemClickListener mItemClickListener;
    /**
     * getItemViewType always returns TYPE_ITEM, so every row goes through the ItemViewHolder
     * branch.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public SetUpAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<>();
        list.add(mContext.getResources().getString(R.string.about));
        list.add(mContext.getResources().getString(R.string.updata_app));
        list.add(mContext.getResources().getString(R.string.updata_password));
        list.add(mContext.getResources().getString(R.string.my_share));
        list.add(mContext.getResources().getString(R.string.bing_email));
    }

    public void add(String item) {
        list.add(item);
        notifyDataSetChanged();
    }

    /**
     * Email for the email row; empty or null shows the not-bound text. updataemail redraws every
     * row, since only the label identifies which row shows it.
     */
    String mEmail = "";
    public void updataemail(String email) {
        mEmail = email;
        notifyDataSetChanged();
    }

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
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            String type = list.get(position);
            ((ItemViewHolder) holder).textSetUp.setText(type);
            // The email row is found by its label text, not by its position, so any row with that
            // same label would also show the email.
            if (mContext.getResources().getString(R.string.bing_email).equals(type)) {
                ((ItemViewHolder) holder).textSetTwo.setVisibility(View.VISIBLE);

                if (!"".equals(mEmail) & mEmail != null) {
                    ((ItemViewHolder) holder).textSetTwo.setText(mEmail);
                } else {
                    ((ItemViewHolder) holder).textSetTwo.setText(mContext.getResources().getString(R.string.no_bing));
                }
            } else {
                // a holder reused from the e-mail row hides its second text again
                ((ItemViewHolder) holder).textSetTwo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflated without a parent, so explicit layout params are set to make the row fill
            // the list width.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_up, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view, mItemClickListener);
        }
        return holder;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }


    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout mLinSetUp;
        TextView textSetUp, textSetTwo;
        private MyItemClickListener mListener;

        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mLinSetUp = (LinearLayout) view.findViewById(R.id.lin_set_up);
            textSetUp = (TextView) view.findViewById(R.id.text_set_up);
            textSetTwo = (TextView) view.findViewById(R.id.text_set_two);
            mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the holder's position, which the activity's switch maps to an action.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

}
