package com.ixsarex.doctor.doctor.main.exam_me;

import android.support.v7.widget.RecyclerView;

import com.ixsarex.doctor.doctor.AppServerSupport;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.main.details.BrandDetailsActivity;
import com.ixsarex.doctor.doctor.util.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;

import static com.ixsarex.doctor.doctor.AppServerSupport.waitFor;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.assertStarted;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.started;
import static com.ixsarex.doctor.doctor.main.MainFragmentTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ExamChangeActivityTest {

    @Before
    public void setUp() {
        AppServerSupport.server();
        Page.page = 1;
        Page.allPage = 0;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void listsEveryBrandOnceAndOpensOne() throws Exception {
        ExamChangeActivity market = Robolectric.buildActivity(ExamChangeActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) market.findViewById(R.id.recycler_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(2, Page.page); // the one page there is has been read
        tapRow(rows, 2, R.id.recommend_img);
        Intent brand = started();
        assertStarted(BrandDetailsActivity.class, brand);
        assertEquals("安康医疗", ((Brand) brand.getSerializableExtra("brand")).getBrand_name());
    }
}
