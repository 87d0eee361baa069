/*
 * Groups a flat list of Nutrition entries into Task groups keyed by plan_time and feeds them to an
 * ExpandableListView. Each group row shows a task number, a meal label and its item count, and
 * each child row is a checkbox for one nutrient. Grouping, sorting and relabelling all happen once
 * in the constructor, so the adapter reflects only the list it was built with. Ticking a checkbox
 * posts the new state to the server and, on a "200" code, writes it back into that Nutrition's
 * plan_flag.
 */
package com.ixsarex.doctor.doctor.plan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.plan.bean.Nutrition;
import com.ixsarex.doctor.doctor.plan.bean.Task;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.TaskComparator;
import com.ixsarex.doctor.doctor.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Built once by createTasks. Each Task's name starts as a raw plan_time and is then replaced
     * by a meal label, and its nutritions keep input order.
     */
    private List<Task> mTasks;

    public MyExpandableListViewAdapter(Context context, List<Nutrition> nutritions) {
        this.mContext = context;
        // nutritions must be non-null; an empty list yields zero groups.
        createTasks(nutritions);
    }

    /**
     * 用来添加数据，把时间相同的数据汇集到一起
     *
     * @param nutritions 营养列表
     */
    private void createTasks(List<Nutrition> nutritions) {
        mTasks = new ArrayList<>();
        // Each entry joins the first Task whose name equals its plan_time, or else starts a new
        // one. For example, plan_times "3","1","3" give two Tasks: "3" holding two entries in
        // input order and "1" holding one.
        for (int i = 0; i < nutritions.size(); i++) {
            Nutrition nutrition = nutritions.get(i);
            boolean isAdd = true;
            if (mTasks.size() != 0) { // 如果有数据
                for (Task task : mTasks) { // 开始遍历
                    if (task.name.equals(nutrition.plan_time)) {
                        task.nutritions.add(nutrition);
                        isAdd = false;
                        break;
                    }
                }
            }
            if (isAdd) { // 如果没有相同时间的任务，则新建一个
                Task task = new Task();
                List<Nutrition> list = new ArrayList<>();
                list.add(nutrition);
                task.name = nutrition.plan_time;
                task.nutritions = list;
                mTasks.add(task);
            }
        }
        // Sorting runs while the names still hold raw plan_time values, before the switch below
        // replaces them, so TaskComparator sees the codes and not the meal labels.
        TaskComparator comparator = new TaskComparator();
        Collections.sort(mTasks, comparator);
        // 把时间编号转换为餐次名称
        for(Task task:mTasks) {
            // Only codes "1" to "7" are renamed; any other value stays as the group name
            // unchanged.
            switch (task.name) {
                case "1": task.name="早餐"; break;
                case "2": task.name="上午点心"; break;
                case "3": task.name="午餐"; break;
                case "4": task.name="下午点心"; break;
                case "5": task.name="晚餐"; break;
                case "6": task.name="晚上点心"; break;
                case "7": task.name="其它"; break;
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mTasks == null ? 0 : mTasks.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's child rows are exactly that Task's nutritions, in the order they were added.
        return mTasks.get(groupPosition).nutritions.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mTasks.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mTasks.get(groupPosition).nutritions.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the index inside the group, so they repeat across groups;
        // hasStableIds returns false, so the list does not rely on them staying fixed.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    class GroupViewHolder {

        TextView tvTask;
        TextView tvGroup;
        TextView tvCount;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Views are reused: the holder is created and tagged only on first inflation. Every text
        // below is set again on each call because a reused view still shows its previous group.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_group_item, parent, false);
            holder.tvTask = (TextView) convertView.findViewById(R.id.tv_task);
            holder.tvGroup = (TextView) convertView.findViewById(R.id.tv_group);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Task numbers are one-based positions in the sorted list, so group 0 shows 任务1; the count
        // reads 共3个 for a group of three nutritions.
        holder.tvTask.setText("任务" + (groupPosition + 1));
        holder.tvGroup.setText(mTasks.get(groupPosition).name);
        holder.tvCount.setText("共" + getChildrenCount(groupPosition) + "个");

        return convertView;
    }

    class ChildViewHolder {

        CheckBox cbChild;
        TextView tvQuantity;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Nutrition nutrition = mTasks.get(groupPosition).nutritions.get(childPosition);
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_child_item, parent, false);
            holder.cbChild = (CheckBox) convertView.findViewById(R.id.cb_child);
            holder.tvQuantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // 得到计划完成的状态，是不是需要标记上以完成
        holder.cbChild.setChecked("1".equals(nutrition.plan_flag));
        holder.cbChild.setText(nutrition.nutrients.nutrients_name);
        // The listener is replaced on every bind, so a reused checkbox reports the Nutrition now
        // in this row. A CheckBox has already toggled when onClick runs, so isChecked gives the
        // new state the user asked for.
        holder.cbChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTaskState(nutrition, ((CheckBox) v).isChecked());

            }
        });
        // 添加营养的数量
        if (!TextUtils.isEmpty(nutrition.nutrients.nutrients_unit)) {
            holder.tvQuantity.setText(nutrition.nutrients.nutrients_unit);
        } else {
            holder.tvQuantity.setText("");
        }
        return convertView;
    }

    // 更新任务的执行状态
    private void updateTaskState(final Nutrition nutrition, final boolean checked) {
        if (nutrition != null) {
            // Posts user_plan_id with plan_flag "1" for ticked or "2" for unticked. The progress
            // dialog shown here is dismissed in both callbacks.
            CustomProgress.show(mContext, "", true, null);
            RequestParams params = new RequestParams(BaseConfigure.plan_update);
            params.addBodyParameter("user_plan_id", nutrition.user_plan_id);
            params.addBodyParameter("plan_flag", checked ? "1" : "2");
            MyURL.getMyURL().RequireMsg(params, new MyCallback() {
                @Override
                public void onSuccess(String result) {
                    String code = MyURL.resolveData(result, mContext, true);
                    // The local flag changes only on a "200" code. On any other code or on error,
                    // plan_flag keeps its old value, and the checkbox shows plan_flag again the
                    // next time the row is bound.
                    if ("200".equals(code)) {
                        if (checked) {
                            nutrition.plan_flag = "1";
                        } else {
                            nutrition.plan_flag = "2";
                        }
                    }
                    CustomProgress.dismissDialog();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    CustomProgress.dismissDialog();
                    ToastUtils.toastShort(mContext, R.string.intnet_chaoshi);
                }
            });
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are never selectable as list items; taps are handled by each checkbox's own
        // click listener.
        return false;
    }
}
