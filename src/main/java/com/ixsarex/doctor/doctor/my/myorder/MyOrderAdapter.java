/*
 * Binds OrderV2Vo rows into item_my_order cards for MyOrderActivity. The activity passes in its
 * own list, so add, addList and clear change the activity's data too. onBindViewHolder styles each
 * card by order_pay_status "1" to "4". It lists the goods parsed from the order's order_content
 * JSON in a nested ListView. It also wires the two card buttons: the main one starts payment or
 * evaluation, and cancel posts order_pay_status 4 to order_update. Each cancel reply goes through
 * cancelOf, which wraps the one shared cancelCallback. The wrapper's before() hook recomputes
 * cancelPosition, so the removal targets that order's current index. Taps on a card go through
 * ItemViewHolder to mItemClickListener.
 */
package com.ixsarex.doctor.doctor.my.myorder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.ixsarex.doctor.doctor.vo.HeaderVo;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;
import com.ixsarex.doctor.doctor.vo.OrderV2Vo;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    Activity mContext;
    /**
     * Shared scratch field. It is overwritten on every bind and on every click of a main button,
     * so it holds whichever order was touched last.
     */
    OrderV2Vo myOrderVo = new OrderV2Vo();
    OrderContentVo mOrderContentVo = new OrderContentVo();
    private List<OrderV2Vo> list;
    private LinearLayout mLin;

    /**
     * This holds the index the cancel callback will remove: cancelOf sets it, as each reply
     * arrives, to where that reply's order is now (-1 once it has left the list).
     */
    private int cancelPosition = 0;

    public MyItemClickListener mItemClickListener;

    /**
     * The list is kept by reference, not copied. Later changes made by the activity and by this
     * adapter act on the same rows.
     */
    public MyOrderAdapter(Activity context, List listdata) {
        this.mContext = context;
        this.list = listdata;
    }

    public List<OrderV2Vo> getList() {
        return list;
    }

    public void add(OrderV2Vo order) {
        list.add(order);
        notifyDataSetChanged();//重新加载一遍
    }

    /**
     * Appends after the existing rows, then rebinds every row. That is why each page of a paged
     * load is added below the pages before it.
     */
    public void addList(List items) {
        list.addAll(items);
        notifyDataSetChanged();//重新加载一遍
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();//重新加载一遍
    }

    //取消订单回调
    Callback.CommonCallback<String> cancelCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {

            // The reply's header field is itself a JSON string and gets parsed a second time into
            // HeaderVo. Only code "200" counts as a successful cancel.
            String header = JSON.parseObject(result).getString("header");
            HeaderVo headerVo = JSON.parseObject(header, HeaderVo.class);
            if(headerVo != null && "200".equals(headerVo.getCode())){
                // Removes by the stored index, which cancelOf points at the cancelled order.
                if (cancelPosition >= 0) {
                    list.remove(cancelPosition);
                }
                notifyDataSetChanged();
                Toast.makeText(mContext,R.string.cancel_success,Toast.LENGTH_SHORT).show();
            }else if (headerVo != null) {
                // Other codes go to ErrorCode.errorcode. A reply with no header shows nothing.
                ErrorCode.errorcode(mContext,headerVo.getCode());
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            // On a network failure only a toast is shown; the list is not touched.
            Toast.makeText(mContext, R.string.code_500, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    };

    /** Wraps cancelCallback for the cancel of one order, whose row its reply removes. */
    private Callback.CommonCallback<String> cancelOf(final OrderV2Vo order) {
        // A new wrapper is made for each cancel click, so every request carries its own order to
        // look up.
        return new SharedCallback(cancelCallback) {
            @Override
            protected void before() {
                // The index is looked up when the reply arrives, not when the button was pressed.
                // If two rows above were removed in the meantime, an order first at index 5 is
                // found at index 3.
                cancelPosition = list.indexOf(order);
            }
        };
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // Inflating with a null parent produces no layout params for the root view. The
            // explicit MATCH_PARENT/WRAP_CONTENT params make the card fill the list's width.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_order, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(view, mItemClickListener);
        }

        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // Loads this row's order into the shared field. The status styling and the goods text
            // below both read from it.
            myOrderVo = list.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Status "1" (unpaid) shows a pay button and a visible cancel button. "2" (paid)
            // offers evaluation and hides cancel. "3" and "4" show finished or cancelled states
            // and also hide cancel.
            if ("1".equals(myOrderVo.getOrder_pay_status())) {
                ((ItemViewHolder) holder).mTextOrderState.setText(mContext.getResources().getString(R.string.no_pay));
                ((ItemViewHolder) holder).mTextOrderState.setTextColor(mContext.getResources().getColor(R.color.new_pay_no));
                ((ItemViewHolder) holder).mButOrder.setText(mContext.getResources().getString(R.string.go_pay));
                ((ItemViewHolder) holder).mButOrder.setBackgroundResource(R.drawable.fen_f_r);
                ((ItemViewHolder) holder).mButOrder.setTextColor(mContext.getResources().getColor(R.color.white));
                ((ItemViewHolder) holder).mButCancelOrder.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).mButCancelOrder.setBackgroundResource(R.drawable.gray_f_r);
                ((ItemViewHolder) holder).mButCancelOrder.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if ("2".equals(myOrderVo.getOrder_pay_status())) {
                ((ItemViewHolder) holder).mTextOrderState.setText(mContext.getResources().getString(R.string.over_pay));
                ((ItemViewHolder) holder).mTextOrderState.setTextColor(mContext.getResources().getColor(R.color.new_pay_over));
                ((ItemViewHolder) holder).mButOrder.setText(mContext.getResources().getString(R.string.go_evaluate));
                ((ItemViewHolder) holder).mButOrder.setBackgroundResource(R.drawable.but_gredient);
                ((ItemViewHolder) holder).mButOrder.setTextColor(mContext.getResources().getColor(R.color.white));
                ((ItemViewHolder) holder).mButCancelOrder.setText(mContext.getResources().getString(R.string.cancel_order));
                ((ItemViewHolder) holder).mButCancelOrder.setVisibility(View.GONE);
            } else if ("3".equals(myOrderVo.getOrder_pay_status())) {
                ((ItemViewHolder) holder).mTextOrderState.setText(mContext.getResources().getString(R.string.over_evaluate));
                ((ItemViewHolder) holder).mTextOrderState.setTextColor(mContext.getResources().getColor(R.color.new_pay_el_over));
                ((ItemViewHolder) holder).mButOrder.setText(mContext.getResources().getString(R.string.over_order));
                ((ItemViewHolder) holder).mButOrder.setBackgroundResource(R.drawable.qiangray_f_r);
                ((ItemViewHolder) holder).mButOrder.setTextColor(mContext.getResources().getColor(R.color.white));
                ((ItemViewHolder) holder).mButOrder.setTextColor(mContext.getResources().getColor(R.color.new_text_over));
                ((ItemViewHolder) holder).mButCancelOrder.setVisibility(View.GONE);
            } else if ("4".equals(myOrderVo.getOrder_pay_status())) {
                ((ItemViewHolder) holder).mTextOrderState.setText(mContext.getResources().getString(R.string.cancel_over));
                ((ItemViewHolder) holder).mTextOrderState.setTextColor(mContext.getResources().getColor(R.color.new_pay_el_over));
                ((ItemViewHolder) holder).mButOrder.setText(mContext.getResources().getString(R.string.order_cancel));
                ((ItemViewHolder) holder).mButOrder.setBackgroundResource(R.drawable.qiangray_f_r);
                ((ItemViewHolder) holder).mButOrder.setTextColor(mContext.getResources().getColor(R.color.white));
                ((ItemViewHolder) holder).mButOrder.setTextColor(mContext.getResources().getColor(R.color.new_text_over));
                ((ItemViewHolder) holder).mButCancelOrder.setVisibility(View.GONE);
            }
            ((ItemViewHolder) holder).mTextOrderHosName.setText("订单号："+myOrderVo.getOrder_num());
            ((ItemViewHolder) holder).mTextOrderAllPrice.setText(myOrderVo.getOrder_all_price());

            // order_content is a JSON array string inside the order. Each element becomes one text
            // line in the nested list.
            List<OrderContentVo> orderContentVos = JSON.parseArray(myOrderVo.getOrder_content(), OrderContentVo.class);
            if (orderContentVos != null&&orderContentVos.size()>0) {
                String[] contents = new String[orderContentVos.size()];
                for (int i = 0; i < orderContentVos.size(); i++) {
                    OrderContentVo contentVo = orderContentVos.get(i);
                    String name = contentVo.getGoods_name();
                    String msg = contentVo.getGoods_spec_msg();
                    String price = contentVo.getGoods_market_price();
                    String quantity = contentVo.getGoods_quantity();
                    // Goods with this name put the spec text on a line of its own. Other goods
                    // follow the spec with tabs, so the price sits on the same line.
                    if ("预约专家".equals(name)) {
                        // A spec equal to the text "null" is treated as empty, and an empty price
                        // prints as 0.00. For example, spec "M", price "" and quantity "2" give
                        // name, then "M", then "¥0.00\t\t\tx2".
                        contents[i] = name + "\n" + ("null".equals(msg)||TextUtils.isEmpty(msg)  ? "" : msg+ "\n") + "¥" + ( TextUtils.isEmpty(price) ? "0.00" : price) + "\t\t\tx" + quantity;
                    } else {
                        contents[i] = name + "\n" + ("null".equals(msg)||TextUtils.isEmpty(msg) ? "" : msg + "\t\t\t\t\t\t\t\t\t") + "¥" + ( TextUtils.isEmpty(price) ? "0.00" : price) + "\t\t\tx" + quantity;
                    }
                    // Marks the order as a package when any goods name contains this text. The
                    // flag is only ever set to true here, never cleared.
                    if(!TextUtils.isEmpty(name) && name.contains("体检套餐")){
                        myOrderVo.isPackage = true;
                    }
                }
                // A fresh ArrayAdapter is set on every bind. When the order has no contents, the
                // nested list keeps whatever adapter it had before.
                itemViewHolder.lvOrder.setAdapter(new ArrayAdapter<>(mContext, R.layout.item_my_order_content, contents));
            }

            ((ItemViewHolder) holder).mButOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null ;
                    // Reads the order again at click time, using the position captured at bind
                    // time, and writes it into the shared field before choosing a screen.
                    myOrderVo = list.get(position);
                    // Only status "1" (pay) and "2" (evaluate) build an intent. For the other
                    // statuses the intent stays null and the click does nothing.
                    if ("1".equals(myOrderVo.getOrder_pay_status())) {
                        //去付款
                        intent = new Intent(mContext, OrderOkActivity.class);
                        intent.putExtra("order_vo", myOrderVo);
                    } else if ("2".equals(myOrderVo.getOrder_pay_status())) {
                        //去评价
                        intent = new Intent(mContext, OrderGoodsEvaluateActivity.class);
                        intent.putExtra("orderlist", myOrderVo);
                    }
                    if(intent!=null)
                    mContext.startActivity(intent);
                }
            });
            ((ItemViewHolder) holder).mButCancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This local variable hides the shared field, so a cancel click leaves
                    // myOrderVo unchanged.
                    OrderV2Vo myOrderVo = list.get(position);
                    RequestParams params = new RequestParams(BaseConfigure.order_update);
                    params.setCacheSize(BaseMsg.cache_size);
                    params.addBodyParameter("order_num", myOrderVo.getOrder_num());
                    // "4" is the status that onBindViewHolder shows as cancelled.
                    params.addBodyParameter("order_pay_status", "4");
                    // cancelOf links this request's reply to this exact order, so the shared
                    // callback removes the right row.
                    MyURL.getMyURL().RequireMsg(params, cancelOf(myOrderVo));
                }
            });


        }
    }


    /**
     * Holds one card's views. It passes whole-card taps to the listener it was given when the
     * holder was created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTextOrderState;
        TextView mTextOrderHosName;
        TextView mTextOrderPackage;
        TextView mTextOrderPeopleNum;
        TextView mTextOrderNum;
        TextView mTextOrderTime;
        TextView mTextOrderAllPrice;
        TextView mButCancelOrder;
        TextView mButOrder;
        ListView lvOrder;

        private MyItemClickListener mListener;

        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mTextOrderHosName = (TextView) view.findViewById(R.id.text_order_hos_name);
            mTextOrderPackage = (TextView) view.findViewById(R.id.text_order_package_style);
            mTextOrderState = (TextView) view.findViewById(R.id.order_state);
            mTextOrderPeopleNum = (TextView) view.findViewById(R.id.text_order_people_num);
            mTextOrderNum = (TextView) view.findViewById(R.id.text_order_num);
            mTextOrderTime = (TextView) view.findViewById(R.id.text_order_time);
            mTextOrderAllPrice = (TextView) view.findViewById(R.id.text_order_all_price);
            mButCancelOrder = (TextView) view.findViewById(R.id.but_cancel_order);
            mButOrder = (TextView) view.findViewById(R.id.but_order);
            // mLin is a field of the adapter, not of the holder, so every new holder overwrites
            // it.
            mLin = (LinearLayout) view.findViewById(R.id.lin_order_list);
            lvOrder = (ListView) view.findViewById(R.id.lv_order_list);
            mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The position passed here is the same index that MyOrderActivity's onItemClick
                // uses to read its list.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holders copy the listener when they are created, so only holders built after this call
     * receive it. MyOrderActivity sets it inside the same initRecyclerView call that attaches the
     * adapter.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
