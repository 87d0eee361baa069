/*
 * Base activity that locks every screen to portrait and resets the static paging state in Page
 * whenever an activity is created or destroyed. It also offers a static helper that switches
 * between an empty-state view and content views. The helper wires the empty text so that a tap
 * calls the refresh callback only when the device is online. Subclasses such as MainActivity call
 * super.onCreate first and then set their own layout, which replaces activity_base.
 */
package com.ixsarex.doctor.doctor;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.ToastUtils;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        //设置竖屏
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Page fields are static and shared by all activities, so each new activity restarts
        // paging at page 1 with 20 items and the loading flag on.
        Page.page = 1;
        Page.is_loading = true;
        Page.pageSize = 20;
    }

    /**
     * views[0] must be the empty-state view and the rest content views. With showEmpty true the
     * first is shown and the rest hidden, otherwise the reverse. An empty array throws at
     * views[0].
     */
    public static void showEmpty(final BaseEmptyRefresh baseEmptyRefresh, boolean showEmpty, View...
            views) {
        if (views[0] != null) {
            if (views[0].findViewById(R.id.text_empty) != null) {
                views[0].findViewById(R.id.text_empty).setOnClickListener(new View.OnClickListener
                        () {
                    @Override
                    public void onClick(View v) {
                        if (!IntentUtil.is_have_internet(Page.application)){
                            ToastUtils.toastShort(Page.application,R.string.internet);
                        }else {
                            if(baseEmptyRefresh!=null){
                                baseEmptyRefresh.emptyRefresh();
                            }
                        }
                    }
                });
            }

            for (int i = 0; i < views.length; i++) {
                if (showEmpty) {
                    if (i == 0) {
                        views[i].setVisibility(View.VISIBLE);
                    } else {
                        views[i].setVisibility(View.GONE);
                    }
                } else {
                    if (i == 0) {
                        views[i].setVisibility(View.GONE);
                    } else {
                        views[i].setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public interface BaseEmptyRefresh {
        public void emptyRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // page is not reset here; the next onCreate sets it back to 1.
        Page.is_loading = true;
        Page.pageSize = 20;
    }
}
