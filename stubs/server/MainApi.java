// Replacement of the app's server (not available): the endpoints of 首页（main/）.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.AppServer.ApiError;
import server.AppServer.Endpoint;
import server.AppServer.Req;

/**
 * 首页的接口：热搜、预约（企业体检、体检车、专家医院）、自定义套餐项目、计步器、积分。
 */
final class MainApi {

    private MainApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("hotSearch", req -> req.page(req.store.array("hot_search")));
        routes.put("brands_list", MainApi::brandsList);
        routes.put("enterpriseExam", req -> appointPage(req, "enterprises_medical_url"));
        routes.put("examCar", req -> appointPage(req, "medical_vehicles_url"));
        routes.put("appoint", MainApi::appoint);
        routes.put("hospital", req -> req.page(req.store.array("expert_hospitals")));
        routes.put("diy", req -> req.page(req.store.array("diy_items")));
        routes.put("pedometer", MainApi::pedometer);
        routes.put("score_create", MainApi::scoreCreate);
    }

    /** 有某分类（sort_id）套餐的品牌，不给sort_id为全部品牌 */
    private static Object brandsList(Req req) throws ApiError {
        String sortId = req.get("sort_id");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : req.store.array("brands")) {
            JSONObject brand = (JSONObject) o;
            JSONArray goods = brand.getJSONArray("brandGoods");
            boolean has = sortId.isEmpty();
            for (int i = 0; goods != null && i < goods.size() && !has; i++) {
                JSONObject sort = goods.getJSONObject(i).getJSONObject("goodsSort");
                has = sort != null && sortId.equals(sort.getString("sort_id"));
            }
            if (has) {
                rows.add(brand);
            }
        }
        return req.page(rows);
    }

    /** 企业体检、体检车的介绍页地址 */
    private static Object appointPage(Req req, String key) {
        JSONObject data = new JSONObject(true);
        data.put(key, req.store.object("appoint_pages").getString(key));
        return data;
    }

    /** 预约：appoint_flag "2"体检车、"3"企业体检；存下预约（登录时记下用户） */
    private static Object appoint(Req req) throws ApiError {
        String flag = req.need("appoint_flag");
        if (!"2".equals(flag) && !"3".equals(flag)) {
            throw new ApiError(AppServer.BAD_PARAM, "预约类型不对");
        }
        JSONObject appoint = new JSONObject(true);
        appoint.put("appoint_id", req.store.newId());
        appoint.put("appoint_flag", flag);
        appoint.put("appoint_city", req.need("appoint_city"));
        appoint.put("appoint_hospital_name", "3".equals(flag) ? req.need("appoint_hospital_name") : "");
        appoint.put("appoint_company_name", req.need("appoint_company_name"));
        appoint.put("appoint_people", req.need("appoint_people"));
        appoint.put("appoint_people_num", req.need("appoint_people_num"));
        appoint.put("appoint_people_phone", req.need("appoint_people_phone"));
        Store.User u = req.user();
        appoint.put("user_id", u == null ? "" : u.userid);
        appoint.put("created_at", Store.now());
        req.store.addAppoint(appoint);
        return null;
    }

    /** 计步器的食物，另带步数记入的健康数据项目id */
    private static Object pedometer(Req req) throws ApiError {
        JSONObject data = req.page(req.store.array("pedometer_foods"));
        data.put("medical_projects_id", req.store.object("static_msg").getString("pedometer_medical_projects_id"));
        return data;
    }

    /** 加积分：按score_rules，同一来源每人每天一次 */
    private static Object scoreCreate(Req req) throws ApiError {
        Store.User u = req.needUser();
        String type = req.need("score_source_type");
        JSONObject rule = req.store.object("score_rules").getJSONObject(type);
        if (rule == null) {
            throw new ApiError(AppServer.BAD_PARAM, "没有这种积分");
        }
        String today = day(Store.now());
        for (JSONObject s : u.scores) {
            if (type.equals(s.getString("score_source_type")) && today.equals(day(s.getString("created_at")))) {
                throw new ApiError(AppServer.BAD_PARAM, "今天已经领过了");
            }
        }
        JSONObject score = new JSONObject(true);
        score.put("score_id", req.store.newId());
        score.put("score_source", req.get("score_source"));
        score.put("score_source_type", type);
        score.put("score_score", rule.getString("score_score"));
        score.put("score_description", rule.getString("score_description"));
        score.put("created_at", Store.now());
        u.scores.add(score);
        u.user_all_score = String.valueOf(Integer.parseInt(u.user_all_score) + Integer.parseInt(rule.getString("score_score")));
        u.user_rest_price = new java.math.BigDecimal(u.user_rest_price).add(new java.math.BigDecimal(rule.getString("score_score"))).setScale(2).toPlainString();
        return null;
    }

    private static String day(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
    }
}
