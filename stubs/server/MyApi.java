// Replacement of the app's server (not available): the endpoints of 我的（my/）.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.AppServer.ApiError;
import server.AppServer.Endpoint;
import server.AppServer.Req;

/**
 * 健康档案、头像、体检人、体检报告、设备、消息、关于、密码、邮箱；以及 /api/download/ 下的文件。
 * 运营方的operator_report（医院记报告）、operator_message（客服发消息）不要digest，按mobile找用户。
 */
final class MyApi {

    /** 健康档案里可以提交的字段（card另外处理） */
    private static final String[] HEALTH_FIELDS = {"name", "gender", "address", "allergy", "age",
            "medical_condition", "drug_use", "blood_type", "body_weight", "height",
            "emergency_contact_name", "emergency_contact_mobile"};

    private MyApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("healtheditURL", req -> saveHealth(req, false));
        routes.put("healthupdataURL", req -> saveHealth(req, true));
        routes.put("updataImgURL", MyApi::uploadIcon);
        routes.put("exampeopleaddURl", MyApi::addPerson);
        routes.put("exampeopleupdata", MyApi::updatePerson);
        routes.put("healthlist", MyApi::healthList);
        routes.put("device", MyApi::devices);
        routes.put("message_list", MyApi::messageList);
        routes.put("message_detail", MyApi::messageDetail);
        routes.put("aboutappURL", req -> req.store.object("about"));
        routes.put("updatapasswordURL", MyApi::updatePassword);
        routes.put("emailURL", MyApi::bindEmail);
        // 运营方（医院、客服）的接口，app不调用
        routes.put("operator_report", MyApi::operatorReport);
        routes.put("operator_message", MyApi::operatorMessage);
    }

    // ---------------------------------------------------------------- 健康档案

    /** 新建（healtheditURL）或修改（healthupdataURL，id须对得上）健康档案；本人体检人的信息随之更新 */
    private static Object saveHealth(Req req, boolean update) throws ApiError {
        Store.User u = req.needUser();
        JSONObject profile = u.profile;
        String id = profile.getString("person_emergency_card_id");
        if (update ? !req.get("id").equals(id) || id.isEmpty() : !id.isEmpty()) {
            throw new ApiError(AppServer.BAD_PARAM, "健康档案不对");
        }
        String card = card(req, !update);
        for (String field : HEALTH_FIELDS) {
            if (!req.get(field).isEmpty()) {
                profile.put(field, req.get(field));
            }
        }
        if (card != null) {
            profile.put("card", card);
        }
        // 紧急联系人是一个整体：送来的名字不带电话（空值不会发过来）时，不留前一个联系人的电话
        if (!req.get("emergency_contact_name").isEmpty()) {
            profile.put("emergency_contact_mobile", req.get("emergency_contact_mobile"));
        }
        if (!update) {
            profile.put("person_emergency_card_id", req.store.newId());
        }
        JSONObject me = person(u, u.person_id);
        for (String field : new String[]{"name", "gender", "card", "address"}) {
            me.put(field, profile.getString(field));
        }
        return null;
    }

    /** 头像：multipart的文件存起来，档案的icon指向它的下载地址 */
    private static Object uploadIcon(Req req) throws ApiError {
        Store.User u = req.needUser();
        if (req.files.isEmpty()) {
            throw new ApiError(AppServer.BAD_PARAM, "缺少文件");
        }
        String name = "icon" + req.store.newId() + ".png";
        req.store.files.put(name, req.files.values().iterator().next());
        u.profile.put("icon", req.store.base + "download/" + name);
        return null;
    }

    // ---------------------------------------------------------------- 体检人

    private static Object addPerson(Req req) throws ApiError {
        Store.User u = req.needUser();
        JSONObject p = new JSONObject(true);
        p.put("id", req.store.newPersonId());
        putPerson(req, p);
        p.put("created_at", Store.now());
        u.people.add(p);
        u.follows.put(p.getString("id"), req.store.defaultFollows());
        return null;
    }

    /** status "1" 修改，"3" 删除（本人不能删） */
    private static Object updatePerson(Req req) throws ApiError {
        Store.User u = req.needUser();
        JSONObject p = person(u, req.need("id"));
        if (p == null) {
            throw new ApiError(AppServer.EMPTY, "没有这个体检人");
        }
        if ("3".equals(req.get("status"))) {
            if (p.getString("id").equals(u.person_id)) {
                throw new ApiError(AppServer.BAD_PARAM, "不能删除本人");
            }
            u.people.remove(p);
            u.follows.remove(p.getString("id"));
            return null;
        }
        putPerson(req, p);
        if (p.getString("id").equals(u.person_id)) {
            for (String field : new String[]{"name", "gender", "card", "address"}) {
                u.profile.put(field, p.getString(field));
            }
        }
        return null;
    }

    private static void putPerson(Req req, JSONObject p) throws ApiError {
        String cardType = req.get("card_type").isEmpty() ? "1" : req.get("card_type");
        p.put("name", req.need("name"));
        p.put("gender", req.need("gender"));
        p.put("card_type", cardType);
        p.put("card", card(req, true));
        p.put("mobile", req.need("mobile"));
        p.put("address", req.need("address"));
    }

    static JSONObject person(Store.User u, String id) {
        for (JSONObject p : u.people) {
            if (p.getString("id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** RSA加密的card参数的明文；没给时required为true则报错，否则null */
    private static String card(Req req, boolean required) throws ApiError {
        if (req.get("card").isEmpty() && !required) {
            return null;
        }
        String card = Crypto.rsaDecrypt(req.need("card"));
        if (card == null) {
            throw new ApiError(AppServer.BAD_PARAM, "证件号解密失败");
        }
        return card;
    }

    // ---------------------------------------------------------------- 体检报告

    /** 体检人（默认本人）的报告，新的在前：{name: PDF地址, exam_at} */
    private static Object healthList(Req req) throws ApiError {
        Store.User u = req.needUser();
        String personId = req.get("person_id").isEmpty() ? u.person_id : req.get("person_id");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = u.reports.size() - 1; i >= 0; i--) {
            JSONObject r = u.reports.get(i);
            if (personId.equals(r.getString("person_id"))) {
                JSONObject row = new JSONObject(true);
                row.put("name", r.getString("name"));
                row.put("exam_at", r.getString("exam_at"));
                rows.add(row);
            }
        }
        return req.page(rows);
    }

    /** 医院记报告：用户（mobile）的体检人（person_id，默认本人）在exam_at（秒）体检完成；答这份报告 */
    private static Object operatorReport(Req req) throws ApiError {
        Store.User u = operatorUser(req);
        String personId = req.get("person_id").isEmpty() ? u.person_id : req.get("person_id");
        String examAt = req.need("exam_at");
        if (person(u, personId) == null || !examAt.matches("\\d{1,12}")) {
            throw new ApiError(AppServer.BAD_PARAM, "没有这个体检人或体检时间不对");
        }
        return addReport(req.store, u, personId, Long.parseLong(examAt));
    }

    /** 给体检人记一份体检报告，生成它的PDF */
    private static JSONObject addReport(Store store, Store.User u, String personId, long examAt) {
        synchronized (store) {
            JSONObject p = person(u, personId);
            String id = store.newId();
            String file = "report" + id + ".pdf";
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(examAt * 1000));
            store.files.put(file, pdf("Health check report " + id,
                    "Person " + personId + (p == null ? "" : " (" + p.getString("mobile") + ")"), "Date " + date));
            JSONObject r = new JSONObject(true);
            r.put("id", id);
            r.put("person_id", personId);
            r.put("exam_at", String.valueOf(examAt));
            r.put("name", store.base + "download/" + file);
            u.reports.add(r);
            return r;
        }
    }

    // ---------------------------------------------------------------- 设备

    /** 我的设备：已支付订单里"健康设备"分类的商品 */
    private static Object devices(Req req) throws ApiError {
        Store.User u = req.needUser();
        List<String> ids = new ArrayList<String>();
        for (JSONObject order : u.orders) {
            if ("2".equals(order.getString("order_pay_status"))) {
                goodsIds(order, ids);
            }
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject g : req.store.allGoods()) {
            JSONObject sort = g.getJSONObject("goodsSort");
            if (ids.contains(g.getString("goods_id")) && sort != null && "健康设备".equals(sort.getString("sort_name"))) {
                JSONObject d = new JSONObject(true);
                d.put("goods_id", g.getString("goods_id"));
                d.put("goods_name", g.getString("goods_name"));
                d.put("goods_use_explain", g.getString("goods_introduce"));
                JSONArray files = g.getJSONArray("goodsFile");
                d.put("deviceGoodsFile", files == null || files.isEmpty() ? null : files.get(0));
                rows.add(d);
            }
        }
        return req.page(rows);
    }

    /** 订单里（任意层）出现的goods_id */
    private static void goodsIds(Object o, List<String> ids) {
        if (o instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
                if ("goods_id".equals(e.getKey()) && e.getValue() != null && !ids.contains(e.getValue().toString())) {
                    ids.add(e.getValue().toString());
                } else {
                    goodsIds(e.getValue(), ids);
                }
            }
        } else if (o instanceof JSONArray) {
            for (Object x : (JSONArray) o) {
                goodsIds(x, ids);
            }
        }
    }

    // ---------------------------------------------------------------- 消息

    /** 某类（type，默认"1"系统）消息，新的在前 */
    private static Object messageList(Req req) throws ApiError {
        Store.User u = req.needUser();
        String type = req.get("type").isEmpty() ? "1" : req.get("type");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = u.messages.size() - 1; i >= 0; i--) {
            JSONObject m = u.messages.get(i);
            if (type.equals(m.getString("type") == null ? "1" : m.getString("type"))) {
                rows.add(message(m));
            }
        }
        return req.page(rows);
    }

    /** 打开（status "1"，标为已读"2"）或删除（status "3"）一条消息，答这条消息 */
    private static Object messageDetail(Req req) throws ApiError {
        Store.User u = req.needUser();
        String id = req.need("msg_id");
        for (JSONObject m : u.messages) {
            if (id.equals(m.getString("id"))) {
                if ("3".equals(req.get("status"))) {
                    u.messages.remove(m);
                } else {
                    m.put("msg_status", "2");
                }
                return message(m);
            }
        }
        throw new ApiError(AppServer.EMPTY, "没有这条消息");
    }

    /** 客服发消息：给用户（mobile）一条type "1"（系统）或"5"（商城）的消息；答这条消息 */
    private static Object operatorMessage(Req req) throws ApiError {
        Store.User u = operatorUser(req);
        String type = req.need("type");
        if (!"1".equals(type) && !"5".equals(type)) {
            throw new ApiError(AppServer.BAD_PARAM, "消息类型不对");
        }
        JSONObject m = new JSONObject(true);
        m.put("id", req.store.newId());
        m.put("type", type);
        m.put("title", req.need("title"));
        m.put("content", req.need("content"));
        m.put("created_at", Store.now());
        m.put("msg_status", "1");
        u.messages.add(m);
        return message(m);
    }

    /** 运营方接口的mobile参数对应的用户 */
    private static Store.User operatorUser(Req req) throws ApiError {
        Store.User u = req.store.user(req.need("mobile"));
        if (u == null) {
            throw new ApiError(AppServer.BAD_PARAM, "没有这个用户");
        }
        return u;
    }

    /** MyMsgVo：阅读状态放在messageStatus里 */
    private static JSONObject message(JSONObject m) {
        JSONObject row = new JSONObject(true);
        row.putAll(m);
        row.remove("msg_status");
        JSONObject status = new JSONObject(true);
        status.put("msg_status", m.getString("msg_status"));
        row.put("messageStatus", status);
        return row;
    }

    // ---------------------------------------------------------------- 设置

    private static Object updatePassword(Req req) throws ApiError {
        Store.User u = req.needUser();
        String old = Crypto.rsaDecrypt(req.need("password_old"));
        String password = Crypto.rsaDecrypt(req.need("password"));
        if (old == null || password == null) {
            throw new ApiError(AppServer.BAD_PARAM, "密码解密失败");
        }
        if (!req.store.checkPassword(u, old)) {
            throw new ApiError(AppServer.BAD_LOGIN, "原密码错误");
        }
        if (password.length() < 6) {
            throw new ApiError(AppServer.BAD_PARAM, "密码不能少于6位");
        }
        u.passwordHash = Crypto.md5(u.userid + ":" + password);
        return null;
    }

    private static Object bindEmail(Req req) throws ApiError {
        Store.User u = req.needUser();
        String email = req.need("email");
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            throw new ApiError(AppServer.BAD_PARAM, "邮箱格式不对");
        }
        u.profile.put("email", email);
        return null;
    }

    // ---------------------------------------------------------------- 下载

    /** /api/download/&lt;name&gt;：存下的文件，或更新安装包（app.apk），没有为null */
    static byte[] download(Store store, String name) throws IOException {
        synchronized (store) {
            byte[] file = store.files.get(name);
            if (file == null && "app.apk".equals(name)) {
                JSONObject upgrade = store.object("upgrade");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("version.txt"));
                    zip.write(("version " + upgrade.getString("upgradeVersion") + "\n").getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                file = out.toByteArray();
                store.files.put(name, file);
            }
            return file;
        }
    }

    /** 一页A4的PDF，每行一段文字（ASCII） */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 18 Tf 72 770 Td 24 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<Integer>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
