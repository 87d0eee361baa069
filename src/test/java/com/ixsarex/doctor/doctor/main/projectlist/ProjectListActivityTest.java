package com.ixsarex.doctor.doctor.main.projectlist;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.order_write.OrderWriteActivity;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.vo.OrderContentVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.ixsarex.doctor.doctor.AppServerSupport.waitFor;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.assertStarted;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.started;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectListActivityTest {

    @Before
    public void setUp() {
        AppServerSupport.server();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void selectedItemsMakeTheTotalAndTheCustomOrder() throws Exception {
        Brand brand = new Brand();
        brand.setBrand_id("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectListActivity.class).putExtra("brand", brand);
        ProjectListActivity diy = Robolectric.buildActivity(ProjectListActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) diy.findViewById(R.id.recycler_list);
        waitFor(() -> rows.getChildCount() == 3);
        TextView total = (TextView) diy.findViewById(R.id.text_all_price_value);

        tapRow(rows, 0, 0);
        tapRow(rows, 1, 0);
        assertEquals("85.50", total.getText().toString());
        tapRow(rows, 0, 0);
        assertEquals("60.50", total.getText().toString());

        diy.findViewById(R.id.but_buy).performClick();
        Intent order = started();
        assertStarted(OrderWriteActivity.class, order);
        assertEquals("6", order.getStringExtra("order_type"));
        List<?> lines = (List<?>) order.getSerializableExtra("order_content");
        assertEquals(1, lines.size());
        assertEquals("802", ((OrderContentVo) lines.get(0)).getGoods_id());
        assertEquals("60.50", ((OrderContentVo) lines.get(0)).getGoods_market_price());
    }
}
