/*
 * Shows one hospital's details. onCreate wires the views, then loadData posts the "hospital_id"
 * extra to the server. hospitalCallback fills the name, level, rating, services, hours, address,
 * picture carousel and an optional discount row from the first HospitalVo returned. That
 * HospitalVo and its parsed packageVos are kept in fields and shared by the click handlers: the
 * package, map, introduction and discount rows each open another activity only once hospitalVo is
 * set. A failed request shows the empty layout, from which emptyRefresh calls loadData again.
 * Umeng calls track page time and hand back share results.
 */
package com.ixsarex.doctor.doctor.exam.hos_detailed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.carousel.CarouselView;
import com.ixsarex.doctor.doctor.carousel.bean.CarouselBean;
import com.ixsarex.doctor.doctor.exam.hosdiscountdetaile.HosDiscountDetaileActivity;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.main.details.packagelist.PacktypeListActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.ShareUtils;
import com.ixsarex.doctor.doctor.vo.HospitalVo;
import com.ixsarex.doctor.doctor.vo.PackageVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class HosDetaileActivity extends BaseActivity implements View.OnClickListener,BaseActivity.BaseEmptyRefresh {

    public TextView mTextReturn;
    private CarouselView mCarouselView;
    private WebView mWVHospitalIntroduction;
    private LinearLayout mLinEmpty;
    private LinearLayout mLinHosMsg;
    private LinearLayout mLinHosDiscount;
    private TextView mTextTop;
    private TextView mTextRightTop;
    private LinearLayout mLinHosExamPackage;
    private LinearLayout mLinHosAddress;
    private LinearLayout mLinHosIntroduction;
    private TextView text_hos_name;
    private TextView text_hos_level;
    private RatingBar rat_hos_star;
    private TextView text_hos_service;
    private TextView text_hos_work_time;
    private TextView text_hos_discount_msg;
    private TextView text_hos_address;
    /**
     * Stays null until a response with at least one hospital arrives, so the row clicks do nothing
     * before then.
     */
    private HospitalVo hospitalVo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must exist before loadData runs, because the callback writes into them and
        // into mLinEmpty/mLinHosMsg, which initEvent looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_detaile);
        initView();
        initEvent();

        loadData();
    }

    public void initView(){
        mCarouselView = (CarouselView)findViewById(R.id.act_hos_carouselView);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextRightTop = (TextView) findViewById(R.id.text_right_top);
        mLinHosExamPackage = (LinearLayout) findViewById(R.id.lin_hos_package);
        mLinHosAddress = (LinearLayout) findViewById(R.id.lin_hos_address);
        mLinHosIntroduction = (LinearLayout) findViewById(R.id.lin_hos_introduction);
        mLinHosDiscount = (LinearLayout) findViewById(R.id.lin_hos_discount);
        text_hos_name = (TextView) findViewById(R.id.text_hos_name);
        text_hos_level = (TextView) findViewById(R.id.text_hos_level);
        rat_hos_star = (RatingBar) findViewById(R.id.rat_hos_star);
        text_hos_service = (TextView) findViewById(R.id.text_hos_service);
        text_hos_work_time = (TextView) findViewById(R.id.text_hos_work_time);
        text_hos_discount_msg = (TextView) findViewById(R.id.text_hos_discount_msg);
        text_hos_address = (TextView) findViewById(R.id.text_hos_address);

        mWVHospitalIntroduction = (WebView) findViewById(R.id.wv_hospital_introduction);
    }

    public void initEvent() {
        mTextTop.setVisibility(View.VISIBLE);
        mTextTop.setText(R.string.detaile);

        mTextRightTop.setText(R.string.share);
        mTextRightTop.setVisibility(View.VISIBLE);
        mTextRightTop.setOnClickListener(this);
        mLinHosExamPackage.setOnClickListener(this);
        mLinHosAddress.setOnClickListener(this);
        mLinHosIntroduction.setOnClickListener(this);
        mLinHosDiscount.setOnClickListener(this);

        mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
        mLinHosMsg = (LinearLayout) findViewById(R.id.lin_hos_msg);
        // The share button is configured and then hidden, so initShare cannot be reached from the
        // screen as it stands.
        mTextRightTop.setVisibility(View.GONE);
    }

    /*友盟分享*/
    public void initShare() {
        //友盟
        ShareUtils share = new ShareUtils();
        // The shared link is BaseConfigure.shareURL with the current BaseMsg.userId appended.
        share.share(HosDetaileActivity.this, getString(R.string.share_message), BaseConfigure.shareURL + BaseMsg.userId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_right_top://分享
                initShare();
                break;
            case R.id.lin_hos_package://套餐列表
            if(hospitalVo != null){
                Intent intent = new Intent(this, PacktypeListActivity.class);
                // PacktypeListActivity lists the packages of a brand; a hospital's id is its brand id.
                Brand brand = new Brand();
                brand.setBrand_id(hospitalVo.getId());
                brand.setBrand_name(hospitalVo.getTitle());
                intent.putExtra("brand", brand);
                startActivity(intent);
            }
                break;
            case R.id.lin_hos_address://地图
            if(hospitalVo != null){
                // MapActivity receives the whole HospitalVo as the "hospital_vo" extra.
                Intent intent = new Intent(this, MapActivity.class);
                intent.putExtra("hospital_vo", hospitalVo);
                startActivity(intent);
            }
                break;
            case R.id.lin_hos_introduction://介绍
            if(hospitalVo != null){
                Intent intent = new Intent(this, HosIntroductionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("hospital_vo",hospitalVo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
                break;
            case R.id.lin_hos_discount://优惠套餐
            if(hospitalVo != null){
                // Copies the hospital title onto the first package before handing that package on.
                // The discount row is made visible only after packageVos has been parsed.
                packageVos.get(0).setHospital_title(hospitalVo.getTitle());
                Intent intent = new Intent(this, HosDiscountDetaileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("package_vo",packageVos.get(0));
                intent.putExtras(bundle);
                startActivity(intent);
            }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking and session timing are paired with the onPageEnd and onPause calls
        // in onPause.
        MobclickAgent.onPageStart("HosDetaileActivity");// 统计页面
        MobclickAgent.onResume(this);          // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HosDetaileActivity"); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    private void settingCarousel(final String[] picture) {
        List<CarouselBean> list = new ArrayList<>();
        // Each picture URL becomes one CarouselBean, in order, and the list replaces the
        // carousel's content.
        if(picture.length > 0) {
            for(int i = 0; i < picture.length; i++){
                CarouselBean carouselBean = new CarouselBean();
                carouselBean.setImgUrl(picture[i]);
                list.add(carouselBean);
            }
        }
        mCarouselView.setList(list);
        mCarouselView.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = mCarouselView.pager.getCurrentItem();
                // The pager's item index is folded back onto the picture array. For example, item
                // 7 with 3 pictures gives position 1, which BigImgActivity receives together with
                // the full array.
                int position = currentItem % picture.length;
                Intent intent = new Intent(HosDetaileActivity.this,BigImgActivity.class);
                intent.putExtra("position",position);
                intent.putExtra("imgs",picture);
                startActivity(intent);

            }
        });
    }

    /**
     * Holds the packages parsed from the hospital's hospital_package string, and stays null when
     * that string is empty or "[]".
     */
    List<PackageVo> packageVos = null;
    Callback.CommonCallback<String> hospitalCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            // Resets the shared Page.page counter to 1 on every successful response, before the
            // result is checked.
            Page.page = 1;
            String jsonData = MyURL.resolveData(result, HosDetaileActivity.this, true);
            // The views are filled only when the string from MyURL.resolveData is not "", "200" or
            // "517". In those three cases the layout is left as it was, but the dialog below still
            // closes.
            if(!"".equals(jsonData) && (!"200".equals(jsonData))) {
                if(!"517".equals(jsonData)) {
                    mLinEmpty.setVisibility(View.GONE);
                    mLinHosMsg.setVisibility(View.VISIBLE);
                    // Only the first HospitalVo of the parsed array is used. An empty or null
                    // array leaves hospitalVo unchanged.
                    List<HospitalVo> hospitalVos = JSON.parseArray(jsonData, HospitalVo.class);
                    if(hospitalVos != null && !hospitalVos.isEmpty()){
                        hospitalVo = hospitalVos.get(0);
                        if(hospitalVo != null){
                            text_hos_name.setText(hospitalVo.getTitle());
                            text_hos_level.setText(hospitalVo.getLevel());

                            String star = hospitalVo.getStar();
                            // Same star rule as the list rows: "0" means a full 5 stars, and
                            // anything else is parsed to a float.
                            float rating = 5.0f;
                            if(!"0".equals(star)){
                                double starValue = Double.parseDouble(star);
                                rating = Float.parseFloat(starValue+"");
                            }
                            rat_hos_star.setRating(rating);

                            text_hos_service.setText(hospitalVo.getServices());
                            text_hos_work_time.setText(hospitalVo.getWork_time());
                            settingCarousel(hospitalVo.getPicture());
                            // A null address becomes "". Addresses longer than 15 characters are
                            // cut to 15 plus "...".
                            String address = "";
                            if(hospitalVo.getAddress() != null){
                                address = hospitalVo.getAddress();
                            }
                            if(address.length() > 15){
                                address = address.substring(0,15) + "...";
                            }
                            text_hos_address.setText(address);

                            String hospital_package = hospitalVo.getHospital_package();
                            // The non-short-circuit & evaluates all three tests. That causes no
                            // error here, because equals on a literal accepts null. Only a
                            // non-null string other than "" and "[]" counts as having packages.
                            boolean isPackage = (hospital_package != null) & (!"".equals(hospital_package)) & (!"[]".equals(hospital_package));
                            if(isPackage) {
                                packageVos = JSON.parseArray(hospital_package, PackageVo.class);
                                if (packageVos != null) {
                                    mLinHosDiscount.setVisibility(View.VISIBLE);
                                    // Only the first package's description is shown, cut to 40
                                    // characters plus "..." when longer. A null or empty
                                    // description leaves the text as it was.
                                    String des = packageVos.get(0).getDescription();
                                    boolean hasDiscountMsg = (des != null) & (!"".equals(des));
                                    if (hasDiscountMsg) {
                                        if (des.length() > 40) {
                                            des = des.substring(0, 40) + "...";
                                        }
                                        text_hos_discount_msg.setText(des);
                                    }
                                }
                            }else{
                                mLinHosDiscount.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            // Closes the dialog opened in loadData, whichever branch above was taken.
            CustomProgress.dismissDialog();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Swaps in the empty layout so that emptyRefresh can retry, and toasts the timeout
            // message.
            mLinEmpty.setVisibility(View.VISIBLE);
            mLinHosMsg.setVisibility(View.GONE);
            Toast.makeText(HosDetaileActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
            CustomProgress.dismissDialog();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    };
    /**
     * Does nothing when "hospital_id" is missing or empty: no dialog appears and no request is
     * sent. The dialog cannot be cancelled and is closed by hospitalCallback.
     */
    public void loadData() {
        String hospital_id = getIntent().getStringExtra("hospital_id");
        if(hospital_id != null && !"".equals(hospital_id)) {
            CustomProgress.show(this, "", false, null);
            // The id is sent as the "id" body parameter to hospitalByidURL. The reply arrives in
            // hospitalCallback.
            RequestParams params = new RequestParams(BaseConfigure.hospitalByidURL);
            params.addBodyParameter("id", hospital_id);
            MyURL.getMyURL().RequireMsg(params, hospitalCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so Umeng can complete a share started by
        // initShare.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void emptyRefresh(){
        // Repeats the full request, and like loadData it does nothing when "hospital_id" is
        // missing.
        loadData();
    }
}
