// Stand-in for the Testin crash-report SDK, which is not served: one upload item (action name and data).
package com.testin.agent.c;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报项：动作名与数据
 */
public class m {

    private String action = "";
    private JSONObject data = new JSONObject();

    public void a(String action) {
        this.action = action == null ? "" : action;
    }

    public void b(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    /**
     * @return {"action":..., "data":{...}}
     */
    public JSONObject a() {
        JSONObject object = new JSONObject();
        try {
            object.put("action", action);
            object.put("data", data);
        } catch (JSONException ignored) {
        }
        return object;
    }
}
