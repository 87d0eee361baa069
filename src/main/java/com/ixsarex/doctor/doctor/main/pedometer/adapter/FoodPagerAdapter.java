/*
 * Feeds a ViewPager that cycles through the food list across 10000 virtual pages, mapping each
 * page to a food by its position modulo the list size. Each page shows the food's first image and
 * how many portions of that food match the calories of the current step count, taken as steps /
 * 20. Setting a new step count rebuilds every page, because getItemPosition always returns
 * POSITION_NONE.
 */
package com.ixsarex.doctor.doctor.main.pedometer.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.main.bean.File;
import com.ixsarex.doctor.doctor.main.bean.Pedometer;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FoodPagerAdapter extends PagerAdapter {

    /**
     * Virtual page count; it lets the list repeat many times on either side of a middle starting
     * page.
     */
    public int maxCount = 10000;

    private List<Pedometer> mPedometers;
    private int mStep = 0;

    public FoodPagerAdapter(List<Pedometer> pedometers, int step) {
        mPedometers = pedometers;
        mStep = step;
    }

    @Override
    public int getCount() {
        return maxCount;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_food_pedometer, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_food_img);
        TextView tvName = (TextView) view.findViewById(R.id.tv_info_food);

        // With an empty list, the inflated view is returned without being added to the container.
        if (mPedometers.size() > 0) {
            Pedometer food = mPedometers.get(position % mPedometers.size());
            List<File> files = food.getPedometerFile();
            if (files != null && files.size() > 0) {
                File file = files.get(0);
                ImageOptions options = new ImageOptions.Builder()
                        .setLoadingDrawableId(R.mipmap.load_failure)
                        .setFailureDrawableId(R.mipmap.load_failure)
                        .setUseMemCache(true)
                        .build();
                x.image().bind(imageView, file.getFile_url(), options);
            }

            // Integer division happens before widening to float: 1234 steps give 61, shown as
            // "61.0卡路里".
            float totalCal = mStep / 20;
            String calStr = totalCal + "卡路里";

            String number = "0";

            //食物热量为空时此处食物数量为0
            if (!TextUtils.isEmpty(food.getPedometer_cal())) {
                // Example: 61 calories against a food of 30 per portion gives about 2.0333,
                // rounded half-up below to 2.03.
                number = getConsume(totalCal, food.getPedometer_cal());
            }

            BigDecimal bigDecimal = new BigDecimal(number);
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);

            String text = bigDecimal + food.getPedometer_weight() + food.getPedometer_name() + "\n" + calStr;
            SpannableString sp = new SpannableString(text);

            // Only the trailing calorie line is drawn at 80% size.
            sp.setSpan(new RelativeSizeSpan(0.8f), sp.length() - calStr.length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvName.setText(sp);

            container.addView(view);

        }


        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setStep(int step) {
        mStep = step;
        // Every page is rebuilt with the new step count (see getItemPosition).
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private String getConsume(float totalCal, String cal) {
        // A non-numeric calorie string throws NumberFormatException here.
        float calSum = Float.parseFloat(cal);
        // A food of zero calories counts as 0, as one without a calorie value does.
        float number = calSum == 0 ? 0 : totalCal / calSum;

        return number + "";
    }

}
