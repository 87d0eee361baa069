/*
 * Full-screen pager over image addresses from the launching intent. initData reads the array and
 * the start position, installs the adapter and the page listener, moves to the start page and
 * shows the counter. Each page is an ImageView loaded through xUtils' image loader, and a tap on
 * it finishes the activity. imgs is shared by the adapter and the counter and does not change
 * after initData.
 */
package com.ixsarex.doctor.doctor.exam.hos_detailed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 查看大图：全屏左右滑动浏览图片。
 * 启动时传入 "imgs"（图片地址 String[]）和 "position"（先显示第几张，从0开始），点击图片关闭。
 */
public class BigImgActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView mTextIndex;
    private String[] imgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_img);
        // initView must run first, because initData uses mViewPager and mTextIndex.
        initView();
        initData();
    }

    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_big_img);
        mTextIndex = (TextView) findViewById(R.id.text_big_img_index);
    }

    public void initData() {
        Intent intent = getIntent();
        imgs = intent.getStringArrayExtra("imgs");
        // 没有图片时无可显示，直接关闭
        if (imgs == null || imgs.length == 0) {
            finish();
            return;
        }
        int position = intent.getIntExtra("position", 0);
        // An out-of-range start falls back to the first image, e.g. position 7 with 5 images shows
        // 1/5.
        if (position < 0 || position >= imgs.length) {
            position = 0;
        }
        mViewPager.setAdapter(new BigImgAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        mViewPager.setCurrentItem(position);
        // Called directly so the counter is right even when no selection callback fires, as when
        // starting on page 0 where the pager already is.
        showIndex(position);
    }

    //显示 当前张数/总张数，例如 2/5
    private void showIndex(int position) {
        mTextIndex.setText((position + 1) + "/" + imgs.length);
    }

    class BigImgAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(BigImgActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setLoadingDrawableId(R.mipmap.load_failure)
                    .setFailureDrawableId(R.mipmap.load_failure)
                    .setUseMemCache(true).build();
            x.image().bind(imageView, imgs[position], imageOptions);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The page must be added to the container here; the returned view is the key that
            // isViewFromObject compares against.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Runs when the pager drops a page outside its kept range.
            container.removeView((View) object);
        }
    }
}
