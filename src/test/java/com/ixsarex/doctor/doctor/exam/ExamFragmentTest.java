/*
 * Checks the sixth tab of MainActivity: the hospital list under the banner header, the search
 * popup, what a row click and the two banners open, the package's web page, and that a pull which
 * cannot reach the server ends its spinner. Adapter position 0 is always the banner header and
 * hospitals follow it, which rows and the clicks both rely on. Started screens are taken from the
 * application's shadow through next, because the clicks happen inside the tab's views rather than
 * in test code that holds the starting activity.
 */
package com.ixsarex.doctor.doctor.exam;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.carousel.CarouselView;
import com.ixsarex.doctor.doctor.exam.hos_detailed.HosDetaileActivity;
import com.ixsarex.doctor.doctor.exam.hospackagedetaile.HosPackageDetaileActivity;
import com.ixsarex.doctor.doctor.vo.PackageVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import static com.ixsarex.doctor.doctor.AppServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-1 to J-3: the sixth tab lists the hospitals under the banners, searches them and opens them. */
@RunWith(RobolectricTestRunner.class)
public class ExamFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the same server state.
        AppServerSupport.reset();
    }

    /** The hospital names the list shows, in order, the banner header left out. */
    private static String rows(RecyclerView list) {
        // a tall layout, so that every row has its view
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        StringBuilder sb = new StringBuilder();
        // Starts at 1 to leave out the header; three hospitals give "A;B;C;", and a row without a
        // view gives "?" so the comparison fails instead of throwing.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            sb.append(h == null ? "?" : ((TextView) h.itemView.findViewById(R.id.text_exam_hos_name)).getText()).append(';');
        }
        return sb.toString();
    }

    private static Intent next() {
        // Takes and removes the oldest Intent the application saw started, or null if none is
        // waiting.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void sixthTabListsSearchesAndOpensHospitalsAndBanners() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.bottom_rg);
        // The exam tab must be the sixth child, index 5, of the bottom group.
        assertEquals(R.id.exam_rb, tabs.getChildAt(5).getId());
        tabs.check(R.id.exam_rb);
        // Lets the tab switch run on the main looper before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_list);
        // Names are compared as shown, so the first one is cut short with "...".
        waitFor(() -> rows(list).equals("康宁体检中心（朝阳院...;仁和健康管理中心;安康医院体检科;"));

        // search through the popup
        main.findViewById(R.id.text_right_top).performClick();
        // The right top button shows the search as a popup window, and its text field and button
        // live in that popup's content view.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.edit_hos)).setText("上海");
        pop.getContentView().findViewById(R.id.but_select).performClick();
        // Searching 上海 leaves a single hospital.
        waitFor(() -> rows(list).equals("仁和健康管理中心;"));

        // Clearing the queue makes sure next returns the row click's Intent and not one started
        // earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Position 1 is the first hospital after the header; after the search it has hospital_id
        // "2".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = next();
        assertEquals(HosDetaileActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("hospital_id"));

        // banners: the first opens a hospital, the second a package
        final CarouselView carousel = (CarouselView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.carouselView);
        // Clicks are only tried once the banner pager has an adapter and at least one page view.
        waitFor(() -> carousel.pager.getAdapter() != null && carousel.pager.getChildCount() > 0);
        // The page shown first opens hospital 1.
        carousel.pager.getChildAt(0).performClick();
        detail = next();
        assertEquals(HosDetaileActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("hospital_id"));
        // Moving one page without smooth scrolling lets the click that follows reach the second
        // banner, which opens package 1001.
        carousel.pager.setCurrentItem(carousel.pager.getCurrentItem() + 1, false);
        carousel.pager.getChildAt(0).performClick();
        Intent pack = next();
        assertEquals(HosPackageDetaileActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals("1001", ((PackageVo) pack.getSerializableExtra("package_vo")).getId());

        // the package's detail page shows its own name and description; a page nobody has is not found
        HosPackageDetaileActivity p = Robolectric.buildActivity(HosPackageDetaileActivity.class, pack).setup().get();
        WebView web = (WebView) p.findViewById(R.id.mWebView);
        // The web view's URL is only known once the screen has asked to load it.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        URL url = new URL(shadowOf(web).getLastLoadedUrl());
        // The page is fetched over HTTP directly, because the web view loads nothing, so its text
        // is read here.
        String html = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("基础体检套餐") && html.contains("血常规、尿常规、肝功能、血压"));
        // A page name resolved beside the package page answers 404.
        assertEquals(404, ((HttpURLConnection) new URL(url, "package9999.html").openConnection()).getResponseCode());
    }

    @Test
    public void aPullThatCannotReachTheServerStopsItsSpinner() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.bottom_rg)).check(R.id.exam_rb);
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_list);
        // Waiting for more than one item means at least one hospital arrived, so the pull below is
        // a reload and not the first load.
        waitFor(() -> list.getAdapter().getItemCount() > 1);

        // the app's requests go where nothing answers, as when the server cannot be reached
        final int closed;
        // Binding port 0 picks a free port, and closing the socket at once leaves it with nothing
        // listening, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ProxySelector direct = ProxySelector.getDefault();
        // Every URI is sent through an HTTP proxy on that closed port; this reaches only code that
        // consults the default ProxySelector.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            ShadowToast.reset();
            SwipeRefreshLayout pull = AppServerSupport.pull(main);
            // The timeout toast intnet_chaoshi showing is the sign the failed request has been
            // handled.
            waitFor(() -> main.getString(R.string.intnet_chaoshi).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(pull.isRefreshing());
        } finally {
            // The original selector is restored even when an assertion fails, so later tests reach
            // the server again.
            ProxySelector.setDefault(direct);
        }
    }
}
