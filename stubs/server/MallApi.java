// Replacement of the app's server (not available): the endpoints of 商城、购物车、订单列表、评价、积分（mall/、my/myorder…）.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.AppServer.ApiError;
import server.AppServer.Endpoint;
import server.AppServer.Req;

/**
 * 购物车（Store.User.cart）、订单（Store.User.orders，由order_create建）、评价、积分记录（Store.User.scores）。
 * 订单状态order_pay_status：1未支付 2已支付 3已评价 4已取消。
 */
final class MallApi {

    private MallApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("goods_car_list", MallApi::carList);
        routes.put("goods_car_add", MallApi::carAdd);
        routes.put("goods_car_del", MallApi::carDel);
        routes.put("order_list", MallApi::orderList);
        routes.put("order_update", MallApi::orderUpdate);
        routes.put("order_detail", MallApi::orderDetail);
        routes.put("eval", MallApi::eval);
        routes.put("score_list", MallApi::scoreList);
    }

    // ---------------------------------------------------------------- 购物车

    /** 购物车（GoodsCar）：{goodscar_id, goods, goods_spec_msg, goods_quantity, goodsFile}，先加的在前 */
    private static Object carList(Req req) throws ApiError {
        Store.User u = req.needUser();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject item : u.cart) {
            JSONObject goods = goods(req, item.getString("goods_id"));
            if (goods == null) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("goodscar_id", item.getString("goodscar_id"));
            row.put("goods", goods);
            row.put("goods_spec_msg", item.getString("goods_spec_msg"));
            row.put("goods_quantity", item.getString("goods_quantity"));
            row.put("goodsFile", goods.getJSONArray("goodsFile"));
            rows.add(row);
        }
        return req.page(rows);
    }

    /** 加入购物车：同一商品同一规格只有一行，goods_quantity为这一行的数量（详情页加N件、购物车改成N件都用它） */
    private static Object carAdd(Req req) throws ApiError {
        Store.User u = req.needUser();
        String goodsId = req.need("goods_id");
        if (goods(req, goodsId) == null) {
            throw new ApiError(AppServer.BAD_PARAM, "没有这个商品");
        }
        int quantity = req.getInt("goods_quantity", 0);
        if (quantity < 1) {
            throw new ApiError(AppServer.BAD_PARAM, "数量不对");
        }
        String spec = req.get("goods_spec_msg");
        for (JSONObject item : u.cart) {
            if (goodsId.equals(item.getString("goods_id")) && spec.equals(item.getString("goods_spec_msg"))) {
                item.put("goods_quantity", String.valueOf(quantity));
                return null;
            }
        }
        JSONObject item = new JSONObject(true);
        item.put("goodscar_id", req.store.newId());
        item.put("goods_id", goodsId);
        item.put("goods_spec_msg", spec);
        item.put("goods_quantity", String.valueOf(quantity));
        u.cart.add(item);
        return null;
    }

    /** 删除购物车里的行：goodscar_id为JSON数组 */
    private static Object carDel(Req req) throws ApiError {
        Store.User u = req.needUser();
        List<String> ids = ids(req.need("goodscar_id"));
        int before = u.cart.size();
        removeFromCart(u, ids);
        if (u.cart.size() == before) {
            throw new ApiError(AppServer.BAD_PARAM, "购物车里没有这些商品");
        }
        return null;
    }

    /** 从购物车删掉这些行（下单时也用） */
    static void removeFromCart(Store.User u, List<String> ids) {
        for (Iterator<JSONObject> it = u.cart.iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().getString("goodscar_id"))) {
                it.remove();
            }
        }
    }

    // ---------------------------------------------------------------- 订单

    /** 我的订单（OrderV2Vo），新的在前 */
    private static Object orderList(Req req) throws ApiError {
        Store.User u = req.needUser();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = u.orders.size() - 1; i >= 0; i--) {
            rows.add(view(u.orders.get(i)));
        }
        return req.page(rows);
    }

    /** 改订单状态：用户只能取消（"4"）未支付的订单 */
    private static Object orderUpdate(Req req) throws ApiError {
        Store.User u = req.needUser();
        JSONObject order = order(u, "order_num", req.need("order_num"));
        if (!"4".equals(req.get("order_pay_status"))) {
            throw new ApiError(AppServer.BAD_PARAM, "只能取消订单");
        }
        if (!"1".equals(order.getString("order_pay_status"))) {
            throw new ApiError(AppServer.BAD_PARAM, "订单已支付或已取消");
        }
        order.put("order_pay_status", "4");
        return null;
    }

    /** 订单详情：订单（OrderV2Vo）加orderPerson（订单里的体检人） */
    private static Object orderDetail(Req req) throws ApiError {
        Store.User u = req.needUser();
        JSONObject data = view(order(u, "order_num", req.need("order_num")));
        List<String> ids = ids(data.getString("order_peoples"));
        JSONArray persons = new JSONArray();
        for (JSONObject person : u.people) {
            if (ids.contains(person.getString("id"))) {
                persons.add(Api.withCard(person));
            }
        }
        data.put("orderPerson", persons);
        return data;
    }

    /** 评价商品订单：只有已支付的订单能评价，评价后为"3" */
    private static Object eval(Req req) throws ApiError {
        Store.User u = req.needUser();
        JSONObject order = order(u, "order_num", req.need("order_num"));
        JSONObject eval = new JSONObject(true);
        eval.put("goods_id", req.get("goods_id"));
        eval.put("star", req.need("star"));
        eval.put("eval_star", JSON.parseObject(req.need("eval_star")));
        eval.put("eval_content", req.get("eval_content"));
        evaluate(req, order, eval);
        return null;
    }

    private static void evaluate(Req req, JSONObject order, JSONObject eval) throws ApiError {
        if (!"2".equals(order.getString("order_pay_status"))) {
            throw new ApiError(AppServer.BAD_PARAM, "订单未支付或已评价");
        }
        eval.put("created_at", Store.now());
        order.put("order_eval", eval);
        order.put("order_pay_status", "3");
    }

    /** 订单的应答：存下的字段；套餐预约（"2"）和定制（"6"）的order_content行另带它们的页面读的字段 */
    static JSONObject view(JSONObject order) {
        JSONObject o = JSON.parseObject(order.toJSONString(), Feature.OrderedField);
        o.remove("order_eval");
        JSONArray content = JSON.parseArray(o.getString("order_content"));
        if (content == null) {
            return o;
        }
        for (Object item : content) {
            JSONObject c = (JSONObject) item;
            if ("2".equals(o.getString("order_type"))) {
                // 预约专家：规格为"城市 医院 病情"，体检人为"姓名 手机"
                String[] spec = String.valueOf(c.getString("goods_spec_msg")).split(" ", 3);
                String[] people = String.valueOf(o.getString("order_peoples")).split(" ", 2);
                c.put("appointCity", spec[0]);
                c.put("appointHospitalName", spec.length > 1 ? spec[1] : "");
                c.put("appointPeopleIll", spec.length > 2 ? spec[2] : "");
                c.put("appointPeople", people[0]);
                c.put("appointPeoplePhone", people.length > 1 ? people[1] : "");
            } else if ("6".equals(o.getString("order_type"))) {
                c.put("diy_id", c.getString("goods_id"));
                c.put("diy_name", c.getString("goods_name"));
                c.put("diy_price", c.getString("goods_market_price"));
            }
        }
        o.put("order_content", content.toJSONString());
        return o;
    }

    // ---------------------------------------------------------------- 积分

    /** 积分记录（SignVo），新的在前 */
    private static Object scoreList(Req req) throws ApiError {
        Store.User u = req.needUser();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = u.scores.size() - 1; i >= 0; i--) {
            rows.add(u.scores.get(i));
        }
        return req.page(rows);
    }

    // ---------------------------------------------------------------- 工具

    static JSONObject goods(Req req, String goodsId) {
        for (JSONObject g : req.store.allGoods()) {
            if (g.getString("goods_id").equals(goodsId)) {
                return g;
            }
        }
        return null;
    }

    private static JSONObject order(Store.User u, String field, String value) throws ApiError {
        for (JSONObject o : u.orders) {
            if (value.equals(o.getString(field))) {
                return o;
            }
        }
        throw new ApiError(AppServer.BAD_PARAM, "没有这个订单");
    }

    /** JSON数组或逗号分开的编号 */
    private static List<String> ids(String text) {
        List<String> ids = new ArrayList<String>();
        if (text == null) {
            return ids;
        }
        if (text.trim().startsWith("[")) {
            for (Object o : JSON.parseArray(text)) {
                ids.add(String.valueOf(o));
            }
        } else {
            for (String s : text.split(",")) {
                ids.add(s.trim());
            }
        }
        return ids;
    }
}
