/*
 * Popup that lists nutrition entries by nutrient name and unit, shown over an activity whose
 * window is dimmed while it is open. The constructor runs initWindow, which inflates, sizes and
 * finds the ListView, before bindData attaches the adapter; reversing the order would leave
 * mLvFoods null. However the popup is dismissed, its dismiss listener restores the window to full
 * opacity.
 */
package com.ixsarex.doctor.doctor.plan.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.plan.bean.Nutrition;
import com.ixsarex.doctor.doctor.util.WindowUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class FoodsListPopWindow extends PopupWindow {

    private Activity mContext;
    private ListView mLvFoods;
    private ImageView mIvClose;
    private List<Nutrition> mFoods;

    public FoodsListPopWindow(Context context,List<Nutrition> foods){
        super(context);
        // The context must be an Activity, because its window is dimmed and its inflater builds
        // the rows. Any other Context throws ClassCastException here.
        mContext = (Activity) context;
        mFoods = foods;
        initWindow();
        bindData();
    }

    private void bindData() {
        // With a null list no adapter is set, and the ListView stays empty.
        if(mFoods==null)return;
        mLvFoods.setAdapter(new FoodsListAdapter());
    }

    private void initWindow(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_foods_list, null);
        setContentView(view);

        // Nearly full screen: 5 dp narrower than WindowUtils.getWidth and 100 dp shorter than
        // WindowUtils.getHeight.
        setWidth(WindowUtils.getWidth(mContext) - DensityUtil.dip2px(5));
        setHeight(WindowUtils.getHeight(mContext) - DensityUtil.dip2px(100));
        setFocusable(true);
        setAnimationStyle(R.style.attrs_show);
        // A fully transparent background drawable, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // Dims the host by setting the activity window's alpha to 0.5. The same params object is
        // reused in the dismiss listener to set it back to 1.0.
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = 0.5f;
        mContext.getWindow().setAttributes(params);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                mContext.getWindow().setAttributes(params);
            }
        });
        mLvFoods = (ListView) view.findViewById(R.id.foods_lv);
        mIvClose = (ImageView) view.findViewById(R.id.close_iv);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    class FoodsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list reports zero rows instead of throwing.
            return mFoods==null?0:mFoods.size();
        }

        @Override
        public Object getItem(int position) {
            return mFoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row for every position without reusing convertView. Each row reads
            // the nested nutrients, so every entry needs a non-null nutrients.
            View view = mContext.getLayoutInflater().inflate(R.layout.item_food, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_food_name);
            TextView tvQuantity = (TextView) view.findViewById(R.id.tv_food_quantity);
            Nutrition food = mFoods.get(position);
            tvName.setText(food.nutrients.nutrients_name);
            tvQuantity.setText(food.nutrients.nutrients_unit);
            return view;
        }
    }
}
