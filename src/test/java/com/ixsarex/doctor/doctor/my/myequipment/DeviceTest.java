/*
 * Checks the bought-devices screen in both of its states. With no paid orders, it shows the empty
 * message, and that message's button finishes the screen after setting the static
 * BaseMsg.main_page and mall_page. After paid orders are added on the server, the list shows a
 * row, and tapping the row opens MyEquipmentH5, whose WebView is given HTML data that names the
 * device.
 */
package com.ixsarex.doctor.doctor.my.myequipment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.my.MyScreens;
import com.ixsarex.doctor.doctor.util.BaseMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;
import server.MyServerData;

import static com.ixsarex.doctor.doctor.my.MyScreens.row;
import static com.ixsarex.doctor.doctor.my.MyScreens.rows;
import static com.ixsarex.doctor.doctor.AppServerSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-11 and J-12: the devices bought, a device's instructions, and the way to buy one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * Needed here only to add paid orders for the logged-in mobile.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServerSupport.reset();
    }

    @Test
    public void boughtDevicesAreListedWithTheirInstructions() throws Exception {
        MyScreens.logIn("13500000051");
        // No orders exist yet for this mobile, so the empty view's text is health_intelligence.
        MyEquipmentActivity none = Robolectric.buildActivity(MyEquipmentActivity.class).setup().get();
        assertEquals(none.getString(R.string.health_intelligence), text(none, R.id.tv_device_empty_new));
        none.findViewById(R.id.text_new_device_new).performClick();
        // The screen finishes instead of starting another activity; where to go next is handed on
        // only through the two BaseMsg fields checked below.
        assertTrue(none.isFinishing());
        assertEquals("1", BaseMsg.main_page);
        assertEquals("健康设备", BaseMsg.mall_page);

        // Two paid orders with different product ids are expected to give exactly one row, so the
        // list does not show one row per order.
        MyServerData.addPaidOrder(server, "13500000051", "5001");
        MyServerData.addPaidOrder(server, "13500000051", "5003");
        MyEquipmentActivity devices = Robolectric.buildActivity(MyEquipmentActivity.class).setup().get();
        AppServerSupport.waitFor(() -> rows(devices, R.id.recycler_list) == 1);
        // The empty view is hidden once a row exists.
        assertEquals(View.GONE, devices.findViewById(R.id.tv_device_empty_new).getVisibility());

        row((RecyclerView) devices.findViewById(R.id.recycler_list), 0).performClick();
        MyEquipmentH5 h5 = MyScreens.next(devices, MyEquipmentH5.class);
        assertEquals(h5.getString(R.string.Instructions), text(h5, R.id.text_top));
        // The page is loaded with loadDataWithBaseURL, so the HTML is read from the shadow's last
        // data call rather than from a URL.
        String html = shadowOf((WebView) h5.findViewById(R.id.MyEquipmentWV)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("电子血压计"));
    }
}
