// Replacement of the app's server (not available): its in-memory state (users, sessions, sms codes) and the catalogue read from catalogue.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存中的数据：用户、会话、验证码；目录数据（品牌、商品、计划……）来自catalogue.json。
 * AppServer在this上加锁后才调用接口，所以接口里对用户数据的读写不会并发。
 */
final class Store {

    /** 一个注册用户 */
    static final class User {
        String userid;
        String mobile;
        String passwordHash;
        String person_id;
        String user_all_score = "0";
        String user_rest_price = "0.00";
        String brand_id = "";
        String brand_discount = "100";
        /** 健康档案（HealthVo的字段，card为明文） */
        final JSONObject profile = new JSONObject(true);
        /** 体检人（ExamPeopleVo的字段，card为明文），第一个是本人 */
        final List<JSONObject> people = new ArrayList<JSONObject>();
        /** 体检人id -> 关注的项目 {id, project_flag} */
        final Map<String, List<JSONObject>> follows = new HashMap<String, List<JSONObject>>();
        /** 参加的计划 {user_plan_id, plan_id, plan_flag, created_at, updated_at, tasks:[Nutrition...]} */
        final List<JSONObject> plans = new ArrayList<JSONObject>();
        /** 消息 {id, type("1"系统/"5"商城，没有为"1"), title, content, created_at, msg_status} */
        final List<JSONObject> messages = new ArrayList<JSONObject>();
        /** 购物车 {goodscar_id, goods_id, goods_spec_msg, goods_quantity} */
        final List<JSONObject> cart = new ArrayList<JSONObject>();
        /** 订单（order_create建，订单列表读） */
        final List<JSONObject> orders = new ArrayList<JSONObject>();
        /** 积分记录（score_list读） */
        final List<JSONObject> scores = new ArrayList<JSONObject>();
        /** 体检报告 {id, person_id, exam_at, name(PDF地址)}（operator_report建，healthlist读） */
        final List<JSONObject> reports = new ArrayList<JSONObject>();
        /** 体检人的数据记录 {id, medical_projects_id, exam_value, exam_time, person_id, status, created_at} */
        final List<JSONObject> records = new ArrayList<JSONObject>();
    }

    private final SecureRandom random = new SecureRandom();
    /** 目录数据，只读 */
    final JSONObject catalogue;
    /** mobile -> 用户 */
    private final Map<String, User> users = new HashMap<String, User>();
    /** userid -> 用户 */
    private final Map<String, User> usersById = new HashMap<String, User>();
    /** accessToken -> userid */
    private final Map<String, String> sessions = new HashMap<String, String>();
    /** mobile -> 最近发送的验证码 */
    private final Map<String, String> codes = new HashMap<String, String>();
    /** 企业体检、体检车的预约（appoint存） */
    private final List<JSONObject> appoints = new ArrayList<JSONObject>();
    private int nextUserId = 10001;
    private int nextPersonId = 20001;
    /** 其它各类记录的编号 */
    private int nextId = 1;
    /** 本服务的地址 "http://127.0.0.1:port/api/" */
    final String base;
    /** /api/download/&lt;名字&gt; 下载的文件：上传的头像、生成的报告PDF */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();

    /**
     * @param cataloguePath catalogue.json的路径
     * @param base          本服务的地址 "http://127.0.0.1:port/api/"，目录中以"/api/"开头的地址都换成它
     */
    Store(String cataloguePath, String base) throws IOException {
        this.base = base;
        String text = new String(Files.readAllBytes(Paths.get(cataloguePath)), StandardCharsets.UTF_8);
        catalogue = (JSONObject) absolute(JSON.parseObject(text, Feature.OrderedField), base);
    }

    /** 把目录里的相对地址"/api/..."换成完整地址 */
    private static Object absolute(Object value, String base) {
        if (value instanceof String && ((String) value).startsWith("/api/")) {
            return base + ((String) value).substring(5);
        }
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                e.setValue(absolute(e.getValue(), base));
            }
        } else if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i), base));
            }
        }
        return value;
    }

    /** 目录中的一个对象（深拷贝，调用方可以随意修改） */
    JSONObject object(String key) {
        JSONObject o = catalogue.getJSONObject(key);
        return o == null ? new JSONObject() : JSON.parseObject(o.toJSONString(), Feature.OrderedField);
    }

    /** 目录中的一个列表（深拷贝） */
    JSONArray array(String key) {
        JSONArray a = catalogue.getJSONArray(key);
        return a == null ? new JSONArray() : (JSONArray) JSON.parse(a.toJSONString(), Feature.OrderedField);
    }

    /** 新用户、新体检人默认关注的项目 */
    List<JSONObject> defaultFollows() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : array("default_projects")) {
            list.add((JSONObject) o);
        }
        return list;
    }

    /** 目录中按某个字段找一个对象（深拷贝），没有为null */
    JSONObject find(String key, String field, String value) {
        for (Object o : array(key)) {
            JSONObject j = (JSONObject) o;
            if (value != null && value.equals(j.getString(field))) {
                return j;
            }
        }
        return null;
    }

    /** 所有商品：各品牌的套餐（goods_is_goods为1）和商城商品（为2） */
    List<JSONObject> allGoods() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object b : array("brands")) {
            JSONArray goods = ((JSONObject) b).getJSONArray("brandGoods");
            if (goods != null) {
                for (Object g : goods) {
                    list.add((JSONObject) g);
                }
            }
        }
        for (Object g : array("mall_goods")) {
            list.add((JSONObject) g);
        }
        return list;
    }

    synchronized void addAppoint(JSONObject appoint) {
        appoints.add(appoint);
    }

    synchronized List<JSONObject> appoints() {
        return new ArrayList<JSONObject>(appoints);
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    synchronized String newPersonId() {
        return String.valueOf(nextPersonId++);
    }

    /** 当前时间，秒 */
    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // ---------------------------------------------------------------- 验证码

    synchronized String newCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        return code;
    }

    synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** 核对验证码，对了就作废 */
    synchronized boolean useCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    // ---------------------------------------------------------------- 用户与会话

    synchronized User user(String mobile) {
        return users.get(mobile);
    }

    synchronized User register(String mobile, String password) {
        if (users.containsKey(mobile)) {
            return null;
        }
        User u = new User();
        u.userid = String.valueOf(nextUserId++);
        u.person_id = String.valueOf(nextPersonId++);
        u.mobile = mobile;
        JSONObject member = find("enterprise_members", "mobile", mobile);
        if (member != null) {
            u.brand_id = member.getString("brand_id");
            u.brand_discount = member.getString("brand_discount");
        }
        u.passwordHash = Crypto.md5(u.userid + ":" + password);
        String now = now();
        for (String key : new String[]{"name", "card", "gender", "icon", "address", "allergy", "age",
                "medical_condition", "drug_use", "blood_type", "body_weight", "height", "blood_sugar",
                "blood_pressure", "emergency_contact_name", "emergency_contact_mobile",
                "person_emergency_card_id", "email"}) {
            u.profile.put(key, "");
        }
        JSONObject me = new JSONObject(true);
        me.put("id", u.person_id);
        me.put("name", "");
        me.put("mobile", mobile);
        me.put("gender", "");
        me.put("card_type", "1");
        me.put("card", "");
        me.put("address", "");
        me.put("created_at", now);
        u.people.add(me);
        u.follows.put(u.person_id, defaultFollows());
        JSONObject msg = object("welcome_message");
        msg.put("id", newId());
        msg.put("created_at", now);
        msg.put("msg_status", "1");
        u.messages.add(msg);
        users.put(mobile, u);
        usersById.put(u.userid, u);
        return u;
    }

    /** 所有用户（支付平台的通知只带订单号，按它找用户） */
    synchronized List<User> users() {
        return new ArrayList<User>(usersById.values());
    }

    synchronized boolean checkPassword(User u, String password) {
        return u.passwordHash.equals(Crypto.md5(u.userid + ":" + password));
    }

    /** 登录：发一个新的accessToken */
    synchronized String login(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        String token = sb.toString();
        sessions.put(token, u.userid);
        return token;
    }

    synchronized void logout(String accessToken) {
        sessions.remove(accessToken);
    }

    /** userId与accessToken对得上一个登录中的用户时返回它，否则null */
    synchronized User session(String userId, String accessToken) {
        if (userId == null || accessToken == null || !userId.equals(sessions.get(accessToken))) {
            return null;
        }
        return usersById.get(userId);
    }
}
