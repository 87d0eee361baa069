/*
 * Robolectric test of the shopping cart screen against the stub server: selection, totals,
 * quantity changes, deletion and checkout. Rows are put into the server with UserData.cart for a
 * user who is logged in through the screens. The brand discount is stored in the "login"
 * preferences. The test then checks every total, the edit-mode delete, that a second visit shows
 * what the server kept, and that the order form takes over the cart's discounted total.
 */
package com.ixsarex.doctor.doctor.mall.goods_car;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.order_write.OrderWriteActivity;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.AppServer;
import server.UserData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.ixsarex.doctor.doctor.AppServerSupport.text;

/** J-5: the cart's list, selection and total, quantity, delete and checkout. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCarActivityTest {

    /**
     * The server instance returned by reset(), which UserData.cart needs to insert rows for the
     * user.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServerSupport.reset();
    }

    @Test
    public void selectedRowsMakeTheTotalAndTheOrderKeepsIt() throws Exception {
        AppServerSupport.waitFor(AppServerSupport.register("13800100002", "secret1")::isFinishing);
        // the user's brand discount, as the my tab stores it from the profile
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("brand_id", "0").putString("goods_discount", "80").commit();
        UserData.cart(server, "13800100002", "5001", "颜色:白色", "1");
        // The string "null" stands for goods without a spec; such a row hides its spec label, as
        // checked below.
        UserData.cart(server, "13800100002", "5002", "null", "2");

        final GoodsCarActivity car = Robolectric.buildActivity(GoodsCarActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) car.findViewById(R.id.recycler_list);
        AppServerSupport.waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        // The first row shows its discounted line total. Nothing starts selected, so checkout is
        // disabled.
        assertEquals("¥191.20", text(first, R.id.tv_goods_count));
        assertEquals(View.GONE, second.findViewById(R.id.tv_goods_spec).getVisibility());
        assertFalse(car.findViewById(R.id.tv_settlement).isEnabled());

        second.findViewById(R.id.cb_select).performClick();
        // Second row only: 2 × 129.00 × 0.8 = 206.40. Selecting all adds the first row: 191.20 +
        // 206.40 = 397.60, and the checkout label counts 2.
        assertEquals("合计: ¥206.40\n 不含运费", text(car.getWindow().getDecorView(), R.id.tv_total));
        car.findViewById(R.id.cb_select_all).performClick();
        assertEquals("合计: ¥397.60\n 不含运费", text(car.getWindow().getDecorView(), R.id.tv_total));
        assertEquals("结算(2)", text(car.getWindow().getDecorView(), R.id.tv_settlement));

        // edit: one more of the second, then delete the first
        car.findViewById(R.id.text_right_top).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.tv_goods_count_add).performClick();
        // Three of the second goods: 3 × 103.20 = 309.60, plus 191.20, gives 500.80.
        AppServerSupport.waitFor(() -> text(car.getWindow().getDecorView(), R.id.tv_total).contains("500.80"));
        list.getChildAt(0).findViewById(R.id.tv_goods_car_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // In edit mode the bottom button becomes a delete counter; after the first row goes, one
        // selected row remains.
        AppServerSupport.waitFor(() -> list.getChildCount() == 1 && text(car.getWindow().getDecorView(), R.id.tv_settlement).equals("删除(1)"));
        // Leaves edit mode, so the bottom button checks out again.
        car.findViewById(R.id.text_right_top).performClick();

        // the server kept the change: a new visit shows one row of 3
        GoodsCarActivity again = Robolectric.buildActivity(GoodsCarActivity.class).setup().get();
        final RecyclerView list2 = (RecyclerView) again.findViewById(R.id.recycler_list);
        AppServerSupport.waitFor(() -> list2.getChildCount() == 1);
        assertEquals("x3", text(list2.getChildAt(0), R.id.tv_goods_number));

        car.findViewById(R.id.tv_settlement).performClick();
        Intent order = shadowOf(car).getNextStartedActivity();
        assertEquals(OrderWriteActivity.class.getName(), order.getComponent().getClassName());
        OrderContentVo item = ((ArrayList<OrderContentVo>) order.getSerializableExtra("order_content")).get(0);
        assertEquals("3", item.getGoods_quantity());
        // goodscar_id carries one id for each checked-out cart row.
        assertEquals(1, order.getStringArrayListExtra("goodscar_id").size());
        // the order form's total is the cart's: the discount is applied once
        OrderWriteActivity write = Robolectric.buildActivity(OrderWriteActivity.class, order).setup().get();
        // 309.60 is the cart total as it is. Discounting again would give 247.68.
        assertEquals("309.60", text(write.getWindow().getDecorView(), R.id.text_all_price_value));
    }
}
