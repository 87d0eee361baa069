/*
 * Popup that shows a plan's nutrition entries in an ExpandableListView, with every group opened
 * and kept open, over a dimmed activity window. The constructor runs initWindow, which inflates,
 * sizes and finds the views, before initData builds MyExpandableListViewAdapter; initData relies
 * on those views. Tapping the plan data area forwards to the FoodsListWindowOpenListener given
 * through setFoodsListWindowOpenListener. Dismissing restores the window's full opacity.
 */
package com.ixsarex.doctor.doctor.plan.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.plan.adapter.MyExpandableListViewAdapter;
import com.ixsarex.doctor.doctor.plan.bean.Nutrition;
import com.ixsarex.doctor.doctor.util.WindowUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 计划展开窗口
 */
public class PlanPopWindow extends PopupWindow {

    private ExpandableListView mElvPlan;
    private Activity mActivity;
    private List<Nutrition> mNutritions;
    private MyExpandableListViewAdapter mAdapter;
    private LinearLayout mLayoutPlanData;
    /**
     * Raised when the plan data area is tapped. The popup leaves the response entirely to the
     * caller.
     */
    public interface FoodsListWindowOpenListener{
        void openFoodsList();
    }
    /**
     * Read only at tap time, so it must be set before the user taps the plan data area. A tap with
     * no listener set throws NullPointerException.
     */
    private FoodsListWindowOpenListener mListener;
    private ImageView mIvClose;

    public PlanPopWindow(Context context,List<Nutrition> nutritions){
        super(context);
        mActivity = (Activity) context;
        mNutritions = nutritions;
        initWindow();
        initData();
    }

    private void initData() {
        // With a null list nothing is bound: there is no adapter and no group listener, and the
        // plan data area gets no click handler.
        if(mNutritions!=null){
            mAdapter = new MyExpandableListViewAdapter(mActivity,mNutritions);
            mElvPlan.setAdapter(mAdapter);
            // Expands each group after the adapter is set, because the groups only exist once the
            // adapter is attached.
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mElvPlan.expandGroup(i);
            }
            // Returning true consumes group clicks, so the user can't collapse the groups expanded
            // above.
            mElvPlan.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            mLayoutPlanData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.openFoodsList();
                }
            });
        }
    }

    private void initWindow(){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_plan, null);
        setContentView(view);

        // 50 dp narrower than the screen width, wider than the 5 dp margin of the other popups,
        // and 100 dp shorter than the screen height.
        setWidth(WindowUtils.getWidth(mActivity) - DensityUtil.dip2px(50));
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
        mElvPlan = (ExpandableListView) view.findViewById(R.id.plan_elv);
        mLayoutPlanData = (LinearLayout) view.findViewById(R.id.plan_data_layout);
        mIvClose = (ImageView) view.findViewById(R.id.close_iv);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setFoodsListWindowOpenListener(FoodsListWindowOpenListener listener){
        mListener = listener;
    }
}
