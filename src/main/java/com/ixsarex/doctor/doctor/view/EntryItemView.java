/*
 * Builds a list row from the item_entry layout with a title and an optional thumbnail. Every
 * constructor runs initView, which inflates the layout into this view, caches both children and
 * hides the image. After that, setText writes the title, and setImage shows and loads the
 * thumbnail only when given a non-empty url.
 */
package com.ixsarex.doctor.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 带标题和可选图片的条目视图
 *
 */
public class EntryItemView extends RelativeLayout{

    private TextView tv_title;
    private ImageView iv_img;

    public EntryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public EntryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EntryItemView(Context context) {
        super(context);
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView(){
        inflate(getContext(), R.layout.item_entry, this);

        tv_title = (TextView) findViewById(R.id.entry_text);
        iv_img= (ImageView) findViewById(R.id.entry_img);
        // Starts as GONE so a row without a picture takes no room; only setImage makes it visible
        // again.
        iv_img.setVisibility(GONE);
    }

    public void setText(String text){
        tv_title.setText(text);
    }

    public void setImage(String url){
        // A null or empty url changes nothing, so a thumbnail shown by an earlier call stays
        // visible with its old image.
        if (!TextUtils.isEmpty(url)){
            iv_img.setVisibility(VISIBLE);
            ImageOptions imageOptions = new ImageOptions.Builder()
                    // 设置加载过程中的图片
                    .setLoadingDrawableId(R.mipmap.load_failure)
                    // 设置加载失败后的图片
                    .setFailureDrawableId(R.mipmap.load_failure)
                    // 设置图片大小
                    .setSize(DensityUtil.dip2px(60),DensityUtil.dip2px(60))
                    .setRadius(10)  //图片圆角
                    // 设置裁剪
                    .setCrop(true)
                    // 设置使用缓存
                    .setUseMemCache(true)
                    .build();
            // Loads asynchronously through xUtils at 60 dp square, for example 120 by 120 pixels
            // at density 2, and shows the same placeholder while loading and on failure.
            x.image().bind(iv_img, url,imageOptions);
        }

    }
}
