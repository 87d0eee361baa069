/*
 * Opens hospital 1's detail screen and checks the data it shows and each screen its parts lead to:
 * the big images, the map, the package list, the introduction with its phone call, and the
 * discount package, whose top right button leads back to the same hospital. The local tap helper
 * both clicks and checks which activity was started, so every link is asserted by target class.
 */
package com.ixsarex.doctor.doctor.exam.hos_detailed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.carousel.CarouselView;
import com.ixsarex.doctor.doctor.exam.hosdiscountdetaile.HosDiscountDetaileActivity;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.main.details.packagelist.PacktypeListActivity;
import com.ixsarex.doctor.doctor.vo.HospitalVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixsarex.doctor.doctor.AppServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.ixsarex.doctor.doctor.AppServerSupport.text;

/** J-4 to J-6: a hospital's detail, its introduction with the call, and its discount package. */
@RunWith(RobolectricTestRunner.class)
public class HosDetaileTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the server answers from the same state each time.
        AppServerSupport.reset();
    }

    /** Taps the view and returns the screen it started. */
    private static Intent tap(Activity a, View v, Class<?> expected) {
        v.performClick();
        // Reads the activity's own queue of started Intents, so a tap whose Intent goes elsewhere
        // fails here with a NullPointerException.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void hospitalShowsItsDataAndLinksToItsScreens() throws Exception {
        final HosDetaileActivity a = Robolectric.buildActivity(HosDetaileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HosDetaileActivity.class).putExtra("hospital_id", "1")).setup().get();
        // The name arriving shows that the hospital's data has loaded; the fields after it are
        // read without waiting.
        waitFor(() -> text(a, R.id.text_hos_name).equals("康宁体检中心（朝阳院区）"));
        assertEquals("三级甲等", text(a, R.id.text_hos_level));
        // The address is shown cut short with "...".
        assertEquals("北京市朝阳区建国路88号康宁大...", text(a, R.id.text_hos_address));
        assertEquals("血常规、尿常规、肝功能、血压", text(a, R.id.text_hos_discount_msg));

        // The first carousel page opens the big image screen with both of the hospital's images.
        Intent big = tap(a, ((CarouselView) a.findViewById(R.id.act_hos_carouselView)).pager.getChildAt(0), BigImgActivity.class);
        assertEquals(2, big.getStringArrayExtra("imgs").length);
        tap(a, a.findViewById(R.id.lin_hos_address), MapActivity.class);
        Brand brand = (Brand) tap(a, a.findViewById(R.id.lin_hos_package), PacktypeListActivity.class).getSerializableExtra("brand");
        // The package list is keyed by a Brand whose id is the hospital's id, "1".
        assertEquals("1", brand.getBrand_id());

        // the introduction and the call to the number before the extension
        Intent intro = tap(a, a.findViewById(R.id.lin_hos_introduction), HosIntroductionActivity.class);
        // The introduction receives the whole HospitalVo, phone extension included.
        assertEquals("4008000121转1", ((HospitalVo) intro.getSerializableExtra("hospital_vo")).getPhone());
        HosIntroductionActivity i = Robolectric.buildActivity(HosIntroductionActivity.class, intro).setup().get();
        assertEquals("4008000121转1", text(i, R.id.text_contact_phone));
        i.findViewById(R.id.lin_contact_phone).performClick();
        Intent call = shadowOf(i).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials only the digits before 转, so the extension 1 is left out of the tel: URI.
        assertEquals("tel:4008000121", call.getDataString());

        // the discount package, and back to its hospital
        Intent discount = tap(a, a.findViewById(R.id.lin_hos_discount), HosDiscountDetaileActivity.class);
        HosDiscountDetaileActivity d = Robolectric.buildActivity(HosDiscountDetaileActivity.class, discount).setup().get();
        assertArrayEquals(new String[]{"基础体检套餐", "血常规、尿常规、肝功能、血压", "299.00"},
                new String[]{text(d, R.id.tv_package_name), text(d, R.id.tv_package_content), text(d, R.id.text_all_price_value)});
        // The discount screen's top right button leads back to hospital 1.
        assertEquals("1", tap(d, d.findViewById(R.id.text_right_top), HosDetaileActivity.class).getStringExtra("hospital_id"));
    }
}
