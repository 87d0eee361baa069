package com.ixsarex.doctor.doctor.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsarex.doctor.doctor.vo.HeaderVo;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求：公共参数 + 签名，解析返回的 header/data
 */
public class MyURL {

    private static MyURL myURL;

    private MyURL() {
    }

    public static synchronized MyURL getMyURL() {
        if (myURL == null) {
            myURL = new MyURL();
        }
        return myURL;
    }

    public void RequireMsg(RequestParams params, Callback.CommonCallback commonCallback) {
        params.setConnectTimeout(20000);
        RequestParams params1 = generateDigest(params);
        Log.e("MyURL-RequireMsg", params1.getUri());
        x.http().post(params1, commonCallback);
    }

    /**
     * 带文件上传的请求，文件在签名之后加入
     *
     * @param mPortrait 文件路径，为空则不上传
     */
    public void RequireMsg(RequestParams params, String mPortrait, Callback.CommonCallback commonCallback) {
        params.setConnectTimeout(20000);
        RequestParams params1 = generateDigest(params);
        if (mPortrait != null && !"".equals(mPortrait)) {
            params1.setMultipart(true);
            params1.addBodyParameter("Upload[file][1]", new File(mPortrait), "image/jpeg");
        }
        Log.e("MyURL-RequireMsg", params1.getUri());
        x.http().post(params1, commonCallback);
    }

    /**
     * 参数签名
     *
     * @param params 每个接口字段不一样，必须把服务要求的字段都附加进去，不然签名不一样
     * @return RequestParams
     */
    private RequestParams generateDigest(RequestParams params) {
        BaseMsg.t = "" + System.currentTimeMillis();
        /**
         * 下列是所有接口要求的公共参数。直接加入params
         */
        params.addBodyParameter("apiVersion", BaseMsg.apiVersion);
        params.addBodyParameter("clientSource", BaseMsg.clientSource);
        params.addBodyParameter("clientVersion", BaseMsg.clientVersion);
        if (!"".equals(BaseMsg.t)) {
            params.addBodyParameter("t", BaseMsg.t);
        }
        if (!"".equals(BaseMsg.token)) {
            params.addBodyParameter("token", BaseMsg.token);
        }
        if (!"".equals(BaseMsg.accessToken)) {
            params.addBodyParameter("accessToken", BaseMsg.accessToken);
        }
        if (!"".equals(BaseMsg.cityName)) {
            params.addBodyParameter("cityName", BaseMsg.cityName);
        }
        if (!"".equals(BaseMsg.latitude)) {
            params.addBodyParameter("latitude", BaseMsg.latitude);
        }
        if (!"".equals(BaseMsg.longitude)) {
            params.addBodyParameter("longitude", BaseMsg.longitude);
        }
        if (!"".equals(BaseMsg.screen_height)) {
            params.addBodyParameter("screen_height", BaseMsg.screen_height);
        }
        if (!"".equals(BaseMsg.screen_width)) {
            params.addBodyParameter("screen_width", BaseMsg.screen_width);
        }
        if (!"".equals(BaseMsg.userId)) {
            params.addBodyParameter("userId", BaseMsg.userId);
        }

        TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
        Iterator<KeyValue> iterator = params.getQueryStringParams().iterator();
        while (iterator.hasNext()) {
            KeyValue keyValue = iterator.next();
            treeMap.put(keyValue.key, keyValue.value);
        }

        Set<String> keySet = treeMap.keySet();
        Iterator<String> iter = keySet.iterator();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(BaseMsg.basemsg);

        params.getQueryStringParams().clear();
        params.clearParams();
        params.setMethod(HttpMethod.POST);
        while (iter.hasNext()) {
            String key = iter.next();
            if (key != null && !"".equals(key) && treeMap.get(key) != null && !"".equals(treeMap.get(key))) {
                stringBuilder.append(key).append(treeMap.get(key));
                params.addBodyParameter(key, treeMap.get(key).toString());
            }
        }
        stringBuilder.append(BaseMsg.basemsg);
        BaseMsg.digest = MD5.md5(stringBuilder.toString());
        params.addBodyParameter("digest", BaseMsg.digest);
        return params;
    }

    /**
     * 解析返回数据
     *
     * @param is_page 是否分页，分页时返回 data.rows，并翻到下一页
     * @return data 的内容；成功但没有 data 时返回 "200"；"517" 原样返回；其他错误提示后返回 ""
     */
    public static String resolveData(String result, Context context, boolean is_page) {
        String data = "";
        if (result != null && !"".equals(result)) {
            JSONObject res = JSON.parseObject(result);
            //解析header
            String header = res.getString("header");
            if (header == null) return "";
            HeaderVo headerVo = JSON.parseObject(header, HeaderVo.class);
            if ("200".equals(headerVo.getCode())) {
                data = res.getString("data");
                if (data != null && !is_page) {
                    return data;
                } else if (data != null && is_page) {
                    JSONObject page = JSON.parseObject(data);
                    if (page == null) return "";
                    data = page.getString("rows");
                    String total = page.getString("total");
                    if (total != null && !"".equals(total)) {
                        Page.calculatePage(Integer.parseInt(total));
                    }
                    if (data != null) {
                        if (!Page.is_over()) {
                            Page.page++;
                            return data;
                        }
                    }
                } else {
                    return "200";
                }
                data = "";
            } else if ("517".equals(headerVo.getCode())) {
                return "517";
            } else {
                ErrorCode.errorcode(context, headerVo.getCode());
                data = "";
            }
        }
        return data;
    }
}
