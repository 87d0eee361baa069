/*
 * Shows a goods order passed under "orderlist", lists its items in a ListView, and collects up to
 * four star ratings plus text before posting them to the eval endpoint. goods_is_goods decides the
 * labels and how many bars count: "1" hides the fourth bar and averages three, while any other
 * value shows and averages all four. initView must run before initEvent, and the submit listener
 * reuses the orderV2Vo field that initEvent sets. The reply is handled by requestCallback: code
 * "200" opens the success screen, and other codes go to ErrorCode.
 */
package com.ixsarex.doctor.doctor.my.order_evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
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
import com.ixsarex.doctor.doctor.vo.EvalVo;
import com.ixsarex.doctor.doctor.vo.HeaderVo;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 订单商品评价
 */
public class OrderGoodsEvaluateActivity extends AppCompatActivity {
    private TextView mTextTop;
    private TextView mTextRightTop;
    private TextView text_order_hos_name;
    private EditText mEditEvluateMsg;
    ListView mLvGoods;
    /**
     * The bars pair with the labels below by number, and bar 4 and its label are hidden when the
     * type is "1".
     */
    private RatingBar rbEval1, rbEval2, rbEval3, rbEval4;
    private TextView tvEval1, tvEval2, tvEval3, tvEval4;
    /**
     * Set from the intent in initEvent and read again when the user submits.
     */
    public OrderV2Vo orderV2Vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_goods_evaluate);
        initView();
        initEvent();
    }

    public void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextRightTop = (TextView) findViewById(R.id.text_right_top);
        mLvGoods = (ListView) findViewById(R.id.lv_info_new);
        text_order_hos_name = (TextView) findViewById(R.id.text_order_hos_name);
        mEditEvluateMsg = (EditText) findViewById(R.id.edit_evluate_msg);
        tvEval1 = (TextView) findViewById(R.id.tv_eval_1);
        tvEval2 = (TextView) findViewById(R.id.tv_eval_2);
        tvEval3 = (TextView) findViewById(R.id.tv_eval_3);
        tvEval4 = (TextView) findViewById(R.id.tv_eval_4);
        rbEval1 = (RatingBar) findViewById(R.id.rb_eval_1);
        rbEval2 = (RatingBar) findViewById(R.id.rb_eval_2);
        rbEval3 = (RatingBar) findViewById(R.id.rb_eval_3);
        rbEval4 = (RatingBar) findViewById(R.id.rb_eval_4);
    }

    public void initEvent() {
        mTextTop.setText(R.string.evaluate);
        mTextRightTop.setText(R.string.complete);
        mTextRightTop.setVisibility(View.VISIBLE);
        orderV2Vo = (OrderV2Vo) this.getIntent().getSerializableExtra("orderlist");
        if (orderV2Vo != null) {
            text_order_hos_name.setText(orderV2Vo.getOrder_num());
            // order_content is a JSON array of item objects, and each item becomes one multi-line
            // row string. Nothing is listed when the array is null or empty.
            List<OrderContentVo> orderContentVos = JSON.parseArray(orderV2Vo.getOrder_content(), OrderContentVo.class);
            if (orderContentVos != null && orderContentVos.size() > 0) {
                String[] strings = new String[orderContentVos.size()];
                for (int i = 0; i < orderContentVos.size(); i++) {
                    OrderContentVo orderContentVo = orderContentVos.get(i);
                    String goods_name = orderContentVo.getGoods_name();
                    String goods_spec = orderContentVo.getGoods_spec_msg();
                    String goodsPrice = orderContentVo.getGoods_market_price();
                    String quantity = orderContentVo.getGoods_quantity();
                    // The item named "预约专家" puts its spec on its own line, while other items keep
                    // the spec on the price line followed by tabs. A spec counts as missing when
                    // it is empty or the literal text "null". An empty price shows as "0.00", and
                    // the quantity is appended as it is; for example, price "12" and quantity "2"
                    // end in "¥12\t\t\tx2".
                    if ("预约专家".equals(goods_name)) {
                        strings[i] = goods_name + "\n" + ("null".equals(goods_spec) || TextUtils.isEmpty(goods_spec) ? "" : goods_spec + "\n") + "¥" + (TextUtils.isEmpty(goodsPrice) ? "0.00" : goodsPrice) + "\t\t\tx" + quantity;
                    } else {
                        strings[i] = goods_name + "\n" + ("null".equals(goods_spec) || TextUtils.isEmpty(goods_spec) ? "" : (goods_spec + "\t\t\t\t\t\t\t\t\t")) + "¥" + (TextUtils.isEmpty(goodsPrice) ? "0.00" : goodsPrice) + "\t\t\tx" + quantity;
                    }
                }
                // The constructor that takes only a layout id requires item_my_order_content to be
                // a TextView, which shows each string.
                ArrayAdapter<String> infoAdapter = new ArrayAdapter<String>(this, R.layout.item_my_order_content, strings);
                mLvGoods.setAdapter(infoAdapter);
            }
            tvEval1.setText(R.string.eval_1);
            // Type "2" and any unknown type get the same labels on bars 2 to 4, and only "1"
            // relabels bars 2 and 3 and hides bar 4.
            if ("2".equals(orderV2Vo.getGoods_is_goods())) {
                tvEval2.setText(R.string.eval_2);
                tvEval3.setText(R.string.eval_3);
                tvEval4.setText(R.string.eval_4);
            } else if ("1".equals(orderV2Vo.getGoods_is_goods())) {
                tvEval4.setVisibility(View.GONE);
                rbEval4.setVisibility(View.GONE);
                tvEval2.setText(R.string.eval_6);
                tvEval3.setText(R.string.eval_5);
            } else {
                tvEval2.setText(R.string.eval_2);
                tvEval3.setText(R.string.eval_3);
                tvEval4.setText(R.string.eval_4);
            }
        }
        mTextRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.no_intent_msg();
                // Ratings are turned into strings first and parsed back to floats for the average;
                // for example, 4, 5, 3 and 4 on four bars gives 16/4, which is "4.0".
                String rating1 = rbEval1.getRating() + "";
                String rating2 = rbEval2.getRating() + "";
                String rating3 = rbEval3.getRating() + "";
                String rating4 = rbEval4.getRating() + "";
                String star = "";
                if ("2".equals(orderV2Vo.getGoods_is_goods())) {
                    star = ((Float.parseFloat(rating1) + Float.parseFloat(rating2) + Float.parseFloat(rating3) + Float.parseFloat(rating4)) / 4) + "";
                } else if ("1".equals(orderV2Vo.getGoods_is_goods())) {
                    // For type "1" the hidden fourth bar is left out of the average, so 5, 4 and 3
                    // gives 12/3, which is "4.0". Its value is still sent inside eval_star.
                    star = ((Float.parseFloat(rating1) + Float.parseFloat(rating2) + Float.parseFloat(rating3)) / 3) + "";
                } else {
                    star = ((Float.parseFloat(rating1) + Float.parseFloat(rating2) + Float.parseFloat(rating3) + Float.parseFloat(rating4)) / 4) + "";
                }
                String content = "";
                if (mEditEvluateMsg.getText() != null) {
                    content = mEditEvluateMsg.getText().toString();
                }
                // EvalVo carries each bar's own rating string and is serialized to JSON as
                // eval_star, next to the averaged star.
                EvalVo evalVo = new EvalVo();
                evalVo.setEval1(rating1);
                evalVo.setEval2(rating2);
                evalVo.setEval3(rating3);
                evalVo.setEval4(rating4);
                //请求访问接口
                RequestParams params = new RequestParams(BaseConfigure.eval);
                params.setCacheSize(BaseMsg.cache_size);
                params.addBodyParameter("order_num", orderV2Vo.getOrder_num());

                // A null goods id is sent as an empty string, so the goods_id field is always in
                // the body.
                if (orderV2Vo.getGoods_id() != null) {
                    params.addBodyParameter("goods_id", orderV2Vo.getGoods_id());
                } else {
                    params.addBodyParameter("goods_id", "");
                }

                params.addBodyParameter("star", star);
                params.addBodyParameter("eval_star", JSON.toJSONString(evalVo));
                params.addBodyParameter("eval_content", content);
                // The reply arrives in requestCallback below.
                MyURL.getMyURL().RequireMsg(params, requestCallback);
            }
        });

    }

    /**
     * The body must parse as a JSON object whose "header" field parses into HeaderVo, and only
     * code "200" counts as success. A null or empty body is ignored with no message.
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
                    Toast.makeText(OrderGoodsEvaluateActivity.this, R.string.evaluate_success, Toast.LENGTH_SHORT).show();
                    // The success screen opens on top, and this activity is not finished.
                    Intent intent = new Intent(OrderGoodsEvaluateActivity.this, PingJiaSuccess.class);
                    startActivity(intent);
                } else {
                    if (header != null && !"".equals(header)) {
                        // Any non-200 code is passed to ErrorCode with the application context.
                        ErrorCode.errorcode(getApplication(), headerVo.getCode());
                    }

                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Every failure shows the same timeout toast, whatever the exception.
            Toast.makeText(OrderGoodsEvaluateActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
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
        // The page name used here must match the one in onPause so the analytics start and end
        // calls pair up.
        MobclickAgent.onPageStart("OrderGoodsEvaluateActivity");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page before pausing the session, the reverse of the order in onResume.
        MobclickAgent.onPageEnd("OrderGoodsEvaluateActivity");
        MobclickAgent.onPause(this);
    }
}
