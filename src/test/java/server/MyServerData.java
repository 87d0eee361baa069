package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * What happens on the server side outside the app, for the my-tab tests: an exam finished (a
 * report) and a message sent, through the operator endpoints; a device order paid, a new version
 * published.
 */
public final class MyServerData {

    private MyServerData() {
    }

    /**
     * Throws NoSuchFieldException if AppServer has no field named store; the value returned is the
     * live Store object itself.
     */
    private static Store store(AppServer server) throws Exception {
        Field f = AppServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return (Store) f.get(server);
    }

    /** Calls an operator endpoint (name, value, ...) as the hospital or the staff do; returns the answer's data. */
    public static JSONObject operator(AppServer server, String endpoint, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        // params alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException.
        // For example, ("mobile","138","exam_at","5") becomes mobile=138&exam_at=5& with a
        // trailing &, and only the values are URL-encoded.
        for (int i = 0; i < params.length; i += 2) {
            form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + endpoint).openConnection();
        // Enabling output makes HttpURLConnection send a POST, with the form as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // A non-success HTTP status makes getInputStream throw, so failures surface as an
        // exception; an answer without a data field gives null.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
    }

    /** A report for the user's own exam person; returns its PDF address. */
    public static String addReport(AppServer server, String mobile, long examAt) throws Exception {
        return operator(server, "operator_report", "mobile", mobile, "exam_at", String.valueOf(examAt)).getString("name");
    }

    /** A paid order of one goods. */
    public static void addPaidOrder(AppServer server, String mobile, String goodsId) throws Exception {
        Store store = store(server);
        JSONObject goods = new JSONObject();
        goods.put("goods_id", goodsId);
        JSONObject order = new JSONObject();
        // nanoTime keeps order numbers distinct within one run; order_pay_status "2" is the value
        // this helper writes for a paid order.
        order.put("order_num", "D" + System.nanoTime());
        order.put("order_pay_status", "2");
        order.put("orderGoods", new JSONArray().fluentAdd(goods));
        synchronized (store) {
            store.user(mobile).orders.add(order);
        }
    }

    public static void publishVersion(AppServer server, String version, String description) throws Exception {
        Store store = store(server);
        synchronized (store) {
            // fluentPut returns the same object, so both keys land on the catalogue's upgrade
            // entry; a catalogue without an upgrade entry throws NullPointerException.
            store.catalogue.getJSONObject("upgrade").fluentPut("upgradeVersion", version).put("upgradeDesc", description);
        }
    }

    public static boolean loggedIn(AppServer server, String userId, String accessToken) throws Exception {
        return store(server).session(userId, accessToken) != null;
    }

    public static int people(AppServer server, String mobile) throws Exception {
        return store(server).user(mobile).people.size();
    }

    /** The id of the user's exam person with this name, null if there is none. */
    public static String personId(AppServer server, String mobile, String name) throws Exception {
        // The first person with a matching name wins, so duplicate names always yield the earliest
        // id.
        for (JSONObject p : store(server).user(mobile).people) {
            if (name.equals(p.getString("name"))) {
                return p.getString("id");
            }
        }
        return null;
    }
}
