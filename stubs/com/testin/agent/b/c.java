// Stand-in for the Testin crash-report SDK, which is not served: the records kept on the device (SharedPreferences "testin_crash").
package com.testin.agent.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.c.m;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机保存的待上报记录，最早的在前，最多 MAX 条
 */
public class c {

    private static final String SP_NAME = "testin_crash";
    private static final String KEY = "pending";
    private static final int MAX = 20;

    private final SharedPreferences sp;

    public c(Context context) {
        this.sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 最早的一条待上报记录，没有时为 null
     */
    public m b() {
        JSONArray list = read();
        JSONObject first = list.optJSONObject(0);
        if (first == null) {
            return null;
        }
        m record = new m();
        record.a(first.optString("action"));
        JSONObject data = first.optJSONObject("data");
        record.b(data == null ? new JSONObject() : data);
        return record;
    }

    /**
     * 上报成功：删除 b() 给出的记录（-1 = 最早的一条）
     */
    public synchronized void a(int id) {
        JSONArray list = read();
        JSONArray rest = new JSONArray();
        int drop = id < 0 ? 0 : id;
        for (int i = 0; i < list.length(); i++) {
            if (i != drop) {
                rest.put(list.opt(i));
            }
        }
        write(rest);
    }

    /**
     * 上报失败：记录留待下次
     */
    public void b(int id) {
    }

    /**
     * 保存一条记录，超过 MAX 条时丢弃最早的
     */
    public synchronized void a(m record) {
        JSONArray list = read();
        list.put(record.a());
        JSONArray kept = new JSONArray();
        for (int i = Math.max(0, list.length() - MAX); i < list.length(); i++) {
            kept.put(list.opt(i));
        }
        write(kept);
    }

    private JSONArray read() {
        try {
            return new JSONArray(sp.getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void write(JSONArray list) {
        sp.edit().putString(KEY, list.toString()).commit();
    }
}
