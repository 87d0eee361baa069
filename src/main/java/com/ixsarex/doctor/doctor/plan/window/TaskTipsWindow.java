/*
 * Popup that summarises progress through a day-by-day plan. bindData first works out today's plan
 * day from a start time given in seconds. It then calls createDayTask, which groups the nutrition
 * entries into one DayTask per day and sets each day's state and the count of days without a "2"
 * entry. bindData uses these results for the day line, the remaining-days message and a grid of at
 * most five columns, where TaskFaceAdapter turns each state into a checkbox look. The host window
 * is dimmed while the popup is open and restored on dismiss.
 */
package com.ixsarex.doctor.doctor.plan.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.plan.bean.DayTask;
import com.ixsarex.doctor.doctor.plan.bean.Nutrition;
import com.ixsarex.doctor.doctor.plan.bean.Plan;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class TaskTipsWindow extends PopupWindow {

    private Activity mActivity;
    private TextView mTvName;
    private TextView mTvDay;
    private TextView mTvInfo;
    private GridView mGvDays;
    private ImageView mIvClose;
    private Plan mPlan;
    private List<Nutrition> mNutritions;
    private List<DayTask> mDayTasks;
    /**
     * Today's 1-based plan day. It must be set before createDayTask runs, because that method
     * compares each day against it.
     */
    private int mCurrentDay = 0;
    /**
     * Stays true unless today's DayTask has an entry flagged "2". bindData reads it when counting
     * the remaining days.
     */
    private boolean isComplete = true;
    /**
     * Starts at the number of days and drops by one for each day that holds an entry flagged "2".
     */
    private int mCompleteCount;
    private int mDayDiff;
    /**
     * Start time as a string of seconds since the epoch; an empty value means day 1.
     */
    private String mUpdate;

    public TaskTipsWindow(Context context, Plan plan ,String update,List<Nutrition> nutritions) {
        super(context);
        mActivity = (Activity) context;
        mPlan = plan;
        mUpdate = update;
        mNutritions = nutritions;
        initWindow();
        bindData();
    }

    private void bindData() {
        if(!TextUtils.isEmpty(mUpdate)){
            Log.e("TaskTipsWindow", "bindData: "+ TimeUtils.reTypeTime(mUpdate));
            // Whole days elapsed since mUpdate, plus one, with seconds converted to milliseconds
            // before the division. Example: a start 49 hours ago gives 49 h / 24 h = 2 whole days,
            // so day 3; a start earlier today gives day 1. mUpdate must parse as a long.
            mCurrentDay = (int) (((System.currentTimeMillis() - (Long.parseLong(mUpdate))*1000))/(24 * 60 * 60 * 1000))+1;
        }else {
            mCurrentDay = 1;
        }
        createDayTask();
        mTvName.setText(TextUtils.isEmpty(mPlan.plan_name)?"":mPlan.plan_name);
        mTvDay.setText("计划第"+mCurrentDay+"天");
        // Remaining days are the total minus today, plus one when isComplete is false. Example: 7
        // days on day 3 gives 7-3 = 4, or 7-3+1 = 5 if today has a "2" entry.
        mDayDiff = isComplete?(mDayTasks.size()-mCurrentDay):(mDayTasks.size()-mCurrentDay+1);
        // Zero or below means today is at or past the last counted day, so the end message is
        // shown.
        if(mDayDiff>0){
            // The count of days kept up is only mentioned when it is non-zero.
            if(mCompleteCount!=0){
                mTvInfo.setText("您已经坚持了"+mCompleteCount+"天\n还有"+mDayDiff+"天完成计划了");
            }else {
                mTvInfo.setText("您还有"+mDayDiff+"天完成计划了");
            }
        }else {
            mTvInfo.setText("计划已结束。");
        }
        // Uses up to five columns; a plan with fewer days uses one column per day.
        mGvDays.setNumColumns(mDayTasks.size() > 5 ? 5 : mDayTasks.size());
        TaskFaceAdapter adapter = new TaskFaceAdapter();
        mGvDays.setAdapter(adapter);
    }

    private void createDayTask() {
        // The list is null on the first call, so size starts at 0 and only the plan_day values set
        // it.
        if (mDayTasks == null) {
            mDayTasks = new ArrayList<>();
        }
        int size = mDayTasks.size();
        // The day count is the highest plan_day, not the number of distinct days. Example:
        // plan_day values 1, 1, 3 give three DayTasks, and day 2 is empty.
        for (Nutrition nutrition : mNutritions) {
            if (Integer.parseInt(nutrition.plan_day) > size) {
                size = Integer.parseInt(nutrition.plan_day);
            }
        }
        for (int i = 0; i < size; i++) {
            DayTask dayTask = new DayTask();
            List<Nutrition> nutritions = new ArrayList<>();
            dayTask.nutritions = nutritions;
            mDayTasks.add(dayTask);
        }
        for (Nutrition nutrition : mNutritions) {
            // plan_day is 1-based, so day N goes to index N-1. The label is set only from entries,
            // so empty days keep a null day.
            DayTask dayTask = mDayTasks.get(Integer.parseInt(nutrition.plan_day) - 1);
            dayTask.day = nutrition.plan_day;
            dayTask.nutritions.add(nutrition);
        }
        //这里处理状态
        mCompleteCount = mDayTasks.size();
        // Every day starts in state 1. A day with any entry flagged "2" becomes state 2, or state
        // 3 if it lies before today. The break stops at the first such entry, so each day is
        // counted at most once.
        for (DayTask dayTask : mDayTasks) {
            dayTask.state = 1;
            for (Nutrition nutrition : dayTask.nutritions) {
                if ("2".equals(nutrition.plan_flag)) {
                    mCompleteCount--;
                    dayTask.state = 2;
                    int day = Integer.parseInt(TextUtils.isEmpty(dayTask.day)?"1":dayTask.day);
                    if(day < mCurrentDay){
                        dayTask.state = 3;
                    }else {
                        // When today's day holds a "2" entry, isComplete is cleared; bindData
                        // reads it after this method returns.
                        if(mCurrentDay == day){
                            isComplete = false;
                        }
                    }
                    break;
                }
            }
        }
    }

    private void initWindow() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_task_tips, null);
        setContentView(view);

        // Nearly full screen: 5 dp narrower and 100 dp shorter than the sizes WindowUtils returns.
        setWidth(WindowUtils.getWidth(mActivity) - DensityUtil.dip2px(5));
        setHeight(WindowUtils.getHeight(mActivity) - DensityUtil.dip2px(100));
        setFocusable(true);
        setAnimationStyle(R.style.attrs_show);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // Dims the host window to alpha 0.5; the dismiss listener sets the same params back to
        // 1.0.
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.5f;
        mActivity.getWindow().setAttributes(params);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                mActivity.getWindow().setAttributes(params);
            }
        });

        mTvName = (TextView) view.findViewById(R.id.tv_task_name);
        mTvDay = (TextView) view.findViewById(R.id.tv_task_day);
        mTvInfo = (TextView) view.findViewById(R.id.tv_task_info);
        mGvDays = (GridView) view.findViewById(R.id.gv_task_days);
        mIvClose = (ImageView) view.findViewById(R.id.close_iv);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    class TaskFaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDayTasks == null ? 0 : mDayTasks.size();
        }

        @Override
        public Object getItem(int position) {
            return mDayTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell for every position without reusing convertView. State 1 is shown
            // checked and state 2 unchecked; state 3 disables the checkbox and leaves its checked
            // value as the layout set it.
            View view = mActivity.getLayoutInflater().inflate(R.layout.item_task_face, null);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_task_face);
            DayTask dayTask = mDayTasks.get(position);
            switch (dayTask.state) {
                case 1:
                    checkBox.setChecked(true);
                    break;
                case 2:
                    checkBox.setChecked(false);
                    break;
                case 3:
                    checkBox.setEnabled(false);
                    break;
            }
            return view;
        }
    }
}
