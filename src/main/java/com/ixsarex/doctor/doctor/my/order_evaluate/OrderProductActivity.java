/*
 * Shows one order's brand, goods, quantity, number and creation day, taken from the serialized
 * "orderlist" extra, and lets the user rate it with three star bars and a text note. onCreate
 * looks up the views in initView, then initEvent fills them and wires the top-right "complete"
 * text. A tap there builds an EvaluateVo from the order ids, the three ratings and the note, and
 * posts them as form fields through MyURL. requestCallback handles the reply: header code "200"
 * shows a toast and opens PingJiaSuccess, and other header codes go to ErrorCode. Page start and
 * end are reported to the analytics agent in onResume and onPause.
 */
package com.ixsarex.doctor.doctor.my.order_evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.ErrorCode;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.vo.EvaluateVo;
import com.ixsarex.doctor.doctor.vo.HeaderVo;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * 订单里面评价货品的界面
 */
public class OrderProductActivity extends AppCompatActivity {
    /**
     * Order summary views, filled once in initEvent from the extra and never read back.
     */
    TextView mTextBrandName;
    TextView mTextDeviceName;
    TextView mTextPurchaseQuantity;
    //订单编号
    TextView mTextOrderNumber;
    //订单时间
    TextView mTextOrderTime;
    //顶部标题
    private TextView mTextTop;
    //顶部右侧可点击的字
    private TextView mTextRightTop;
    //评价总体评价
    private RatingBar mRatZhonghePingjia;
    //物流服务
    private RatingBar mRatWuLiuFuWu;
    //商品描述真实
    private RatingBar mRatShangPinMiaoShu;
    //评价信息
    private EditText mEditEvluateMsg;
    public TextView mTextReturn;

    /**
     * Replaced in initEvent by the "orderlist" extra. That extra may be absent, which leaves this
     * null, and complete then sends nothing.
     */
    OrderV2Vo orderv2vo = new OrderV2Vo();

    /**
     * 服务器访问回调
     */
    CommonCallback<String> requestCallback = new CommonCallback<String>() {
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any transport failure shows the timeout string, not only a timeout. No retry is made
            // and the form keeps what was typed.
            Toast.makeText(OrderProductActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onSuccess(String result) {
            if (result != null && !"".equals(result)) {
                // The reply is a JSON object whose "header" member holds the status. It is read
                // out as a string and then parsed a second time into HeaderVo.
                JSONObject jsonObject = JSON.parseObject(result);
                String header = jsonObject.getString("header");
                HeaderVo headerVo = JSON.parseObject(header, HeaderVo.class);
                // Only header code "200" counts as success. A reply without a header, or a null
                // code, falls through instead of throwing.
                if (headerVo != null && "200".equals(headerVo.getCode())) {
                   Toast.makeText(OrderProductActivity.this,R.string.evaluate_success,Toast.LENGTH_SHORT).show();

                    // This screen is not finished, so pressing back on the success page returns to
                    // the filled form.
                    Intent intent = new Intent(OrderProductActivity.this, PingJiaSuccess.class);
                    startActivity(intent);

                }  else if (header != null && !"".equals(header)) {
                    //错误返回处理
                    ErrorCode.errorcode(OrderProductActivity.this.getApplication(), headerVo.getCode());

                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_product);


        // views are looked up in initView, so it must run before initEvent uses them
        initView();
        initEvent();
    }

    private void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextRightTop = (TextView) findViewById(R.id.text_right_top);
        mRatZhonghePingjia = (RatingBar) findViewById(R.id.zonghepingjia);
        mRatWuLiuFuWu = (RatingBar) findViewById(R.id.wuliufuwu);
        mRatShangPinMiaoShu = (RatingBar) findViewById(R.id.shangpinmiaoshu);
        mEditEvluateMsg = (EditText) findViewById(R.id.pingjia_xinxi);
        mTextBrandName = (TextView) findViewById(R.id.text_order_brand_name);
        mTextDeviceName = (TextView) findViewById(R.id.device_name);
        mTextPurchaseQuantity = (TextView) findViewById(R.id.purchase_quantity);
        mTextOrderNumber = (TextView) findViewById(R.id.order_number);
        mTextOrderTime = (TextView) findViewById(R.id.order_time);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initEvent() {

        mTextTop.setText(R.string.evaluate);
        mTextRightTop.setText(R.string.complete);

        mTextRightTop.setVisibility(View.VISIBLE);

        // The order arrives as a Serializable extra. If it is absent, the summary views keep their
        // layout text and the complete tap returns early.
        orderv2vo = (OrderV2Vo) getIntent().getSerializableExtra("orderlist");
        if (orderv2vo != null) {
            mTextBrandName.setText(orderv2vo.getBrand_msg());
            mTextDeviceName.setText(orderv2vo.getGoods_msg());
            mTextPurchaseQuantity.setText(orderv2vo.getOrder_quantity());
            mTextOrderNumber.setText(orderv2vo.getOrder_num());
            // Appending three zeros multiplies the seconds value by 1000, so Date gets
            // milliseconds; for example "1500000000" becomes 1500000000000. created_at must be all
            // digits, or Long.parseLong throws NumberFormatException.
            String time = orderv2vo.getCreated_at() + "000";
            // Formats in the device's default time zone as year, month and day with Chinese unit
            // characters. No time of day is shown.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
            Date curDate = new Date(Long.parseLong(time));
            String strTime = formatter.format(curDate);
            mTextOrderTime.setText(strTime);
        }

        mTextRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IntentUtil.no_intent_msg();
                if (orderv2vo == null) {
                    return;
                }

                EvaluateVo evaluateVo = new EvaluateVo();

                evaluateVo.setOrder_id(orderv2vo.getOrder_id());

                evaluateVo.setBrand_id(orderv2vo.getBrand_id());

                // Ratings are read when complete is tapped, so whatever the bars show at that
                // moment is sent. A bar the user never touched sends its layout default.
                evaluateVo.setZonghepingjia(mRatZhonghePingjia.getRating());

                evaluateVo.setWuliufuwu(mRatWuLiuFuWu.getRating());


                evaluateVo.setShangpinmiaoshu(mRatShangPinMiaoShu.getRating());

                String content = "";
                // The EditText content is checked for null before toString. An empty box sends an
                // empty content string.
                if (!(mEditEvluateMsg.getText() == null)) {

                    content = mEditEvluateMsg.getText().toString();
                }
                evaluateVo.setContent(content);
                RequestParams params = new RequestParams(BaseConfigure.orderevaluateURl);
                params.setCacheSize(BaseMsg.cache_size);
                params.addBodyParameter("order_id", evaluateVo.getOrder_id());
                params.addBodyParameter("brand_id", evaluateVo.getBrand_id());
                // Each rating is turned into text by joining it to an empty string, since form
                // body parameters are strings.
                params.addBodyParameter("Zonghepingjia", evaluateVo.getZonghepingjia() + "");
                params.addBodyParameter("Wuliufuwu", evaluateVo.getWuliufuwu() + "");
                params.addBodyParameter("Shangpinmiaoshu", evaluateVo.getShangpinmiaoshu() + "");
                params.addBodyParameter("content_", evaluateVo.getContent_());
                // The request goes through the shared MyURL helper and its answer arrives in
                // requestCallback. Each tap of complete sends its own request.
                MyURL.getMyURL().RequireMsg(params, requestCallback);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();

        // Reports the page name and the visit length to the analytics agent; onPause closes both.
        MobclickAgent.onPageStart("OrdProductActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderProductActivity");
        MobclickAgent.onPause(this);
    }


}
