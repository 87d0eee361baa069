/*
 * Lists plans in a RecyclerView with name and icon, using the same row layout as the plan history
 * list. The switch label shows only when the public isHistory flag is true, and that flag is read
 * at each bind. Row taps go to an OnItemClickListener with the position the row was bound at.
 */
package com.ixsarex.doctor.doctor.plan.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.plan.bean.Plan;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.GeometricTransform;
import com.ixsarex.doctor.doctor.util.RoundTransform;

import java.util.List;

public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.ViewHolder> {

    public OnItemClickListener mListener;
    public boolean isHistory = false;
    private List<Plan> mPlans;
    public class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView tvPlanName, tvSwitch;
        ImageView ivPlanPhoto;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            tvPlanName = (TextView) itemView.findViewById(R.id.tv_item_plan_name);
            tvSwitch = (TextView) itemView.findViewById(R.id.tv_switch);
            ivPlanPhoto = (ImageView) itemView.findViewById(R.id.iv_plan_photo);
        }
    }

    public PlanListAdapter(List<Plan> plans) {
        mPlans = plans;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return mPlans == null? 0:mPlans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the base class, so every row shares one view type and one holder class.
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the width and height params are set on the root right after.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_history, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Plan plan = mPlans.get(position);
        // A null entry skips all binding and leaves the row's views as they were.
        if (plan != null) {
            holder.tvPlanName.setText(plan.plan_name);
            // isHistory takes effect only when rows are bound again; GONE also removes the label's
            // space from the layout.
            int visible = isHistory? View.VISIBLE:View.GONE;
            holder.tvSwitch.setVisibility(visible);
            // Loads the icon from the static plan base URL plus plan_icon only when both are
            // non-empty, fitting it to the view and rounding it with radius 10.
            if (!TextUtils.isEmpty(plan.plan_icon)
                    && !TextUtils.isEmpty(BaseMsg.api_static_url_plan)) {
                Picasso.with(holder.mView.getContext())
                        .load(BaseMsg.api_static_url_plan + plan.plan_icon)
                        .transform(new GeometricTransform(holder.ivPlanPhoto))
                        .transform(new RoundTransform(10))
                        .into(holder.ivPlanPhoto);
            } else {
                // A recycled row drops the icon, or the pending load, of the plan it showed before.
                Picasso.with(holder.mView.getContext()).cancelRequest(holder.ivPlanPhoto);
                holder.ivPlanPhoto.setImageDrawable(null);
            }
            // mListener is read when the click happens, so a listener set after binding still
            // receives taps.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v, position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
    /**
     * Receives the tapped row view and the adapter position that row was bound at.
     */
    public interface OnItemClickListener {
        void onClick(View v, int position);
    }
}
