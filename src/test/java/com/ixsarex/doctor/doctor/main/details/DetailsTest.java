/*
 * Walks from the home feed into a brand's page, its package list, a custom package and a single
 * package. Each step asserts on the intent a tap starts and builds the next screen from that
 * intent. The w360dp-h1600dp qualifier gives a tall window, which lets more rows be laid out at
 * once for getChildAt and findViewHolderForAdapterPosition to reach. Buttons that buy first start
 * the login screen, and the same button goes on once login has run. Catalogue edits made through
 * CatalogueData.list change the server's live data and are reverted in finally blocks.
 */
package com.ixsarex.doctor.doctor.main.details;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.carousel.CarouselView;
import com.ixsarex.doctor.doctor.common.HtmlActivity;
import com.ixsarex.doctor.doctor.exam.hos_detailed.BigImgActivity;
import com.ixsarex.doctor.doctor.exam.order_write.OrderWriteActivity;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.main.details.packagelist.PacktypeListActivity;
import com.ixsarex.doctor.doctor.main.projectlist.ProjectListActivity;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.CatalogueData;

import static com.ixsarex.doctor.doctor.AppServerSupport.waitFor;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.assertStarted;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.home;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.login;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.started;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.tapRow;
import static com.ixsarex.doctor.doctor.AppServerSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A brand's page, its package list and a package's page, opened from the home feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DetailsTest {

    @Before
    public void setUp() throws Exception {
        // There is no server field here; tests that edit data reach the server through
        // AppServerSupport.server().
        AppServerSupport.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void brandPageItsPackagesGroupedBySortAndACustomPackage() throws Exception {
        MainActivity main = home();
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.recycler_list);
        // Row 1 of the home feed carries the brand opened here; its recommend image starts the
        // brand page.
        feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recommend_img).performClick();
        Intent open = started();
        assertStarted(BrandDetailsActivity.class, open);

        BrandDetailsActivity brand = Robolectric.buildActivity(BrandDetailsActivity.class, open).setup().get();
        assertTrue(texts(brand).contains("类型：专业体检机构\n服务：体检、报告解读\n时间：周一至周六 7:30-11:30"));
        assertEquals(5f, ((RatingBar) brand.findViewById(R.id.rb_star_details)).getRating(), 0f);
        CarouselView images = (CarouselView) brand.findViewById(R.id.details_carousel);
        // Moves the carousel one page on, then taps the pager's first child. The big-image screen
        // opens at position 1 with the brand's whole picture list.
        images.pager.setCurrentItem(images.pager.getCurrentItem() + 1);
        images.pager.getChildAt(0).performClick();
        Intent big = started();
        assertStarted(BigImgActivity.class, big);
        assertEquals(1, big.getIntExtra("position", -1));
        assertTrue(big.getStringArrayExtra("imgs")[1].endsWith("/api/img/brand1_room.png"));
        brand.findViewById(R.id.tv_city_details).performClick();
        Intent city = started();
        assertStarted(HtmlActivity.class, city);
        // The city link passes the HTML itself, not a URL, in the html_url extra.
        assertEquals("<p>服务城市：北京、上海、广州</p>", city.getStringExtra("html_url"));
        brand.findViewById(R.id.ibtn_call_details).performClick();
        Intent call = started();
        // The call button dials with ACTION_CALL to the brand's number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008000121", call.getDataString());

        brand.findViewById(R.id.tv_package_details).performClick();
        Intent packages = started();
        assertStarted(PacktypeListActivity.class, packages);
        PacktypeListActivity list = Robolectric.buildActivity(PacktypeListActivity.class, packages).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_list);
        // The list settles at three row views. Their joined texts read each sort name followed by
        // its packages, and child 1 opens goods 1002.
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("常规体检 | 基础体检套餐 | 中老年体检套餐 | 专项体检 | 心脑血管专项检查 | ", texts(rows));
        rows.getChildAt(1).performClick();
        Intent one = started();
        assertStarted(PackageDetailsActivity.class, one);
        assertEquals("1002", ((Goods) one.getSerializableExtra("goods")).getGoods_id());

        // Without a login, the custom-package button only starts the login screen.
        list.findViewById(R.id.but_base_button).performClick();
        assertStarted(LoginAppActivity.class, started());
        login("13566000002");
        list.findViewById(R.id.but_base_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so the cancel handling has run before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.cancle_diy_tijian), ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.but_base_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent custom = started();
        assertStarted(ProjectListActivity.class, custom);

        // J-10: choose items of a custom package, the total, the order
        ProjectListActivity diy = Robolectric.buildActivity(ProjectListActivity.class, custom).setup().get();
        final RecyclerView items = (RecyclerView) diy.findViewById(R.id.recycler_list);
        TextView total = (TextView) diy.findViewById(R.id.text_all_price_value);
        // Taps rows 0 and 1 themselves (view id 0). Their prices add up to 85.50.
        tapRow(items, 0, 0);
        tapRow(items, 1, 0);
        assertEquals("85.50", total.getText().toString());
        tapRow(items, 0, R.id.check_project_class); // the box counts as the row does
        // Unticking row 0 through its box leaves 60.50, so row 0 cost 25.00 and row 1 costs 60.50.
        assertEquals("60.50", total.getText().toString());
        diy.findViewById(R.id.but_buy).performClick();
        Intent order = started();
        assertStarted(OrderWriteActivity.class, order);
        // A custom package is ordered as type 6 and holds only the ticked item: goods 802 at
        // 60.50.
        assertEquals("6", order.getStringExtra("order_type"));
        List<?> lines = (List<?>) order.getSerializableExtra("order_content");
        assertEquals(1, lines.size());
        assertEquals("802", ((OrderContentVo) lines.get(0)).getGoods_id());
        assertEquals("60.50", ((OrderContentVo) lines.get(0)).getGoods_market_price());
    }

    @Test
    public void aBrandPictureWithoutAFlagIsLeftOutOfTheBrandPage() throws Exception {
        // Appends a picture with an id and URL but no file_flag to the first brand's brandFile
        // list. The finally removes that last entry again.
        JSONArray files = CatalogueData.list(AppServerSupport.server(), "brands").getJSONObject(0).getJSONArray("brandFile");
        files.add(new JSONObject().fluentPut("file_id", "104").fluentPut("file_url", "/api/img/brand1_room.png"));
        try {
            MainActivity main = home();
            ((RecyclerView) main.findViewById(R.id.recycler_list)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recommend_img).performClick();
            BrandDetailsActivity brand = Robolectric.buildActivity(BrandDetailsActivity.class, started()).setup().get();
            ((CarouselView) brand.findViewById(R.id.details_carousel)).pager.getChildAt(0).performClick();
            // Two pictures still reach the big-image screen: the unflagged one is left out, though
            // its URL is the one shown at index 1 in the first test.
            assertEquals(2, started().getStringArrayExtra("imgs").length);
        } finally {
            files.remove(files.size() - 1);
        }
    }

    @Test
    public void packagePageBuysOneLineAfterLoginAndFetchesItsHospital() throws Exception {
        MainActivity main = home();
        ((ViewGroup) main.findViewById(R.id.main_list_core)).getChildAt(1).performClick();
        Intent open = started(); // the heart-care package: goods only, no brand
        PackageDetailsActivity pack = Robolectric.buildActivity(PackageDetailsActivity.class, open).setup().get();
        assertTrue(texts(pack).contains("心理健康评估"));
        assertTrue(texts(pack).contains("199.00"));

        pack.findViewById(R.id.but_buy).performClick();
        assertStarted(LoginAppActivity.class, started());
        login("13566000003");
        pack.findViewById(R.id.but_buy).performClick();
        Intent order = started();
        assertStarted(OrderWriteActivity.class, order);
        // A single package is ordered as type 1, where custom packages use 6.
        assertEquals("1", order.getStringExtra("order_type"));
        List<?> lines = (List<?>) order.getSerializableExtra("order_content");
        assertEquals(1, lines.size());
        OrderContentVo line = (OrderContentVo) lines.get(0);
        assertEquals("2002", line.getGoods_id());
        // The line carries brand id 2 although the opened package came without a brand.
        assertEquals("2", line.getBrand_id());
        assertEquals("199.00", line.getGoods_market_price());

        // The top-right button opens the fetched hospital's brand page and passes a Brand object.
        pack.findViewById(R.id.text_right_top).performClick();
        Intent hospital = started();
        assertStarted(BrandDetailsActivity.class, hospital);
        assertEquals("仁和健康管理", ((Brand) hospital.getSerializableExtra("brand")).getBrand_name());
    }
}
