/*
 * Robolectric tests of the my tab: where each entry leads, the header built from the cached
 * profile, and editing the own health card. The tab's MyFragment runs inside a plain
 * FragmentActivity whose controller is kept, so tests can replay its lifecycle and make the header
 * reload. Location, geocoder, content resolver and activity results are all simulated, so the edit
 * screen can be filled in. Saved data is checked through the header, a fresh health card screen
 * and the local MyDb database.
 */
package com.ixsarex.doctor.doctor.my;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.mall.goods_car.GoodsCarActivity;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.my.exampeople.ExamPeopleActivity;
import com.ixsarex.doctor.doctor.my.myequipment.MyEquipmentActivity;
import com.ixsarex.doctor.doctor.my.myhealth.MyHealthActivity;
import com.ixsarex.doctor.doctor.my.myhealthedit.MyHealthEditActivity;
import com.ixsarex.doctor.doctor.my.myhealthlist.MyHealthData;
import com.ixsarex.doctor.doctor.my.myintegral.MyIntegral;
import com.ixsarex.doctor.doctor.my.myorder.MyOrderActivity;
import com.ixsarex.doctor.doctor.my.mymsg.MessageActivity;
import com.ixsarex.doctor.doctor.my.set_up.SetUpActivity;
import com.ixsarex.doctor.doctor.my.sign.SignMainActivity;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.vo.ContactBean;
import com.ixsarex.doctor.doctor.vo.HealthVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.ixsarex.doctor.doctor.AppServerSupport.type;
import static com.ixsarex.doctor.doctor.my.MyScreens.next;
import static com.ixsarex.doctor.doctor.AppServerSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-1 to J-4: the my tab's header, its entries, the own health card and editing it. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Controller of the hosting activity. It is kept so tests can pause, stop and restart the tab
     * to make it refresh.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        AppServerSupport.reset();
    }

    private FragmentActivity showMyTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment at once, so its views can be found as soon as this
        // returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        return host.get();
    }

    @Test
    public void eachEntryOpensItsScreenOrLoginWhenLoggedOut() {
        FragmentActivity tab = showMyTab();
        tab.findViewById(R.id.tv_my_order).performClick();
        // After reset no user is logged in, so the entries open the login screen.
        assertEquals(LoginAppActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.text_no_login).performClick();
        assertEquals(LoginAppActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

        BaseMsg.userId = "1";
        // ids and screens are paired by index and must stay the same length and order.
        int[] ids = {R.id.tv_my_health, R.id.tv_my_health_data, R.id.tv_goods_car, R.id.tv_my_order, R.id.tv_my_device,
                R.id.tv_my_exam_people, R.id.text_my_msg, R.id.tv_integral_list, R.id.tv_sign, R.id.text_right_top};
        Class<?>[] screens = {MyHealthActivity.class, MyHealthData.class, GoodsCarActivity.class, MyOrderActivity.class,
                MyEquipmentActivity.class, ExamPeopleActivity.class, MessageActivity.class, MyIntegral.class,
                SignMainActivity.class, SetUpActivity.class};
        for (int i = 0; i < ids.length; i++) {
            tab.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aCachedProfileWithoutGenderShowsItAsNotGiven() throws Exception {
        MyScreens.logIn("13500000002");
        // A profile saved without a gender must make the header show the baomi text rather than
        // fail.
        HealthVo cached = new HealthVo();
        cached.setPerson_emergency_card_id("1");
        cached.setName("张三");
        MyDb.getMyDb().getDB().save(cached);
        FragmentActivity tab = showMyTab();
        assertTrue(text(tab, R.id.tv_info).contains("张三"));
        assertTrue(text(tab, R.id.tv_info).contains(tab.getString(R.string.baomi)));
    }

    /** Robolectric's geocoder keeps its answer per instance; this one answers every instance. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        /**
         * Static so that every Geocoder instance the app creates gives the test's list. It starts
         * empty and keeps whatever the last test set.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Test
    @Config(shadows = AddressGeocoder.class)
    public void editHealthRecordAndAvatarThenHeaderAndCardShowThem() throws Exception {
        MyScreens.logIn("13500000001");
        FragmentActivity tab = showMyTab();
        // Waits for the header to load the server profile of the newly registered user, which has
        // no gender yet.
        AppServerSupport.waitFor(() -> text(tab, R.id.tv_info).contains(tab.getString(R.string.baomi)));

        // the address comes from the location and the geocoder
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        location.setTime(System.currentTimeMillis());
        // A fresh GPS fix with the permission granted lets the edit screen find a position, which
        // the geocoder turns into the address line.
        shadowOf(lm).simulateLocation(location);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "北京市东城区东长安街1号");
        AddressGeocoder.addresses = Collections.singletonList(address);

        tab.findViewById(R.id.tv_my_health).performClick();
        MyHealthActivity card = next(tab, MyHealthActivity.class);
        // A new user's card has an empty ID card number.
        assertEquals("", text(card, R.id.tv_id_card));
        card.findViewById(R.id.text_right_top).performClick();
        MyHealthEditActivity edit = next(card, MyHealthEditActivity.class);
        // The edit screen fills the address from the first geocoder address line.
        assertEquals("北京市东城区东长安街1号", text(edit, R.id.edit_my_address));

        // the avatar: picked, framed and uploaded
        edit.findViewById(R.id.img_my_hand).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 300×300 PNG is registered at the picked content URI, so the edit screen can
        // decode and frame it before the upload.
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(edit.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        ShadowToast.reset();
        // -1 is RESULT_OK. The picked image's URI comes back as the result data.
        shadowOf(edit).receiveResult(pick.intent, -1, new Intent().setData(image));
        AppServerSupport.waitFor(() -> edit.getString(R.string.set_img_success).equals(ShadowToast.getTextOfLatestToast()));

        type(edit, R.id.edit_my_name, "Zhang");
        edit.findViewById(R.id.text_right_top).performClick();
        // A name without Chinese characters is refused with the no_hanzi toast, and the screen
        // stays open.
        assertEquals(edit.getString(R.string.no_hanzi), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_my_name, "张三");
        ((RadioButton) edit.findViewById(R.id.radbut_my_man)).setChecked(true);
        // The birth year is digits 7 to 10 of the ID card, here 1990, which the header uses to
        // compute the age.
        type(edit, R.id.edit_my_card, "110105199003071239");
        type(edit, R.id.edit_my_height, "175");
        edit.findViewById(R.id.text_right_top).performClick();
        AppServerSupport.waitFor(edit::isFinishing);
        // The flag tells the my tab that its profile changed and should be reloaded.
        assertTrue(BaseMsg.is_updata_my);

        // Replays the host's lifecycle so the tab refreshes its header from the saved profile.
        host.pause().stop().restart().start().resume();
        // The age is the current year minus 1990; the header shows it between spaces.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        AppServerSupport.waitFor(() -> text(tab, R.id.tv_info).contains("张三"));
        assertTrue(text(tab, R.id.tv_info).contains(" " + age + " "));
        assertTrue(text(tab, R.id.tv_info).contains(tab.getString(R.string.man)));

        MyHealthActivity again = Robolectric.buildActivity(MyHealthActivity.class).setup().get();
        assertEquals("110105199003071239", text(again, R.id.tv_id_card));
        // Keeps only the digits, so unit text around the height does not matter.
        assertEquals("175", text(again, R.id.tv_shengao).replaceAll("[^0-9]", ""));
    }

    /** Saves the own health card through the edit screen with a contact picked from the address book. */
    private void saveWithContact(MyHealthActivity card, String name, String mobile) throws Exception {
        card.findViewById(R.id.text_right_top).performClick();
        MyHealthEditActivity edit = next(card, MyHealthEditActivity.class);
        type(edit, R.id.edit_my_name, "张三");
        ((RadioButton) edit.findViewById(R.id.radbut_my_man)).setChecked(true);
        type(edit, R.id.edit_my_card, "110105199003071239");
        type(edit, R.id.edit_my_address, "北京市东城区东长安街1号");
        edit.findViewById(R.id.lin_my_contacts).performClick();
        ContactBean contact = new ContactBean();
        contact.setDesplayName(name);
        contact.setPhoneNum(mobile);
        // Result code 1 with a ContactBean under "contactmsg" is how the contact picker hands back
        // the chosen contact.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra("contactmsg", contact));
        edit.findViewById(R.id.text_right_top).performClick();
        AppServerSupport.waitFor(edit::isFinishing);
        // Replays the tab so it reloads and caches the saved card, then waits until the cached
        // contact name matches.
        host.pause().stop().restart().start().resume();
        AppServerSupport.waitFor(() -> name.equals(MyDb.getMyDb().getDB().selector(HealthVo.class).findFirst().getEmergency_contact_name()));
    }

    @Test
    public void aPickedContactWithoutAMobileReplacesTheEarlierContactWhole() throws Exception {
        MyScreens.logIn("13500000003");
        showMyTab();
        saveWithContact(Robolectric.buildActivity(MyHealthActivity.class).setup().get(), "李四", "13800138000");
        saveWithContact(Robolectric.buildActivity(MyHealthActivity.class).setup().get(), "王五", null);
        // The second contact has no mobile, yet it replaces the first as a whole; the trimmed
        // label shows only its name.
        assertEquals("王五", text(Robolectric.buildActivity(MyHealthActivity.class).setup().get(), R.id.tv_lianxiren).trim());
    }
}
