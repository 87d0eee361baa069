package server;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;

/** For the mall tests: what the shop changes in its goods on the server side. */
public final class MallServerData {

    private MallServerData() {
    }

    /** Sets the flag of one of the mall goods' files ("1" its picture in lists, "2" a picture of the details). */
    public static void fileFlag(AppServer server, String goodsId, int file, String flag) throws Exception {
        Field f = AppServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Store store = (Store) f.get(server);
        synchronized (store) {
            for (Object g : store.catalogue.getJSONArray("mall_goods")) {
                if (goodsId.equals(((JSONObject) g).getString("goods_id"))) {
                    ((JSONObject) g).getJSONArray("goodsFile").getJSONObject(file).put("file_flag", flag);
                }
            }
        }
    }
}
