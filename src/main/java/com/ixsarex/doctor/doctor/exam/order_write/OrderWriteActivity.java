/*
 * Prepares an order before confirmation: the launching intent supplies the items, order type,
 * package flag and cart item ids, which initData packs into one OrderV2Vo, and initEvent totals
 * the items with computePrice. The same object then gathers the rest as the user acts: the invoice
 * radio group sets the invoice type, onActivityResult stores the exam people picked in
 * ExamPeopleActivity, and the buy button copies in the invoice title. Buying moves on to
 * OrderConfirmActivity with that object only once people have been picked; otherwise a toast asks
 * for them.
 */
package com.ixsarex.doctor.doctor.exam.order_write;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.orderconfirm.OrderConfirmActivity;
import com.ixsarex.doctor.doctor.my.exampeople.ExamPeopleActivity;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderWriteActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = OrderWriteActivity.class.getSimpleName();
    private TextView mTextTop;
    private LinearLayout mLinExamPeopleChange;
    private TextView mTextExamPeopleChange;
    private RadioGroup mRadLnvoice;
    private EditText mEditInvoice;
    private TextView mTvPrice;
    private TextView mButOrderConfirm;
    private ArrayList<OrderContentVo> mOrderContentVos;
    /**
     * Persons string last returned by ExamPeopleActivity; empty until a result with code 1
     * arrives.
     */
    private String order_persons = "";
    /**
     * Order being built up: filled by initData, the invoice listener, onActivityResult and
     * onClick, then handed whole to the confirm screen.
     */
    private OrderV2Vo mOrderV2Vo;
    private TextView mTvChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_write);
        // Order matters: initData builds mOrderV2Vo and mOrderContentVos, which initEvent then uses
        // to compute the total.
        initView();
        initData();
        initEvent();
    }

    @SuppressWarnings("unchecked")
    public void initData() {
        Intent intent = getIntent();
        mOrderContentVos = (ArrayList<OrderContentVo>) intent.getSerializableExtra("order_content");//订单信息
        String orderType = intent.getStringExtra("order_type");//订单类型
        boolean isPackage = intent.getBooleanExtra("isPackage", false);
        ArrayList<String> goodscar_id = intent.getStringArrayListExtra("goodscar_id");//购物车内商品id
        mOrderV2Vo = new OrderV2Vo();
        // A missing cart id list becomes an empty one, so the order always carries a list.
        if (goodscar_id != null) {
            mOrderV2Vo.goodscar_id = goodscar_id;
        } else {
            mOrderV2Vo.goodscar_id = new ArrayList<>();
        }
        // The item list travels as a JSON string, which OrderConfirmActivity parses back with
        // JSON.parseArray to list the items.
        String order_content = JSON.toJSONString(mOrderContentVos);
        mOrderV2Vo.setOrder_content(TextUtils.isEmpty(order_content) ? "" : order_content);//设置订单信息
        mOrderV2Vo.setOrder_type(TextUtils.isEmpty(orderType) ? "" : orderType);//设置订单类型
        mOrderV2Vo.isPackage = isPackage;
    }

    public void initView() {
        this.mEditInvoice = (EditText) findViewById(R.id.invoice_title);
        this.mTextTop = (TextView) findViewById(R.id.text_top);
        this.mLinExamPeopleChange = (LinearLayout) findViewById(R.id.lin_exam_people_change);
        this.mTextExamPeopleChange = (TextView) findViewById(R.id.text_exam_people_change);
        this.mRadLnvoice = (RadioGroup) findViewById(R.id.radio_lnvoice);
        this.mTvPrice = (TextView) findViewById(R.id.text_all_price_value);
        this.mButOrderConfirm = (TextView) findViewById(R.id.but_buy);
        this.mTvChange = (TextView) findViewById(R.id.tv_change);
    }

    public void initEvent() {
        new ReturnButton(this);
        this.mTextTop.setText(R.string.order_write);
        this.mLinExamPeopleChange.setOnClickListener(this);
        this.mButOrderConfirm.setOnClickListener(this);

        this.mRadLnvoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to an invoice type code; the title field is shown only
                // for the electronic and paper types.
                switch (checkedId)
                {
                    case R.id.rad_invoice:
                        mOrderV2Vo.setOrder_invoice_type("1");//无发票
                        mEditInvoice.setVisibility(View.GONE);
                        break;
                    case R.id.rad_elinvoice:
                        mOrderV2Vo.setOrder_invoice_type("2");//电子发票
                        mEditInvoice.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rad_paperinvoice:
                        mOrderV2Vo.setOrder_invoice_type("3");//纸质发票

                        mEditInvoice.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // The total is stored as a formatted string, which the confirm screen parses back into a
        // number.
        mOrderV2Vo.setOrder_all_price(computePrice(mOrderContentVos));
        mTvPrice.setText(mOrderV2Vo.getOrder_all_price());//设置总价
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the people picker with order_flag set and request code 1; the choice comes
            // back through onActivityResult.
            case R.id.lin_exam_people_change:
                Intent intent = new Intent(this, ExamPeopleActivity.class);
                intent.putExtra("order_flag", true);
                this.startActivityForResult(intent, 1);
                break;
            case R.id.but_buy:
                // The title is read from the field even while it is hidden, and an empty field
                // stores an empty title.
                String invoiceTitle = mEditInvoice.getText().toString();
                if (TextUtils.isEmpty(invoiceTitle)) {
                    mOrderV2Vo.setOrder_invoice_title("");
                }else {
                    mOrderV2Vo.setOrder_invoice_title(invoiceTitle);//设置发票抬头

                }
                // The people label doubles as the selection flag: onActivityResult fills it only
                // when persons came back and clears it otherwise.
                if (!TextUtils.isEmpty(mTextExamPeopleChange.getText())) {
                    // intent was declared in the first case; a switch body is one scope, so it is
                    // assigned here before use.
                    intent= new Intent(this,OrderConfirmActivity.class);
                    intent.putExtra("order_vo",mOrderV2Vo);
                    this.startActivity(intent);
                }else {
                    Toast.makeText(this, R.string.change_exam_people, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            order_persons = data.getStringExtra("order_persons");
            mOrderV2Vo.setOrder_peoples(order_persons);
            // An empty persons string clears the label, which blocks the buy button again.
            mTextExamPeopleChange.setText(TextUtils.isEmpty(order_persons) ? "" : getString(R.string.change));
        }
    }


    /**
     * Sums market price times quantity times discount percent over 100 for each item. Example:
     * price "50", quantity "2", discount "80" give 50 × 2 × 80 / 100 = 80, returned as "80.00"; an
     * empty discount counts as 100, the full price. The quantity must parse as an integer and the
     * others as numbers, or a NumberFormatException ends the call.
     */
    public String computePrice(ArrayList<OrderContentVo> orderContentVos) {

        // The pattern #0.00 keeps at least one integer digit and exactly two decimals, so an empty
        // list gives "0.00".
        DecimalFormat df = new DecimalFormat("#0.00");
        double price = 0;
        for (OrderContentVo item : orderContentVos) {
            Log.e("", "computePrice: "+item.getGoods_market_price() );
            String discount = item.getGoods_discount();
            double itemPrice = Double.parseDouble(item.getGoods_market_price())*Integer.parseInt(item.getGoods_quantity())*Double.parseDouble(TextUtils.isEmpty(discount)?"100":discount)/100;
            price +=  itemPrice;//合计价格

        }
        return df.format(price);
    }

    @Override
    public void onResume() {
        super.onResume();
      // onPageStart here and onPageEnd in onPause use the same page name so the analytics library
      // can pair them and time the visit.
      MobclickAgent.onPageStart("OrderWriteActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderWriteActivity"); 
        MobclickAgent.onPause(this);
    }
}
