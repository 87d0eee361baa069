// Stand-in for the Testin crash-report SDK, which is not served: builds, serializes and keeps crash records.
package com.testin.agent.e;

import android.content.Context;
import android.util.Log;

import com.testin.agent.a.h;
import com.testin.agent.c.m;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 崩溃记录的生成、序列化与本机保存
 */
public class a {

    private static final String TAG = "TestinAgent";

    private a() {
    }

    /**
     * 生成一条记录，时间取 g.a(Long) 记下的上报时间
     */
    public static com.testin.agent.b.a a(Context context, int type, int action, String tag, String stackTrace, String extra) {
        return new com.testin.agent.b.a(type, action, tag, stackTrace, extra, g.b());
    }

    /**
     * action 10（崩溃）的数据
     */
    public static JSONObject a(com.testin.agent.b.a crashInfo) {
        JSONObject object = base(crashInfo);
        try {
            object.put("type", crashInfo.type);
        } catch (JSONException ignored) {
        }
        return object;
    }

    /**
     * action 11（已捕获异常）的数据
     */
    public static JSONObject b(com.testin.agent.b.a crashInfo) {
        JSONObject object = base(crashInfo);
        try {
            object.put("tag", crashInfo.tag);
        } catch (JSONException ignored) {
        }
        return object;
    }

    /**
     * 保存在本机，待下次上报。不抛出异常。
     */
    public static void a(Context context, com.testin.agent.b.a crashInfo) {
        try {
            m record = new m();
            if (crashInfo.c() == 11) {
                record.a("exception");
                record.b(b(crashInfo));
            } else {
                record.a("submit");
                record.b(a(crashInfo));
            }
            new com.testin.agent.b.c(context).a(record);
            if (h.localDebug) {
                Log.e(TAG, record.a().toString());
            }
        } catch (Exception ex) {
            Log.w(TAG, "crash record not saved", ex);
        }
    }

    private static JSONObject base(com.testin.agent.b.a crashInfo) {
        JSONObject object = new JSONObject();
        try {
            object.put("appkey", h.appKey);
            object.put("channel", h.channel);
            object.put("time", crashInfo.time);
            object.put("stack", crashInfo.stackTrace);
            object.put("extra", crashInfo.extra);
        } catch (JSONException ignored) {
        }
        return object;
    }
}
