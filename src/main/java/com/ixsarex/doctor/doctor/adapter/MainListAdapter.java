/*
 * Feeds the home-screen list. A header item holds a carousel, a row of four core entries and
 * shortcut icons, and one item per brand follows it with a banner image and a row of package
 * cards. Brands arrive through the constructor and carousels later through setCarouselData. The
 * care list is fetched from the server the first time the core row is built. Some clicks open a
 * page at once. Carousel and core clicks first fetch brand or goods details through startIntent,
 * and the matching detail page opens only when the response arrives.
 */
package com.ixsarex.doctor.doctor.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.base.BaseAdapter;
import com.ixsarex.doctor.doctor.carousel.CarouselView;
import com.ixsarex.doctor.doctor.carousel.bean.CarouselBean;
import com.ixsarex.doctor.doctor.common.HtmlActivity;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.main.appoint.AppointActivity;
import com.ixsarex.doctor.doctor.main.appoint.expert.AppointExpertActivity;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.main.bean.Care;
import com.ixsarex.doctor.doctor.main.bean.Carousel;
import com.ixsarex.doctor.doctor.main.bean.File;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.main.details.BrandDetailsActivity;
import com.ixsarex.doctor.doctor.main.details.PackageDetailsActivity;
import com.ixsarex.doctor.doctor.main.exam_me.ExamChangeActivity;
import com.ixsarex.doctor.doctor.main.pedometer.PedometerActivity;
import com.ixsarex.doctor.doctor.mall.goods_details.GoodsDetailsActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.util.Validator;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MainListAdapter extends BaseAdapter<Brand, ViewHolder> {
    /**
     * Same list handed to BaseAdapter; onBindView indexes it by position, and onBindTopView uses
     * its size to show or hide the like label.
     */
    private List<Brand> mBrands;
    /**
     * Null until setCarouselData is called; bindCarousel leaves the carousel untouched while it is
     * null or empty.
     */
    private List<Carousel> mCarousels;
    /**
     * Filled asynchronously by getCareType and null until that request succeeds. Index 0 serves
     * the fourth core entry and index 1 the second.
     */
    private List<Care> mCare;
    /**
     * Read only in onBindView, so a change shows only after the brand rows are bound again.
     */
    public boolean isPackageGone = false;   // 是否隐藏套餐列表，默认显示
    /**
     * Parallel arrays: image i goes with label i, and i is also the case number in bindCore's
     * click switch, so reorder all three together.
     */
    private int[] mCoreImgs = {R.mipmap.core_exam, R.mipmap.core_heart, R.mipmap.core_expert, R.mipmap.core_care};
    private String[] mCoreStrs = {"我要体检", "血压检测", "预约专家", "关爱父母"};

    public MainListAdapter(List<Brand> brands, int itemLayoutId) {
        super(brands, itemLayoutId);
        mBrands = brands;
    }

    /**
     * Binds one recycled brand row in two parts, the banner image and the package cards, resetting
     * what an earlier brand may have left in each.
     */
    @Override
    public void onBindView(ViewHolder holder, int position) {
        //设置滚屏下一层品牌图
        final Brand brand = mBrands.get(position);
        ImageView itemImgIv = holder.get(R.id.recommend_img);
        LinearLayout itemPackageLayout = holder.get(R.id.recommend_layout);
        //复用的行先去掉上一个品牌的图和点击
        itemImgIv.setImageDrawable(null);
        itemImgIv.setOnClickListener(null);
        //如果有品牌图
        if (brand.getBrandFile() != null) {
            String imgUrl = "";
            for (File file : brand.getBrandFile()) {
                // The last file flagged "1" wins; if none matches, imgUrl stays empty and the
                // image stays blank and unclickable.
                if ("1".equals(file.getFile_flag())) {
                    imgUrl = file.getFile_url();
                }
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                itemImgIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                itemImgIv.setAdjustViewBounds(true);
                // Full width with wrap-content height, together with adjustViewBounds, keeps the
                // banner's aspect ratio.
                LinearLayout.LayoutParams params = new LinearLayout.
                        LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemImgIv.setLayoutParams(params);
                // The same drawable is used while loading and on failure, with memory caching on.
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setLoadingDrawableId(R.mipmap.load_failure)
                        .setFailureDrawableId(R.mipmap.load_failure)
                        .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setUseMemCache(true)
                        .build();
                x.image().bind(itemImgIv, imgUrl, imageOptions);

                //品牌点击事件
                itemImgIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转品牌详情页面
                        Intent i = new Intent(mContext, BrandDetailsActivity.class);
                        i.putExtra("brand", brand);
                        mContext.startActivity(i);
                        // 添加统计
                        MobclickAgent.onEvent(mContext, "Brand_details");
                    }
                });
            }
        }

        // Cards appear only when the brand has a goods list and isPackageGone is false; otherwise
        // the whole layout is hidden.
        if (brand.getBrandGoods() != null && !isPackageGone) {

            itemPackageLayout.setVisibility(View.VISIBLE);
            // Clears cards from this row's previous binding; without it, cards would pile up on
            // every rebind.
            itemPackageLayout.removeAllViews();

            for (int i = 0; i < brand.getBrandGoods().size(); i++) {
                //得到商品
                final Goods goods = brand.getBrandGoods().get(i);
                final TextView textView = new TextView(mContext);
                // Zero width with weight 1 splits the row evenly, e.g. three goods get a third
                // each. Every card after the first gets a 10px left margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.
                        LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                if (i != 0) {
                    params.leftMargin = 10;
                }
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(10, 10, 10, 10);
                textView.setLineSpacing(10, 0.8f);
                textView.setBackgroundResource(R.drawable.bg_recommend_package_item);
                textView.setTextSize(12.0f);
                String name = goods.getGoods_name();
                String location = goods.getGoods_apply_location();
                // Goods without a location show the nationwide fallback text instead of an empty
                // line.
                if (TextUtils.isEmpty(location)) {
                    location = "全国通用";
                }
                String price = goods.getPrice(holder.mView.getContext());
                // The card has three lines: name, location, and price followed by the yuan sign.
                SpannableString sp = new SpannableString(name + "\n" + location + "\n" + price + "元");
                sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.GRAY), name.length(), name.length() + location.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The size and red spans run from name.length()+location.length()+1 to one before
                // the end, so the final character stays unstyled. With name "AB", location "CD"
                // and price "99", the text has length 9 and the range is 5 to 8.
                sp.setSpan(new RelativeSizeSpan(1.2f), name.length() + location.length() + 1, sp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.RED), name.length() + location.length() + 1, sp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                textView.setText(sp);

                //套餐点击事件
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转套餐详情页面
                        Intent intent = new Intent(mContext, PackageDetailsActivity.class);
                        // Both the goods and its brand go to the package page, unlike the banner
                        // click, which passes only the brand.
                        intent.putExtra("goods", goods);
                        intent.putExtra("brand", brand);
                        mContext.startActivity(intent);
                        // 添加统计
                        MobclickAgent.onEvent(mContext, "Package_details");
                    }
                });
                itemPackageLayout.addView(textView);
            }

        } else {
            itemPackageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头轮播图布局
     */
    @Override
    public void onBindTopView(ViewHolder holder, final int position) {
        super.onBindTopView(holder, position);
        final CarouselView carouselView = holder.get(R.id.main_list_carousel);//轮播图
        LinearLayout coreLayout = holder.get(R.id.main_list_core);
        //设置分段功能
        ImageView pedometerIv = holder.get(R.id.iv_pedometer);
        ImageView examCarIv = holder.get(R.id.iv_exam_car);
        ImageView enterpriseExamIv = holder.get(R.id.iv_enterprise_exam);
        TextView likeTv = holder.get(R.id.main_list_like);//猜您喜欢

        bindCarousel(carouselView);
        // bindCore builds the row only while the layout is empty, so the care request fires only
        // on the first bind of a header view.
        bindCore(coreLayout);


        //计步器
        pedometerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, PedometerActivity.class);
                mContext.startActivity(i);
                //添加计步器统计
                MobclickAgent.onEvent(mContext, "Pedometer");
            }
        });
        //车检
        examCarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, AppointActivity.class);
                // AppointActivity is shared by both shortcuts; the type extra, "exam_car" here and
                // "enterprise_exam" below, tells it which one opened it.
                i.putExtra("type", "exam_car");
                mContext.startActivity(i);
                //添加车检统计
                MobclickAgent.onEvent(mContext, "car");
            }
        });
        //企业体检
        enterpriseExamIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, AppointActivity.class);
                i.putExtra("type", "enterprise_exam");
                mContext.startActivity(i);
                //添加企业体检统计
                MobclickAgent.onEvent(mContext, "enterprise");
            }
        });

        // The like label is shown only when at least one brand row follows the header.
        if (mBrands != null && mBrands.size() > 0) {
            likeTv.setVisibility(View.VISIBLE);
        } else {
            likeTv.setVisibility(View.GONE);
        }
    }

    /**
     * 核心
     * 核心模块要显示品牌数据，加载品牌数据
     */
    private void bindCore(LinearLayout coreLayout) {
        // 如果有值 不做处理
        if (coreLayout.getChildCount() <= 0) {
            //得到专家 父母的人群接口
            getCareType();
            // Builds one equal-width cell per core entry, with the icon above the label.
            for (int i = 0; i < mCoreStrs.length; i++) {
                TextView textView = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.
                        LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 30, 0, 30);
                Drawable drawable = mContext.getResources().getDrawable(mCoreImgs[i]);
                // setCompoundDrawables draws only with explicit bounds, so they are set to the
                // drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, drawable, null, null);
                textView.setText(mCoreStrs[i]);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundResource(R.drawable.btn_core_selector);
                coreLayout.addView(textView);
                // Copy of the loop index that the listener can capture; it picks the branch in the
                // switch below.
                final int item = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (item) {
                            case 0:
                                Intent intent = new Intent(mContext, ExamChangeActivity.class);
                                mContext.startActivity(intent);
                                //添加我要体检统计
                                MobclickAgent.onEvent(mContext, "examination");
                                break;
                            case 1:
                                //检测血压
                                if (mCare != null) {
                                    // 跳转到套餐详情界面
                                    RequestParams params = new RequestParams(BaseConfigure.goods_detail);
                                    //品牌id
                                    params.addBodyParameter("brand_id", mCare.get(1).getBrand_id());
                                    //商品id
                                    params.addBodyParameter("goods_id", mCare.get(1).getGoods_id());
                                    startIntent(params, mCare.get(1).getType());
                                }

                                break;
                            case 2:
                                // 预约专家
                                Intent appointExpertIntent = new Intent(mContext, AppointExpertActivity.class);
                                mContext.startActivity(appointExpertIntent);
                                // 添加统计
                                MobclickAgent.onEvent(mContext, "expert");
                                break;
                            case 3:
                                // Likewise inert until mCare is loaded; the analytics event is
                                // sent only when the request is made.
                                if (mCare != null) {
                                    startGoodsDetails(mCare.get(0).getType());
                                    // 添加统计
                                    MobclickAgent.onEvent(mContext, "parents");
                                }
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * 核心商品的详情
     */
    private void startGoodsDetails(String goods_type) {
        // 跳转到套餐详情界面
        RequestParams params = new RequestParams(BaseConfigure.goods_detail);
        //品牌id
        params.addBodyParameter("brand_id", mCare.get(0).getBrand_id());
        //商品id
        params.addBodyParameter("goods_id", mCare.get(0).getGoods_id());
        // Same flow as the blood pressure entry, but always reads mCare entry 0; the caller has
        // already checked mCare for null.
        startIntent(params, goods_type);

    }

    /**
     * 得到关爱的类型
     */
    private void getCareType() {
        // resolveData output decides the result: empty, "200" or "517" leave mCare as it was, and
        // anything else is parsed as a JSON array that replaces it.
        RequestParams params = new RequestParams(BaseConfigure.coreCare);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result, mContext, true);
                if ("".equals(data) || "200".equals(data)) {
                    // 请求失败
                } else if ("517".equals(data)) {
                    // 版本已过期
                } else {
                    mCare = JSON.parseArray(data, Care.class);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only shows a toast, so mCare stays null and the two care
                // entries keep doing nothing.
                ToastUtils.toastShort(mContext, R.string.intnet_chaoshi);
            }
        });

    }

    /**
     * 设置轮播图
     */
    private void bindCarousel(final CarouselView carouselView) {

        // Runs only once carousels exist; with null or empty data, not even the visibility is
        // changed.
        if (mCarousels != null && mCarousels.size() >= 1) {
            List<CarouselBean> carouselBeans = new ArrayList<>();
            carouselView.setVisibility(View.VISIBLE);
            // Height is 23% of the display height, e.g. 1920px gives 441px. mContext must be a
            // BaseActivity for this cast.
            int height = (int) (((BaseActivity) mContext).getWindowManager().
                    getDefaultDisplay().getHeight() * 0.23);
            LinearLayout.LayoutParams params = new LinearLayout.
                    LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            carouselView.setLayoutParams(params);
            //显示的轮播项，与页面一一对应
            final List<Carousel> shown = new ArrayList<>();
            for (Carousel carousel : mCarousels) {
                if (carousel != null && carousel.getCarouselFile() != null) {
                    CarouselBean bean = new CarouselBean();
                    bean.setImgUrl(carousel.getCarouselFile().getFile_url());
                    bean.setContent(carousel.getCarouselFile().getFile_description());
                    carouselBeans.add(bean);
                    shown.add(carousel);
                }
            }
            // The list and listener are set again on every header bind.
            carouselView.setList(carouselBeans);
            carouselView.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!IntentUtil.is_have_internet(mContext)) {
                        ToastUtils.toastShort(mContext, R.string.internet);
                    } else {
                        // Reduces the pager position modulo the page count, e.g. position 7 with 3
                        // pages gives entry 1.
                        int item = carouselView.pager.getCurrentItem();
                        Carousel c = shown.get(item % shown.size());
                        final String type = c.getCarousel_flag();
                        // An empty flag returns before the analytics event, so such clicks are not
                        // counted; offline clicks still are.
                        if (TextUtils.isEmpty(type)) {
                            return;
                        }
                        // "1" fetches brand details and "5" opens a URL that passes
                        // Validator.isUrl. Any other flag fetches goods details and goes to
                        // startIntent unchanged, where it picks the goods page.
                        switch (type) {
                            case "1":
                                // 品牌
                                RequestParams params = new RequestParams(BaseConfigure.brand_detail);
                                //品牌id
                                params.addBodyParameter("brand_id", c.getBrand_id());
                                startIntent(params, type);
                                break;
                            case "5":
                                // URL
                                if (Validator.isUrl(c.getCarousel_url())) {
                                    Intent i = new Intent(mContext, HtmlActivity.class);
                                    i.putExtra("html_title", "活动");
                                    i.putExtra("html_url", c.getCarousel_url());
                                    mContext.startActivity(i);
                                }
                                break;
                            default:
                                //套餐 商品
                                RequestParams p = new RequestParams(BaseConfigure.goods_detail);
                                //品牌id
                                p.addBodyParameter("brand_id", c.getBrand_id());
                                //商品id
                                p.addBodyParameter("goods_id", c.getGoods_id());
                                startIntent(p, type);
                                break;
                        }
                    }
                    // 添加统计
                    MobclickAgent.onEvent(mContext, "Carousel");
                }
            });
        }
    }

    /**
     * Sends a detail request and opens a page from the response. A type of "1" parses a Brand for
     * BrandDetailsActivity. Any other type parses Goods, which opens GoodsDetailsActivity for "3"
     * and PackageDetailsActivity otherwise. Null params do nothing.
     */
    private void startIntent(RequestParams params, final String type) {
        if (params != null) {
            MyURL.getMyURL().RequireMsg(params, new MyCallback() {

                @Override
                public void onSuccess(String result) {
                    String data = MyURL.resolveData(result, mContext, false);
                    // Unlike getCareType, the expired-version code "517" is treated like a failure
                    // here, so the user sees the no-info toast.
                    if ("".equals(data) || "200".equals(data) || "517".equals(data)) {
                        // 请求失败或版本已过期
                        ToastUtils.toastShort(mContext, R.string.no_info);
                    } else {
                        Intent destIntent = null;
                        switch (type) {
                            case "1":
                                // 品牌
                                Brand brand = JSON.parseObject(data, Brand.class);
                                if (brand != null) {
                                    destIntent = new Intent(mContext, BrandDetailsActivity.class);
                                    destIntent.putExtra("brand", brand);
                                }
                                break;
                            default:
                                //套餐
                                Goods goods = JSON.parseObject(data, Goods.class);
                                if (goods != null) {
                                    if ("3".equals(type)) {
                                        //单品
                                        destIntent = new Intent(mContext, GoodsDetailsActivity.class);
                                        destIntent.putExtra("goods", goods);
                                    } else {
                                        //套餐
                                        destIntent = new Intent(mContext, PackageDetailsActivity.class);
                                        destIntent.putExtra("goods", goods);
                                    }
                                }
                                break;
                        }
                        // destIntent stays null when parsing yields null; then nothing opens and
                        // no toast appears.
                        if (destIntent != null) {
                            mContext.startActivity(destIntent);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (mContext != null) {
                        ToastUtils.toastShort(mContext, R.string.intnet_chaoshi);
                    }
                }
            });

        }

    }

    /**
     * notifyDataSetChanged rebinds the header, so bindCarousel runs again with the new list.
     */
    public void setCarouselData(List<Carousel> carousels) {
        this.mCarousels = carousels;
        notifyDataSetChanged();

    }
}
