/*
 * Checks the message centre and one type's message list. Opening the centre writes click_time into
 * the message_state preferences. Its mall and system entries each start MyMsgActivity with that
 * type's title and rows. Opening a system message shows its detail and turns its row from unread
 * to read, and a long-press delete removes it both from the list and from what the server returns.
 * The mall message is inserted as an operator_message row of type 5. The system list's single
 * message is not added by the test, so it comes from the server's data for the logged-in mobile.
 */
package com.ixsarex.doctor.doctor.my.mymsg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.my.MyScreens;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.vo.MyMsgVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.MyServerData;

import static com.ixsarex.doctor.doctor.my.MyScreens.next;
import static com.ixsarex.doctor.doctor.my.MyScreens.row;
import static com.ixsarex.doctor.doctor.my.MyScreens.rows;
import static com.ixsarex.doctor.doctor.AppServerSupport.text;
import static com.ixsarex.doctor.doctor.AppServerSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-13 to J-16: the message centre, a type's list, opening and deleting a message. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() throws Exception {
        // No field is kept; the server is fetched through AppServerSupport.server() where it is
        // needed.
        AppServerSupport.reset();
    }

    @Test
    public void openMarksReadAndDeleteRemoves() throws Exception {
        MyScreens.logIn("13500000031");
        // After the table name, the arguments are alternating column names and values.
        MyServerData.operator(AppServerSupport.server(), "operator_message", "mobile", "13500000031", "type", "5",
                "title", "订单已发货", "content", "您购买的电子血压计已发货。");
        // click_time is stored as a string of seconds. The default "0" would fail the check below,
        // so the value must have been written while the centre opened.
        long before = System.currentTimeMillis() / 1000;
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        String clicked = RuntimeEnvironment.getApplication().getSharedPreferences("message_state", Context.MODE_PRIVATE).getString("click_time", "0");
        assertTrue(Long.parseLong(clicked) >= before);

        centre.findViewById(R.id.text_shangcheng_message).performClick();
        // next() builds the activity that the centre started; the same centre is reused for the
        // system entry below.
        MyMsgActivity mall = next(centre, MyMsgActivity.class);
        assertEquals(mall.getString(R.string.mall_msg), text(mall, R.id.text_top));
        AppServerSupport.waitFor(() -> rows(mall, R.id.recycler_list) == 1);
        assertTrue(texts(mall.findViewById(R.id.recycler_list)).contains("订单已发货"));

        centre.findViewById(R.id.text_xitong_message).performClick();
        MyMsgActivity system = next(centre, MyMsgActivity.class);
        AppServerSupport.waitFor(() -> rows(system, R.id.recycler_list) == 1);
        RecyclerView list = (RecyclerView) system.findViewById(R.id.recycler_list);
        assertTrue(texts(row(list, 0)).contains("未读"));

        row(list, 0).performClick();
        // The detail is started only after the click's work completes, so the test waits for it
        // before building it.
        AppServerSupport.waitFor(() -> shadowOf(system).peekNextStartedActivity() != null);
        MyMsgOnItemClickActivity detail = next(system, MyMsgOnItemClickActivity.class);
        assertEquals("欢迎使用", text(detail, R.id.text_item_title));
        assertEquals("感谢您的注册，祝您身体健康！", text(detail, R.id.text_item_msg));
        // The same list instance now shows the row as read, with no reload by the test.
        assertTrue(texts(row(list, 0)).contains("已读"));

        // a message whose id happens to equal the person id is deleted like any other
        BaseMsg.person_id = ((MyMsgVo) detail.getIntent().getSerializableExtra("msg")).getId();
        // The id comes from the MyMsgVo that the detail received under "msg", so person_id equals
        // the id of the message being deleted.
        row(list, 0).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog button so that the delete request is sent.
        shadowOf(Looper.getMainLooper()).idle();
        AppServerSupport.waitFor(() -> system.getString(R.string.delete_data).equals(ShadowToast.getTextOfLatestToast()));
        // The row is gone as soon as the delete_data toast shows.
        assertEquals(0, rows(system, R.id.recycler_list));

        MyMsgActivity reopened = Robolectric.buildActivity(MyMsgActivity.class, system.getIntent()).setup().get();
        // A new screen with the same intent loads the same type; the empty view becoming visible
        // shows that the server no longer returns the message.
        AppServerSupport.waitFor(() -> reopened.findViewById(R.id.lin_empty).getVisibility() == View.VISIBLE);
        assertFalse(texts(reopened.findViewById(R.id.recycler_list)).contains("欢迎使用"));
    }
}
