/*
 * Shows one brand passed in the launching intent under the extra "brand". initView binds the
 * views, initData reads the Brand, and initOper fills in the text, star rating, carousel and HTML
 * introduction from it, so the three must run in that order. Taps go through onClick to the
 * package list, a city-introduction web page or a phone call, and each starts only when an intent
 * was built. Carousel images come from the brand's files, and tapping one opens a full-size viewer
 * at the matching index. Page and duration analytics start in onResume and end in onPause.
 */
package com.ixsarex.doctor.doctor.main.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.carousel.CarouselView;
import com.ixsarex.doctor.doctor.carousel.bean.CarouselBean;
import com.ixsarex.doctor.doctor.common.HtmlActivity;
import com.ixsarex.doctor.doctor.exam.hos_detailed.BigImgActivity;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.main.bean.File;
import com.ixsarex.doctor.doctor.main.details.packagelist.PacktypeListActivity;
import com.ixsarex.doctor.doctor.util.LoadHtml;
import com.ixsarex.doctor.doctor.util.ReturnButton;

import java.util.ArrayList;
import java.util.List;

public class BrandDetailsActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = BrandDetailsActivity.class.getSimpleName();
    private TextView mTitleTv;
    private Brand mBrand;
    private CarouselView mCarouselView;
    private TextView mDetailsNameTv;
    private TextView mDetailsInfoTv;
    private RatingBar mDetailsStarRb;
    private TextView mExamPackageTv;
    private TextView mSeverCityTv;
    private TextView mDetailsIntroduceTv;
    private WebView mDetailsIntroduceWeb;
    private ImageButton mDetailsCallBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_details);
        initView();
        initData();
        initOper();
    }

    private void initView(){
        mTitleTv = (TextView) findViewById(R.id.text_top);
        mCarouselView = (CarouselView) findViewById(R.id.details_carousel);
        mDetailsNameTv = (TextView) findViewById(R.id.tv_name_details);
        mDetailsInfoTv = (TextView) findViewById(R.id.tv_info_details);
        mDetailsStarRb = (RatingBar) findViewById(R.id.rb_star_details);
        mExamPackageTv = (TextView) findViewById(R.id.tv_package_details);
        mSeverCityTv = (TextView) findViewById(R.id.tv_city_details);
        mDetailsIntroduceTv = (TextView) findViewById(R.id.tv_introduce_details);
        mDetailsIntroduceWeb = (WebView) findViewById(R.id.web_details);
        mDetailsCallBtn = (ImageButton) findViewById(R.id.ibtn_call_details);
    }

    /**
     * The extra is cast straight to Brand, so any other serializable type stored under "brand"
     * throws ClassCastException here.
     */
    private void initData(){
        Intent intent = getIntent();
        if(null !=intent){
            mBrand = (Brand) intent.getSerializableExtra("brand");
        }else {
            finish();
        }
    }

    private void initOper() {
        //标题
        mTitleTv.setText(R.string.detaile);
        new ReturnButton(this);

        //设置轮播图
        setCarouselData();
        // Every line from here reads mBrand, which initData must already have set.
        mDetailsNameTv.setText(mBrand.getBrand_name());

        // Type, service and time are joined with newlines into one three-line label.
        mDetailsInfoTv.setText("类型：" + mBrand.getBrand_type() +
                "\n服务：" + mBrand.getBrand_sever() +
                "\n时间："+ mBrand.getBrand_sever_time());

        //星级
        setStar(mBrand.getBrand_star());

        //查看套餐
        mExamPackageTv.setText(R.string.exam_package);
        mExamPackageTv.setOnClickListener(this);

        //体检城市
        mSeverCityTv.setText(getString(R.string.sever_city) + "： "  + mBrand.getBrand_sever_city());
        mSeverCityTv.setOnClickListener(this);

        //体检介绍
        mDetailsIntroduceTv.setText(R.string.hos_introduction);
        // The constructor call alone loads the brand's introduction into the WebView; the LoadHtml
        // instance is not kept.
        new LoadHtml(mDetailsIntroduceWeb, mBrand.getBrand_introduce());

        //拨打电话
        mDetailsCallBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any other view id and for a call tap with no phone number, and then
        // nothing is started.
        Intent intent = null;
        switch (v.getId()){
            case R.id.tv_package_details: //体检套餐
                intent = new Intent(BrandDetailsActivity.this, PacktypeListActivity.class);
                intent.putExtra("brand",mBrand);
                break;
            case R.id.tv_city_details://体检城市
                intent = new Intent(BrandDetailsActivity.this, HtmlActivity.class);
                intent.putExtra("html_title",getString(R.string.sever_city));
                // HtmlActivity gets the brand's city-introduction value as its page and the same
                // string as the city label as its title.
                intent.putExtra("html_url",mBrand.getBrand_sever_city_introduce());

                break;
            case R.id.ibtn_call_details: //拨打电话
                if(!TextUtils.isEmpty(mBrand.getBrand_phone())){
                    // ACTION_CALL places the call to the tel: URI directly instead of only opening
                    // the dialer; a null or empty number skips this and leaves intent null.
                    intent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:"+mBrand.getBrand_phone()));
                }
                break;
        }
        if(null != intent){
            startActivity(intent);
        }
    }



    //设置星级
    private void setStar(String brand_star) {
        // The rating defaults to 5 and stays 5 when the star string is exactly "0". Any other
        // value is parsed as a double and converted to float through its string form, so "3.5"
        // becomes 3.5 and then 3.5f.
        float rating = 5;
        if(!"0".equals(brand_star)){
            double dStar = Double.parseDouble(brand_star);
            rating = Float.parseFloat(""+dStar);
        }

        mDetailsStarRb.setRating(rating);
    }

    /**
     * Only non-null files whose flag is "2" go into the carousel; a file without a flag is left
     * out. The carousel is made visible only when at least one such file exists.
     */
    private void setCarouselData(){
        if(mBrand.getBrandFile() != null){
            List<CarouselBean> list = new ArrayList<>();
            List<File> files = mBrand.getBrandFile();
            for (int i = 0; i < files.size();i++){
               File file =  files.get(i);
                if(null != file){
                    if("2".equals(file.getFile_flag())){
                        CarouselBean bean = new CarouselBean();
                        bean.setImgUrl(file.getFile_url());
                        list.add(bean);
                    }
                }
            }
            if(list.size() > 0){
                mCarouselView.setVisibility(View.VISIBLE);
                mCarouselView.setList(list);
                // picture copies the kept URLs in carousel order, so a page index maps to the same
                // image in BigImgActivity.
                final String[] picture = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    picture[i] = list.get(i).getImgUrl();
                }

                mCarouselView.setListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int currentItem = mCarouselView.pager.getCurrentItem();
                        // The modulo keeps the position inside the array even when the pager index
                        // is past the image count: with 3 images, item 7 gives position 1.
                        int position = currentItem % picture.length;
                        Intent intent = new Intent(BrandDetailsActivity.this, BigImgActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("imgs", picture);
                        startActivity(intent);
                    }
                });
            }
        }
    }




    @Override
    public void onResume() {
        super.onResume();
        // The page start and resume calls are paired with the page end and pause calls in onPause,
        // and TAG names the page in both.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
