/*
 * Shows a fixed set of three guide images in a ViewPager and reveals a start button on the last
 * page that opens MainActivity and closes this screen. The adapter builds one stretched ImageView
 * per page; the page listener is the only code that toggles the button, so its visibility before
 * any swipe comes from the layout.
 */
package com.ixsarex.doctor.doctor.guidepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;

/**
 * 引导页（第一次启动时显示），最后一页的按钮进入首页
 */
public class GuidepageActivity extends BaseActivity {

    /**
     * Page count and the last-page check both come from this array's length, so adding an image
     * needs no other change.
     */
    private static final int[] GUIDE_IMGS = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};

    private ViewPager mPagerGuide;
    private TextView mButStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidepage);
        mPagerGuide = (ViewPager) findViewById(R.id.guide_pager);
        mButStart = (TextView) findViewById(R.id.but_guide_start);

        mPagerGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GUIDE_IMGS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GuidepageActivity.this);
                // FIT_XY stretches the image to fill the page without keeping its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(GUIDE_IMGS[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPagerGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //只有最后一页显示按钮
                mButStart.setVisibility(position == GUIDE_IMGS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        mButStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuidepageActivity.this, MainActivity.class));
                // Finishing keeps the guide out of the back stack, so Back from MainActivity does
                // not return here.
                GuidepageActivity.this.finish();
            }
        });
    }
}
