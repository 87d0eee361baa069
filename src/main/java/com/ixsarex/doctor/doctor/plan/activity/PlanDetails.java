/*
 * Shows one plan's HTML introduction and, depending on its price and flag, either a join/start/end
 * toggle or a paid purchase bar. onCreate reads the Plan and the isHaveStart hint from the
 * launching Intent, and bindData then picks the ViewAnimator child and wires one click handler. A
 * tap on the toggle goes through updatePlan, which either creates a free order in join or flips
 * the flag in update; the buy button opens order confirmation instead. mPlan is shared by all
 * these methods, and its plan_flag is rewritten locally after each successful server call, so the
 * next tap sends the opposite value.
 */
package com.ixsarex.doctor.doctor.plan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSON;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.orderconfirm.OrderConfirmActivity;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.plan.bean.Plan;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.LoadHtml;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xutils.http.RequestParams;

public class PlanDetails extends BaseActivity {

    private Plan mPlan;

    private TextView mTextTop;
    private WebView webView;
    private TextView mTvPrice;
    private TextView mTvBuy;
    private TextView mTvJoin;
    private ViewAnimator mLayoutBuy;
    /**
     * Set by the caller to say that some plan already has flag "1"; while it is true, a plan with
     * flag "2" cannot be started from this screen.
     */
    boolean isHaveStart = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_details);
        initView();
        bindData();
    }

    private void initView() {
        new ReturnButton(this);
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextTop.setText(R.string.plan_details);
        webView = (WebView) findViewById(R.id.web_plan_details);
        mTvPrice = (TextView) findViewById(R.id.text_all_price_value);
        mTvBuy = (TextView) findViewById(R.id.but_buy);
        mTvJoin = (TextView) findViewById(R.id.tv_join_plan);
        mLayoutBuy = (ViewAnimator) findViewById(R.id.layout_buy_plan);
    }

    private void bindData() {
        Intent intent = getIntent();
        // When the extra is missing, mPlan stays null and no listener is set, so the later
        // methods, which are reached only through those listeners, can assume mPlan is non-null.
        mPlan = (Plan) intent.getSerializableExtra("plan");
        isHaveStart = intent.getBooleanExtra("isHaveStart",false);
        if (mPlan != null) {
            // 加载图文

            new LoadHtml(webView, mPlan.plan_introduce);
            //判断是否收费
            double market_price = Double.parseDouble(TextUtils.isEmpty(mPlan.plan_market_price) ? "0.00" : mPlan.plan_market_price);
            // A plan that already has any flag keeps the toggle even if it has a price, so a
            // flagged paid plan shows the toggle rather than the price.
            if (0 == market_price || !TextUtils.isEmpty(mPlan.plan_flag)) {//免费计划或已参与的计划
                mLayoutBuy.setDisplayedChild(0);
                if (TextUtils.isEmpty(mPlan.plan_flag))
                    mTvJoin.setText(R.string.plan_join);
                else {
                    // Flag "1" shows the end label and "2" the start label; any other value leaves
                    // the layout's default text.
                    switch (mPlan.plan_flag) {
                        case "1":
                            mTvJoin.setText(R.string.plan_end);
                            break;
                        case "2":
                            mTvJoin.setText(R.string.plan_start);
                            break;
                    }
                }


                mTvJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updatePlan();
                    }
                });
            } else {//收费计划
                mLayoutBuy.setDisplayedChild(1);
                // Shows the discounted price from getPrice, not the market_price tested above.
                mTvPrice.setText(getPrice());

                mTvBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buy();
                    }
                });
            }
        }
    }

    private void updatePlan() {
        // An empty flag means the plan has not been joined, so joining needs a logged-in user;
        // without BaseMsg.userId this tap only opens the login screen.
        if (TextUtils.isEmpty(mPlan.plan_flag)) {
            if (TextUtils.isEmpty(BaseMsg.userId)) {
                startActivity(new Intent(this, LoginAppActivity.class));
            } else {
                join();
            }
        } else {
            // Refuses to start this plan while another one has flag "1", as reported by
            // PlanHistory.
            if (isHaveStart && mPlan.plan_flag.equals("2")) {
                Toast.makeText(this, R.string.only_one_plan, Toast.LENGTH_SHORT).show();
            } else {
                update();
            }
        }
    }

    private void update() {
        CustomProgress.show(this, "", true, null);
        RequestParams params = new RequestParams(BaseConfigure.plan_update_status);
        params.addBodyParameter("plan_id", mPlan.plan_id);
        // Sends the opposite of the current flag, so "1" becomes "2" and "2" becomes "1"; any
        // other flag sends no plan_flag at all.
        if("1".equals(mPlan.plan_flag)){
            params.addBodyParameter("plan_flag", "2");
        }else if("2".equals(mPlan.plan_flag)){
            params.addBodyParameter("plan_flag", "1");
        }
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result, PlanDetails.this, true) ;
                // The local flag, label and isHaveStart change only after the server answers
                // "200", so a failed call leaves the screen as it was.
                if("200".equals(data)) {
                    if("1".equals(mPlan.plan_flag)){
                        // Clearing isHaveStart after ending lets the next tap start this plan
                        // again without the one-plan toast.
                        isHaveStart = false;
                        mTvJoin.setText(R.string.plan_start);
                        mPlan.plan_flag = "2";
                    }else if("2".equals(mPlan.plan_flag)){
                        mTvJoin.setText(R.string.plan_end);
                        mPlan.plan_flag = "1";
                    }
                    Toast.makeText(PlanDetails.this, R.string.plan_flag, Toast.LENGTH_SHORT).show();
                }
                CustomProgress.dismissDialog();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CustomProgress.dismissDialog();
            }
        });
    }

    private void join() {
        // The order content is the one-item list from createOrderContent, and order_type "7" is
        // the same type that buy passes on.
        String orderContent = JSON.toJSONString(createOrderContent());
        CustomProgress.show(this, "", true, null);
        RequestParams params = new RequestParams(BaseConfigure.order_create);
        params.addBodyParameter("order_content", orderContent);
        params.addBodyParameter("user_tech_id", TextUtils.isEmpty(mPlan.technician_id) ? "" : mPlan.technician_id);
        params.addBodyParameter("order_invoice_type", "1");
        params.addBodyParameter("order_invoice_title", "");
        params.addBodyParameter("order_type", "7");
        params.addBodyParameter("order_peoples", "");
        params.addBodyParameter("goodscar_id", "");
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                // The progress dialog closes before parsing, so it also closes when the answer is
                // an error.
                CustomProgress.dismissDialog();
                String data = MyURL.resolveData(result, PlanDetails.this, false);
                // An error answer gives "" (after ErrorCode's toast), which is not an object.
                String orderNum = data.startsWith("{") ? JSON.parseObject(data).getString("order_num") : "";
                if (!TextUtils.isEmpty(orderNum)) {
                    // Joined but not started, so a second tap offers starting it.
                    mPlan.plan_flag = "2";
                    mTvJoin.setText(R.string.plan_start);
                    new AlertDialog.Builder(PlanDetails.this)
                            .setIcon(R.mipmap.ic_app)//设置标题的图片
                            .setTitle("参与成功！O(∩_∩)O")//设置对话框的标题
                            .setMessage(R.string.plan_hint)//设置对话框的内容
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The confirm button of the success dialog opens the history
                                    // list.
                                    startActivity(new Intent(PlanDetails.this, PlanHistory.class));
                                }
                            }).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CustomProgress.dismissDialog();
                // On a network failure the flag and label stay unchanged, so the user can tap
                // again.
                ToastUtils.toastShort(PlanDetails.this, R.string.intnet_chaoshi);
            }
        });
    }

    private void buy() {
        // Paid plans also need a logged-in user; otherwise only the login screen opens.
        if (TextUtils.isEmpty(BaseMsg.userId)) {
            startActivity(new Intent(this, LoginAppActivity.class));
        } else {
            Intent intent = new Intent(this, OrderConfirmActivity.class);
            OrderV2Vo orderV2Vo = new OrderV2Vo();
            // The goodscar_id list stays empty, and the single plan item goes into order_content
            // as JSON.
            orderV2Vo.goodscar_id = new ArrayList<String>();
            String json = JSON.toJSONString(createOrderContent());
            if (TextUtils.isEmpty(json)) {
                json = "";
            }
            orderV2Vo.setOrder_content(json);
            orderV2Vo.setOrder_type("7");
            orderV2Vo.setOrder_invoice_type("1");
            orderV2Vo.setOrder_invoice_title("");
            orderV2Vo.setOrder_peoples("");
            orderV2Vo.user_tech_id = TextUtils.isEmpty(mPlan.technician_id) ? "" : mPlan.technician_id;
            // With quantity "1", the order total equals the item price from getPrice.
            orderV2Vo.setOrder_all_price(getPrice());
            intent.putExtra("order_vo", orderV2Vo);
            startActivity(intent);
        }
    }

    /**
     * Builds a one-element list with goods id plan_id, quantity "1", the price from getPrice and
     * discount "100", so the price already includes the plan's discount and the order applies none
     * again.
     */
    private ArrayList<OrderContentVo> createOrderContent() {
        ArrayList<OrderContentVo> orderContentVos = new ArrayList<>();
        OrderContentVo order = new OrderContentVo();
        order.setGoods_id(mPlan.plan_id);
        order.setGoods_quantity("1");
        order.setGoods_name(mPlan.plan_name);
        order.setGoods_market_price(getPrice());
        order.setGoods_discount("100");
        orderContentVos.add(order);
        return orderContentVos;
    }

    /**
     * Applies plan_discount as a percentage of plan_market_price and formats the result with two
     * decimals; an empty or "0" discount means full price. For example, market "200" with discount
     * "85" gives 200*85/100 = 170, returned as "170.00", and an empty market price gives "0.00".
     */
    public String getPrice() {
        DecimalFormat fnum = new DecimalFormat("#0.00");
        String discount = TextUtils.isEmpty(mPlan.plan_discount) || "0".equals(mPlan.plan_discount) ? "100" : mPlan.plan_discount;
        String marketPrice = TextUtils.isEmpty(mPlan.plan_market_price) ? "0.00" : mPlan.plan_market_price;
        double price = (Double.parseDouble(marketPrice) * Double.parseDouble(discount)) / 100;
        return fnum.format(price);
    }
}
