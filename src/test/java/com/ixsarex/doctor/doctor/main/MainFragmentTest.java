/*
 * Drives MainActivity's home tab against the replacement server on a tall 1600 dp screen. Its
 * public static helpers (login, waitShown, tapRow, started, assertStarted and home) are also used
 * by other test classes. For that reason, started reads the application's queue rather than one
 * activity's. start() waits for the carousel, then, when online, for the feed text and the core
 * grid's care types. Each tap is judged by the next started intent and its extras. Server
 * catalogue data is edited in place inside try/finally, so later tests see it unchanged.
 */
package com.ixsarex.doctor.doctor.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.carousel.CarouselView;
import com.ixsarex.doctor.doctor.common.HtmlActivity;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.main.appoint.AppointActivity;
import com.ixsarex.doctor.doctor.main.appoint.expert.AppointExpertActivity;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.main.holder.MainListTopHolder;
import com.ixsarex.doctor.doctor.main.details.BrandDetailsActivity;
import com.ixsarex.doctor.doctor.main.details.PackageDetailsActivity;
import com.ixsarex.doctor.doctor.main.exam_me.ExamChangeActivity;
import com.ixsarex.doctor.doctor.main.pedometer.PedometerActivity;
import com.ixsarex.doctor.doctor.mall.goods_details.GoodsDetailsActivity;
import com.ixsarex.doctor.doctor.my.mymsg.MessageActivity;
import com.ixsarex.doctor.doctor.util.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import server.CatalogueData;
import server.UserData;

import static com.ixsarex.doctor.doctor.AppServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixsarex.doctor.doctor.AppServerSupport.texts;

/** The home tab (MainFragment) and what its rows, carousel, grid and tiles open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppServerSupport.reset();
        // Clears starts left from earlier steps, so the first started() call returns the first
        // screen this test opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Logs in through the screens; the second login of a mobile only logs in. */
    public static void login(String mobile) throws Exception {
        LoginAppActivity login = AppServerSupport.register(mobile, "secret1");
        waitFor(login::isFinishing);
        // The login screen's own starts are dropped, so a later started() sees only what the
        // caller opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Waits until the screen shows this text (fails with what it shows). */
    public static void waitShown(final Activity a, final String text) throws Exception {
        try {
            waitFor(() -> texts(a).contains(text));
        } catch (AssertionError e) {
            // Re-thrown with the screen's current texts, so a timeout reports what was shown
            // instead.
            throw new AssertionError("no " + text + " in: " + texts(a));
        }
    }

    /** Taps a row of a list once it is laid out. */
    public static void tapRow(final RecyclerView rows, final int position, int id) throws Exception {
        // findViewHolderForAdapterPosition stays null until the row is bound and laid out, hence
        // the wait.
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        // An id of 0 taps the whole row, and any other id taps that child of the row.
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    /** The next screen the app starts, waiting for the server's answer if there is one. */
    public static Intent started() throws Exception {
        // The one-element array lets the lambda hand back the intent it found, since a lambda can
        // only capture effectively final locals.
        final Intent[] next = new Intent[1];
        // Each call removes one intent from the application's queue, so starts from any activity
        // count, and the same start is never returned twice.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** A new MainActivity (and home tab), its feed loaded unless offline. */
    private static ActivityController<MainActivity> start(boolean online) throws Exception {
        AppServerSupport.newTabs();
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Offline starts also wait for the carousel, which marks the home tab as laid out.
        waitFor(() -> main.get().findViewById(R.id.main_list_carousel).isShown());
        if (online) {
            waitShown(main.get(), "入职体检套餐");
            // the core grid opens its packages once their types have come
            waitFor(() -> careTypes(main.get()) != null);
        }
        return main;
    }

    /**
     * Climbs from the core grid up to the RecyclerView child that holds it, then reads that
     * holder's private mCare field by reflection. A null result means the care types have not
     * arrived.
     */
    private static Object careTypes(MainActivity main) throws Exception {
        View top = main.findViewById(R.id.main_list_core);
        while (!(top.getParent() instanceof RecyclerView)) {
            top = (View) top.getParent();
        }
        Field care = MainListTopHolder.class.getDeclaredField("mCare");
        care.setAccessible(true);
        return care.get(((RecyclerView) top.getParent()).getChildViewHolder(top));
    }

    public static MainActivity home() throws Exception {
        return start(true).get();
    }

    /** Leaves the home tab for the mall and comes back, so its rows are drawn again. */
    private static void backToHome(MainActivity main) {
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.bottom_rg);
        tabs.check(R.id.mall_rb);
        // Idling between the two checks lets the mall switch complete, so choosing the home tab
        // again draws its rows anew.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tabs.check(R.id.main_rb);
    }

    @Test
    public void feedShowsCarouselAndBrandsAtTheMembersPriceRefreshesAndIsCachedForOffline() throws Exception {
        UserData.enterpriseMember(AppServerSupport.server(), "13566000088", "1", "80");
        login("13566000088"); // staff of brand 1, which gives them 80 %
        ActivityController<MainActivity> controller = start(true);
        final MainActivity main = controller.get();
        String shown = texts(main);
        // 299.00 × 80/100 = 239.20, the member's price for brand 1's package.
        assertTrue(shown, shown.contains("基础体检套餐\n北京、上海、广州\n239.20元"));
        assertTrue(shown, shown.contains("入职体检套餐\n全国通用\n159.00元"));
        assertTrue(main.findViewById(R.id.main_list_like).isShown());

        SwipeRefreshLayout refresh = AppServerSupport.pull(main);
        waitFor(() -> !refresh.isRefreshing() && texts(main).contains("入职体检套餐"));
        // split with limit −1 keeps trailing pieces, so the piece count minus one counts
        // occurrences. Exactly one shows the refresh replaced the feed rather than adding to it.
        assertEquals(1, texts(main).split("入职体检套餐", -1).length - 1);
        // Page.page is a static counter read across screens, and resetting it makes the
        // supermarket start from its first page.
        Page.page = 1;
        ActivityController<ExamChangeActivity> market = Robolectric.buildActivity(ExamChangeActivity.class).setup();
        waitFor(() -> ((RecyclerView) market.get().findViewById(R.id.recycler_list)).getAdapter().getItemCount() == 3);
        market.pause().stop().destroy();

        // The online screen is destroyed before the network is removed, so only the offline start
        // below reads the missing connection.
        controller.pause().stop().destroy();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app offline; the saved one is put back in finally so
        // later tests run online.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            MainActivity offline = start(false).get();
            assertTrue(texts(offline).contains("康宁体检中心"));
            // Offline, the brand name still appears but the package rows do not.
            assertFalse(texts(offline).contains("入职体检套餐"));
            // A pull made while offline ends the refresh at once.
            assertFalse(AppServerSupport.pull(offline).isRefreshing());
            ExamChangeActivity cached = Robolectric.buildActivity(ExamChangeActivity.class).setup().get();
            // With no network, the supermarket still lists the same 3 rows it loaded during the
            // online visit above.
            assertEquals(3, ((RecyclerView) cached.findViewById(R.id.recycler_list)).getAdapter().getItemCount());
            assertFalse(AppServerSupport.pull(cached).isRefreshing());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void redDotShowsUnreadMessagesAndTheMessageButtonNeedsALogin() throws Exception {
        MainActivity main = home();
        // Before any login the dot is hidden, and the message button opens the login screen
        // instead of the messages.
        assertFalse(main.findViewById(R.id.main_red_dot).isShown());
        main.findViewById(R.id.main_message).performClick();
        assertStarted(LoginAppActivity.class, started());

        login("13566000001"); // the server sends a welcome message on registration
        // A click_time of 1 places the last read before the welcome message, so that message
        // counts as unread and the dot shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("message_state", Context.MODE_PRIVATE)
                .edit().putString("click_time", "1").commit();
        final MainActivity again = home();
        waitFor(() -> again.findViewById(R.id.main_red_dot).isShown());
        again.findViewById(R.id.main_message).performClick();
        assertStarted(MessageActivity.class, started());

        // Seconds now plus 60 places the last read after every message, so the dot has to
        // disappear.
        RuntimeEnvironment.getApplication().getSharedPreferences("message_state", Context.MODE_PRIVATE)
                .edit().putString("click_time", String.valueOf(System.currentTimeMillis() / 1000 + 60)).commit();
        final MainActivity read = home();
        waitFor(() -> !read.findViewById(R.id.main_red_dot).isShown());
    }

    @Test
    public void carouselOpensTheBrandTheMallGoodsOrTheActivityPage() throws Exception {
        // an entry without a picture shows no page and takes no page's tap
        JSONArray carousels = CatalogueData.list(AppServerSupport.server(), "carousels");
        // Inserted at index 0, where it would be the first page if it were shown. It is removed in
        // finally right after the feed loads, so the server's list is restored.
        carousels.add(0, new JSONObject().fluentPut("carousel_id", "4").fluentPut("carousel_flag", "1").fluentPut("brand_id", "3"));
        MainActivity main;
        try {
            main = home();
        } finally {
            carousels.remove(0);
        }
        CarouselView carousel = (CarouselView) main.findViewById(R.id.main_list_carousel);
        // Later pages are reached relative to this item, so the checks hold wherever the carousel
        // begins.
        int first = carousel.pager.getCurrentItem();

        carousel.pager.getChildAt(0).performClick();
        Intent brand = started();
        assertStarted(BrandDetailsActivity.class, brand);
        assertEquals("康宁体检中心", ((Brand) brand.getSerializableExtra("brand")).getBrand_name());

        carousel.pager.setCurrentItem(first + 1);
        carousel.pager.getChildAt(0).performClick();
        Intent goods = started();
        assertStarted(GoodsDetailsActivity.class, goods);
        assertEquals("5001", ((Goods) goods.getSerializableExtra("goods")).getGoods_id());

        carousel.pager.setCurrentItem(first + 2);
        carousel.pager.getChildAt(0).performClick();
        Intent page = started();
        assertStarted(HtmlActivity.class, page);
        assertTrue(page.getStringExtra("html_url").endsWith("/api/page/activity.html"));
    }

    @Test
    public void coreGridTheExamSupermarketAndTilesOpenTheirScreens() throws Exception {
        MainActivity main = home();
        ViewGroup core = (ViewGroup) main.findViewById(R.id.main_list_core);
        core.getChildAt(0).performClick();
        Intent market = started();
        assertStarted(ExamChangeActivity.class, market);
        // Reset because an earlier screen may have advanced the static page counter.
        Page.page = 1;
        ExamChangeActivity brands = Robolectric.buildActivity(ExamChangeActivity.class, market).setup().get();
        RecyclerView rows = (RecyclerView) brands.findViewById(R.id.recycler_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(2, Page.page); // the one page there is has been read
        // Tapping the image of the third brand row opens that brand.
        tapRow(rows, 2, R.id.recommend_img);
        assertEquals("安康医疗", ((Brand) started().getSerializableExtra("brand")).getBrand_name());

        core.getChildAt(1).performClick();
        Intent heart = started();
        assertStarted(PackageDetailsActivity.class, heart);
        assertEquals("2002", ((Goods) heart.getSerializableExtra("goods")).getGoods_id());
        core.getChildAt(2).performClick();
        assertStarted(AppointExpertActivity.class, started());
        core.getChildAt(3).performClick();
        Intent care = started();
        assertStarted(PackageDetailsActivity.class, care);
        assertEquals("3001", ((Goods) care.getSerializableExtra("goods")).getGoods_id());

        main.findViewById(R.id.iv_pedometer).performClick();
        assertStarted(PedometerActivity.class, started());
        main.findViewById(R.id.iv_exam_car).performClick();
        // The exam car tile is told apart only by its type extra.
        assertEquals("exam_car", started().getStringExtra("type"));
        main.findViewById(R.id.iv_enterprise_exam).performClick();
        Intent enterprise = started();
        assertStarted(AppointActivity.class, enterprise);
        assertEquals("enterprise_exam", enterprise.getStringExtra("type"));
    }

    @Test
    public void aRefreshedBrandWithoutPictureOrPackagesShowsNoneOfAnotherRow() throws Exception {
        MainActivity main = home();
        // The server's second brand is edited in place: its packages are removed and its logo's
        // file_flag is set to 2; both are put back in finally.
        JSONObject renhe = CatalogueData.list(AppServerSupport.server(), "brands").getJSONObject(1);
        JSONObject logo = renhe.getJSONArray("brandFile").getJSONObject(0);
        Object packages = renhe.remove("brandGoods");
        logo.put("file_flag", "2");
        try {
            SwipeRefreshLayout refresh = AppServerSupport.pull(main);
            waitFor(() -> !refresh.isRefreshing());
        } finally {
            renhe.put("brandGoods", packages);
            logo.put("file_flag", "1");
        }
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.recycler_list);
        // tapRow waits for the row to be bound before tapping its image; with no picture and no
        // packages, nothing may start.
        tapRow(rows, 2, R.id.recommend_img);
        // An empty text proves the reused row kept nothing from the brand drawn there before.
        assertEquals("", texts(rows.findViewHolderForAdapterPosition(2).itemView));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shownPricesFollowTheLoggedInUsersBrandAndANoDiscountIsTheFullPrice() throws Exception {
        UserData.enterpriseMember(AppServerSupport.server(), "13566000090", "1", "80");
        // A null discount makes this user staff of brand 1 without a discount.
        UserData.enterpriseMember(AppServerSupport.server(), "13566000091", "1", null);
        login("13566000090");
        MainActivity main = home();
        assertTrue(texts(main).contains("基础体检套餐\n北京、上海、广州\n239.20元"));
        // Logging in as another user over the same activity; backToHome redraws the rows so the
        // new user's prices apply.
        login("13566000092"); // no staff of any brand
        backToHome(main);
        // No brand means the full 299.00.
        waitShown(main, "基础体检套餐\n北京、上海、广州\n299.00元");
        login("13566000091"); // staff of brand 1 that gives no discount
        backToHome(main);
        waitShown(main, "基础体检套餐\n北京、上海、广州\n299.00元");
    }

    @Test
    public void priceTakesTheStoredDiscountForTheUsersOwnBrandOnly() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("brand_id", "1").putString("goods_discount", "85").commit();
        Goods own = new Goods();
        own.setBrand_id("1");
        own.setGoods_market_price("250");
        own.setGoods_discount("100");
        // For the user's own brand 1, the stored 85 replaces the goods' 100: 250 × 85/100 =
        // 212.50.
        assertEquals("212.50", own.getPrice(ctx));
        Goods other = new Goods();
        other.setBrand_id("2");
        other.setGoods_market_price("250");
        other.setGoods_discount("0");
        // For another brand the stored discount is ignored, and a goods discount of 0 gives the
        // full 250.00.
        assertEquals("250.00", other.getPrice(ctx));
        other.setGoods_discount("90");
        // 250 × 90/100 = 225.00.
        assertEquals("225.00", other.getPrice(ctx));
    }
}
