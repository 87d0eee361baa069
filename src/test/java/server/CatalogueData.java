/*
 * Reaches the running AppServer's private store field by reflection and returns the catalogue
 * array named by key, so a test can read or edit the list the server answers from.
 */
package server;

import com.alibaba.fastjson.JSONArray;

import java.lang.reflect.Field;

/**
 * For tests: a list of the server's catalogue (brands, carousels, foods), as the server reads it
 * for each answer. A test that changes it puts it back when done.
 */
public final class CatalogueData {

    private CatalogueData() {
    }

    public static JSONArray list(AppServer server, String key) throws Exception {
        Field f = AppServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return ((Store) f.get(server)).catalogue.getJSONArray(key);
    }
}
