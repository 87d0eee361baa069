/*
 * Seeds a running AppServer's Store, reached through its private store field by reflection, with
 * data that other screens would otherwise create, so a test can open a screen on existing orders,
 * cart rows or brand staff. order() and cart() build JSONObjects with the field names the app
 * reads and append them to the user's lists. enterpriseMember() appends to the shared catalogue
 * while holding the store's lock.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;

/**
 * For tests: puts into a user's Store.User what other screens leave there (an order as
 * order_create stores it, a cart row as goods_car_add stores it), and makes a mobile staff of a
 * brand.
 */
public final class UserData {

    private UserData() {
    }

    private static Store store(AppServer server) throws Exception {
        Field f = AppServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return (Store) f.get(server);
    }

    private static Store.User user(AppServer server, String mobile) throws Exception {
        return store(server).user(mobile);
    }

    /** Staff of a brand (the catalogue's enterprise_members), set before the mobile registers. */
    public static void enterpriseMember(AppServer server, String mobile, String brandId, String discount) throws Exception {
        Store store = store(server);
        synchronized (store) {
            // Appended, never replaced, so calling this twice for one mobile leaves two entries.
            store.catalogue.getJSONArray("enterprise_members")
                    .add(new JSONObject().fluentPut("mobile", mobile).fluentPut("brand_id", brandId).fluentPut("brand_discount", discount));
        }
    }

    /**
     * An order of one item (type "1" goods, "2" expert appointment, "6" custom package; kind is
     * goods_is_goods). Returns the stored order.
     */
    public static JSONObject order(AppServer server, String mobile, String type, String kind, String status,
                                   String name, String spec, String price, String peoples) throws Exception {
        Store.User u = user(server, mobile);
        // fastjson's ordered mode keeps keys in insertion order, so the order_content text below
        // lists them as written.
        JSONObject item = new JSONObject(true);
        item.put("goods_id", "5001");
        item.put("goods_name", name);
        item.put("goods_spec_msg", spec);
        item.put("goods_market_price", price);
        item.put("goods_quantity", "1");
        item.put("goods_discount", "100");
        JSONObject o = new JSONObject(true);
        // Ids count from the current list size: a user with no orders gets "1", and the next order
        // gets "2".
        o.put("order_id", String.valueOf(u.orders.size() + 1));
        o.put("order_num", "NO" + System.nanoTime());
        o.put("order_type", type);
        o.put("order_pay_status", status);
        o.put("order_quantity", "1");
        o.put("goods_is_goods", kind);
        // The order's goods_id always matches the item's fixed 5001, whatever name is passed.
        o.put("goods_id", "5001");
        o.put("brand_msg", "健康商城");
        o.put("goods_msg", name);
        o.put("order_peoples", peoples);
        o.put("order_all_price", price);
        o.put("created_at", Store.now());
        // order_content is JSON text of a one-item array rather than a nested array, a string such
        // as [{"goods_id":"5001",...}].
        o.put("order_content", "[" + item.toJSONString() + "]");
        u.orders.add(o);
        return o;
    }

    public static void cart(AppServer server, String mobile, String goodsId, String spec, String quantity) throws Exception {
        JSONObject item = new JSONObject(true);
        // nanoTime makes each row's goodscar_id distinct within a run, so the same goods added
        // twice become two separate rows.
        item.put("goodscar_id", "C" + System.nanoTime());
        item.put("goods_id", goodsId);
        item.put("goods_spec_msg", spec);
        item.put("goods_quantity", quantity);
        user(server, mobile).cart.add(item);
    }
}
