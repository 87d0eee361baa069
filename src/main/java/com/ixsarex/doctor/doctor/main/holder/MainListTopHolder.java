/*
 * Builds the header of the home list: a carousel, a four-entry shortcut row, three fixed image
 * shortcuts and a label. The constructor wires the shortcuts once and starts a request whose
 * result, the core-care list in mCare, later decides where two of the shortcuts go; until it
 * arrives those two do nothing. bind only feeds carousel entries, and a page click finds the shown
 * entry from the pager position. Brand and goods targets are fetched from the server through
 * getIntentData, which parses the reply and opens the matching detail screen.
 */
package com.ixsarex.doctor.doctor.main.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.carousel.CarouselView;
import com.ixsarex.doctor.doctor.carousel.bean.CarouselBean;
import com.ixsarex.doctor.doctor.common.HtmlActivity;
import com.ixsarex.doctor.doctor.exam.holder.BaseViewHolder;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.main.appoint.AppointActivity;
import com.ixsarex.doctor.doctor.main.appoint.expert.AppointExpertActivity;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.main.bean.Care;
import com.ixsarex.doctor.doctor.main.bean.Carousel;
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

/**
 * 首页导航列表的top的viewHolder
 */

public class MainListTopHolder extends BaseViewHolder {
    private CarouselView mCarouselView;
    private LinearLayout mCoreLayout;
    private ImageView mPedometerIv;
    private ImageView mExamCarIv;
    private ImageView mEnterpriseExamIv;
    private TextView mLikeTv;
    /**
     * Context of the item view; setCarouselData casts it to BaseActivity to read the display size,
     * so the holder must be inflated inside a BaseActivity.
     */
    private Context mContext;

    /**
     * Icons and labels are index-aligned: entry i of each builds shortcut i, and the click
     * switch's cases 0 to 3 follow this order, so the arrays and the cases must change together.
     */
    private int[] mCoreImgs = {R.mipmap.core_exam, R.mipmap.core_heart, R.mipmap.core_expert, R.mipmap.core_care};
    private int[] mCoreStrs = {R.string.main_core_exam, R.string.main_core_heart, R.string.main_core_expert, R.string.main_core_care};

    /**
     * Filled asynchronously by getCareType; it stays null until a reply with data arrives, and the
     * shortcuts read entries 0 and 1 from it.
     */
    private List<Care> mCare;
    private Goods mGoods;

    public MainListTopHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mCarouselView = (CarouselView) itemView.findViewById(R.id.main_list_carousel);
        mCoreLayout = (LinearLayout) itemView.findViewById(R.id.main_list_core);
        mPedometerIv = (ImageView) itemView.findViewById(R.id.iv_pedometer);
        mExamCarIv = (ImageView) itemView.findViewById(R.id.iv_exam_car);
        mEnterpriseExamIv = (ImageView) itemView.findViewById(R.id.iv_enterprise_exam);
        mLikeTv = (TextView) itemView.findViewById(R.id.main_list_like);
        // initCore starts the core-care request before the shortcut views and listeners are built.
        initCore();//九宫格
        initOther();//其他
    }

    /**
     * The adapter passes the carousel entries as the raw list; they are cast to Carousel in
     * setCarouselData, so any other element type fails there. An absent or empty list leaves the
     * carousel as it was.
     */
    @Override
    public void bind(List dataList, int position, MyBaseAdapter.ItemClickListener listener) {
        if (dataList == null || dataList.size() == 0) {//是否传了轮播图的数据
            return;
        }
        setCarouselData(dataList);//设置轮播图的数据
    }

    public void showLikeTop() {
        mLikeTv.setVisibility(View.VISIBLE);
    }

    public void goneLikeTop() {
        mLikeTv.setVisibility(View.GONE);
    }

    /******************************************其他 mPedometerIv,mExamCarIv,mEnterpriseExamIv***************************************************/
    private void initOther() {
        // Each of the three image shortcuts keeps its aspect ratio and opens its screen with no
        // server call; the two appointment shortcuts share AppointActivity and differ only in the
        // "type" extra.
        mPedometerIv.setAdjustViewBounds(true);
        mPedometerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PedometerActivity.class);
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "Pedometer");
            }
        });
        mExamCarIv.setAdjustViewBounds(true);
        mExamCarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AppointActivity.class);
                intent.putExtra("type", "exam_car");
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "car");
            }
        });
        mEnterpriseExamIv.setAdjustViewBounds(true);
        mEnterpriseExamIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AppointActivity.class);
                intent.putExtra("type", "enterprise_exam");
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "enterprise");
            }
        });
    }

    /******************************************九宫格***************************************************/
    private void initCore() {
        getCareType();
        // Four shortcuts, one per label; width 0 with weight 1 spreads them evenly across
        // mCoreLayout.
        for (int i = 0; i < mCoreStrs.length; i++) {
            // item is a final copy of i so each listener knows which shortcut it belongs to.
            final int item = i;
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, 30, 0, 30);
            Drawable drawable = mContext.getResources().getDrawable(mCoreImgs[i]);
            // setCompoundDrawables draws the icon within its bounds and does not set them, so
            // without this call the icon would have empty bounds and not show.
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
            textView.setText(mCoreStrs[i]);
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundResource(R.drawable.btn_core_selector);
            mCoreLayout.addView(textView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (item) {
                        case 0://体检推荐
                            Intent intent = new Intent(mContext, ExamChangeActivity.class);
                            mContext.startActivity(intent);
                            MobclickAgent.onEvent(mContext, "examination");
                            break;
                        case 1://心理关爱
                            // Does nothing until mCare is loaded; entry 1 supplies the brand and
                            // goods ids, and its type picks the detail screen in getIntentData. No
                            // analytics event is sent for this shortcut.
                            if (mCare != null) {
                                RequestParams params = new RequestParams(BaseConfigure.goods_detail);
                                params.addBodyParameter("brand_id", mCare.get(1).getBrand_id());
                                params.addBodyParameter("goods_id", mCare.get(1).getGoods_id());
                                getIntentData(params, mCare.get(1).getType());
                            }
                            break;
                        case 2://专家门诊
                            Intent expertIntent = new Intent(mContext, AppointExpertActivity.class);
                            mContext.startActivity(expertIntent);
                            MobclickAgent.onEvent(mContext, "expert");
                            break;
                        case 3://亲子关爱
                            // Uses entry 0 through startGoodsDetails, and logs the event only when
                            // mCare is present.
                            if (mCare != null) {
                                startGoodsDetails(mCare.get(0).getType());
                                MobclickAgent.onEvent(mContext, "parents");
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * The same request as the case-1 branch, but always for mCare entry 0; type is passed through
     * to choose the detail screen.
     */
    private void startGoodsDetails(String type) {
        RequestParams params = new RequestParams(BaseConfigure.goods_detail);
        params.addBodyParameter("brand_id", mCare.get(0).getBrand_id());
        params.addBodyParameter("goods_id", mCare.get(0).getGoods_id());
        getIntentData(params, type);
    }

    /******************************************轮播图***************************************************/
    @SuppressWarnings("deprecation")
    private void setCarouselData(final List<Carousel> carousels) {
        List<CarouselBean> carouselBeans = new ArrayList<>();
        mCarouselView.setVisibility(View.VISIBLE);
        // The height is 23% of the display height, truncated to int: a 1920 px display gives 441.
        int height = (int) (((BaseActivity) mContext).getWindowManager().getDefaultDisplay().getHeight() * 0.23);//设置轮播图所占的固定高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mCarouselView.setLayoutParams(params);

        // Entries that are null or have no file are skipped; shown keeps the entries of the pages
        // in page order, so a click maps onto the entry its page shows.
        final List<Carousel> shown = new ArrayList<>();
        for (Carousel carousel : carousels) {
            if (carousel != null && carousel.getCarouselFile() != null) {
                CarouselBean carouselBean = new CarouselBean();
                carouselBean.setImgUrl(carousel.getCarouselFile().getFile_url());
                carouselBean.setContent(carousel.getCarouselFile().getFile_description());
                carouselBeans.add(carouselBean);
                shown.add(carousel);
            }
        }
        // The view receives only the beans built above, so its pages line up with shown.
        mCarouselView.setList(carouselBeans);
        mCarouselView.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline clicks only show a toast; the analytics event at the end still fires, as
                // it does when shown is empty.
                if (!IntentUtil.is_have_internet(mContext)) {
                    ToastUtils.toastShort(mContext, R.string.internet);
                } else if (shown.size() != 0) {
                    // The modulo maps the pager position onto the shown entries; for example
                    // position 7 with 3 entries gives index 1.
                    int pos = mCarouselView.pager.getCurrentItem();
                    Carousel carousel = shown.get(pos % shown.size());
                    String type = carousel.getCarousel_flag();
                    // An entry without a flag ends the click here, before the analytics event.
                    if (TextUtils.isEmpty(type)) {
                        return;
                    }
                    // Flag "1" fetches brand details, "5" opens the carousel URL in HtmlActivity
                    // when it validates as a URL, and any other flag fetches goods details,
                    // passing the flag on so getIntentData can choose the screen.
                    switch (type) {
                        case "1"://品牌
                            RequestParams params = new RequestParams(BaseConfigure.brand_detail);
                            params.addBodyParameter("brand_id", carousel.getBrand_id());
                            getIntentData(params, type);
                            break;
                        case "5"://html链接
                            if (Validator.isUrl(carousel.getCarousel_url())) {
                                Intent intent = new Intent(mContext, HtmlActivity.class);
                                intent.putExtra("html_title", "活动");
                                intent.putExtra("html_url", carousel.getCarousel_url());
                                mContext.startActivity(intent);
                            }
                            break;
                        default://套餐
                            RequestParams goodsParams = new RequestParams(BaseConfigure.goods_detail);
                            goodsParams.addBodyParameter("brand_id", carousel.getBrand_id());
                            goodsParams.addBodyParameter("goods_id", carousel.getGoods_id());
                            getIntentData(goodsParams, type);
                            break;
                    }
                }
                MobclickAgent.onEvent(mContext, "Carousel");//友盟
            }

        });
    }

    /******************************************获取详情并跳转***************************************************/
    private void getIntentData(RequestParams params, final String type) {
        // Sends the request and, on success, turns the reply into an intent: type "1" parses a
        // Brand for BrandDetailsActivity, "3" parses Goods for GoodsDetailsActivity, and any other
        // type parses Goods for PackageDetailsActivity. A null parse opens nothing, and null
        // params send nothing.
        if (params != null) {
            MyURL.getMyURL().RequireMsg(params, new MyCallback() {

                @Override
                public void onSuccess(String result) {
                    String data = MyURL.resolveData(result, mContext, false);
                    // When resolveData returns "", "200" or "517" there is no payload: the user
                    // sees a no-info toast and no screen opens.
                    if ("".equals(data) || "200".equals(data) || "517".equals(data)) {//是否存在数据
                        ToastUtils.toastShort(mContext, R.string.no_info);
                        return;
                    }
                    Intent intent = null;
                    switch (type) {
                        case "1":
                            Brand brand = JSON.parseObject(data, Brand.class);
                            if (brand != null) {
                                intent = new Intent(mContext, BrandDetailsActivity.class);
                                intent.putExtra("brand", brand);
                            }
                            break;
                        default:
                            Goods goods = JSON.parseObject(data, Goods.class);
                            if (goods != null) {
                                if ("3".equals(type)) {
                                    intent = new Intent(mContext, GoodsDetailsActivity.class);
                                    intent.putExtra("goods", goods);
                                } else {
                                    intent = new Intent(mContext, PackageDetailsActivity.class);
                                    intent.putExtra("goods", goods);
                                }
                            }
                            break;
                    }
                    if (intent != null)
                        mContext.startActivity(intent);

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed request only shows a timeout toast.
                    if (mContext != null)
                        ToastUtils.toastShort(mContext, R.string.intnet_chaoshi);
                }
            });
        }
    }

    /*
    * 获取核心关怀的类型
    * */
    private void getCareType() {
        // Loads the core-care list once, from the constructor; a reply with no data leaves mCare
        // as it was, so the two dependent shortcuts stay inactive.
        RequestParams params = new RequestParams(BaseConfigure.coreCare);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {

            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result, mContext, true);
                if ("".equals(data) || "200".equals(data) || "517".equals(data)) {//是否存在数据
                    return;
                }
                mCare = JSON.parseArray(data, Care.class);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure mCare keeps its value, which is still null on the first request, so
                // the care shortcuts keep ignoring clicks.
                ToastUtils.toastShort(mContext, R.string.intnet_chaoshi);
            }
        });
    }

}
