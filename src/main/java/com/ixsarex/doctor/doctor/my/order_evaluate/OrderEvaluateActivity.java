/*
 * Shows one hospital order passed in the intent under "orderlist" and lets the user score it on
 * four rating bars with optional text, then posts everything to the order evaluation endpoint.
 * onCreate runs initView before initEvent, and that order matters: initEvent fills and wires the
 * views that initView looks up. The order object that initEvent reads is kept in a field and read
 * again by the submit listener for the order and hospital ids. The shared requestCallback reads
 * the reply header, opening the success screen on code "200" and handing any other code to
 * ErrorCode.
 */
package com.ixsarex.doctor.doctor.my.order_evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.ErrorCode;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.vo.EvaluateVo;
import com.ixsarex.doctor.doctor.vo.HeaderVo;
import com.ixsarex.doctor.doctor.vo.MyOrderVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 医院评价
 */
public class OrderEvaluateActivity extends BaseActivity {
    private TextView mTextTop;
    private TextView mTextRightTop;
    public TextView mTextReturn;
    private RatingBar mRatStart;
    private EditText mEditEvluateMsg;
    TextView mTextOrderHosName;
    TextView mTextOrderPackage;
    TextView mTextOrderExamPeople;
    TextView mTextOrderPeopleNum;
    TextView mTextOrderNum;
    TextView mTextOrderDueTime;
    TextView mTextOrderTime;
    TextView mTextOrderAddress;
    private RatingBar mRatHosServiceStar;
    private RatingBar mRatHosEvlStar;
    private RatingBar mRatHosTrsStar;
    private Button mButtonOrder;
    private LinearLayout mLinOrderEvaluate;
    /**
     * Overwritten in initEvent by whatever the intent carries, which is null when no "orderlist"
     * extra was sent.
     */
    MyOrderVo myOrderVo = new MyOrderVo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_evaluate);
        // Must follow initView, because initEvent sets text on views that initView assigns.
        initView();
        initEvent();
    }

    public void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextRightTop = (TextView) findViewById(R.id.text_right_top);
        mRatStart = (RatingBar) findViewById(R.id.rat_start);
        mRatHosServiceStar = (RatingBar) findViewById(R.id.rat_hos_service_star);
        mRatHosEvlStar = (RatingBar) findViewById(R.id.rat_hos_evl_star);
        mRatHosTrsStar = (RatingBar) findViewById(R.id.rat_hos_trs_star);
        mEditEvluateMsg = (EditText) findViewById(R.id.edit_evluate_msg);
        mTextOrderHosName = (TextView) findViewById(R.id.text_order_hos_name);
        mTextOrderPackage = (TextView) findViewById(R.id.text_order_package_style);
        mTextOrderExamPeople = (TextView) findViewById(R.id.text_order_exam_people);
        mTextOrderPeopleNum = (TextView) findViewById(R.id.text_order_people_num);
        mTextOrderNum = (TextView) findViewById(R.id.text_order_num);
        mTextOrderDueTime = (TextView) findViewById(R.id.text_order_due_time);
        mTextOrderTime = (TextView) findViewById(R.id.text_order_time);
        mTextOrderAddress = (TextView) findViewById(R.id.text_order_hos_address);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        // The back label only finishes this activity, so the user returns to whichever screen
        // started it.
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderEvaluateActivity.this.finish();
            }
        });
    }

    public void initEvent() {
        mTextTop.setText(R.string.evaluate);
        mTextRightTop.setText(R.string.complete);
        mTextRightTop.setVisibility(View.VISIBLE);
        // The same object is read later by the submit listener.
        myOrderVo = (MyOrderVo) this.getIntent().getSerializableExtra("orderlist");
        if (myOrderVo != null) {
            mTextOrderHosName.setText(myOrderVo.getOrder_hospital());
            mTextOrderPackage.setText(myOrderVo.getOrder_hospital_package());
            // order_person holds a JSON array, and each element's toString is joined with commas;
            // for example, ["A","B"] becomes "A,B". The empty-string test detects the first
            // element.
            List personList = JSON.parseArray(myOrderVo.getOrder_person());
            String personStr = "";
            for (int i = 0; i < personList.size(); i++) {
                if ("".equals(personStr)) {
                    personStr = personList.get(i).toString();
                } else {
                    personStr = personStr + "," + personList.get(i).toString();
                }
            }
            mTextOrderExamPeople.setText(personStr);
            // Appending "" turns the quantity into a String, so the text overload of setText is
            // used.
            mTextOrderPeopleNum.setText(myOrderVo.getQuantity() + "");
            mTextOrderNum.setText(myOrderVo.getOrder_number());
            // For example, a created_at of 1500000000 becomes "1500000000000", which is parsed as
            // milliseconds. Long.parseLong throws if the text is not a plain integer.
            String time = myOrderVo.getCreated_at() + "000";//秒时间戳做乘法变成毫秒时间戳，java处理时间戳为毫秒
            // The formatter uses the device's default time zone, so the day shown follows the
            // phone's zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
            Date curDate = new Date(Long.parseLong(time));
            String strTime = formatter.format(curDate);
            mTextOrderTime.setText(strTime);
            mTextOrderAddress.setText(myOrderVo.getHospital_address());
        }

        mTextRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.no_intent_msg();
                EvaluateVo evaluateVo = new EvaluateVo();
                evaluateVo.setOrder_id(myOrderVo.getId());//订单ID
                evaluateVo.setHospital_id(myOrderVo.getHospital_id());//医院id
                // Each bar's current float rating is copied as it is, and a bar the user never
                // touched contributes its initial value.
                evaluateVo.setStar(mRatStart.getRating());
                evaluateVo.setStar_hos_service(mRatHosServiceStar.getRating());
                evaluateVo.setStar_hos_evl(mRatHosEvlStar.getRating());
                evaluateVo.setStar_hos_trs(mRatHosTrsStar.getRating());
                String content = "";
                // Keeps content as "" rather than null when the field has no text object.
                if (mEditEvluateMsg.getText() != null) {
                    content = mEditEvluateMsg.getText().toString();
                }
                evaluateVo.setContent(content);//评价内容
                //请求访问接口
                RequestParams params = new RequestParams(BaseConfigure.orderevaluateURl);
                params.setCacheSize(BaseMsg.cache_size);
                params.addBodyParameter("order_id", evaluateVo.getOrder_id());
                params.addBodyParameter("hospital_id", evaluateVo.getHospital_id());
                // Floats are sent in their Java string form; for example, 4.5f becomes "4.5" and
                // 3f becomes "3.0".
                params.addBodyParameter("star", evaluateVo.getStar() + "");
                params.addBodyParameter("star_hos_service", evaluateVo.getStar_hos_service() + "");
                params.addBodyParameter("star_hos_evl", evaluateVo.getStar_hos_evl() + "");
                params.addBodyParameter("star_hos_trs", evaluateVo.getStar_hos_trs() + "");
                params.addBodyParameter("content", evaluateVo.getContent());
                // The request goes through the shared MyURL helper, and its reply arrives in
                // requestCallback below.
                MyURL.getMyURL().RequireMsg(params, requestCallback);
            }
        });

    }

    /**
     * Handles the reply to the submit request. The body is parsed as a JSON object, its "header"
     * field is parsed again into HeaderVo, and only code "200" counts as success. A null or empty
     * body does nothing and shows no message.
     */
    Callback.CommonCallback<String> requestCallback = new Callback.CommonCallback<String>() {

        @Override
        public void onSuccess(String result) {
            if (result != null && !"".equals(result)) {
                JSONObject jsonObject = JSON.parseObject(result);
                //检查返回操作码是否准确
                String header = jsonObject.getString("header");
                HeaderVo headerVo = JSON.parseObject(header, HeaderVo.class);
                if (headerVo != null && "200".equals(headerVo.getCode())) {
                    Toast.makeText(OrderEvaluateActivity.this, R.string.evaluate_success, Toast.LENGTH_SHORT).show();
                    // The success screen is started without finishing this activity, so going back
                    // returns to the form.
                    Intent intent = new Intent(OrderEvaluateActivity.this, PingJiaSuccess.class);
                    startActivity(intent);
                } else {
                    if (header != null && !"".equals(header)) {
                        // Any non-200 code is passed to ErrorCode together with the application
                        // context.
                        ErrorCode.errorcode(getApplication(), headerVo.getCode());
                    }

                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Every transport failure shows the same timeout message, whatever the cause.
            Toast.makeText(OrderEvaluateActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The page start is recorded before the session resume. onPause mirrors this by ending the
        // same page name before pausing.
        MobclickAgent.onPageStart("OrderEvaluateActivity");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // The name must match the one passed to onPageStart in onResume so the two calls pair up.
        MobclickAgent.onPageEnd("OrderEvaluateActivity");
        MobclickAgent.onPause(this);
    }
}
