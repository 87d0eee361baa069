// Replacement of the app's server (not available): the endpoints of 体检、订单与支付（exam/）.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import server.AppServer.ApiError;
import server.AppServer.Endpoint;
import server.AppServer.Req;

/**
 * 医院（catalogue的hospitals，id与品牌相同）、它们的套餐（该品牌的brandGoods，以PackageVo的字段给出）、
 * 体检页轮播（exam_banners），以及所有模块共用的下单和支付：
 * order_create存订单（Store.User.orders），order_alipay为app拼出的订单串签名，order_wxpay下预支付单，
 * 支付平台的到账通知（alipay_notify、wxpay_notify，由支付替身在测试设为已支付时发来）把订单标为已支付，
 * order_wxpay_search查支付结果。
 */
final class ExamApi {

    /** 订单状态：未支付、已支付 */
    static final String UNPAID = "1";
    static final String PAID = "2";

    /** 商户与支付宝之间的签名密钥（商户私钥；这里没有支付宝，公钥无人核对） */
    private static KeyPair merchantKey;

    private ExamApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("examURL", ExamApi::hospitals);
        routes.put("hospitalByidURL", ExamApi::hospital);
        routes.put("topURL", req -> req.store.array("exam_banners"));
        routes.put("packageDeailteURL", ExamApi::packageDetail);
        routes.put("order_create", ExamApi::orderCreate);
        routes.put("order_alipay", ExamApi::orderAlipay);
        routes.put("order_wxpay", ExamApi::orderWxpay);
        routes.put("order_wxpay_search", ExamApi::orderWxpaySearch);
        routes.put("alipay_notify", ExamApi::alipayNotify);
        routes.put("wxpay_notify", ExamApi::wxpayNotify);
    }

    // ---------------------------------------------------------------- 医院与套餐

    /** 医院列表，keyword匹配名称、地址或服务 */
    private static Object hospitals(Req req) throws ApiError {
        String keyword = req.get("keyword").trim();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : req.store.array("hospitals")) {
            JSONObject h = (JSONObject) o;
            if (keyword.isEmpty() || h.getString("title").contains(keyword)
                    || h.getString("address").contains(keyword) || h.getString("services").contains(keyword)) {
                list.add(hospitalVo(req.store, h));
            }
        }
        return req.page(list);
    }

    /** 一家医院，按分页的格式给出 */
    private static Object hospital(Req req) throws ApiError {
        JSONObject h = req.store.find("hospitals", "id", req.need("id"));
        if (h == null) {
            throw new ApiError(AppServer.EMPTY, "没有这家医院");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        list.add(hospitalVo(req.store, h));
        return req.page(list);
    }

    private static Object packageDetail(Req req) throws ApiError {
        String id = req.need("package_id");
        for (JSONObject p : packages(req.store)) {
            if (id.equals(p.getString("id"))) {
                return p;
            }
        }
        throw new ApiError(AppServer.EMPTY, "没有这个套餐");
    }

    /** HospitalVo的字段；hospital_package为其套餐的JSON文本 */
    private static JSONObject hospitalVo(Store store, JSONObject h) {
        JSONObject vo = new JSONObject(true);
        for (String key : new String[]{"id", "title", "level", "address", "star", "icon", "services", "work_time",
                "content", "phone", "picture"}) {
            vo.put(key, h.get(key));
        }
        JSONArray own = new JSONArray();
        for (JSONObject p : packages(store)) {
            if (h.getString("id").equals(p.getString("hospital_id"))) {
                own.add(p);
            }
        }
        vo.put("hospital_package", own.toJSONString());
        return vo;
    }

    /** 所有医院的套餐：医院所属品牌的体检套餐，以PackageVo的字段给出 */
    static List<JSONObject> packages(Store store) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : store.array("hospitals")) {
            JSONObject h = (JSONObject) o;
            JSONObject brand = store.find("brands", "brand_id", h.getString("brand_id"));
            JSONArray goods = brand == null ? null : brand.getJSONArray("brandGoods");
            for (int i = 0; goods != null && i < goods.size(); i++) {
                JSONObject g = goods.getJSONObject(i);
                JSONObject p = new JSONObject(true);
                p.put("id", g.getString("goods_id"));
                p.put("title", g.getString("goods_name"));
                p.put("content", g.getString("goods_description"));
                p.put("description", g.getString("goods_description"));
                p.put("start_time", g.getString("goods_promote_start_time"));
                p.put("end_time", g.getString("goods_promote_end_time"));
                JSONArray files = g.getJSONArray("goodsFile");
                String picture = files == null || files.isEmpty() ? "" : files.getJSONObject(0).getString("file_url");
                p.put("picture", picture);
                p.put("icon", picture);
                p.put("current_price", g.getString("goods_shop_price"));
                p.put("original_price", g.getString("goods_old_price"));
                p.put("discount", g.getString("goods_discount"));
                p.put("star", h.getString("star"));
                p.put("hospital_id", h.getString("id"));
                p.put("hospital_title", h.getString("title"));
                p.put("hospital_level", h.getString("level"));
                p.put("hospital_services", h.getString("services"));
                p.put("hospital_work_time", h.getString("work_time"));
                p.put("hospital_address", h.getString("address"));
                p.put("package_detail_url", store.catalogue.getString("package_page") + "package" + g.getString("goods_id") + ".html");
                list.add(p);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- 下单

    /**
     * 下单：总价 = Σ 价格 × 数量 × 折扣/100；积分不能多于余额，抵扣（100积分1元）必须少于总价；
     * 用掉的积分从余额中扣除并记一条积分记录。答订单号。
     */
    static Object orderCreate(Req req) throws ApiError {
        Store.User u = req.needUser();
        List<JSONObject> content = new ArrayList<JSONObject>();
        try {
            for (Object o : JSON.parseArray(req.need("order_content"))) {
                content.add((JSONObject) o);
            }
        } catch (RuntimeException e) {
            throw new ApiError(AppServer.BAD_PARAM, "订单内容不对");
        }
        if (content.isEmpty()) {
            throw new ApiError(AppServer.BAD_PARAM, "订单内容为空");
        }
        BigDecimal total = BigDecimal.ZERO;
        int quantity = 0;
        for (JSONObject item : content) {
            String discount = item.getString("goods_discount");
            int q = item.getIntValue("goods_quantity");
            total = total.add(new BigDecimal(item.getString("goods_market_price")).multiply(BigDecimal.valueOf(q))
                    .multiply(new BigDecimal(discount == null || discount.isEmpty() ? "100" : discount))
                    .divide(BigDecimal.valueOf(100)));
            quantity += q;
        }
        BigDecimal score = new BigDecimal(req.get("order_use_score").isEmpty() ? "0" : req.get("order_use_score"));
        BigDecimal rest = new BigDecimal(u.user_rest_price);
        BigDecimal off = score.divide(BigDecimal.valueOf(100));
        if (score.signum() < 0 || score.compareTo(rest) > 0 || off.compareTo(total) >= 0) {
            throw new ApiError(AppServer.BAD_PARAM, "积分不对");
        }
        String now = Store.now();
        if (score.signum() > 0) {
            u.user_rest_price = rest.subtract(score).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            JSONObject record = new JSONObject(true);
            record.put("score_score", "-" + score.stripTrailingZeros().toPlainString());
            record.put("score_description", "订单抵扣");
            record.put("score_source", now);
            record.put("score_source_type", "order");
            record.put("created_at", now);
            u.scores.add(record);
        }
        String id = req.store.newId();
        JSONObject order = new JSONObject(true);
        order.put("order_id", id);
        order.put("order_num", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", Integer.parseInt(id)));
        order.put("order_type", req.get("order_type"));
        order.put("order_content", JSON.toJSONString(content));
        order.put("order_quantity", String.valueOf(quantity));
        order.put("order_subject", content.get(0).getString("goods_name"));
        order.put("goods_id", content.get(0).getString("goods_id"));
        order.put("brand_id", content.get(0).getString("brand_id"));
        order.put("order_peoples", req.get("order_peoples"));
        order.put("order_invoice_type", req.get("order_invoice_type"));
        order.put("order_invoice_title", req.get("order_invoice_title"));
        order.put("goodscar_id", req.get("goodscar_id"));
        JSONObject goods = MallApi.goods(req, content.get(0).getString("goods_id"));
        order.put("goods_is_goods", goods == null ? "1" : goods.getString("goods_is_goods"));
        order.put("brand_msg", content.get(0).getString("brand_name"));
        order.put("goods_msg", content.get(0).getString("goods_name"));
        if (!req.get("goodscar_id").isEmpty()) {
            MallApi.removeFromCart(u, JSON.parseArray(req.get("goodscar_id"), String.class));
        }
        order.put("order_use_score", score.stripTrailingZeros().toPlainString());
        order.put("order_market_price", total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        order.put("order_all_price", total.subtract(off).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        order.put("order_pay_status", UNPAID);
        order.put("order_handle_status", "0");
        order.put("created_at", now);
        order.put("updated_at", now);
        u.orders.add(order);
        JSONObject data = new JSONObject(true);
        data.put("order_num", order.getString("order_num"));
        data.put("order_all_price", order.getString("order_all_price"));
        return data;
    }

    /** 用户的一个未支付订单 */
    private static JSONObject unpaid(Req req, String orderNum) throws ApiError {
        JSONObject order = find(req.needUser(), orderNum);
        if (order == null) {
            throw new ApiError(AppServer.BAD_PARAM, "没有这个订单");
        }
        if (!UNPAID.equals(order.getString("order_pay_status"))) {
            throw new ApiError(AppServer.BAD_PARAM, "订单已支付");
        }
        return order;
    }

    private static JSONObject find(Store.User u, String orderNum) {
        for (JSONObject o : u.orders) {
            if (orderNum.equals(o.getString("order_num"))) {
                return o;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 支付宝

    /** 为app拼出的订单串（AliPay.pay用AlipayMsg.getOrderInfo拼的那一串）签名 */
    private static Object orderAlipay(Req req) throws ApiError {
        JSONObject order = unpaid(req, req.need("order_num"));
        JSONObject alipay = req.store.object("alipay");
        String info = "partner=\"" + alipay.getString("partner") + "\"&seller_id=\"" + alipay.getString("seller_id")
                + "\"&out_trade_no=\"" + order.getString("order_num") + "\"&subject=\"示例体检订单\"&body=\"\"&total_fee=\""
                + order.getString("order_all_price") + "\"&notify_url=\"" + alipay.getString("notify_url")
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        order.put("pay_info", info);
        JSONObject data = new JSONObject(true);
        data.put("alipay_partner", alipay.getString("partner"));
        data.put("alipay_seller_id", alipay.getString("seller_id"));
        data.put("alipay_notify_url", alipay.getString("notify_url"));
        data.put("sign", sign(info));
        return data;
    }

    /** 支付宝的到账通知：订单号与金额都对上才算已支付 */
    private static Object alipayNotify(Req req) throws ApiError {
        for (Store.User u : req.store.users()) {
            JSONObject order = find(u, req.need("out_trade_no"));
            if (order != null) {
                if ("TRADE_SUCCESS".equals(req.get("trade_status"))
                        && order.getString("order_all_price").equals(req.get("total_fee"))) {
                    paid(order, "alipay", req.get("trade_no"));
                }
                return null;
            }
        }
        throw new ApiError(AppServer.BAD_PARAM, "没有这个订单");
    }

    private static synchronized String sign(String text) {
        try {
            if (merchantKey == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                merchantKey = g.generateKeyPair();
            }
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(merchantKey.getPrivate());
            s.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- 微信支付

    /** 下预支付单：prepay_id记在订单上，签名为微信APP支付的参数签名 */
    private static Object orderWxpay(Req req) throws ApiError {
        JSONObject order = unpaid(req, req.need("order_num"));
        JSONObject wx = req.store.object("wxpay");
        // Unlike WeChat Pay, where the prepay_id is issued by its unified order API, this stub
        // makes no outside call: it builds the id locally as "wx" plus the first 24 hex digits of
        // MD5(order number + a new store id).
        String prepayId = "wx" + Crypto.md5(order.getString("order_num") + req.store.newId()).substring(0, 24);
        order.put("prepay_id", prepayId);
        Map<String, String> params = new TreeMap<String, String>();
        params.put("appid", wx.getString("app_id"));
        params.put("partnerid", wx.getString("mch_id"));
        params.put("prepayid", prepayId);
        params.put("package", "Sign=WXPay");
        params.put("noncestr", Crypto.md5(prepayId).substring(0, 16));
        params.put("timestamp", Store.now());
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(wx.getString("api_key"));
        JSONObject data = new JSONObject(true);
        data.put("mch_id", params.get("partnerid"));
        data.put("prepay_id", prepayId);
        data.put("nonce_str", params.get("noncestr"));
        data.put("timestamp", params.get("timestamp"));
        data.put("sign", Crypto.md5(sb.toString()).toUpperCase());
        return data;
    }

    /** 微信的到账通知：按prepay_id找到订单 */
    private static Object wxpayNotify(Req req) throws ApiError {
        String prepayId = req.need("prepay_id");
        for (Store.User u : req.store.users()) {
            for (JSONObject order : u.orders) {
                if (prepayId.equals(order.getString("prepay_id"))) {
                    if ("SUCCESS".equals(req.get("result_code")) && UNPAID.equals(order.getString("order_pay_status"))) {
                        paid(order, "wxpay", req.get("transaction_id"));
                    }
                    return null;
                }
            }
        }
        throw new ApiError(AppServer.BAD_PARAM, "没有这个预支付单");
    }

    /** 查询微信支付结果 */
    private static Object orderWxpaySearch(Req req) throws ApiError {
        // WeChat Pay's order query reports trade_state from its own records; here the answer comes
        // only from the local order, so trade_state is SUCCESS only after paid() has set
        // order_pay_status to PAID, and NOTPAY otherwise.
        JSONObject order = find(req.needUser(), req.need("out_trade_no"));
        JSONObject data = new JSONObject(true);
        data.put("return_code", order == null ? "FAIL" : "SUCCESS");
        if (order != null) {
            data.put("trade_state", PAID.equals(order.getString("order_pay_status")) ? "SUCCESS" : "NOTPAY");
            data.put("out_trade_no", order.getString("order_num"));
            data.put("total_fee", order.getString("order_all_price"));
            data.put("time_end", order.getString("pay_time"));
        }
        return data;
    }

    private static void paid(JSONObject order, String by, String tradeNo) {
        order.put("order_pay_status", PAID);
        order.put("pay_type", by);
        order.put("trade_no", tradeNo);
        order.put("pay_time", Store.now());
        order.put("updated_at", Store.now());
    }
}
