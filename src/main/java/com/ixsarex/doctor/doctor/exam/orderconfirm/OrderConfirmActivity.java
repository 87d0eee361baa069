/*
 * Shows the order passed in as order_vo for the user to confirm, lets them spend reward points
 * against it, and submits it to the server. initEvent lists the items, reads the point balance
 * saved under user_rest_price, and wires up the points field and the pay button. The field's
 * watcher keeps usedPoints and the shown price in step with what is typed. Pay calls createOrder
 * only when the points fit the balance and stay below the price. createOrder posts the order
 * fields and, when an order number comes back, saves the reduced balance and opens OrderOkActivity
 * with the order and its payable price.
 */
package com.ixsarex.doctor.doctor.exam.orderconfirm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.order_ok.OrderOkActivity;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.xutils.http.RequestParams;

public class OrderConfirmActivity extends BaseActivity {

    private static final String TAG = OrderConfirmActivity.class.getSimpleName();
    private TextView mTextTop;
    private TextView mTextOrderPrice;
    private ListView mLvOrderContent;
    private TextView mButBaseBut;
    private TextView tv_order_sure ;
    private OrderV2Vo mOrderV2Vo = new OrderV2Vo();
    private TextView tv_order_sure_y;
    private TextView tv_sure_y ;
    private EditText edit_order_sure;


    /**
     * Points typed in the field, set by the watcher; checked against restPoints and orderPrice
     * before paying.
     */
    double usedPoints;
    /**
     * Order total before points, parsed once in initEvent.
     */
    double orderPrice;
    /**
     * Point balance read from preferences in initEvent; throughout, 100 points count as one yuan.
     */
    double restPoints;
    SharedPreferences sp;
    String restPointsText;
    String usedPointsYuan ;
    String restPointsYuan ;
    private TextView mTvWarning;
    /**
     * Starts as "0", so an order placed without touching the field still sends order_use_score 0.
     */
    public String usedPointsText="0";

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit recomputes the shown price from the stored order total, not from the last
            // shown price, so typing and deleting digits never makes it drift. Example: a total of
            // 100.00 and 250 points show 积分抵用2.5元 and a price of 97.50.
            usedPointsText = edit_order_sure.getText().toString();
            if (!TextUtils.isEmpty(usedPointsText)){
                usedPoints = Double.parseDouble(usedPointsText);
                tv_sure_y.setVisibility(View.VISIBLE);
                double points = Double.parseDouble(usedPointsText);
                usedPointsYuan = Double.toString(points / 100);
                tv_sure_y.setText("积分抵用"+usedPointsYuan+"元");

                double totalPrice = Double.parseDouble(mOrderV2Vo.getOrder_all_price());

                double payPrice = totalPrice - (points / 100);

                // new BigDecimal(double) takes the exact binary value, and HALF_UP rounding to two
                // places then gives whole cents for display.
                BigDecimal roundedPrice = new BigDecimal(payPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                DecimalFormat format = new DecimalFormat("0.00");
                format.format(roundedPrice);
                mTextOrderPrice.setText(roundedPrice.toString()); //更改价格
            } else if (TextUtils.isEmpty(usedPointsText)){
                // Writing "0" back runs this watcher again at once with "0", which sets usedPoints
                // to 0. When that inner call returns, the next two lines replace the label with
                // the generic text and reset the price to the full total.
                edit_order_sure.setText("0");
                tv_sure_y.setText("积分抵用金额");

                mTextOrderPrice.setText(mOrderV2Vo.getOrder_all_price()); //更改价格
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        initView();
        initEvent();
    }

    public void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextOrderPrice = (TextView) findViewById(R.id.text_order_all_price_sure);
        mLvOrderContent = (ListView) findViewById(R.id.lv_order_content_sure);
        mButBaseBut = (TextView) findViewById(R.id.but_base_button);
        tv_order_sure = (TextView) findViewById(R.id.tv_order_sure);
        tv_order_sure_y = (TextView) findViewById(R.id.tv_order_sure_y);
        tv_sure_y = (TextView) findViewById(R.id.tv_sure_y);
        edit_order_sure = (EditText) findViewById(R.id.edit_order_sure);
        mTvWarning = (TextView) findViewById(R.id.tv_package_warning);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    public void initEvent() {
        new ReturnButton(this);
        mTextTop.setText(R.string.order_confirm);

        // The order arrives as a serializable extra; without it the screen closes at once, since
        // everything below reads it.
        mOrderV2Vo = (OrderV2Vo) getIntent().getSerializableExtra("order_vo");
        if (mOrderV2Vo == null) {
            finish();
            return;
        }
        String[] orderContentString = createOrderContent(mOrderV2Vo.getOrder_content());//设置订单内容
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.item_order_content, orderContentString);

        // The balance is stored as text in the login preferences; a missing entry reads as "0"
        // points.
        sp = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        restPointsText = sp.getString("user_rest_price", "0");
        Log.e(TAG, "initEvent: "+restPointsText );
        tv_order_sure.setText("您拥有" + restPointsText + "积分");
        restPoints = Double.parseDouble(restPointsText);
        restPointsYuan = Double.toString(restPoints / 100);
        tv_order_sure_y.setText("可抵用" + restPointsYuan + "元");
        edit_order_sure.addTextChangedListener(textWatcher);//添加监听事件
        mLvOrderContent.setAdapter(adapter);
        mTextOrderPrice.setText(mOrderV2Vo.getOrder_all_price());//设置总金额
        orderPrice = Double.parseDouble( mOrderV2Vo.getOrder_all_price());
        mButBaseBut.setText(R.string.pay);
        mButBaseBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paying needs points within the balance that are worth strictly less than the
                // order. Example: with a 10.00 total, 999 points pass, while 1000 are rejected
                // because 10.00 is not below 10.00.
                if (restPoints >= usedPoints && usedPoints/100 <orderPrice){
                    //调用订单接口
                    createOrder();
                }else {
                    ToastUtils.toastShort(OrderConfirmActivity.this,"请输入正确积分");
                }
            }
        });

        // Package orders show an extra warning line.
        mTvWarning.setVisibility(mOrderV2Vo.isPackage ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns the JSON item list into one display string per item: the name, then the spec unless it
     * is empty or the text "null", then the price and the quantity.
     */
    private String[] createOrderContent(String order_content) {
        List<OrderContentVo> orderContentVos = JSON.parseArray(order_content, OrderContentVo.class);
        String[] orderContentString = new String[orderContentVos.size()];
        for (int i = 0; i < orderContentVos.size(); i++) {
            OrderContentVo orderContentVo = orderContentVos.get(i);
            String spec = orderContentVo.getGoods_spec_msg();
            spec = (TextUtils.isEmpty(spec) || "null".equals(spec))?"":spec+"\n\n";
            orderContentString[i] = orderContentVo.getGoods_name()+"\n\n"
                    +spec+"¥"+orderContentVo.getGoods_market_price()+"\t\t\t x"+orderContentVo.getGoods_quantity();
        }
        return orderContentString;
    }
    private void createOrder() {
        // The progress dialog stays up until onSuccess or onError dismisses it.
        CustomProgress.show(this, "", true, null);
        RequestParams requestParams = new RequestParams(BaseConfigure.order_create);
        requestParams.addBodyParameter("order_content",mOrderV2Vo.getOrder_content());
        requestParams.addBodyParameter("order_invoice_type",mOrderV2Vo.getOrder_invoice_type());
        requestParams.addBodyParameter("order_invoice_title",mOrderV2Vo.getOrder_invoice_title());
        requestParams.addBodyParameter("order_type",mOrderV2Vo.getOrder_type());
        requestParams.addBodyParameter("order_peoples",mOrderV2Vo.getOrder_peoples());
        requestParams.addBodyParameter("user_tech_id",mOrderV2Vo.user_tech_id);
        // Cart ids are sent as a JSON array, or as an empty string when there are none.
        requestParams.addBodyParameter("goodscar_id",
                mOrderV2Vo.goodscar_id != null && mOrderV2Vo.goodscar_id.size() != 0
                        ? JSON.toJSONString(mOrderV2Vo.goodscar_id) : "");
        // usedPointsText normally holds at least "0" because the watcher refills an emptied field.
        if (!TextUtils.isEmpty(usedPointsText)){
            requestParams.addBodyParameter("order_use_score",usedPointsText);
        }
        MyURL.getMyURL().RequireMsg(requestParams, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                CustomProgress.dismissDialog();
                String data = MyURL.resolveData(result, OrderConfirmActivity.this, false);
                // Without an order number (an error answer is "", "200" or "517") the user stays
                // here, but the refresh flag below is still set.
                String order_num = data.startsWith("{") ? JSON.parseObject(data).getString("order_num") : null;
                if (!TextUtils.isEmpty(order_num)){
                    mOrderV2Vo.setOrder_num(order_num);
                    // The saved balance follows the server's, less the points this order spent.
                    sp.edit().putString("user_rest_price", new BigDecimal(restPoints - usedPoints).setScale(2, BigDecimal.ROUND_HALF_UP).toString()).commit();
                    Intent intent = new Intent(OrderConfirmActivity.this,OrderOkActivity.class);
                    // The payable price passed on is total minus points/100 to cents, rounded as the
                    // shown price in any device language, e.g. 100.00 and 250 points give "97.50".
                    String pointsText = edit_order_sure.getText().toString();
                    // Both branches pass the order on; only a filled field changes the stored
                    // total to the payable price.
                    if (!TextUtils.isEmpty(pointsText)){
                        double pointsYuan = Double.parseDouble(pointsText) / 100;
                        double totalPrice = Double.parseDouble(mOrderV2Vo.getOrder_all_price());
                        double payPrice = totalPrice - pointsYuan;
                        mOrderV2Vo.setOrder_all_price(new BigDecimal(payPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString());//设置订单支付价格
                        intent.putExtra("order_vo", mOrderV2Vo);
                        OrderConfirmActivity.this.startActivity(intent);
                    }else {
                        intent.putExtra("order_vo", mOrderV2Vo);
                        OrderConfirmActivity.this.startActivity(intent);

                    }
                }
                BaseMsg.is_updata_my = true;

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only closes the dialog and shows a timeout toast; the user
                // stays on this screen and can press pay again.
                CustomProgress.dismissDialog();
                ToastUtils.toastShort(OrderConfirmActivity.this, R.string.intnet_chaoshi);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
      // Paired by page name with onPageEnd in onPause, as in the order writing screen.
      MobclickAgent.onPageStart("OrderConfirmActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderConfirmActivity");
        MobclickAgent.onPause(this);
    }
}
