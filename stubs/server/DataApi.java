// Replacement of the app's server (not available): the endpoints of 数据（data/）.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.AppServer.ApiError;
import server.AppServer.Endpoint;
import server.AppServer.Req;

/**
 * 数据页：项目目录（exmaProjectURL、examProjectClassURL、dataDetailURL）、关注的项目（dataFragmentFilterURL）、
 * 体检人的数据记录（加密上传、修改、删除、列表、详情），以及OCR语言包的下载。
 * 一条记录 {id, medical_projects_id, exam_value, exam_time(秒), person_id, status, created_at}，
 * 答给app时加上项目的名称、单位等（ProjectVo的字段）。
 */
final class DataApi {

    /** OCR语言包：Debian的tesseract-ocr-chi-sim装在/usr/share/tesseract-ocr/&lt;版本&gt;/tessdata（同.ci/run） */
    static final String TESSDATA = System.getProperty("doctor.tessdata", tessdata());

    private DataApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("examProjectClassURL", req -> req.page(req.store.array("project_classes")));
        routes.put("exmaProjectURL", DataApi::projects);
        routes.put("dataDetailURL", DataApi::project);
        routes.put("dataFragmentFilterURL", DataApi::filter);
        routes.put("examProjectDataAddURL", DataApi::add);
        routes.put("examDataUpdataURL", DataApi::update);
        routes.put("dataDetailListURL", DataApi::records);
        routes.put("dataDetailAllURL", DataApi::record);
    }

    /** 项目列表：pid为"0"或不给时全部，否则该分类的；按字母排序（筛选页的字母索引要连续） */
    private static Object projects(Req req) throws ApiError {
        String pid = req.get("pid");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : req.store.array("projects")) {
            JSONObject p = (JSONObject) o;
            if (pid.isEmpty() || "0".equals(pid) || pid.equals(p.getString("pid"))) {
                p.put("medical_projects_id", "");
                rows.add(p);
            }
        }
        rows.sort(Comparator.comparing(p -> p.getString("zimu")));
        return req.page(rows);
    }

    /** 一个项目的说明；它是项目本身，不是一条记录，所以medical_projects_id为空（录入走新增） */
    private static Object project(Req req) throws ApiError {
        JSONObject p = req.store.find("projects", "id", req.need("id"));
        if (p == null) {
            throw new ApiError(AppServer.EMPTY, "没有这个项目");
        }
        p.put("medical_projects_id", "");
        return p;
    }

    /** 筛选：体检人关注ids里的项目；置顶的（project_flag "2"）保留 */
    private static Object filter(Req req) throws ApiError {
        Store.User u = req.needUser();
        String personId = person(u, req);
        List<JSONObject> follows = new ArrayList<JSONObject>();
        List<JSONObject> old = u.follows.get(personId);
        if (old != null) {
            for (JSONObject f : old) {
                if ("2".equals(f.getString("project_flag"))) {
                    follows.add(f);
                }
            }
        }
        for (String id : req.get("ids").split(",")) {
            if (req.store.find("projects", "id", id) != null && followed(follows, id) == null) {
                JSONObject f = new JSONObject(true);
                f.put("id", id);
                f.put("project_flag", "1");
                follows.add(f);
            }
        }
        u.follows.put(personId, follows);
        return null;
    }

    /** 录入数据：aes_data解密后为[{medical_projects_id, exam_value, scope}]，exam_time为秒（不给为现在） */
    private static Object add(Req req) throws ApiError {
        Store.User u = req.needUser();
        String personId = person(u, req);
        JSONArray items;
        try {
            items = JSON.parseArray(decrypt(req));
        } catch (RuntimeException e) {
            throw new ApiError(AppServer.BAD_PARAM, "数据格式不对");
        }
        String time = req.get("exam_time").isEmpty() ? Store.now() : req.get("exam_time");
        List<JSONObject> added = new ArrayList<JSONObject>();
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            String projectId = item.getString("medical_projects_id");
            String value = item.getString("exam_value");
            if (req.store.find("projects", "id", projectId) == null || value == null || value.trim().isEmpty()) {
                throw new ApiError(AppServer.BAD_PARAM, "没有这个项目或没有值");
            }
            JSONObject r = new JSONObject(true);
            r.put("id", req.store.newId());
            r.put("medical_projects_id", projectId);
            r.put("exam_value", value.trim());
            r.put("exam_time", time);
            r.put("person_id", personId);
            r.put("status", "1");
            r.put("created_at", Store.now());
            added.add(r);
        }
        if (added.isEmpty()) {
            throw new ApiError(AppServer.BAD_PARAM, "没有数据");
        }
        u.records.addAll(added);
        return null;
    }

    /** 修改或删除一条记录：aes_data解密后为ProjectVo，status为"3"时删除，否则改exam_value和exam_time */
    private static Object update(Req req) throws ApiError {
        Store.User u = req.needUser();
        JSONObject vo;
        try {
            vo = JSON.parseObject(decrypt(req));
        } catch (RuntimeException e) {
            throw new ApiError(AppServer.BAD_PARAM, "数据格式不对");
        }
        JSONObject r = vo == null ? null : find(u, vo.getString("id"));
        if (r == null) {
            throw new ApiError(AppServer.EMPTY, "没有这条记录");
        }
        if ("3".equals(vo.getString("status"))) {
            u.records.remove(r);
            return null;
        }
        String value = vo.getString("exam_value");
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(AppServer.BAD_PARAM, "没有值");
        }
        r.put("exam_value", value.trim());
        String time = vo.getString("exam_time");
        if (time != null && time.matches("\\d+") && !"0".equals(time)) {
            r.put("exam_time", time);
        }
        return null;
    }

    /** 体检人的记录：可按项目（medical_projects_id）；type 1/2/3为最近一周/一月/一年（按时间先后），不给为全部（新的在前） */
    private static Object records(Req req) throws ApiError {
        Store.User u = req.needUser();
        String personId = person(u, req);
        String projectId = req.get("medical_projects_id");
        String type = req.get("type");
        long from = 0;
        if (!type.isEmpty()) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            if ("1".equals(type)) {
                c.add(Calendar.DATE, -6);
            } else if ("2".equals(type)) {
                c.add(Calendar.MONTH, -1);
                c.add(Calendar.DATE, 1);
            } else {
                c.set(Calendar.DATE, 1);
                c.add(Calendar.MONTH, -11);
            }
            from = c.getTimeInMillis() / 1000;
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject r : u.records) {
            if (personId.equals(r.getString("person_id"))
                    && (projectId.isEmpty() || projectId.equals(r.getString("medical_projects_id")))
                    && r.getLongValue("exam_time") >= from) {
                rows.add(withProject(req.store, r));
            }
        }
        Comparator<JSONObject> byTime = Comparator.comparingLong(r -> r.getLongValue("exam_time"));
        rows.sort(type.isEmpty() ? byTime.reversed() : byTime);
        return req.page(rows);
    }

    /** 一条记录 */
    private static Object record(Req req) throws ApiError {
        Store.User u = req.needUser();
        JSONObject r = find(u, req.need("id"));
        if (r == null) {
            throw new ApiError(AppServer.EMPTY, "没有这条记录");
        }
        return withProject(req.store, r);
    }

    /** OCR语言包（不经过签名，支持Range续传）：AppServer对ocrLanguageURl调用 */
    static void ocrLanguage(HttpExchange ex) throws IOException {
        Path file = Paths.get(TESSDATA, "chi_sim.traineddata");
        if (!Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] data = Files.readAllBytes(file);
        int start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            start = (int) Math.min(data.length, Long.parseLong(range.substring(6, range.length() - 1)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(range != null && start > 0 ? 206 : 200, data.length - start);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, start, data.length - start);
        }
    }

    // ---------------------------------------------------------------- 工具

    /** 任一版本目录下含chi_sim.traineddata的tessdata，没有时为5的 */
    private static String tessdata() {
        File[] dirs = new File("/usr/share/tesseract-ocr").listFiles(d -> new File(d, "tessdata/chi_sim.traineddata").isFile());
        return (dirs == null || dirs.length == 0 ? "/usr/share/tesseract-ocr/5" : dirs[0].getPath()) + "/tessdata";
    }

    /** 请求里的person_id（不给为本人），须是这个用户的体检人 */
    private static String person(Store.User u, Req req) throws ApiError {
        String personId = req.get("person_id").isEmpty() ? u.person_id : req.get("person_id");
        for (JSONObject p : u.people) {
            if (personId.equals(p.getString("id"))) {
                return personId;
            }
        }
        throw new ApiError(AppServer.BAD_PARAM, "没有这个体检人");
    }

    private static String decrypt(Req req) throws ApiError {
        String json = Crypto.aesDecrypt(req.need("aes_key"), req.need("aes_data"));
        if (json == null) {
            throw new ApiError(AppServer.BAD_PARAM, "解密失败");
        }
        return json;
    }

    private static JSONObject followed(List<JSONObject> follows, String id) {
        for (JSONObject f : follows) {
            if (id.equals(f.getString("id"))) {
                return f;
            }
        }
        return null;
    }

    private static JSONObject find(Store.User u, String id) {
        for (JSONObject r : u.records) {
            if (r.getString("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** 记录加上项目的名称、简称、单位、范围、类型、图标 */
    private static JSONObject withProject(Store store, JSONObject r) {
        JSONObject row = new JSONObject(true);
        row.putAll(r);
        JSONObject p = store.find("projects", "id", r.getString("medical_projects_id"));
        if (p != null) {
            for (String key : new String[]{"chi_name", "short_name", "unit", "scope", "value_type", "icon", "zimu"}) {
                row.put(key, p.getString(key));
            }
        }
        return row;
    }
}
