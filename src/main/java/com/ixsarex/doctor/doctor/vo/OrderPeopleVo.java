package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

/**
 * 订单详情中的体检人（order_detail 返回的 data.orderPerson 数组的一项）。
 * 订单详情页目前只解析这个列表，不读取其中的字段。
 */
public class OrderPeopleVo implements Serializable {

}
