/*
 * Drives the exam-people screens under Robolectric against a server that is reset before each
 * test. The tests check four things: a person added on the add screen appears in the list, that
 * person can be edited and deleted, the first row cannot be deleted, and in order mode only a
 * complete person can be picked. fillAndSave feeds a contact-picker result by hand and then types
 * and saves the rest of the form, and longPressAndChoose presses one button of a row's long-press
 * dialog. Each test logs in a new mobile, and that mobile's list already holds one row before
 * anything is added.
 */
package com.ixsarex.doctor.doctor.my.exampeople;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.contact_person.ContactListActivity;
import com.ixsarex.doctor.doctor.my.MyScreens;
import com.ixsarex.doctor.doctor.my.addexampeople.AddExamPeopleActivity;
import com.ixsarex.doctor.doctor.vo.ContactBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.MyServerData;

import static com.ixsarex.doctor.doctor.AppServerSupport.type;
import static com.ixsarex.doctor.doctor.my.MyScreens.row;
import static com.ixsarex.doctor.doctor.my.MyScreens.rows;
import static com.ixsarex.doctor.doctor.AppServerSupport.text;
import static com.ixsarex.doctor.doctor.AppServerSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-5 to J-8: the exam people list, adding, editing, deleting and picking one for an order. */
@RunWith(RobolectricTestRunner.class)
public class ExamPeopleTest {

    /**
     * Kept so that tests can count the server's answers per request name and read what it has
     * stored.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServerSupport.reset();
    }

    /** Fills the add screen (name and mobile from the contact picker) and saves it. */
    private static void fillAndSave(AddExamPeopleActivity add, String card, String address) throws Exception {
        // The contact row must start ContactListActivity for a result; that screen never runs, and
        // its result is delivered directly below.
        add.findViewById(R.id.lin_mail_list).performClick();
        ShadowActivity.IntentForResult contacts = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ContactListActivity.class.getName(), contacts.intent.getComponent().getClassName());
        ContactBean contact = new ContactBean();
        contact.setDesplayName("李四 ");
        contact.setPhoneNum("138 0013 8000");
        // Result code 1 and the extra key "contactmsg" are what the add screen reads back. The
        // number in the bean is written with spaces, and the next check expects the phone field to
        // hold digits only.
        shadowOf(add).receiveResult(contacts.intent, 1, new Intent().putExtra("contactmsg", contact));
        assertEquals("13800138000", text(add, R.id.edit_input_phone));
        ((RadioButton) add.findViewById(R.id.radbut_woman_married)).setChecked(true);
        ((RadioButton) add.findViewById(R.id.radbut_card_ID)).setChecked(true);
        type(add, R.id.edit_input_card, card);
        type(add, R.id.edit_input_address, address);
        // The top-right text is the save action. Saving completes asynchronously, so the test
        // polls until the screen finishes and then expects result code 1.
        add.findViewById(R.id.text_right_top).performClick();
        AppServerSupport.waitFor(add::isFinishing);
        assertEquals(1, shadowOf(add).getResultCode());
    }

    /**
     * The position is an adapter index, and the button is a DialogInterface constant (neutral
     * edits, positive deletes). Idling the main looper runs whatever the button click posted.
     */
    private static void longPressAndChoose(ExamPeopleActivity list, int position, int button) {
        row((RecyclerView) list.findViewById(R.id.recycler_list), position).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addEditAndDeleteAPersonButNotOneself() throws Exception {
        MyScreens.logIn("13500000011");
        ActivityController<ExamPeopleActivity> screen = Robolectric.buildActivity(ExamPeopleActivity.class).setup();
        ExamPeopleActivity list = screen.get();
        // A new mobile starts with exactly one row, so waiting for 1 means the first load has
        // arrived.
        AppServerSupport.waitFor(() -> rows(list, R.id.recycler_list) == 1);

        list.findViewById(R.id.but_base_button).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        // The list is paused and stopped while the add screen, built from the very intent it
        // started, is in front.
        screen.pause().stop();
        AddExamPeopleActivity add = Robolectric.buildActivity(AddExamPeopleActivity.class, open.intent).setup().get();
        assertEquals(add.getString(R.string.my_add_people_msg), text(add, R.id.text_top));
        fillAndSave(add, "310115198511204566", "上海市浦东新区");
        // back the way Android returns: the result, then resume; each loads the list
        final int loads = server.answers("exampeopleListURL");
        screen.restart();
        shadowOf(list).receiveResult(open.intent, 1, null);
        screen.resume();
        AppServerSupport.waitFor(() -> server.answers("exampeopleListURL") == loads + 2);
        // Lets both loads' answers be applied, so the row count is not read while the second
        // answer is still on its way.
        AppServerSupport.settle(500);
        assertEquals(2, rows(list, R.id.recycler_list));
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_list);
        assertTrue(texts(row(recycler, 1)).contains("310115198511204566"));

        // edit: the form comes filled, with the edit title
        longPressAndChoose(list, 1, DialogInterface.BUTTON_NEUTRAL);
        // The neutral button started the add screen again; next() builds the screen that the list
        // started, which here is in edit mode.
        AddExamPeopleActivity edit = MyScreens.next(list, AddExamPeopleActivity.class);
        assertEquals(edit.getString(R.string.updata_people_msg), text(edit, R.id.text_top));
        assertEquals("310115198511204566", text(edit, R.id.edit_input_card));
        type(edit, R.id.edit_input_address, "上海市徐汇区");
        edit.findViewById(R.id.text_right_top).performClick();
        AppServerSupport.waitFor(edit::isFinishing);
        // A new list is built so that the edited address is read from a fresh load rather than
        // from the old adapter.
        ExamPeopleActivity shown = Robolectric.buildActivity(ExamPeopleActivity.class).setup().get();
        AppServerSupport.waitFor(() -> rows(shown, R.id.recycler_list) == 2);
        assertTrue(texts(row((RecyclerView) shown.findViewById(R.id.recycler_list), 1)).contains("上海市徐汇区"));

        // oneself cannot be deleted, and the list still loads afterwards
        longPressAndChoose(shown, 0, DialogInterface.BUTTON_POSITIVE);
        // Row 0 is the record that existed before any was added; confirming its delete only shows
        // no_delete_you.
        assertEquals(shown.getString(R.string.no_delete_you), ShadowToast.getTextOfLatestToast());
        // A fresh list after the refused delete shows that loading still returns both rows.
        ExamPeopleActivity again = Robolectric.buildActivity(ExamPeopleActivity.class).setup().get();
        AppServerSupport.waitFor(() -> rows(again, R.id.recycler_list) == 2);
        longPressAndChoose(again, 1, DialogInterface.BUTTON_POSITIVE);
        // The delete is finished only when its toast shows. The list then has one row, and the
        // server also counts one person for this mobile.
        AppServerSupport.waitFor(() -> again.getString(R.string.delete_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(again, R.id.recycler_list));
        assertEquals(1, MyServerData.people(server, "13500000011"));
    }

    @Test
    public void pickACompletePersonForAnOrder() throws Exception {
        MyScreens.logIn("13500000012");
        // The add screen is started on its own with no list behind it. Together with the existing
        // record this gives the two rows waited for below.
        fillAndSave(Robolectric.buildActivity(AddExamPeopleActivity.class).setup().get(), "310115198511204566", "上海市浦东新区");

        // order_flag puts the list into picking mode, where a tap selects a person instead of
        // opening one.
        ExamPeopleActivity picker = Robolectric.buildActivity(ExamPeopleActivity.class,
                new Intent().putExtra("order_flag", true)).setup().get();
        AppServerSupport.waitFor(() -> rows(picker, R.id.recycler_list) == 2);
        RecyclerView recycler = (RecyclerView) picker.findViewById(R.id.recycler_list);
        row(recycler, 0).performClick();
        // Row 0 lacks fields that an order needs, so tapping it only shows msg_not_all and selects
        // nothing.
        assertEquals(picker.getString(R.string.msg_not_all), ShadowToast.getTextOfLatestToast());
        row(recycler, 1).performClick();
        // Confirming returns result code 1, with order_persons holding the picked person's name,
        // address and mobile separated by spaces.
        picker.findViewById(R.id.text_right_top).performClick();
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals("李四 上海市浦东新区 13800138000", shadowOf(picker).getResultIntent().getStringExtra("order_persons"));
    }
}
