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
        assertEquals("", MyURL.resolveData("", app, false));
    }

    @Test
    public void pagesAreCountedFromTheTotal() {
        String answer = "{\"header\":{\"code\":\"200\"},\"data\":{\"rows\":[{\"id\":\"1\"}],\"total\":\"30\"}}";
        assertEquals("[{\"id\":\"1\"}]", MyURL.resolveData(answer, app, true));
        assertEquals(2, Page.page);
        assertEquals(2, Page.allPage);
        assertEquals("[{\"id\":\"1\"}]", MyURL.resolveData(answer, app, true));
        assertEquals("", MyURL.resolveData(answer, app, true));
        assertEquals(3, Page.page);
    }

    @Test
    public void twoListsLoadingAtOnceEachGetTheirFirstPage() throws Exception {
        final List<String> answers = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            RequestParams params = new RequestParams(BaseConfigure.brands);
            params.addBodyParameter("page", "1");
            params.addBodyParameter("pageSize", "20");
            MyURL.getMyURL().RequireMsg(params, new MyCallback() {
                @Override
                public void onSuccess(String result) {
                    answers.add(MyURL.resolveData(result, app, true));
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    answers.add("error " + ex);
                }
            });
        }
        AppServerSupport.waitFor(() -> answers.size() == 2);
        for (String rows : answers) {
            assertTrue("a list's first page was lost", rows.startsWith("[{"));
        }
    }
}
