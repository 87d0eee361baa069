// Replacement of the app's server (not available): the endpoints of 计划（plan/）.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import server.AppServer.ApiError;
import server.AppServer.Endpoint;
import server.AppServer.Req;

/**
 * 用户的计划：参加（order_create的order_type 7）、开始/结束（plan_update_status）、勾选每天的任务（plan_update）。
 * 用户计划存在Store.User.plans，每个任务（Nutrition）有自己的user_plan_id；updated_at是计划开始的时间。
 */
final class PlanApi {

    private PlanApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("plan_update", PlanApi::updateTask);
        routes.put("plan_update_status", PlanApi::updateStatus);
        Endpoint orig = routes.get("order_create");
        routes.put("order_create", req -> "7".equals(req.get("order_type")) ? join(req) : orig == null ? null : orig.call(req));
        for (String name : new String[]{"plan_list", "plan_history"}) {
            Endpoint list = routes.get(name);
            routes.put(name, req -> {
                Store.User u = req.user();
                if (u != null) {
                    addPaidPlans(req.store, u);
                }
                return list.call(req);
            });
        }
    }

    /**
     * 计划的订单：order_content的第一行是计划（goods_id为plan_id）。
     * 免费计划直接参加（订单记为已付）；收费计划建一个未付的订单，付款后由addPaidPlans参加。已有的计划不能再参加或购买。
     */
    private static Object join(Req req) throws ApiError {
        Store.User u = req.needUser();
        JSONArray content = JSON.parseArray(req.need("order_content"));
        String planId = content.isEmpty() ? "" : content.getJSONObject(0).getString("goods_id");
        JSONObject plan = req.store.find("plans", "plan_id", planId);
        if (plan == null) {
            throw new ApiError(AppServer.BAD_PARAM, "没有这个计划");
        }
        BigDecimal price = new BigDecimal(plan.getString("plan_market_price"))
                .multiply(new BigDecimal(plan.getString("plan_discount"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        // 积分：余额是user_rest_price，100积分抵1元（同OrderConfirmActivity）
        int score = req.getInt("order_use_score", 0);
        BigDecimal rest = new BigDecimal(u.user_rest_price);
        if (score < 0 || rest.compareTo(new BigDecimal(score)) < 0 || new BigDecimal(score).divide(new BigDecimal(100)).compareTo(price) > 0) {
            throw new ApiError(AppServer.BAD_PARAM, "积分不对");
        }
        boolean free = price.signum() == 0;
        addPaidPlans(req.store, u);
        if (Api.userPlan(u, planId) != null) {
            throw new ApiError(AppServer.BAD_PARAM, "已参加该计划");
        }
        JSONObject order = new JSONObject(true);
        order.put("order_id", req.store.newId());
        order.put("order_num", "P" + System.currentTimeMillis() + order.getString("order_id"));
        order.put("order_type", "7");
        order.put("order_subject", plan.getString("plan_name"));
        order.put("order_content", JSON.toJSONString(content));
        order.put("order_quantity", "1");
        order.put("order_market_price", price.toPlainString());
        order.put("order_discount", "100");
        order.put("order_use_score", String.valueOf(score));
        order.put("order_all_price", price.subtract(new BigDecimal(score).divide(new BigDecimal(100))).setScale(2).toPlainString());
        order.put("order_pay_status", free ? "2" : "1");
        order.put("order_invoice_type", req.get("order_invoice_type"));
        order.put("order_invoice_title", req.get("order_invoice_title"));
        order.put("order_peoples", req.get("order_peoples"));
        order.put("user_tech_id", req.get("user_tech_id"));
        order.put("goods_id", planId);
        order.put("created_at", Store.now());
        u.user_rest_price = rest.subtract(new BigDecimal(score)).setScale(2).toPlainString();
        u.orders.add(order);
        if (free) {
            addPlan(req.store, u, plan, order.getString("order_num"));
        }
        JSONObject data = new JSONObject(true);
        data.put("order_num", order.getString("order_num"));
        return data;
    }

    /** 付过款的计划订单，还没参加的就参加 */
    private static void addPaidPlans(Store store, Store.User u) {
        for (JSONObject order : u.orders) {
            String status = order.getString("order_pay_status");
            if ("7".equals(order.getString("order_type")) && ("2".equals(status) || "3".equals(status))
                    && !joined(u, order.getString("order_num"))) {
                JSONObject plan = store.find("plans", "plan_id", order.getString("goods_id"));
                if (plan != null) {
                    addPlan(store, u, plan, order.getString("order_num"));
                }
            }
        }
    }

    private static boolean joined(Store.User u, String orderNum) {
        for (JSONObject up : u.plans) {
            if (orderNum.equals(up.getString("order_num"))) {
                return true;
            }
        }
        return false;
    }

    /** 参加一个计划：未开始（plan_flag "2"），每个任务一个user_plan_id，都未完成 */
    private static void addPlan(Store store, Store.User u, JSONObject plan, String orderNum) {
        String planId = plan.getString("plan_id");
        JSONObject up = new JSONObject(true);
        up.put("user_plan_id", store.newId());
        up.put("plan_id", planId);
        up.put("plan_flag", "2");
        up.put("order_num", orderNum);
        up.put("created_at", Store.now());
        up.put("updated_at", Store.now());
        JSONArray tasks = new JSONArray();
        for (Object o : plan.getJSONArray("nutrition")) {
            tasks.add(Api.nutrition((JSONObject) o, planId, u.userid, store.newId()));
        }
        up.put("tasks", tasks);
        u.plans.add(up);
    }

    /** 开始（"1"）或结束（"2"）一个参加了的计划；同一时间只能进行一个；开始时从第一天重新算，任务都未完成 */
    private static Object updateStatus(Req req) throws ApiError {
        Store.User u = req.needUser();
        String planId = req.need("plan_id");
        String flag = req.need("plan_flag");
        JSONObject up = Api.userPlan(u, planId);
        if (up == null || !("1".equals(flag) || "2".equals(flag))) {
            throw new ApiError(AppServer.BAD_PARAM, "没有参加这个计划");
        }
        if ("1".equals(flag)) {
            for (JSONObject other : u.plans) {
                if (other != up && "1".equals(other.getString("plan_flag"))) {
                    throw new ApiError(AppServer.BAD_PARAM, "同一时间只能进行一个计划");
                }
            }
            if (!"1".equals(up.getString("plan_flag"))) {
                up.put("updated_at", Store.now());
                for (Object t : up.getJSONArray("tasks")) {
                    ((JSONObject) t).put("plan_flag", "2");
                }
            }
        }
        up.put("plan_flag", flag);
        return null;
    }

    /** 勾选（"1"）或取消（"2"）一个任务，按任务的user_plan_id */
    private static Object updateTask(Req req) throws ApiError {
        Store.User u = req.needUser();
        String id = req.need("user_plan_id");
        String flag = req.need("plan_flag");
        if (!"1".equals(flag) && !"2".equals(flag)) {
            throw new ApiError(AppServer.BAD_PARAM, "plan_flag不对");
        }
        for (JSONObject up : u.plans) {
            for (Object t : up.getJSONArray("tasks")) {
                JSONObject task = (JSONObject) t;
                if (id.equals(task.getString("user_plan_id"))) {
                    task.put("plan_flag", flag);
                    task.put("updated_at", Store.now());
                    return null;
                }
            }
        }
        throw new ApiError(AppServer.BAD_PARAM, "没有这个任务");
    }
}
