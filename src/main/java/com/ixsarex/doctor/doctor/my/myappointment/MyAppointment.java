/*
 * Displays one appointment order taken from the "order_content" extra and lets the user pay,
 * evaluate or cancel it. onCreate runs initView, initEvent and loaddata in that order. initEvent
 * fills the views from the order and wires the two buttons, and loaddata needs the order that
 * initEvent reads. The cancel button and loaddata both send requests through MyURL, with answer(1)
 * and answer(2), and both replies end in orderCallback. A successful cancel marks the order status
 * "4" and calls initEvent again, so the state text and buttons are drawn again.
 */
package com.ixsarex.doctor.doctor.my.myappointment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.order_ok.OrderOkActivity;
import com.ixsarex.doctor.doctor.http.SharedCallback;
import com.ixsarex.doctor.doctor.main.bean.Apporit;
import com.ixsarex.doctor.doctor.my.order_evaluate.OrderGoodsEvaluateActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.ErrorCode;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.vo.HeaderVo;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * Shows one order passed in as the "order_content" extra. The cancel request and the detail
 * request share one callback, so req_flag records which request a reply answers.
 */
public class MyAppointment extends AppCompatActivity {

    /**
     * All views are found in initView. initEvent and showPayState use them without null checks, so
     * initView must run first.
     */
    public TextView mTextTop, mTextAppointmentName, mTextAppointmentPackage, mTextAppointmentState,
            mTextAppointmentOrderNum, mTextAppointmentPrice, mTextAppointmentNum, mTextAppointmentTime,
            mButAppointmentOrder, mButAppointmentCancel, mTVAppointmentMsg, mTextCity, mTextHosp, mTextName, mTextIll, mTextPhone;

    public List list;
    /**
     * 1 means a cancel request and 2 means a detail request. answer sets it as each reply arrives,
     * for the request that reply belongs to.
     */
    public int req_flag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appointment);
        initView();
        initEvent();
        // loaddata reads myOrderVo.getOrder_num(), so it must follow initEvent, which assigns
        // myOrderVo.
        loaddata();
    }

    public void initView() {
        new ReturnButton(this);
        mTextTop = (TextView) findViewById(R.id.text_top);

        mTextAppointmentName = (TextView) findViewById(R.id.text_appointment_name);
        mTextAppointmentPackage = (TextView) findViewById(R.id.text_appointment_style);
        mTextAppointmentState = (TextView) findViewById(R.id.appointment_order_state);
        mTextAppointmentNum = (TextView) findViewById(R.id.text_order_appointment_num);
        mTextAppointmentOrderNum = (TextView) findViewById(R.id.text_appointment_num);
        mTextAppointmentTime = (TextView) findViewById(R.id.text_appointment_time);
        mTextAppointmentPrice = (TextView) findViewById(R.id.text_order_appointment_price);
        mButAppointmentCancel = (TextView) findViewById(R.id.but_appointmentl_order);
        mButAppointmentOrder = (TextView) findViewById(R.id.but_mButAppointmentl_order);
        mTVAppointmentMsg = (TextView) findViewById(R.id.tv_other_appointment_msg);

        mTextCity = (TextView) findViewById(R.id.tv_city);
        mTextHosp = (TextView) findViewById(R.id.tv_hosp);
        mTextName = (TextView) findViewById(R.id.tv_name);
        mTextIll = (TextView) findViewById(R.id.tv_ill);
        mTextPhone = (TextView) findViewById(R.id.tv_phone);
    }

    Apporit mapporit = null;
    /**
     * The order being shown. It is null until initEvent reads it from the intent, and a successful
     * cancel changes its status in place.
     */
    OrderV2Vo myOrderVo = null;

    public void initEvent() {
        new ReturnButton(this);
        mTextTop.setText(R.string.order_detail);
        // When the extra is missing, everything below is skipped: the views keep their layout text
        // and neither button gets a listener.
        myOrderVo = (OrderV2Vo) this.getIntent().getSerializableExtra("order_content");
        if (myOrderVo != null) {
            String hos_name = myOrderVo.getBrand_msg();
            // Names longer than 10 characters are cut to their first 10 plus "...", so a
            // 12-character name shows as 13 characters.
            if(hos_name.length()>10){
                hos_name = hos_name.substring(0,10) + "...";
            }
            mTextAppointmentName.setText(hos_name);
            mTextAppointmentPackage.setText(myOrderVo.getGoods_msg());
            // Status "1" shows the pay button and keeps the cancel button visible. "2", "3" and
            // "4" hide cancel and set their own state text and button style. Any other status
            // leaves these views as the layout has them.
            if ("1".equals(myOrderVo.getOrder_pay_status())) {
                showPayState(R.string.no_pay, R.color.new_pay_no, R.string.go_pay, R.drawable.fen_f_r, R.color.white, View.VISIBLE);
            } else if ("2".equals(myOrderVo.getOrder_pay_status())) {
                showPayState(R.string.over_pay, R.color.new_pay_over, R.string.go_evaluate, R.drawable.but_gredient, R.color.white, View.GONE);
            } else if (("3").equals(myOrderVo.getOrder_pay_status())) {
                showPayState(R.string.over_evaluate, R.color.new_pay_el_over, R.string.over_order, R.drawable.qiangray_f_r, R.color.white, View.GONE);
            } else if ("4".equals(myOrderVo.getOrder_pay_status())) {
                showPayState(R.string.cancel_over, R.color.new_pay_el_over, R.string.order_cancel, R.drawable.qiangray_f_r, R.color.white, View.GONE);
            }
            mTextAppointmentNum.setText(myOrderVo.getOrder_quantity());
            mTextAppointmentOrderNum.setText(myOrderVo.getOrder_num());
            String strTime = TimeUtils.reTypeTime(myOrderVo.getCreated_at());
            mTextAppointmentTime.setText(strTime);

            // Total = the order's total, as the order list shows it, parsed from a string. Text
            // that is not numeric throws NumberFormatException.
            double all_price = Double.parseDouble(myOrderVo.getOrder_all_price());
            // new BigDecimal(double) keeps the binary error of the value. Rounding half-up to 2
            // places hides it, e.g. 37.5 shows as "37.50".
            String priceText = new BigDecimal(all_price).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            mTextAppointmentPrice.setText(priceText);

            // order_content is a JSON array whose one item holds the appointment form. A missing
            // field is concatenated as the text "null".
            Apporit apporit = JSON.parseArray(myOrderVo.getOrder_content(), Apporit.class).get(0);
            // Each line is a fixed Chinese label followed by one field of the appointment form:
            // city, hospital, contact name, condition and phone.
            mTextCity.setText("选择的城市 ："+apporit.getAppointCity());
            mTextHosp.setText("选择的医院 ："+apporit.getAppointHospitalName());
            mTextName.setText("联系人姓名 ："+apporit.getAppointPeople());
            mTextIll.setText("联系人病情 ："+apporit.getAppointPeopleIll());
            mTextPhone.setText("联系人手机 ："+apporit.getAppointPeoplePhone());

            // The status is read at click time, so once a cancel has set it to "4" this button
            // opens nothing.
            mButAppointmentOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    if ("1".equals(myOrderVo.getOrder_pay_status())) {
                        intent = new Intent(MyAppointment.this, OrderOkActivity.class);
                        intent.putExtra("order_vo", myOrderVo);
                    } else if ("2".equals(myOrderVo.getOrder_pay_status()) ) {
                        intent = new Intent(MyAppointment.this, OrderGoodsEvaluateActivity.class);
                        intent.putExtra("orderlist", myOrderVo);
                    }
                    // finished or cancelled orders have nothing to open
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            });

            mButAppointmentCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the server to set this order's status to "4". The reply reaches
                    // orderCallback with req_flag 1.
                    RequestParams params = new RequestParams(BaseConfigure.order_update);
                    params.setCacheSize(BaseMsg.cache_size);
                    params.addBodyParameter("order_num",myOrderVo.getOrder_num());
                    params.addBodyParameter("order_pay_status","4");
                    MyURL.getMyURL().RequireMsg(params, answer(1));
                }
            });
        }
    }

    /**
     * Applies one status to the screen: the state text and its color, the main button's text,
     * background and text color, and whether cancel is visible. The cancel button gets the gray
     * background and white text in every case.
     */
    public void showPayState(int stateText, int stateColor, int buttonText, int buttonBackground, int buttonTextColor, int cancelVisibility ) {
        mTextAppointmentState.setText(getString(stateText));
        mTextAppointmentState.setTextColor(getResources().getColor(stateColor));

        mButAppointmentOrder.setText(getString(buttonText));
        mButAppointmentOrder.setBackgroundResource(buttonBackground);
        mButAppointmentOrder.setTextColor(getResources().getColor(buttonTextColor));

        mButAppointmentCancel.setVisibility(cancelVisibility);
        mButAppointmentCancel.setBackgroundResource(R.drawable.gray_f_r);
        mButAppointmentCancel.setTextColor(getResources().getColor(R.color.white));
    }


    public void loaddata() {
        // Requests this order's detail by order number. The req_flag 2 branch of orderCallback
        // handles the reply.
        RequestParams params = new RequestParams(BaseConfigure.order_detail);
        params.setCacheSize(BaseMsg.cache_size);
        params.addBodyParameter("order_num",myOrderVo.getOrder_num());
        MyURL.getMyURL().RequireMsg(params, answer(2));
    }

    /** Wraps the shared orderCallback for one request: flag 1 the cancel, 2 the detail. */
    private CommonCallback<String> answer(final int flag) {
        // Each call builds a new wrapper around the same orderCallback, so the cancel and detail
        // requests carry their own flag values.
        return new SharedCallback(orderCallback) {
            @Override
            protected void before() {
                req_flag = flag;
            }
        };
    }

    CommonCallback<String> orderCallback = new CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            // The flag is the one answer set for the request this reply belongs to.
            if(req_flag==1){
                // The cancel reply is read directly: its "header" object is mapped to HeaderVo,
                // and only code "200" counts as success.
                JSONObject json = JSON.parseObject(result);
                String header = json.getString("header");
                HeaderVo headerVo = JSON.parseObject(header, HeaderVo.class);
                if (headerVo != null && "200".equals(headerVo.getCode())) {
                    Toast.makeText(MyAppointment.this,R.string.cancel_success,Toast.LENGTH_SHORT).show();
                    // The status is set before initEvent runs, so the redraw takes the "4" branch:
                    // the cancelled state text is shown and the cancel button is hidden.
                    myOrderVo.setOrder_pay_status("4");
                    initEvent();
                }else if (headerVo != null) {
                    // Any other code goes to ErrorCode. A reply without a header shows nothing.
                    ErrorCode.errorcode(MyAppointment.this, headerVo.getCode());
                }
            }else if(req_flag==2){
                // resolveData is called with false here, unlike the device list. The values "",
                // "200" and "517" are treated as replies without data and end the handler.
                String data = MyURL.resolveData(result, MyAppointment.this, false);
                if ("".equals(data) || "200".equals(data) || "517".equals(data))
                    return ;
                OrderV2Vo detail = JSON.parseObject(data, OrderV2Vo.class);
            }

        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Every failed request, whether cancel or detail, shows the same code_500 message.
            Toast.makeText(MyAppointment.this, R.string.code_500, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinished() {

        }

    };

}
