/*
 * Starts OrderWriteActivity under Robolectric with a hand-built list of order lines in the
 * "order_content" extra, then reads the total back from its total-price text view.
 */
package com.ixsarex.doctor.doctor.exam.order_write;

import android.content.Intent;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The order total: Σ price × quantity × discount/100, an empty discount counting as 100. */
@RunWith(RobolectricTestRunner.class)
public class OrderTotalTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the same AppServerSupport state.
        AppServerSupport.reset();
    }

    private static OrderContentVo line(String price, String quantity, String discount) {
        OrderContentVo line = new OrderContentVo();
        // The name is built from the price, so every line gets a distinct name as long as the
        // prices differ.
        line.setGoods_name("line " + price);
        line.setGoods_market_price(price);
        line.setGoods_quantity(quantity);
        line.setGoods_discount(discount);
        return line;
    }

    @Test
    public void totalAppliesQuantityAndDiscount() {
        ArrayList<OrderContentVo> lines = new ArrayList<>();
        // 50.00 × 2 × 80/100 = 80.00.
        lines.add(line("50.00", "2", "80"));
        // The empty discount counts as 100, so 10.5 × 1 = 10.5, which is shown padded to two
        // decimals as 10.50.
        lines.add(line("10.5", "1", ""));
        // 0.99 × 3 × 100/100 = 2.97, and adding the other lines gives the 93.47 asserted below.
        lines.add(line("0.99", "3", "100"));
        OrderWriteActivity w = Robolectric.buildActivity(OrderWriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderWriteActivity.class).putExtra("order_content", lines)).setup().get();
        // 80.00 + 10.50 + 2.97
        assertEquals("93.47", ((TextView) w.findViewById(R.id.text_all_price_value)).getText().toString());
    }
}
