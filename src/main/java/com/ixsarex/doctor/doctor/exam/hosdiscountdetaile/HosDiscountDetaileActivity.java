/*
 * Shows one hospital package, passed in as a serialized PackageVo under the "package_vo" extra.
 * onCreate reads the package, finds the views, then fills them and wires the buttons, in that
 * order because filling needs both the package and the views. The buy button opens the order form
 * when a user id is held and the package loaded, otherwise the login screen; the top-right button
 * opens the hospital's detail page. Page timing is reported to Umeng analytics in onResume and
 * onPause.
 */
package com.ixsarex.doctor.doctor.exam.hosdiscountdetaile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.hos_detailed.HosDetaileActivity;
import com.ixsarex.doctor.doctor.exam.hospackagedetaile.HosPackageDetaileActivity;
import com.ixsarex.doctor.doctor.exam.order_write.OrderWriteActivity;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.vo.PackageVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HosDiscountDetaileActivity extends BaseActivity {
    public TextView mTextReturn;
    private TextView mTextRightTop;
    private TextView mTextTop;
    private TextView mTextStartTime;
    private TextView mTextEndTime;
    private ImageView mImgPackageImg;
    private TextView mTextPackageTitle;
    private TextView mTextPackageContent;
    private TextView mTextPrice;
    private TextView mButBuy;

    PackageVo packageVo = null;
    private List<PackageVo> packages = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_package_detaile);

        // Must run before initEvent, which reads packageVo; the intent must carry an extras
        // Bundle, or getExtras returns null and this call throws.
        initData();
        initView();
        initEvent();
    }



    public void initData(){
        // The cast requires the extra to be a PackageVo; when the key is missing, packageVo stays
        // null and initEvent leaves the detail fields unfilled.
        packageVo= (PackageVo) getIntent().getExtras().getSerializable("package_vo");
    }
    public void initView() {
        //返回按钮
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HosDiscountDetaileActivity.this.finish();
            }
        });

        //中间文本
        mTextTop = (TextView) findViewById(R.id.text_top);
        //右上角文本
        mTextRightTop = (TextView) findViewById(R.id.text_right_top);
        //使用时间
        mTextStartTime = (TextView) findViewById(R.id.text_package_start_time);
        mTextEndTime = (TextView) findViewById(R.id.text_package_end_time);
        //套餐图片
        mImgPackageImg = (ImageView) findViewById(R.id.iv_package_img);
        //总价格
        mTextPrice = (TextView) findViewById(R.id.text_all_price_value);
        //套餐名称与内容
        mTextPackageTitle = (TextView) findViewById(R.id.tv_package_name);
        mTextPackageContent = (TextView) findViewById(R.id.tv_package_content);

        //购买按钮
        mButBuy = (TextView) findViewById(R.id.but_buy);

    }

    public void initEvent(){
        mTextTop.setText(R.string.packaage_msg);
        if(packageVo!=null){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
            // Start and end times arrive as seconds in text form; appending "000" turns them into
            // milliseconds for Date, so "1500" becomes 1500000 ms. Parsing throws if the value is
            // not numeric, and the result is shown in the device's default time zone.
            mTextStartTime.setText(formatter.format(new Date(Long.parseLong(packageVo.getStart_time()+"000"))));
            mTextEndTime.setText(formatter.format(new Date(Long.parseLong(packageVo.getEnd_time()+"000"))));
            // The load_failure image is shown both while the picture loads and if loading fails,
            // and loaded images are kept in memory cache.
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setLoadingDrawableId(R.mipmap.load_failure)
                    .setFailureDrawableId(R.mipmap.load_failure)
                    .setUseMemCache(true)
                    .build();
            x.image().bind(mImgPackageImg,packageVo.getPicture(),imageOptions);
            mTextPackageTitle.setText(packageVo.getTitle());
            mTextPackageContent.setText(packageVo.getContent());
            // Adding "" makes the value a string, so the text overload of setText is used.
            mTextPrice.setText(packageVo.getCurrent_price()+"");

        }

        mButBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //userId不为空说明已经登录
                if(!"".equals(BaseMsg.userId)&&packageVo!=null){
                    Intent intent = new Intent(HosDiscountDetaileActivity.this,OrderWriteActivity.class);
                    // The order screen gets the package as order content built by
                    // HosPackageDetaileActivity.orderContent, flagged as a package order with
                    // order type "1".
                    intent.putExtra("order_content", HosPackageDetaileActivity.orderContent(packageVo));
                    intent.putExtra("isPackage", true);
                    intent.putExtra("order_type", "1");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(HosDiscountDetaileActivity.this,LoginAppActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTextRightTop.setText(R.string.hos);
        //进入医院详情
        mTextRightTop.setVisibility(View.VISIBLE);
        mTextRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping does nothing when no package was loaded, since the hospital id comes
                // from it.
                if(packageVo!=null){
                    Intent intent = new Intent(HosDiscountDetaileActivity.this,HosDetaileActivity.class);
                    intent.putExtra("hospital_id",packageVo.getHospital_id());
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page name given here must match the one passed to onPageEnd in onPause so Umeng
        // pairs the start and end of the visit.
        MobclickAgent.onPageStart("HosDiscountDetaileActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HosDiscountDetaileActivity");
        MobclickAgent.onPause(this);
    }
}
