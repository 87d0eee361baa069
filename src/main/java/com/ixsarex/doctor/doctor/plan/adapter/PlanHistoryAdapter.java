/*
 * Shows a user's plans in a RecyclerView, one row each with the plan name, a start or end label,
 * an icon and a gray overlay for stopped plans. The list passed in is held by reference, and add,
 * addList and clear change it in place and then refresh every row. Tapping the label checks every
 * plan's plan_flag and refuses to start a plan while another has flag "1". Otherwise it asks the
 * server to flip the flag; on a "200" code the local Plan is flipped, and the whole list is
 * redrawn in either case.
 */
package com.ixsarex.doctor.doctor.plan.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.plan.bean.Plan;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.GeometricTransform;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.RoundTransform;

import java.util.List;

import org.xutils.http.RequestParams;

public class PlanHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity mContext;
    /**
     * Held by reference from the caller, so changes made to it outside this adapter show only
     * after a notify call.
     */
    private List<Plan> list;
    public MyItemClickListener mItemClickListener;

    public PlanHistoryAdapter(Activity context, List listdata) {
        this.mContext = context;
        this.list = listdata;
    }

    public List<Plan> getList() {
        return list;
    }

    public void add(Plan plan) { //   添加数据
        list.add(plan);
        notifyDataSetChanged();
    }

    public void addList(List data) {
        list.addAll(data);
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

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;  //说明是带有Footer的

    @Override
    public int getItemViewType(int position) {

        // Every row uses TYPE_ITEM, so onCreateViewHolder always takes its first branch.
        return TYPE_ITEM;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) { //    判断类型
            // Inflated with no parent, so the root gets no layout params from one; they are set
            // right after to fill the width and wrap the height.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_history, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The listener is captured when the holder is made. setOnItemClickListener must
            // therefore be called before rows are created for every row to report clicks.
            return new ItemViewHolder(view, mItemClickListener);
        }
        return null;
    }

    public void setOnItemClickListener(MyItemClickListener mlistener) {
        this.mItemClickListener = mlistener;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvPlanName;
        TextView tvSwitch;
        TextView viewGray;
        ImageView ivPlanPhoto;
        private MyItemClickListener mListener;

        public ItemViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);

            tvPlanName = (TextView) itemView.findViewById(R.id.tv_item_plan_name);
            tvSwitch = (TextView) itemView.findViewById(R.id.tv_switch);
            ivPlanPhoto = (ImageView) itemView.findViewById(R.id.iv_plan_photo);
            viewGray = (TextView) itemView.findViewById(R.id.view_gray);

            this.mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the holder's current position to the listener, or does nothing if no
                // listener was set.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Worked out again on each switch click: true when any plan has flag "1".
     */
    boolean isHaveStart = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // plan and position are captured per bind; the notifyDataSetChanged after each status
            // reply rebinds every row, so they follow the list.
            final Plan plan = list.get(position);
            ((ItemViewHolder) holder).tvPlanName.setText(plan.plan_name);
            // Flag "1" shows the start label in green and "2" the end label in red; the gray
            // overlay below is visible only for "2".
            if ("1".equals(plan.plan_flag)) {
                ((ItemViewHolder) holder).tvSwitch.setText(R.string.start);
                ((ItemViewHolder) holder).tvSwitch.setTextColor(mContext.getResources().getColor(R.color.green_top));
            } else if ("2".equals(plan.plan_flag)) {
                ((ItemViewHolder) holder).tvSwitch.setText(R.string.end);
                ((ItemViewHolder) holder).tvSwitch.setTextColor(mContext.getResources().getColor(R.color.red_down));
            }

            ((ItemViewHolder) holder).tvSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recomputed from the whole list on each tap. With flags ["1","2"], tapping
                    // the "2" row finds a "1" and only shows only_one_plan, while tapping the "1"
                    // row goes ahead and asks to stop it. With no "1" anywhere, any "2" row can be
                    // started.
                    isHaveStart = false;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).plan_flag.equals("1")) {
                            isHaveStart = true;
                            break;
                        }
                    }
                    if (isHaveStart && plan.plan_flag.equals("2"))
                        Toast.makeText(mContext, R.string.only_one_plan, Toast.LENGTH_SHORT).show();
                    else
                        updatePlanStatus(position);
                }
            });

            // The icon URL is the static plan base URL followed by plan_icon, and both must be
            // non-empty. The image is fitted to the view by GeometricTransform and then rounded
            // with radius 10.
            if (!TextUtils.isEmpty(plan.plan_icon) && !TextUtils.isEmpty(BaseMsg.api_static_url_plan)) {
                    Picasso.with(((ItemViewHolder) holder).ivPlanPhoto.getContext())
                            .load(BaseMsg.api_static_url_plan + plan.plan_icon)
                            .transform(new GeometricTransform(((ItemViewHolder) holder).ivPlanPhoto))
                            .transform(new RoundTransform(10))
                            .into(((ItemViewHolder) holder).ivPlanPhoto);
            } else {
                // A recycled row drops the icon, or the pending load, of the plan it showed before.
                Picasso.with(mContext).cancelRequest(((ItemViewHolder) holder).ivPlanPhoto);
                ((ItemViewHolder) holder).ivPlanPhoto.setImageDrawable(null);
            }
            ((ItemViewHolder) holder).viewGray.setVisibility("2".equals(plan.plan_flag) ? View.VISIBLE : View.INVISIBLE);


        }
    }


    private void updatePlanStatus(final int position) {
        // Without a connection nothing happens: no dialog, no request and no message.
        if (IntentUtil.is_have_internet(mContext)) {
            final Plan plan = list.get(position);
            // 等待对话框
            CustomProgress.show(mContext, "", true, null);
            final RequestParams params = new RequestParams(BaseConfigure.plan_update_status);
            params.setCacheSize(BaseMsg.cache_size);
            // Sends the shared Page.page value and a pageSize of 10000 along with the toggle.
            params.addBodyParameter("page", Page.page + "");
            params.addBodyParameter("pageSize", "10000");
            // The requested flag is the opposite of the current one; a flag other than "1" or "2"
            // sends no plan_flag parameter.
            if ("1".equals(plan.plan_flag)) {
                params.addBodyParameter("plan_flag", "2");
            } else if ("2".equals(plan.plan_flag)) {
                params.addBodyParameter("plan_flag", "1");
            }
            // plan_id
            params.addBodyParameter("plan_id", plan.plan_id);
            MyURL.getMyURL().RequireMsg(params, new MyCallback() {
                @Override
                public void onSuccess(String result) {
                    String code = MyURL.resolveData(result, mContext, true);
                    // Reset on every reply; the next tap recomputes it from the list anyway.
                    isHaveStart = false;
                    // Only a "200" code flips the local flag and shows the plan_flag toast. With
                    // any other code the flag stays as it was, but the list is still redrawn and
                    // the dialog closed.
                    if ("200".equals(code)) {
                        if ("1".equals(plan.plan_flag)) {
                            plan.plan_flag = "2";
                        } else if ("2".equals(plan.plan_flag)) {
                            plan.plan_flag = "1";
                        }

                        Toast.makeText(mContext, R.string.plan_flag, Toast.LENGTH_SHORT).show();
                    }
                    notifyDataSetChanged();

                    CustomProgress.dismissDialog();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The dialog closes and a timeout message shows, and the local flag is left
                    // unchanged.
                    CustomProgress.dismissDialog();
                    isHaveStart = false;
                    Toast.makeText(mContext, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
