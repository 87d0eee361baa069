// Replacement of the app's server (not available): the endpoints, each doing its work on the Store.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.AppServer.ApiError;
import server.AppServer.Endpoint;
import server.AppServer.Req;

/**
 * 各接口，名字即util.BaseConfigure里的常量名。
 */
final class Api {

    private Api() {
    }

    static void register(Map<String, Endpoint> routes) {
        // 启动与账号
        routes.put("static_msg", Api::staticMsg);
        routes.put("personURL", Api::person);
        routes.put("sendCode", Api::sendCode);
        routes.put("regeditURL", Api::regedit);
        routes.put("loginURL", Api::login);
        routes.put("logoutURL", Api::logout);
        routes.put("updataappURL", Api::updataApp);
        // 首页
        routes.put("carousel", req -> req.page(req.store.array("carousels")));
        routes.put("brands", req -> req.page(req.store.array("brands")));
        routes.put("coreCare", req -> req.page(req.store.array("core_care")));
        routes.put("message_state", Api::messageState);
        routes.put("brand_detail", Api::brandDetail);
        routes.put("goods_detail", Api::goodsDetail);
        // 商城
        routes.put("classifl", Api::classify);
        routes.put("goods", Api::goods);
        // 计划
        routes.put("plan_list", Api::planList);
        routes.put("plan_history", Api::planHistory);
        routes.put("plan_detail", Api::planDetail);
        // 数据
        routes.put("dataFragmentURL", Api::dataFragment);
        // 我的
        routes.put("exampeopleListURL", Api::examPeopleList);
        routes.put("userURL", Api::userInfo);
    }

    // ---------------------------------------------------------------- 启动与账号

    /** 静态消息：InitActivity读的六个键 */
    private static Object staticMsg(Req req) {
        return req.store.object("static_msg");
    }

    /** 会话检查：手机号对应的用户须是当前登录的用户，否则"517" */
    private static Object person(Req req) throws ApiError {
        Store.User u = req.store.user(req.get("mobile"));
        Store.User me = req.user();
        if (u == null || me == null || u != me) {
            throw new ApiError(AppServer.EMPTY, "会话无效");
        }
        JSONObject data = new JSONObject(true);
        data.put("userid", u.userid);
        data.put("person_id", u.person_id);
        data.put("mobile", u.mobile);
        return data;
    }

    /** 发验证码：存下6位数字，打印到标准输出（代替短信） */
    private static Object sendCode(Req req) throws ApiError {
        String mobile = mobile(req);
        String code = req.store.newCode(mobile);
        System.out.println("sendCode " + mobile + " " + code);
        return null;
    }

    /** 注册：核对验证码，已注册的手机号不能再注册 */
    private static Object regedit(Req req) throws ApiError {
        String mobile = mobile(req);
        String password = password(req);
        if (req.store.user(mobile) != null) {
            throw new ApiError(AppServer.REGISTERED, "该手机号已注册");
        }
        if (!req.store.useCode(mobile, req.get("verify_code"))) {
            throw new ApiError(AppServer.BAD_CODE, "验证码错误");
        }
        if (password.length() < 6) {
            throw new ApiError(AppServer.BAD_PARAM, "密码不能少于6位");
        }
        if (req.store.register(mobile, password) == null) {
            throw new ApiError(AppServer.REGISTERED, "该手机号已注册");
        }
        return null;
    }

    /** 登录：答LoginVo的各字段 */
    private static Object login(Req req) throws ApiError {
        String mobile = req.need("mobile");
        String password = password(req);
        Store.User u = req.store.user(mobile);
        if (u == null || !req.store.checkPassword(u, password)) {
            throw new ApiError(AppServer.BAD_LOGIN, "账号或密码错误");
        }
        JSONObject data = new JSONObject(true);
        data.put("userid", u.userid);
        data.put("person_id", u.person_id);
        data.put("accessToken", req.store.login(u));
        data.put("user_all_score", u.user_all_score);
        data.put("user_rest_price", u.user_rest_price);
        data.put("appoint_price", req.store.object("static_msg").getString("appoint_price"));
        data.put("brand_id", u.brand_id);
        data.put("brand_discount", u.brand_discount);
        return data;
    }

    /** 退出登录：作废这个accessToken */
    private static Object logout(Req req) {
        if (req.user() != null) {
            req.store.logout(req.get("accessToken"));
        }
        return null;
    }

    /** 版本更新：目录里的upgrade；isUpgrade为"true"当upgradeVersion比请求的clientVersion新 */
    private static Object updataApp(Req req) {
        JSONObject upgrade = req.store.object("upgrade");
        String[] have = req.get("clientVersion").split("\\.");
        String[] latest = upgrade.getString("upgradeVersion").split("\\.");
        int diff = 0;
        for (int i = 0; diff == 0 && i < Math.max(have.length, latest.length); i++) {
            diff = Long.compare(i < latest.length ? parseLong(latest[i]) : 0, i < have.length ? parseLong(have[i]) : 0);
        }
        upgrade.put("isUpgrade", String.valueOf(diff > 0));
        return upgrade;
    }

    // ---------------------------------------------------------------- 首页

    /** 消息状态：msg_view_time之后有未读消息为"0"（显示小红点），否则"1" */
    private static Object messageState(Req req) throws ApiError {
        Store.User u = req.needUser();
        long viewTime = parseLong(req.get("msg_view_time"));
        String status = "1";
        for (JSONObject msg : u.messages) {
            if ("1".equals(msg.getString("msg_status")) && parseLong(msg.getString("created_at")) > viewTime) {
                status = "0";
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("msg_status", status);
        return data;
    }

    /** 品牌详情（Brand），按brand_id */
    private static Object brandDetail(Req req) throws ApiError {
        JSONObject brand = req.store.find("brands", "brand_id", req.need("brand_id"));
        if (brand == null) {
            throw new ApiError(AppServer.EMPTY, "没有这个品牌");
        }
        return brand;
    }

    /** 商品详情（Goods），按goods_id（给了brand_id也须对得上） */
    private static Object goodsDetail(Req req) throws ApiError {
        String goodsId = req.need("goods_id");
        for (JSONObject g : req.store.allGoods()) {
            if (goodsId.equals(g.getString("goods_id")) && matches(req, g, "brand_id")) {
                return g;
            }
        }
        throw new ApiError(AppServer.EMPTY, "没有这个商品");
    }

    // ---------------------------------------------------------------- 商城

    /** 分类：给了sort_pid只答它的子分类，否则全部 */
    private static Object classify(Req req) throws ApiError {
        String pid = req.get("sort_pid");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : req.store.array("classify")) {
            JSONObject c = (JSONObject) o;
            if (pid.isEmpty() || pid.equals(c.getString("sort_pid"))) {
                rows.add(c);
            }
        }
        return req.page(rows);
    }

    /** 商品列表：按sort_id、brand_id、goods_is_goods、goods_is_like筛选，keyword搜名称和关键字 */
    private static Object goods(Req req) throws ApiError {
        String sortId = req.get("sort_id");
        String keyword = req.get("keyword");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject g : req.store.allGoods()) {
            JSONObject sort = g.getJSONObject("goodsSort");
            if (!sortId.isEmpty() && (sort == null || !sortId.equals(sort.getString("sort_id")))) {
                continue;
            }
            if (!matches(req, g, "brand_id") || !matches(req, g, "goods_is_goods") || !matches(req, g, "goods_is_like")) {
                continue;
            }
            if (!keyword.isEmpty() && !g.getString("goods_name").contains(keyword)
                    && !g.getString("goods_keyword").contains(keyword)) {
                continue;
            }
            rows.add(g);
        }
        return req.page(rows);
    }

    // ---------------------------------------------------------------- 计划

    /** 计划列表：按sort_id筛选；给了medical_projects_id（数据超标时推荐的项目）只按它筛选；登录时带用户的plan_flag */
    private static Object planList(Req req) throws ApiError {
        boolean byProject = !req.get("medical_projects_id").isEmpty();
        Store.User u = req.user();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : req.store.array("plans")) {
            JSONObject plan = (JSONObject) o;
            if (byProject ? matches(req, plan, "medical_projects_id") : matches(req, plan, "sort_id")) {
                plan.remove("nutrition");
                JSONObject up = u == null ? null : userPlan(u, plan.getString("plan_id"));
                if (up != null) {
                    plan.put("plan_flag", up.getString("plan_flag"));
                }
                rows.add(plan);
            }
        }
        return req.page(rows);
    }

    /** 参加过的计划：{plan_id, plan_flag("1"进行中/"2"已结束), updated_at(开始时间，秒), plan}，新的在前 */
    private static Object planHistory(Req req) throws ApiError {
        Store.User u = req.needUser();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = u.plans.size() - 1; i >= 0; i--) {
            JSONObject up = u.plans.get(i);
            JSONObject row = new JSONObject(true);
            row.put("user_plan_id", up.getString("user_plan_id"));
            row.put("plan_id", up.getString("plan_id"));
            row.put("user_id", u.userid);
            row.put("plan_flag", up.getString("plan_flag"));
            row.put("created_at", up.getString("created_at"));
            row.put("updated_at", up.getString("updated_at"));
            JSONObject plan = req.store.find("plans", "plan_id", up.getString("plan_id"));
            if (plan != null) {
                plan.remove("nutrition");
                plan.put("plan_flag", up.getString("plan_flag"));
            }
            row.put("plan", plan);
            rows.add(row);
        }
        return req.page(rows);
    }

    /** 计划每天的营养任务（Nutrition）；参加了的计划带各任务的完成状态，全部一次答完 */
    private static Object planDetail(Req req) throws ApiError {
        String planId = req.need("plan_id");
        JSONObject plan = req.store.find("plans", "plan_id", planId);
        if (plan == null) {
            throw new ApiError(AppServer.EMPTY, "没有这个计划");
        }
        Store.User u = req.user();
        JSONObject up = u == null ? null : userPlan(u, planId);
        List<Object> rows = new ArrayList<Object>();
        if (up != null) {
            rows.addAll(up.getJSONArray("tasks"));
        } else {
            for (Object o : plan.getJSONArray("nutrition")) {
                rows.add(nutrition((JSONObject) o, planId, "", ""));
            }
        }
        return req.page(rows, Integer.MAX_VALUE);
    }

    /** 用户参加的某个计划，没有为null */
    static JSONObject userPlan(Store.User u, String planId) {
        for (JSONObject up : u.plans) {
            if (planId.equals(up.getString("plan_id"))) {
                return up;
            }
        }
        return null;
    }

    /** 一条Nutrition：目录里的任务加上用户的状态 */
    static JSONObject nutrition(JSONObject item, String planId, String userId, String userPlanId) {
        JSONObject n = new JSONObject(true);
        JSONObject nutrients = item.getJSONObject("nutrients");
        n.put("nutrients_id", nutrients.getString("nutrients_id"));
        n.put("plan_id", planId);
        n.put("user_id", userId);
        n.put("user_plan_id", userPlanId);
        n.put("plan_day", item.getString("plan_day"));
        n.put("plan_time", item.getString("plan_time"));
        n.put("plan_flag", "2");
        n.put("created_at", Store.now());
        n.put("updated_at", Store.now());
        n.put("nutrients", nutrients);
        return n;
    }

    // ---------------------------------------------------------------- 数据

    /** 体检人关注的项目（ProjectVo），project_flag为"2"的置顶 */
    private static Object dataFragment(Req req) throws ApiError {
        Store.User u = req.needUser();
        String personId = req.get("person_id").isEmpty() ? u.person_id : req.get("person_id");
        List<JSONObject> follows = u.follows.get(personId);
        if (follows == null) {
            throw new ApiError(AppServer.EMPTY, "没有这个体检人");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject f : follows) {
            JSONObject p = req.store.find("projects", "id", f.getString("id"));
            if (p != null) {
                p.put("project_flag", f.getString("project_flag"));
                p.put("person_id", personId);
                rows.add(p);
            }
        }
        return req.page(rows);
    }

    // ---------------------------------------------------------------- 我的

    /** 体检人列表（ExamPeopleVo），证件号用私钥加密 */
    private static Object examPeopleList(Req req) throws ApiError {
        Store.User u = req.needUser();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject person : u.people) {
            rows.add(withCard(person));
        }
        return req.page(rows);
    }

    /** 个人信息（HealthVo）：健康档案加品牌、折扣、积分 */
    private static Object userInfo(Req req) throws ApiError {
        Store.User u = req.needUser();
        JSONObject data = withCard(u.profile);
        data.put("userid", u.userid);
        data.put("person_id", u.person_id);
        data.put("mobile", u.mobile);
        data.put("brand_id", u.brand_id);
        data.put("brand_discount", u.brand_discount);
        data.put("user_rest_price", u.user_rest_price);
        data.put("user_all_score", u.user_all_score);
        data.put("appoint_price", req.store.object("static_msg").getString("appoint_price"));
        return data;
    }

    // ---------------------------------------------------------------- 工具

    /** 拷贝一份，card换成私钥加密的文本（app用RSA.decryptByPublic读） */
    static JSONObject withCard(JSONObject o) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(o);
        String card = o.getString("card");
        copy.put("card", card == null || card.isEmpty() ? "" : Crypto.rsaEncrypt(card));
        return copy;
    }

    /** 请求给了这个参数时，对象的同名字段须与它相等 */
    private static boolean matches(Req req, JSONObject o, String field) {
        String v = req.get(field);
        return v.isEmpty() || v.equals(o.getString(field));
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 11位手机号 */
    private static String mobile(Req req) throws ApiError {
        String mobile = req.need("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(AppServer.BAD_PARAM, "手机号格式不对");
        }
        return mobile;
    }

    /** RSA加密的password参数 */
    private static String password(Req req) throws ApiError {
        String password = Crypto.rsaDecrypt(req.need("password"));
        if (password == null) {
            throw new ApiError(AppServer.BAD_PARAM, "密码解密失败");
        }
        return password;
    }
}
