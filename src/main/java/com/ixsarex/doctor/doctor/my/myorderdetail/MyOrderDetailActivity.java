/*
 * Shows one order passed in through the intent. initView binds the widgets, initEvent fills them
 * from the order and wires the pay/evaluate and cancel buttons, and loaddata asks the server for
 * the order's detail. Both network requests report to the single orderCallback, which tells them
 * apart by req_flag as set through answer. A successful cancel sets status 4 on the held order and
 * reruns initEvent to redraw the screen.
 */
package com.ixsarex.doctor.doctor.my.myorderdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.order_ok.OrderOkActivity;
import com.ixsarex.doctor.doctor.http.SharedCallback;
import com.ixsarex.doctor.doctor.my.order_evaluate.OrderGoodsEvaluateActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.ErrorCode;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.vo.HeaderVo;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;
import com.ixsarex.doctor.doctor.vo.OrderPeopleVo;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class MyOrderDetailActivity extends AppCompatActivity {
	public TextView  mTextTop,mTextOrderHosName,mTextOrderState,mTextOrderAllPrice,mButCancelOrder,mButOrder,mPeople,mTVOtherMsg;
	public LinearLayout mLin;
	/**
	 * The callback orderCallback serves both requests and branches on this flag. It is 1 for cancel and 2
	 * for the detail load; answer sets it as each reply arrives, for the request it belongs to.
	 */
	int req_flag=1;
	/**
	 * Read from the "order_content" extra in initEvent; loaddata and the button handlers use it
	 * directly, so they depend on that extra being present.
	 */
	OrderV2Vo myOrderVo;
	private ListView mLvOrder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		initView();
		initEvent();
		// Runs after initEvent because it reads the order number from myOrderVo, which initEvent
		// assigns.
		loaddata();
	}
	public void initView(){
		new ReturnButton(MyOrderDetailActivity.this);
		mTextTop=(TextView)findViewById(R.id.text_top);
		mTextOrderHosName=(TextView)findViewById(R.id.text_order_hos_name);
		mTextOrderState=(TextView)findViewById(R.id.order_state);
		mTextOrderAllPrice=(TextView)findViewById(R.id.text_order_all_price);
		mButCancelOrder=(TextView)findViewById(R.id.but_cancel_order);
		mButOrder=(TextView)findViewById(R.id.but_order);
		mTVOtherMsg=(TextView)findViewById(R.id.tv_other_msg);
		mLin=(LinearLayout)findViewById(R.id.lin_detail);
		mLvOrder=(ListView)findViewById(R.id.lv_detail);
		mPeople=(TextView)findViewById(R.id.tv_peoples);
	}
	public void initEvent(){
		new ReturnButton(MyOrderDetailActivity.this);
		mTextTop.setText(R.string.order_detail);
		myOrderVo=(OrderV2Vo)getIntent().getSerializableExtra("order_content");
		if (myOrderVo!=null){
			// Status "1" is unpaid, with the pay button and cancel shown; "2" is paid, with
			// evaluate; "3" is evaluated; "4" is cancelled. The last three hide cancel, and any
			// other value leaves the state views as they were.
			if ("1".equals(myOrderVo.getOrder_pay_status())){
				showPayState(R.string.no_pay,R.color.new_pay_no,R.string.go_pay,R.drawable.fen_f_r,R.color.white,View.VISIBLE);
			}else if ("2".equals(myOrderVo.getOrder_pay_status())){
				showPayState(R.string.over_pay,R.color.new_pay_over,R.string.go_evaluate,R.drawable.but_gredient,R.color.white,View.GONE);
			}else if ("3".equals(myOrderVo.getOrder_pay_status())){
				showPayState(R.string.over_evaluate,R.color.new_pay_el_over,R.string.over_order,R.drawable.qiangray_f_r,R.color.white, View.GONE);
			}else if ("4".equals(myOrderVo.getOrder_pay_status())){
				showPayState(R.string.cancel_over,R.color.new_pay_el_over,R.string.order_cancel,R.drawable.qiangray_f_r,R.color.white, View.GONE);
			}
			mTextOrderHosName.setText("订单号："+myOrderVo.getOrder_num());
			mTextOrderAllPrice.setText(myOrderVo.getOrder_all_price());
			mLin.removeAllViews();
			// order_content holds a JSON array of goods, each becoming one text row in the list
			// view; a null or empty result leaves any previous adapter in place.
			List<OrderContentVo> orderContentVos=JSON.parseArray(myOrderVo.getOrder_content(),OrderContentVo.class);
			if (orderContentVos!=null&&orderContentVos.size()>0){
				String[] contents=new String[orderContentVos.size()];
				for (int i=0;i<orderContentVos.size();i++){
					OrderContentVo contentVo=orderContentVos.get(i);
					String name=contentVo.getGoods_name();
					String msg=contentVo.getGoods_spec_msg();
					String price=contentVo.getGoods_market_price();
					String quantity=contentVo.getGoods_quantity();
					// Row is the name, then the spec (dropped when empty or the text "null")
					// padded by tabs, price and quantity; name "A", msg "null", price "12",
					// quantity "2" gives "A\n¥12\t\t\tx2".
					contents[i]=name+"\n"+(("null".equals(msg)||TextUtils.isEmpty(msg))?"":msg+"\t\t\t\t\t\t\t\t\t")+"¥"+price+"\t\t\tx"+quantity;
					// A goods name containing the health-check package phrase flags the whole
					// order as a package.
					if (!TextUtils.isEmpty(name)&&name.contains("体检套餐")){
						myOrderVo.isPackage=true;
					}
				}
				mLvOrder.setAdapter(new ArrayAdapter<String>(MyOrderDetailActivity.this,R.layout.item_my_order_content,contents));
			}
			mPeople.setText(myOrderVo.getOrder_peoples());
			mButOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =null;
					// The status is read at click time, so once a cancel has set "4" the button
					// opens nothing.
					if ("1".equals(myOrderVo.getOrder_pay_status())){
						intent=new Intent(MyOrderDetailActivity.this, OrderOkActivity.class);
						intent.putExtra("order_vo",myOrderVo);
					}else if ("2".equals(myOrderVo.getOrder_pay_status())){
						intent=new Intent(MyOrderDetailActivity.this, OrderGoodsEvaluateActivity.class);
						intent.putExtra("orderlist",myOrderVo);
					}
					// finished or cancelled orders have nothing to open
					if (intent!=null){
						startActivity(intent);
					}
				}
			});
			mButCancelOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks the server to set this order's pay status to 4 (cancelled); the reply
					// reaches orderCallback with flag 1.
					RequestParams params = new RequestParams(BaseConfigure.order_update);
					params.setCacheSize(BaseMsg.cache_size);
					params.addBodyParameter("order_num", myOrderVo.getOrder_num());
					params.addBodyParameter("order_pay_status", "4");
					MyURL.getMyURL().RequireMsg(params, answer(1));
					// Set as soon as the request is sent, and again on a successful reply, so it
					// is raised whatever the outcome.
					BaseMsg.is_updata_my=true;
				}
			});
		}
	}
	/**
	 * Applies one pay status: state text and colour, the main button's text, background and text
	 * colour, and cancel's visibility; cancel always gets the same gray style.
	 */
	public void showPayState(int stateText,int stateColor,int buttonText,int buttonBackground,int buttonTextColor,int cancelVisibility){
		mTextOrderState.setText(getString(stateText));
		mTextOrderState.setTextColor(getResources().getColor(stateColor));
		mButOrder.setText(getString(buttonText));
		mButOrder.setBackgroundResource(buttonBackground);
		mButOrder.setTextColor(getResources().getColor(buttonTextColor));
		mButCancelOrder.setVisibility(cancelVisibility);
		mButCancelOrder.setBackgroundResource(R.drawable.gray_f_r);
		mButCancelOrder.setTextColor(getResources().getColor(R.color.white));
	}
	public void loaddata(){
		RequestParams params = new RequestParams(BaseConfigure.order_detail);
		params.setCacheSize(BaseMsg.cache_size);
		params.addBodyParameter("order_num", myOrderVo.getOrder_num());
		// Flag 2 routes the reply to the detail branch of orderCallback.
		MyURL.getMyURL().RequireMsg(params, answer(2));
	}
	/** Wraps the shared orderCallback for one request: flag 1 the cancel, 2 the detail load. */
	private CommonCallback<String> answer(final int flag) {
		// The override only records the flag; results go to orderCallback through SharedCallback.
		return new SharedCallback(orderCallback) {
			@Override
			protected void before() {
				req_flag = flag;
			}
		};
	}
	CommonCallback<String> orderCallback =new CommonCallback<String>() {
		@Override
		public void onSuccess(String result) {
			if (req_flag==1){
				JSONObject jsonObject = JSON.parseObject(result);
				String header = jsonObject.getString("header");
				HeaderVo headerVo = JSON.parseObject(header, HeaderVo.class);
				// A missing header does nothing; a non-200 code is passed to ErrorCode with this
				// activity.
				if (headerVo != null && "200".equals(headerVo.getCode())) {
					Toast.makeText(MyOrderDetailActivity.this, R.string.cancel_success, Toast.LENGTH_SHORT).show();
					// Marks the held order cancelled and reruns initEvent so the state text,
					// buttons and cancel visibility match status 4.
					myOrderVo.setOrder_pay_status("4");
					initEvent();
					BaseMsg.is_updata_my=true;
				} else if (headerVo != null) {
					ErrorCode.errorcode(MyOrderDetailActivity.this, headerVo.getCode());
				}
			}else if (req_flag==2){
				// An empty string, "200" or "517" from resolveData ends the handling with nothing
				// drawn; anything else is parsed as a JSON object.
				String data = MyURL.resolveData(result, MyOrderDetailActivity.this, false);
				if (("").equals(data))
					return;
				if (("200").equals(data)) {
					return;
				}
				if ("517".equals(data)){
					return;
				}
				JSONObject jsonObject = JSON.parseObject(data);
				// Expects an orderPerson key; its value is turned back into text and parsed as a
				// list of people.
				String orderPersons=jsonObject.get("orderPerson").toString();
				List<OrderPeopleVo> orderPeople=JSON.parseArray(orderPersons,OrderPeopleVo.class);
				if (orderPeople!=null&&orderPeople.size()>0){

				}
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// Shown for a failure of either request, since the flag is not checked here.
			Toast.makeText(MyOrderDetailActivity.this, R.string.code_500, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onFinished() {

		}
	};
}
