/*
 * Checks the search screen. Hot words load into its flow layout, searches start from a tapped hot
 * word or from the enter key in the keyword field, and results link to packages or goods. Results
 * come back as rows of one list, and tapping a row's details text opens the page for that result's
 * kind. An empty result raises the search_empty toast and shows the hot-word layout again. The
 * picture test changes a mall goods' file flag in the live catalogue and restores it in finally.
 */
package com.ixsarex.doctor.doctor.main.search;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.main.details.PackageDetailsActivity;
import com.ixsarex.doctor.doctor.mall.goods_details.GoodsDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.AppServer;
import server.CatalogueData;

import static com.ixsarex.doctor.doctor.AppServerSupport.waitFor;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.assertStarted;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.started;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.tapRow;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        AppServerSupport.reset();
    }

    @Test
    public void hotWordsAndTypedKeywordsFindPackagesAndGoods() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ViewGroup hot = (ViewGroup) search.findViewById(R.id.flayout_search_hot);
        // Three hot words arrive; the third is the one searched.
        waitFor(() -> hot.getChildCount() == 3);
        assertEquals("中老年", ((TextView) hot.getChildAt(2)).getText().toString());
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_search_list);

        hot.getChildAt(2).performClick();
        // The hot word's search finds one result, a package.
        waitFor(() -> results.isShown() && results.getChildCount() == 1);
        tapRow(results, 0, R.id.tv_goods_details);
        assertStarted(PackageDetailsActivity.class, started());

        AppServerSupport.type(search, R.id.edit_hos, "血压计");
        // Focuses the keyword field so the enter key dispatched to the activity reaches it.
        search.findViewById(R.id.edit_hos).requestFocus();
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitShown(search, "电子血压计\n");
        // The typed word matches goods only: one row, which opens goods details rather than a
        // package.
        assertEquals(1, results.getAdapter().getItemCount());
        tapRow(results, 0, R.id.tv_goods_details);
        assertStarted(GoodsDetailsActivity.class, started());

        AppServerSupport.type(search, R.id.edit_hos, "没有这种东西");
        ShadowToast.reset();
        // The field keeps its focus from the earlier search, so no requestFocus is needed here.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(search.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());
        // With nothing found, the hot words are shown again.
        assertTrue(search.findViewById(R.id.layout_search_hot).isShown());
    }

    @Test
    public void goodsWithoutAListPictureShowNoneOfTheGoodsFoundBefore() throws Exception {
        // the shop has made 智能体脂秤's only picture one of its details
        AppServer server = AppServerSupport.server();
        JSONObject file = null;
        // Finds goods 5002 and takes its first picture record. If that goods is absent, file stays
        // null.
        for (Object g : CatalogueData.list(server, "mall_goods")) {
            if ("5002".equals(((JSONObject) g).getString("goods_id"))) {
                file = ((JSONObject) g).getJSONArray("goodsFile").getJSONObject(0);
            }
        }
        // The finally sets the flag back to 1.
        file.put("file_flag", "2");
        try {
            final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            final RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_search_list);
            AppServerSupport.type(search, R.id.edit_hos, "血压计");
            search.findViewById(R.id.edit_hos).requestFocus();
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            waitShown(search, "电子血压计\n");
            View cell = results.getChildAt(0);
            // Goods with a list picture get a drawable in their cell.
            assertNotNull(((ImageView) cell.findViewById(R.id.iv_goods_img)).getDrawable());

            AppServerSupport.type(search, R.id.edit_hos, "体脂秤");
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            waitShown(search, "智能体脂秤\n");
            // Picasso hands over its pictures in batches on the looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // After the search for the goods without one, the reused cell shows no drawable, not
            // the previous result's picture.
            assertNull(((ImageView) results.getChildAt(0).findViewById(R.id.iv_goods_img)).getDrawable());
        } finally {
            file.put("file_flag", "1");
        }
    }

}
