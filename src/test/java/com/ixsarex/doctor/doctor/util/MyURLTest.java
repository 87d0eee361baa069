/*
 * Exercises MyURL.resolveData, which turns a server answer's envelope into the text a screen uses:
 * the data part on code 200, "200" when there is no data, "517" passed on silently, and "" plus a
 * toast for any other code or an empty answer. The paging test passes true as the third argument
 * and shows the static Page.page and Page.allPage moving, so paging state is shared by every
 * caller. The last two tests send real requests through MyURL.getMyURL().RequireMsg to check that
 * answers arriving together neither lose nor double a first page.
 */
package com.ixsarex.doctor.doctor.util;

import android.app.Application;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.http.MyCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The envelope rules every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class MyURLTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppServerSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Cleared before each test so that the null latest toast checked for code 517 reflects
        // that call alone.
        ShadowToast.reset();
    }

    @Test
    public void answerWithDataGivesTheData() {
        assertEquals("{\"a\":\"1\"}", MyURL.resolveData("{\"header\":{\"code\":\"200\"},\"data\":{\"a\":\"1\"}}", app, false));
    }

    @Test
    public void answerWithoutDataGives200() {
        assertEquals("200", MyURL.resolveData("{\"header\":{\"code\":\"200\"}}", app, false));
    }

    @Test
    public void code517IsPassedOnWithoutAToast() {
        assertEquals("517", MyURL.resolveData("{\"header\":{\"code\":\"517\"}}", app, true));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void otherCodeGivesNothingAndAToast() {
        assertEquals("", MyURL.resolveData("{\"header\":{\"code\":\"500\"}}", app, false));
        assertNotNull(ShadowToast.getLatestToast());
        // An empty answer takes the same path as an unknown code and also gives "".
        assertEquals("", MyURL.resolveData("", app, false));
    }

    @Test
    public void pagesAreCountedFromTheTotal() {
        String answer = "{\"header\":{\"code\":\"200\"},\"data\":{\"rows\":[{\"id\":\"1\"}],\"total\":\"30\"}}";
        assertEquals("[{\"id\":\"1\"}]", MyURL.resolveData(answer, app, true));
        // After one answer with total 30, page has moved from 1 to 2 and allPage is 2; this relies
        // on Page starting at 1 in this test.
        assertEquals(2, Page.page);
        assertEquals(2, Page.allPage);
        assertEquals("[{\"id\":\"1\"}]", MyURL.resolveData(answer, app, true));
        // The second identical answer still gives rows, and the third gives "" with page at 3, so
        // rows stop once page has passed allPage.
        assertEquals("", MyURL.resolveData(answer, app, true));
        assertEquals(3, Page.page);
    }

    /** Loads page 1 of each url at once, all from one place in the code, and gives each answer's rows. */
    private List<String> loadAtOnce(String... urls) throws Exception {
        final List<String> answers = new ArrayList<String>();
        for (String url : urls) {
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("page", "1");
            params.addBodyParameter("pageSize", "20");
            MyURL.getMyURL().RequireMsg(params, new MyCallback() {
                @Override
                public void onSuccess(String result) {
                    // Passes true, so each answer also moves the shared Page counters, which is
                    // what the two tests below check when answers arrive together.
                    answers.add(MyURL.resolveData(result, app, true));
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    answers.add("error " + ex);
                }
            });
        }
        // Waits until every request has answered through either callback; an error is recorded as
        // text starting with "error", so the callers' startsWith("[{") checks fail on it.
        AppServerSupport.waitFor(() -> answers.size() == urls.length);
        return answers;
    }

    @Test
    public void twoListsLoadingAtOnceEachGetTheirFirstPage() throws Exception {
        // Both lists share the static Page, so whichever answer arrives second must still count as
        // a first page and give its rows.
        for (String rows : loadAtOnce(BaseConfigure.brands, BaseConfigure.examURL)) {
            assertTrue("a list's first page was lost", rows.startsWith("[{"));
        }
    }

    @Test
    public void oneListLoadedTwiceAtOnceGetsItsRowsOnce() throws Exception {
        List<String> answers = loadAtOnce(BaseConfigure.brands, BaseConfigure.brands);
        assertTrue(answers.get(0).startsWith("[{"));
        // The duplicate page-1 answer gives "" and page ends at 2, not 3, so the same page is
        // counted only once.
        assertEquals("", answers.get(1));
        assertEquals(2, Page.page);
    }
}
