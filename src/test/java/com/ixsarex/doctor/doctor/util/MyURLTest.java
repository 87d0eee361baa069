package com.ixsarex.doctor.doctor.util;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The envelope rules every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class MyURLTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Page.page = 1;
        Page.pageSize = 20;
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
}
