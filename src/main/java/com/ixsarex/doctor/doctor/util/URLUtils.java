/*
 * Signs and posts requests much like TextURL, with stricter rules. generateDigest picks apiVersion
 * from the request's base address, skips empty common fields and empty or null parameters, forces
 * POST, and wraps the key-value string in BaseMsg.basemsg on both sides before hashing. RequireMsg
 * calls IntentUtil.no_intent_msg before each post. resolveData only pulls data.rows and never
 * reads the header.
 */
package com.ixsarex.doctor.doctor.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class URLUtils {

    public void RequireMsg(RequestParams params, Callback.CommonCallback commonCallback) {
        params.setConnectTimeout(20000);
        RequestParams signed = generateDigest(params);
        Log.e("MyURL-RequireMsg", signed.getUri());
        IntentUtil.no_intent_msg();
        x.http().post(signed, commonCallback);
    }

    /**
     * 参数签名
     *
     * @param params 每个接口字段不一样，必须把服务要求的字段都附加进去，不然签名不一样
     * @return RequestParams
     */
    public RequestParams generateDigest(RequestParams params) {
        BaseMsg.t = "" + System.currentTimeMillis();
        String url=params.getUri();
        // apiVersion is chosen by which base address the URI contains. If neither matches, the
        // previous value stays in BaseMsg, which TextURL also reads.
        if (url.contains("http://192.168.2.103/api/")){
            BaseMsg.apiVersion="1.0.0";
        }else if (url.contains("http://open.clinic-api.example/v2/")){
            BaseMsg.apiVersion="2.0.0";
        }
        /**
         * 下列json是所有接口要求的公共参数。直接加入params
         */
        params.addBodyParameter("apiVersion", BaseMsg.apiVersion);
        params.addBodyParameter("clientSource", BaseMsg.clientSource);
        params.addBodyParameter("clientVersion", BaseMsg.clientVersion);
        // t was set just above, so this check always passes.
        if (!"".equals(BaseMsg.t)){
            params.addBodyParameter("t", BaseMsg.t);
        }
        if (!"".equals(BaseMsg.token)){
            params.addBodyParameter("token", BaseMsg.token);
        }
        if (!"".equals(BaseMsg.accessToken)){
            params.addBodyParameter("accessToken", BaseMsg.accessToken);
        }
        if (!"".equals(BaseMsg.cityName)){
            params.addBodyParameter("cityName", BaseMsg.cityName);
        }
        if (!"".equals(BaseMsg.latitude)){
            params.addBodyParameter("latitude", BaseMsg.latitude);
        }
        if (!"".equals(BaseMsg.longitude)){
            params.addBodyParameter("longitude", BaseMsg.longitude);
        }
        if (!"".equals(BaseMsg.screen_height)){
            params.addBodyParameter("screen_height", BaseMsg.screen_height);
        }
        if (!"".equals(BaseMsg.screen_width)){
            params.addBodyParameter("screen_width", BaseMsg.screen_width);
        }
        if (!"".equals(BaseMsg.userId)){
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
        // basemsg goes both before and after the pairs, so a single a=1 hashes basemsg + "a1" +
        // basemsg.
        stringBuilder.append(BaseMsg.basemsg);

        params.getQueryStringParams().clear();
        params.clearParams();
        // The method is forced to POST after the clear, whatever the caller had set.
        params.setMethod(HttpMethod.POST);
        while (iter.hasNext()) {
            String key = iter.next();
            // A pair with a null or empty key or value is left out of both the digest and the
            // body, so it is neither signed nor sent.
            if (key!=null&&!"".equals(key)&&treeMap.get(key)!=null&&!"".equals(treeMap.get(key))){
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
     * Returns data.rows as a string, which may be null when data has no rows. It returns "" when
     * the context is null, the result is empty or data is empty. The header code is never checked
     * here.
     */
    public static String resolveData(String result,Context context){
        String data="";
        if (context!=null&& !TextUtils.isEmpty(result)){
            JSONObject res= JSON.parseObject(result);
            //解析data
            data= res.getString("data");
            if (!TextUtils.isEmpty(data)){
                JSONObject page= JSON.parseObject(data);
                return page.getString("rows");
            }
        }
        return "";
    }
}
