/*
 * Sends signed POST requests and unpacks the server's JSON reply. RequireMsg passes params to
 * generateDigest, which adds common client fields from BaseMsg, sorts the query parameters by key
 * and adds them back as body parameters. It then appends an MD5 digest of the joined key-value
 * pairs and writes t and digest back into BaseMsg. resolveData checks the header code and returns
 * the data, or in paging mode the rows, while updating the counters in Page.
 */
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
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TextURL {

    public void RequireMsg(RequestParams params, Callback.CommonCallback commonCallback) {
        // Only this overload sets a 20-second connect timeout; the upload overload leaves the
        // default.
        params.setConnectTimeout(20000);
        RequestParams signed = generateDigest(params);
        Log.e("params", signed.getUri());
        x.http().post(signed, commonCallback);
    }

    public void RequireMsg(RequestParams params, String filePath, Callback.CommonCallback commonCallback) {
        RequestParams signed = generateDigest(params);
        if (filePath != null && !"".equals(filePath)) {
            // The file is added after signing, so it is not part of the digest; it is always sent
            // as image/jpeg under one fixed field name.
            signed.addBodyParameter("Upload[file][1]", new File(filePath), "image/jpeg");
        }
        Log.e("params", signed.getUri());
        x.http().post(signed, commonCallback);
    }


    /**
     * 参数签名
     *
     * @param params 每个接口字段不一样，必须把服务要求的字段都附加进去，不然签名不一样
     * @return RequestParams
     */
    public RequestParams generateDigest(RequestParams params) {
        // A new millisecond timestamp on every call makes each signature different.
        BaseMsg.t = "" + System.currentTimeMillis();

        /**
         * 下列json是所有接口要求的公共参数。直接加入params
         */
        params.addBodyParameter("apiVersion", BaseMsg.apiVersion);
        params.addBodyParameter("clientSource", BaseMsg.clientSource);
        params.addBodyParameter("clientVersion", BaseMsg.clientVersion);
        params.addBodyParameter("t", BaseMsg.t);
        params.addBodyParameter("token", BaseMsg.token);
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

        // A TreeMap sorts the keys in natural String order, and a repeated key keeps only its last
        // value.
        TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
        Iterator<KeyValue> iterator = params.getQueryStringParams().iterator();
        while (iterator.hasNext()) {
            KeyValue keyValue = iterator.next();
            treeMap.put(keyValue.key, keyValue.value);
        }

        Set<String> keySet = treeMap.keySet();
        Iterator<String> iter = keySet.iterator();
        StringBuilder stringBuilder = new StringBuilder();

        // Both collections are cleared so that only the sorted set is sent; without this every
        // parameter would go out twice.
        params.getQueryStringParams().clear();
        params.clearParams();

        while (iter.hasNext()) {
            String key = iter.next();
            // Each key is followed directly by its value with no separator, so a=1 and b=2 give
            // "a1b2". A null value throws on toString in the next line.
            stringBuilder.append(key).append(treeMap.get(key));
            params.addBodyParameter(key, treeMap.get(key).toString());
        }
        // The digest field is added after hashing, so it is not part of its own input.
        BaseMsg.digest = MD5.md5(stringBuilder.toString());
        params.addBodyParameter("digest", BaseMsg.digest);
        return params;
    }

    /**
     * Returns the data JSON, or one of several markers. "" comes back for empty input, a missing
     * header, codes other than 200 and 517 (after ErrorCode.errorcode runs), or paging past the
     * end. "517" is returned for that code, and "delete" when the code is 200 but data is missing.
     * In paging mode it returns data.rows and advances Page.page.
     */
    public static String resolveData(String result, Context context, boolean is_page){
        String data="";
        if (result!=null&&!"".equals(result)){
            JSONObject res=JSON.parseObject(result);
            //解析header
            String header= res.getString("header");
            if (header==null) return "";
            HeaderVo headerVo=JSON.parseObject(header, HeaderVo.class);
            if ("200".equals(headerVo.getCode())){
                data=res.getString("data");
                if (data!=null&&!is_page){
                    return data;
                }else if(data!=null&& is_page){
                    JSONObject page= JSON.parseObject(data);
                    data=page.getString("rows");
                    // Every paged reply recomputes allPage from its total.
                    if (page.getString("total")!=null && !"".equals(page.getString("total"))){
                        int total=Integer.parseInt(page.getString("total"));
                        Page.calculatePage(total);
                    }
                    if (data!=null){
                        // A total of 45 gives allPage 3. The reply for page 3 returns its rows and
                        // moves page to 4, and the next reply finds is_over true and returns "".
                        if (!Page.is_over()){
                            Page.page++;
                            return data;
                        }
                    }
                }else{
                    return "delete";
                }
                // Reached in paging mode when rows is missing or page is already past allPage.
                data="";
            }else if ("517".equals(headerVo.getCode())){
                return "517";
            }else{
                ErrorCode.errorcode(context,headerVo.getCode());
                data="";
            }
        }
        return data;
    }

}
