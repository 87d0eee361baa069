/*
 * Robolectric tests for the mall tab, the goods details screen and its attribute popup, all driven
 * against the stub server that AppServerSupport.reset() restarts before each test. Each test
 * builds real activities, taps views and checks either what is shown or the intents that were
 * started. The shared helpers are used by the other tests as well. shown() finds a visible label
 * by its text. goods() loads a catalogue entry from the stub JSON, and details() opens the details
 * screen for it. Because the server answers asynchronously, every check that depends on loaded
 * data goes through AppServerSupport.waitFor.
 */
package com.ixsarex.doctor.doctor.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.hos_detailed.BigImgActivity;
import com.ixsarex.doctor.doctor.exam.order_write.OrderWriteActivity;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.mall.goods_car.GoodsCarActivity;
import com.ixsarex.doctor.doctor.mall.goods_details.GoodsDetailsActivity;
import com.ixsarex.doctor.doctor.mall.goods_details.service.GoodsServiceActivity;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall tab (J-1, J-2), goods details (J-3) and the attribute popup (J-4). */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    @Before
    public void setUp() throws Exception {
        // Clears the server state that earlier tests left, so carts, logins and visit counts start
        // fresh.
        AppServerSupport.reset();
    }

    /** The shown TextView whose text contains this, or null. */
    public static TextView shown(View v, String text) {
        // A hidden view hides its whole subtree, so the search stops here rather than matching
        // labels on pages that are not shown.
        if (!v.isShown()) {
            return null;
        }
        // Matches on contains, not equals, so "3520人访问" is also found inside longer label text.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            // Depth-first in child order: the first shown match wins, and null comes back only
            // when no shown descendant contains the text.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void categoryTabsShowEachCategorysGoodsAndATapOpensTheDetails() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.bottom_rg);
        tabs.check(R.id.mall_rb);
        final View root = main.getWindow().getDecorView();
        // The mall tab loads its categories from the server, so the first category's goods title
        // is the sign that loading has finished.
        AppServerSupport.waitFor(() -> shown(root, "电子血压计") != null);
        LinearLayout tabRow = (LinearLayout) main.findViewById(R.id.tab_layout);
        // The catalogue stub has three categories, one tab each; tab 1 is the second category.
        assertEquals(3, tabRow.getChildCount());
        assertEquals("营养保健", ((TextView) tabRow.getChildAt(1)).getText().toString());
        assertTrue(shown(root, "3520人访问") != null);

        // Tapping a tab must both page the ViewPager to the same index and mark that tab selected;
        // the next three checks cover both.
        tabRow.getChildAt(1).performClick();
        AppServerSupport.waitFor(() -> shown(root, "复合维生素片") != null);
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_mall)).getCurrentItem());
        assertTrue(tabRow.getChildAt(1).isSelected());
        View cell = shown(root, "复合维生素片");
        // Climbs from the matched title to the view that sits directly in the RecyclerView, so
        // that the following findViewById stays within this one goods cell.
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.tv_goods_details).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the whole Goods object as a serializable extra, not just its
        // id.
        assertEquals("5003", ((Goods) details.getSerializableExtra("goods")).getGoods_id());

        // back from another tab, asked for a category by name (as the devices screen does)
        tabs.check(R.id.main_rb);
        // Lets the tab switch finish before the category name is set, so that leaving the tab does
        // not see or clear the request.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A category asked for by name makes the mall open on that category's page. Here it is the
        // third category, page index 2.
        BaseMsg.mall_page = "家庭护理";
        tabs.check(R.id.mall_rb);
        AppServerSupport.waitFor(() -> shown(root, "医用护腰带") != null);
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_mall)).getCurrentItem());
        assertTrue(((LinearLayout) main.findViewById(R.id.tab_layout)).getChildAt(2).isSelected());
        // The request is cleared to "" once it has been used, so later visits to the tab open
        // normally again.
        assertEquals("", BaseMsg.mall_page);
    }

    @Test
    public void leavingTheMallTabBeforeOrAfterItsCategoriesCome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.bottom_rg);
        android.support.v4.app.FragmentManager manager = main.getSupportFragmentManager();
        // left before the categories come (their progress closes): they are asked for again on return
        tabs.check(R.id.mall_rb);
        // Commits the fragment change at once, so the category request starts before the tab is
        // left.
        manager.executePendingTransactions();
        tabs.check(R.id.main_rb);
        manager.executePendingTransactions();
        // Waits until the loading dialog has closed, meaning the interrupted request has ended,
        // before coming back to the tab.
        AppServerSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        tabs.check(R.id.mall_rb);
        final View root = main.getWindow().getDecorView();
        AppServerSupport.waitFor(() -> shown(root, "电子血压计") != null);

        // left after: its category pages go with it, the activity keeps only the home tab
        tabs.check(R.id.main_rb);
        manager.executePendingTransactions();
        // After leaving, the category page fragments are removed with the mall fragment, so
        // exactly one fragment is left.
        assertEquals(1, manager.getFragments().size());
    }

    /** Catalogue goods, as the category grid passes them. */
    static Goods goods(String goodsId) throws Exception {
        // The path is relative to the test's working directory, and the file is the same catalogue
        // the stub server serves.
        String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/catalogue.json")), "UTF-8");
        for (Object g : com.alibaba.fastjson.JSON.parseObject(text).getJSONArray("mall_goods")) {
            // Returns the first entry whose goods_id matches. An unknown id fails the test with
            // the id as its message.
            if (goodsId.equals(((com.alibaba.fastjson.JSONObject) g).getString("goods_id"))) {
                return ((com.alibaba.fastjson.JSONObject) g).toJavaObject(Goods.class);
            }
        }
        throw new AssertionError(goodsId);
    }

    /** The details screen for these goods. */
    static GoodsDetailsActivity details(Goods goods) {
        // setup() runs the details screen through create, start and resume, so its views are
        // filled before this returns.
        return Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("goods", goods)).setup().get();
    }

    static GoodsDetailsActivity details(String goodsId) throws Exception {
        return details(goods(goodsId));
    }

    @Test
    public void detailsShowTheGoodsAndOpenTheCarouselAndServicePages() throws Exception {
        GoodsDetailsActivity a = details("5001");
        assertEquals("电子血压计", ((TextView) a.findViewById(R.id.tv_goods_title)).getText().toString());
        assertEquals("239.00", ((TextView) a.findViewById(R.id.text_all_price_value)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_goods_source)).getText().toString().endsWith("上海"));
        // the visits as the server counts them keep their label
        AppServerSupport.settle(500);
        assertEquals("访问量：3520", ((TextView) a.findViewById(R.id.tv_goods_visit)).getText().toString());

        a.findViewById(R.id.tv_goods_service).performClick();
        Intent service = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsServiceActivity.class.getName(), service.getComponent().getClassName());
        // The service page gets its content as a string extra; the check only requires that it
        // contains the warranty text.
        assertTrue(service.getStringExtra("WareServiceUrl").contains("全国联保一年"));
        Robolectric.buildActivity(GoodsServiceActivity.class, service).setup();

        com.ixsarex.doctor.doctor.carousel.CarouselView carousel = (com.ixsarex.doctor.doctor.carousel.CarouselView) a.findViewById(R.id.goods_carousel);
        // Moves the carousel one page on before tapping child 0, so opening the big image does not
        // depend on the first page.
        carousel.pager.setCurrentItem(carousel.pager.getCurrentItem() + 1);
        carousel.pager.getChildAt(0).performClick();
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(BigImgActivity.class.getName(), big.getComponent().getClassName());
        // The big image screen receives every carousel image of these goods, two for goods 5001.
        assertEquals(2, big.getStringArrayExtra("imgs").length);
    }

    @Test
    public void loggedOutBuyingOpensTheLogin() throws Exception {
        GoodsDetailsActivity a = details("5002");
        a.findViewById(R.id.btn_buy).performClick();
        assertEquals(com.ixsarex.doctor.doctor.loginapp.LoginAppActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aValueOfALongAttributeIsChosenWhereverTheGridIsScrolled() throws Exception {
        Goods shoes = goods("5005");
        // Replaces the catalogue's spec with one attribute of ten values, so that its grid is
        // longer than the popup can show at once.
        shoes.setGoods_spec("[{\"goods_spec_name\":\"尺码\",\"goods_spec_context\":[\"35\",\"36\",\"37\",\"38\",\"39\",\"40\",\"41\",\"42\",\"43\",\"44\"]}]");
        GoodsDetailsActivity a = details(shoes);
        a.findViewById(R.id.tv_goods_attrs).performClick();
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Lets the popup lay out its attribute rows and grids before the grid is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView grid = (GridView) popup.findViewById(R.id.gv_goods_attrs);
        grid.setSelection(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // ten sizes, two rows of four in view: the last is tapped once scrolled to
        int last = grid.getChildCount() - 1;
        assertEquals("44", ((TextView) grid.getChildAt(last)).getText().toString());
        grid.performItemClick(grid.getChildAt(last), 9, 9);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only the tapped cell reports enabled, which shows the choice followed adapter
            // position 9 rather than child index 0.
            assertEquals(i == last, grid.getChildAt(i).isEnabled());
        }
    }

    /** Taps the value cell of the attribute row named so. */
    private static void pick(View popup, String attr, int value) {
        // Finds the attribute's label, then the grid in the same row as that label.
        TextView name = shown(popup, attr);
        GridView grid = (GridView) ((View) name.getParent()).findViewById(R.id.gv_goods_attrs);
        // Uses the child index as the position, which is only correct while the grid is not
        // scrolled.
        grid.performItemClick(grid.getChildAt(value), value, value);
    }

    @Test
    public void everyAttributeMustBeChosenThenTheCartGetsTheSpecAndQuantity() throws Exception {
        // Registering through the screens logs in; the registration screen finishing is the sign
        // that it is done.
        AppServerSupport.waitFor(AppServerSupport.register("13800100001", "secret1")::isFinishing);
        GoodsDetailsActivity a = details("5005");
        a.findViewById(R.id.btn_join_car).performClick();
        PopupWindow window = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        View popup = window.getContentView();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // 颜色 has one value, chosen by itself; 尺码 is still open
        popup.findViewById(R.id.btn_goods_join_car_pop).performClick();
        // With 尺码 still unchosen, joining the cart is refused with the Commodity_attribute toast
        // and nothing is sent.
        assertEquals(a.getString(R.string.Commodity_attribute), ShadowToast.getTextOfLatestToast());

        // Index 2 of 尺码 is the value that later appears as "尺码:XL" in the order.
        pick(popup, "尺码", 2);
        RecyclerView rows = (RecyclerView) popup.findViewById(R.id.rv_attrs_pop);
        // The quantity stepper is in the last row of the popup's list. One tap raises the quantity
        // from 1 to 2.
        View bottom = rows.getChildAt(rows.getChildCount() - 1);
        bottom.findViewById(R.id.tv_goods_count_add).performClick();
        // Clears the earlier refusal toast, so the wait below sees only the answer to this join.
        ShadowToast.reset();
        popup.findViewById(R.id.btn_goods_join_car_pop).performClick();
        AppServerSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.join_success), ShadowToast.getTextOfLatestToast());

        popup.findViewById(R.id.btn_goods_buy_pop).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderWriteActivity.class.getName(), order.getComponent().getClassName());
        OrderContentVo item = ((ArrayList<OrderContentVo>) order.getSerializableExtra("order_content")).get(0);
        // The spec text lists the attributes as name:value pairs joined by commas, with the chosen
        // 尺码 first and the single-valued 颜色 second.
        assertEquals("尺码:XL,颜色:黑色", item.getGoods_spec_msg());
        assertEquals("2", item.getGoods_quantity());
        assertEquals("1", order.getStringExtra("order_type"));

        // A fresh cart screen loads from the server, which shows the join above was stored with
        // its spec and quantity.
        GoodsCarActivity car = Robolectric.buildActivity(GoodsCarActivity.class).setup().get();
        final View root = car.getWindow().getDecorView();
        AppServerSupport.waitFor(() -> shown(root, "医用护腰带") != null);
        assertNotNull(shown(root, "尺码:XL,颜色:黑色"));
        assertNotNull(shown(root, "x2"));
    }
}
