/*
 * Holds the result of asking the server for an order's WeChat Pay state. return_code only tells
 * whether the query itself got through, so a paid order needs both it and trade_state to read
 * "SUCCESS". The amount is text and has to be parsed before any comparison.
 */
package com.ixsarex.doctor.doctor.vo;

/**
 * 微信支付订单查询返回（order_wxpay_search）
 */
public class WXQueryVo {

    private String return_code;//通信标识 SUCCESS/FAIL
    private String trade_state;//交易状态 SUCCESS 为支付成功
    private String total_fee;//支付金额（元）
    /**
     * Seconds, so multiply by 1000 for Java millisecond APIs.
     */
    private String time_end;//支付完成时间（秒）

    public String getReturn_code() {
        return return_code;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public String getTrade_state() {
        return trade_state;
    }

    public void setTrade_state(String trade_state) {
        this.trade_state = trade_state;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }
}
