/*
 * Image carousel in a FrameLayout. A ViewPager shows one ImageView per bean, loaded through xUtils
 * with center-crop and a fallback image, while a caption and a row of dots follow the selected
 * page. With more than one image the adapter reports LOOP_TIMES copies of the list and setList
 * starts in the middle, so the user can swipe far in either direction. Every page position is
 * reduced modulo the list size to find its bean. Nothing shows until setList, which rebuilds the
 * dots, the adapter and the caption together.
 */
package com.ixsarex.doctor.doctor.carousel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.carousel.bean.CarouselBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 轮播图
 * 多于一张时可以无限左右滑动，pager 的位置对列表长度取余就是当前图片的下标
 */
public class CarouselView extends FrameLayout {

    private static final int LOOP_TIMES = 1000;//循环的总页数 = 图片数 * LOOP_TIMES

    public ViewPager pager;
    private TextView mTextContent;
    private LinearLayout mLinDots;

    /**
     * Never null, because setList swaps a null argument for an empty list, so showPage and the
     * adapter can always call size().
     */
    private List<CarouselBean> mList = new ArrayList<>();
    private OnClickListener mListener;
    private ImageOptions imageOptions;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_carousel, this, true);
        pager = (ViewPager) findViewById(R.id.carousel_pager);
        mTextContent = (TextView) findViewById(R.id.carousel_content);
        mLinDots = (LinearLayout) findViewById(R.id.carousel_dots);
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.load_failure)
                .setFailureDrawableId(R.mipmap.load_failure)
                .build();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /**
     * 设置图片
     */
    public void setList(List<CarouselBean> list) {
        mList = list == null ? new ArrayList<CarouselBean>() : list;
        initDots();
        pager.setAdapter(new CarouselAdapter());
        // With 3 images the start page is 3 * 500 = 1500, and 1500 % 3 = 0, so image 0 shows with
        // 1500 pages available to the left.
        if (mList.size() > 1) {
            //从中间开始，左右都可以滑动
            pager.setCurrentItem(mList.size() * (LOOP_TIMES / 2), false);
        }
        // Called directly so the caption and dots match the first page, including the single-image
        // case where the pager never changes page.
        showPage(pager.getCurrentItem());
    }

    /**
     * 点击当前图片的事件
     */
    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Builds one dot per image and only when there are at least two, so a single image shows no
     * indicator.
     */
    private void initDots() {
        mLinDots.removeAllViews();
        if (mList.size() <= 1) {
            return;
        }
        // 6dp converted to pixels, with half that as margin on each side; at density 2 each dot is
        // 12px with 6px margins.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mList.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            dot.setLayoutParams(lp);
            dot.setBackgroundResource(R.drawable.carousel_dot);
            mLinDots.addView(dot);
        }
    }

    /**
     * 显示当前页的说明和指示点
     */
    private void showPage(int position) {
        if (mList.isEmpty()) {
            mTextContent.setVisibility(GONE);
            return;
        }
        // With 3 images, page 1502 gives index 2, which also selects the third dot because dots
        // are added in list order.
        int index = position % mList.size();
        String content = mList.get(index).getContent();
        if (TextUtils.isEmpty(content)) {
            mTextContent.setVisibility(GONE);
        } else {
            mTextContent.setVisibility(VISIBLE);
            mTextContent.setText(content);
        }
        // No dots exist for a single image, so then only the caption is updated.
        for (int i = 0; i < mLinDots.getChildCount(); i++) {
            mLinDots.getChildAt(i).setSelected(i == index);
        }
    }

    private class CarouselAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A single image gives exactly one page with no looping, and an empty list gives zero
            // pages.
            return mList.size() > 1 ? mList.size() * LOOP_TIMES : mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Uses the same modulo as showPage, so with three images pages 0, 3, 6 and so on all
            // show image 0.
            x.image().bind(imageView, mList.get(position % mList.size()).getImgUrl(), imageOptions);
            // The listener receives the ImageView, not an index; to find the tapped bean, take
            // pager.getCurrentItem() modulo the list size.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem; the view itself is the page key, which is
            // why isViewFromObject compares by identity.
            container.removeView((View) object);
        }
    }
}
