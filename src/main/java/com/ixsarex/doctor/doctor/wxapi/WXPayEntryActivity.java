/*
 * Shows the outcome of a WeChat payment. onCreate binds the views and then passes the launching
 * intent to the WeChat API, which reports back through onReq or onResp; onNewIntent does the same
 * for later intents. A success reported by WeChat is not shown as final. Instead, onResp queries
 * the server with BaseMsg.order_num, and payResultCallback shows success only when the reply has
 * both return_code and trade_state equal to "SUCCESS". Every other outcome shows the failure image
 * and text and hides the order details, while the buttons and key presses lead on to MainActivity
 * or MyOrderActivity.
 */
package com.ixsarex.doctor.doctor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.my.myorder.MyOrderActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.vo.WXQueryVo;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Registers itself as the handler passed to handleIntent, so payment results from the SDK arrive
 * at onResp on this instance.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private ImageView mIVPayReturn;
    private TextView mTVPayReturn,mTextNewReturn;
    private TextView mTextTop,mButBaseButton;
    public String transaction_id="";
    private LinearLayout llOrderMsg;
    private TextView tvGoodsName;
    private TextView tvOrderNum;
    private TextView tvOrderTime;
    private TextView tvOrderPrice;
    private TextView tvPayMsg;
    private TextView tvGoodsNum;

    /**
     * Created once in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate
     * having run first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        // initView must come first because initEvent uses mButBaseButton, which is assigned only
        // in initView.
        initView();
        initEvent();

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Runs after the views are bound, because the resulting onResp call writes to
        // mIVPayReturn, mTVPayReturn, llOrderMsg and tvPayMsg.
        api.handleIntent(getIntent(), this);
    }
    public  void initView(){
        mTextNewReturn= (TextView) findViewById(R.id.pay1_ok_return);
        // Opens MainActivity with "fragid" set to 0, the same intent onKeyDown builds.
        mTextNewReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WXPayEntryActivity.this, MainActivity.class);
                intent.putExtra("fragid",0);
                startActivity(intent);
            }
        });
        mIVPayReturn= (ImageView) findViewById(R.id.iv_pay_return);
        mTVPayReturn= (TextView) findViewById(R.id.tv_pay_return);
        mButBaseButton=(TextView) findViewById(R.id.but_base_button);
        llOrderMsg=(LinearLayout) findViewById(R.id.ll_order_msg);
        tvGoodsName=(TextView)  findViewById(R.id.tv_goods_name);
        tvOrderNum=(TextView)  findViewById(R.id.tv_order_num);
        tvOrderTime=(TextView)  findViewById(R.id.tv_order_time);
        tvOrderPrice=(TextView) findViewById(R.id.tv_order_price);
        tvPayMsg=(TextView) findViewById(R.id.tv_pay_msg);
    }
    public  void  initEvent(){
        mButBaseButton.setText(R.string.return_main);
        // Despite its return_main label, this button opens MyOrderActivity.
        mButBaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WXPayEntryActivity.this, MyOrderActivity.class);
                startActivity(intent);
            }
        });

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and handleIntent runs again so that a result
        // delivered to an existing instance still reaches onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onPayFinish, errCode = " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // 5: WeChat pay response type
        if(resp.getType()==5 && resp.errCode==0){
            // The dialog stays up until payResultCallback dismisses it in onSuccess or onError.
            CustomProgress.show(this, "", false, null);
            RequestParams params = new RequestParams(BaseConfigure.order_wxpay_search);
            params.setCacheSize(BaseMsg.cache_size);
            // The order number comes from shared BaseMsg state set elsewhere before payment. The
            // same value is shown later in tvOrderNum.
            params.addBodyParameter("out_trade_no", BaseMsg.order_num);
            MyURL.getMyURL().RequireMsg(params, payResultCallback);

        }else{
            // Any other type or a non-zero errCode shows failure at once, without querying the
            // server.
            mIVPayReturn.setBackgroundResource(R.mipmap.new_pay_failure);
            mTVPayReturn.setText(R.string.pay_failure);
            llOrderMsg.setVisibility(View.GONE);
            tvPayMsg.setText(R.string.pay_state_failure);
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every keyCode, so any key press opens MainActivity before the default key
        // handling runs.
        Intent intent = new Intent();
        intent.setClass(WXPayEntryActivity.this, MainActivity.class);
        intent.putExtra("fragid",0);
        startActivity(intent);
        return super.onKeyDown(keyCode, event);
    }

    private static final String TAG = "WXPayEntryActivity";
    //支付结果信息
    Callback.CommonCallback<String> payResultCallback =new Callback.CommonCallback<String>(){
        @Override
        public void onSuccess(String result) {
            //解析结果信息
            String data = MyURL.resolveData(result,WXPayEntryActivity.this,false);
            // For an empty string, "200" or "517", parsing is skipped and the views keep their
            // current state. Only the dialog is dismissed.
            if (!"".equals(data) && !"200".equals(data)&&!"517".equals(data)) {
                WXQueryVo wxQueryVo = JSON.parseObject(data, WXQueryVo.class);
                // For example, return_code "SUCCESS" with trade_state "NOTPAY" goes to the inner
                // else and shows failure. A null parse result or any other return_code falls to
                // the outer else.
                if(wxQueryVo!=null&&"SUCCESS".equals(wxQueryVo.getReturn_code())){
                    if("SUCCESS".equals(wxQueryVo.getTrade_state())){
                        // The success path shows the paid order in llOrderMsg, while every failure
                        // path hides it.
                        llOrderMsg.setVisibility(View.VISIBLE);
                        tvOrderNum.setText(getString(R.string.order_num) + " " + BaseMsg.order_num);
                        // time_end is reformatted through TimeUtils.reTypeTime, while total_fee is
                        // shown exactly as returned, with no unit conversion.
                        tvOrderTime.setText(getString(R.string.order_time) + " " + TimeUtils.reTypeTime(wxQueryVo.getTime_end()));
                        tvOrderPrice.setText(getString(R.string.order_price) + " " + wxQueryVo.getTotal_fee());
                        mIVPayReturn.setBackgroundResource(R.mipmap.new_pay_success);
                        mTVPayReturn.setText(R.string.pay_success);
                        tvPayMsg.setText(R.string.pay_state_);
                    }else{
                        mIVPayReturn.setBackgroundResource(R.mipmap.new_pay_failure);
                        mTVPayReturn.setText(R.string.pay_failure);
                        llOrderMsg.setVisibility(View.GONE);
                        tvPayMsg.setText(R.string.pay_state_failure);
                    }
                }else{
                    mIVPayReturn.setBackgroundResource(R.mipmap.new_pay_failure);
                    mTVPayReturn.setText(R.string.pay_failure);
                    llOrderMsg.setVisibility(View.GONE);
                    tvPayMsg.setText(R.string.pay_state_failure);
                }
            }
            // Dismisses the dialog on every onSuccess path, including the ones that skip parsing.
            CustomProgress.dismissDialog();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            //错误或没有联网，显示支付失败
            mIVPayReturn.setBackgroundResource(R.mipmap.new_pay_failure);
            mTVPayReturn.setText(R.string.pay_failure);
            llOrderMsg.setVisibility(View.GONE);
            tvPayMsg.setText(R.string.pay_state_failure);
            CustomProgress.dismissDialog();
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
        // Uses the same page name as onPageEnd in onPause, so the analytics start and end events
        // pair up.
        MobclickAgent.onPageStart("WXPayEntryActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WXPayEntryActivity");
        MobclickAgent.onPause(this);
    }
}
