/*
 * Shows one order's detail screen. The order passed in the intent fills the header fields, the
 * status label and the two buttons. A detail request then loads the order's customization items
 * into the list. The steps in onCreate depend on state set by earlier steps. The detail load and
 * the cancel update share one orderCallback, so req_flag tells onSuccess which reply it is
 * handling, and a successful cancel redraws the header by running initEvent again.
 */
package com.ixsarex.doctor.doctor.my.diycustomization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.order_ok.OrderOkActivity;
import com.ixsarex.doctor.doctor.http.SharedCallback;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.my.order_evaluate.OrderGoodsEvaluateActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.ErrorCode;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.vo.DiyVo;
import com.ixsarex.doctor.doctor.vo.HeaderVo;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class DiyCustomization extends Activity {

    public TextView mTextTop;

    private TextView diy_text_appointment_name;
    private TextView diy_appointment_order_state;
    private TextView diy_text_appointment_style;
    private TextView diy_text_appointment_num;
    private TextView diy_text_order_appointment_num;
    private TextView diy_text_appointment_time;
    private TextView diy_text_order_appointment_price;


    private TextView mButOrder;
    private TextView mButCancelOrder;


    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private DiyCustomizationAdapter diyCustomizationAdapter;

    /**
     * The adapter keeps this same list object rather than a copy, so rows appended by the detail
     * reply end up in this list.
     */
    public List list;

    /**
     * Starts at 1 and is overwritten by the wrapper from answer for each request; onSuccess
     * ignores any value other than 1 or 2.
     */
    int req_flag = 1;

    DiyVo diyVo = null;

    /**
     * Set only in initEvent from the intent extra "diyvo"; loaddata and both button listeners read
     * it.
     */
    OrderV2Vo myOrderVo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_customization);
        // Order matters: initEvent writes into the views initView finds, initRecyclerView builds
        // the adapter the detail reply fills, and loaddata needs the order number that initEvent
        // read from the intent.
        initView();
        initEvent();
        initRecyclerView();
        loaddata();
    }

    private void loaddata() {

        // The shared callback checks req_flag when a response arrives: 2 means the detail load
        // and 1 means the cancel update. answer sets it for the request each reply belongs to.
        RequestParams params = new RequestParams(BaseConfigure.order_detail);
        params.setCacheSize(BaseMsg.cache_size);

        // Needs myOrderVo from initEvent; with no "diyvo" extra this call throws
        // NullPointerException.
        params.addBodyParameter("order_num", myOrderVo.getOrder_num());

        MyURL.getMyURL().RequireMsg(params, answer(2));

    }

    private void initView() {
        new ReturnButton(this);
        mTextTop = (TextView) findViewById(R.id.text_top);

        diy_text_appointment_name = (TextView) findViewById(R.id.diy_text_appointment_name);
        diy_appointment_order_state = (TextView) findViewById(R.id.diy_appointment_order_state);

        diy_text_appointment_style = (TextView) findViewById(R.id.diy_text_appointment_style);
        diy_text_appointment_num = (TextView) findViewById(R.id.diy_text_appointment_num);
        diy_text_order_appointment_num = (TextView) findViewById(R.id.diy_text_order_appointment_num);
        diy_text_appointment_time = (TextView) findViewById(R.id.diy_text_appointment_time);
        diy_text_order_appointment_price = (TextView) findViewById(R.id.diy_text_order_appointment_price);


        mButOrder = (TextView) findViewById(R.id.diy_but_mButAppointmentl_order);
        mButCancelOrder = (TextView) findViewById(R.id.diy_but_appointmentl_order);

    }

    private void initRecyclerView() {
        if (list == null) {
            list = new ArrayList<>();
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.base_recy);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Changes in row count don't resize the RecyclerView itself, so its size comes from the
        // layout alone.
        mRecyclerView.setHasFixedSize(true);
        //设置Item添加和移除的动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置Item增加动画时长
        mRecyclerView.getItemAnimator().setAddDuration(1000);

        diyCustomizationAdapter = new DiyCustomizationAdapter(this, list);
        mRecyclerView.setAdapter(diyCustomizationAdapter);

        // Both callbacks only run the default behaviour, so scrolling triggers no paging or extra
        // loading.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // Rows are clickable through the adapter's ItemViewHolder, but both handlers here are
        // empty, so taps and long presses on items do nothing.
        diyCustomizationAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });


    }

    private void initEvent() {
        new ReturnButton(this);
        mTextTop.setText(R.string.order_detail);

        // Reads the order again on every call, including the re-run after a successful cancel; a
        // missing extra leaves myOrderVo null and skips all the setup below.
        myOrderVo = (OrderV2Vo) getIntent().getSerializableExtra("diyvo");

        if (myOrderVo != null) {

            String hos_name = "";

            if (myOrderVo.getBrand_msg() != null) {
                hos_name = myOrderVo.getBrand_msg();
            }

            // Names longer than 10 characters are cut to their first 10 plus "...", so a
            // 12-character name shows 10 characters then "..."; a name of exactly 10 is kept
            // whole.
            if (hos_name.length() > 10) {

                hos_name = hos_name.substring(0, 10) + "...";
            }

            diy_text_appointment_name.setText(hos_name);

            diy_text_appointment_style.setText(myOrderVo.getGoods_msg());

            // Each status code 1 to 4 picks the label, colours and main button look, and of these
            // only 1 shows the cancel button. Any other code skips showPayState, so the layout's
            // default text and styles stay.
            if ("1".equals(myOrderVo.getOrder_pay_status())) {

                showPayState(R.string.no_pay, R.color.new_pay_no, R.string.go_pay, R.drawable.fen_f_r, R.color.white, View.VISIBLE);

            } else if ("2".equals(myOrderVo.getOrder_pay_status())) {

                showPayState(R.string.over_pay, R.color.new_pay_over, R.string.go_evaluate, R.drawable.but_gredient, R.color.white, View.GONE);

            } else if ("3".equals(myOrderVo.getOrder_pay_status())) {
                showPayState(R.string.over_evaluate, R.color.new_pay_el_over, R.string.over_order, R.drawable.qiangray_f_r, R.color.white, View.GONE);


            } else if ("4".equals(myOrderVo.getOrder_pay_status())) {

                showPayState(R.string.cancel_over, R.color.new_pay_el_over, R.string.order_cancel, R.drawable.qiangray_f_r, R.color.white, View.GONE);

            }

            diy_text_order_appointment_num.setText(myOrderVo.getOrder_quantity());
            diy_text_appointment_num.setText(myOrderVo.getOrder_num());
            String strTime = TimeUtils.reTypeTime(myOrderVo.getCreated_at());
            diy_text_appointment_time.setText(strTime);

            // The displayed total is the order's total, as the order list shows it. A null or
            // non-numeric value throws NumberFormatException.
            double all_price = Double.parseDouble(myOrderVo.getOrder_all_price());

            // new BigDecimal(double) takes the exact binary value, so it is rounded half-up to 2
            // places. For example, 37.5 shows as "37.50".
            String priceText = new BigDecimal(all_price).setScale(2, BigDecimal.ROUND_HALF_UP).toString();

            diy_text_order_appointment_price.setText(priceText);


            // The pay status picks the next screen: unpaid orders go to payment under the extra
            // key "order_vo", and paid ones go to evaluation under "orderlist".
            mButOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = null;

                    if ("1".equals(myOrderVo.getOrder_pay_status())) {
                        intent = new Intent(DiyCustomization.this, OrderOkActivity.class);
                        intent.putExtra("order_vo", myOrderVo);

                    } else if ("2".equals(myOrderVo.getOrder_pay_status())) {
                        intent = new Intent(DiyCustomization.this, OrderGoodsEvaluateActivity.class);
                        intent.putExtra("orderlist", myOrderVo);
                    }

                    // finished or cancelled orders have no follow-up screen
                    if (intent != null) {
                        startActivity(intent);
                    }

                }
            });

            // Asks the server to set the status to 4, the code the branch above shows as
            // cancelled; the reply is tagged with flag 1 so onSuccess reads its header.
            mButCancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RequestParams params = new RequestParams(BaseConfigure.order_update);
                    params.setCacheSize(BaseMsg.cache_size);

                    params.addBodyParameter("order_num", myOrderVo.getOrder_num());
                    params.addBodyParameter("order_pay_status", "4");

                    MyURL.getMyURL().RequireMsg(params, answer(1));
                }
            });

        }

    }

    /**
     * Applies one status's look in a single call: the label's text and colour, the main button's
     * text, background and text colour, and whether the cancel button shows. The cancel button
     * gets the gray background and white text whatever the status.
     */
    public void showPayState(int stateText, int stateColor, int buttonText, int buttonBackground, int buttonTextColor, int cancelVisibility) {
        diy_appointment_order_state.setText(getString(stateText));
        diy_appointment_order_state.setTextColor(getResources().getColor(stateColor));
        mButOrder.setText(getString(buttonText));
        mButOrder.setBackgroundResource(buttonBackground);
        mButOrder.setTextColor(getResources().getColor(buttonTextColor));

        mButCancelOrder.setVisibility(cancelVisibility);
        mButCancelOrder.setBackgroundResource(R.drawable.gray_f_r);
        mButCancelOrder.setTextColor(getResources().getColor(R.color.white));


    }


    /** Wraps the shared orderCallback for one request: flag 1 the cancel update, 2 the detail load. */
    private Callback.CommonCallback<String> answer(final int flag) {
        // Each call returns a new SharedCallback wrapping the one shared orderCallback, and its
        // before override stores this request's flag in req_flag.
        return new SharedCallback(orderCallback) {
            @Override
            protected void before() {
                req_flag = flag;
            }
        };
    }

    /**
     * Handles replies to both requests. onError shows the same code_500 toast whichever request
     * failed, while onCancelled and onFinished do nothing.
     */
    org.xutils.common.Callback.CommonCallback<String> orderCallback = new org.xutils.common.Callback.CommonCallback<String>() {
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Toast.makeText(DiyCustomization.this, R.string.code_500, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(String result) {

            if (req_flag == 1) {

                // Cancel reply: the JSON's "header" field is parsed into HeaderVo, and code "200"
                // means the status change succeeded.
                String header = JSON.parseObject(result).getString("header");
                HeaderVo headerVo = JSON.parseObject(header, HeaderVo.class);

                if (headerVo != null && "200".equals(headerVo.getCode())) {

                    Toast.makeText(DiyCustomization.this, R.string.cancel_success, Toast.LENGTH_SHORT).show();

                    // Sets the status on the local copy first; initEvent then reads the order from
                    // the intent again, redraws the labels and buttons, and re-attaches both click
                    // listeners.
                    myOrderVo.setOrder_pay_status("4");
                    initEvent();

                } else if (headerVo != null) {
                    // Any code other than 200 goes to ErrorCode, and a reply without a header
                    // shows nothing.
                    ErrorCode.errorcode(DiyCustomization.this, headerVo.getCode());
                }

            } else if (req_flag == 2) {

                // resolveData turns the reply into its data string. The empty string and the codes
                // "200" and "517" are treated as nothing to show, so the list is left as it is.
                String data = MyURL.resolveData(result, DiyCustomization.this, false);

                if ("".equals(data) || "200".equals(data)||"517".equals(data)) {
                    return;
                }

                // The detail's order_content is itself a JSON array string; it is parsed into
                // DiyVo rows, which are appended after any rows already in the list.
                OrderV2Vo detail=JSON.parseObject(data, OrderV2Vo.class);
                List<DiyVo> diyVos = JSON.parseArray(detail.getOrder_content(),DiyVo.class);

                if (diyVos != null&&detail!=null) {
                    diyCustomizationAdapter.addList(diyVos);
                    diyCustomizationAdapter.notifyDataSetChanged();
                }
            }

        }

    };

}
