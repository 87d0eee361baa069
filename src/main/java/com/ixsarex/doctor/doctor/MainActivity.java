/*
 * Home screen that shows one fragment per bottom tab, checks for an app update on start-up and,
 * when the saved time allows, shows a task tips window for the user's current plan. Tab changes
 * flow from the RadioGroup listener into showFragment, which asks FragmentFactory for the fragment
 * to place in base_fragment. The tips path runs from init to loadPlanData, which finds the first
 * plan flagged "1". loadTaskData then fetches that plan's nutrition list, opens TaskTipsWindow and
 * writes a new timestamp into the task_tips_time preferences. Other screens can choose the tab
 * shown on return by setting BaseMsg.main_page.
 */
package com.ixsarex.doctor.doctor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.factory.FragmentFactory;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.plan.bean.Nutrition;
import com.ixsarex.doctor.doctor.plan.bean.Plan;
import com.ixsarex.doctor.doctor.plan.window.TaskTipsWindow;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.MyDialog;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.util.URLUtils;
import com.ixsarex.doctor.doctor.util.UpdateService;
import com.ixsarex.doctor.doctor.vo.UpdataAppVo;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends BaseActivity {
    private RadioGroup mGroupBottom;
    private FragmentManager mManager;
    /**
     * 需要切换的碎片
     */
    private Fragment mCurrentFragment;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always warn instead of exiting.
     */
    private long exitTime = 0;
    /**
     * Set on the first successful tips load, so a later response in this activity never opens a
     * second window.
     */
    private TaskTipsWindow mWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the activity_base layout set by super.onCreate; init must run after this
        // because it looks up bottom_rg.
        setContentView(R.layout.activity_main);
        init();
        checkUpdate();
    }

    /**
     * A forced upgrade shows a dialog whose only button starts UpdateService and finishes this
     * screen. An optional upgrade shows MyDialog and downloads only on its positive button. Any
     * other result does nothing.
     */
    private void checkUpdate() {
        final RequestParams params = new RequestParams(BaseConfigure.updataappURL);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                String info = MyURL.resolveData(result, MainActivity.this, false);
                // These three results carry no update data, so the callback ends before parsing.
                if ("".equals(info) || "200".equals
                        (info) || "517".equals(info)) {
                    return;
                }
                final UpdataAppVo updataAppVo = JSON.parseObject(info, UpdataAppVo.class);
                if (updataAppVo != null) {
                    // Comparing against the literal "true" lets a null flag count as false.
                    if ("true".equals(updataAppVo.getIsForceUpgrade())) {
                        new AlertDialog.Builder(MainActivity.this).setTitle(R.string.updata_app)
                                .setMessage(R.string.force_update_message)
                                .setPositiveButton(R.string.updata_app, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The app name and download URL reach UpdateService as
                                        // intent extras; the screen finishes right after starting
                                        // it.
                                        Intent intent = new Intent(MainActivity.this, UpdateService.class);
                                        intent.putExtra("Key_App_Name", MainActivity.this.getString(R.string.app_name));
                                        intent.putExtra("Key_Down_Url", updataAppVo.getUpgradeUrl());
                                        startService(intent);
                                        ToastUtils.toastLong(MainActivity.this, R.string.download_ing);
                                        finish();
                                    }
                                }).show();
                    } else if ("true".equals(updataAppVo.getIsUpgrade())) {
                        MyDialog.MyUpdataAlertDialog(MainActivity.this, updataAppVo.getUpgradeDesc(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only BUTTON_POSITIVE starts a download; other buttons do nothing
                                // here.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        Intent intent2 = new Intent(x.app(), UpdateService.class);
                                        intent2.putExtra("Key_App_Name", MainActivity.this.getString(R.string.app_name));
                                        intent2.putExtra("Key_Down_Url", updataAppVo.getUpgradeUrl());
                                        startService(intent2);
                                        break;
                                }
                            }
                        });
                    } else {
                        return;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every request failure, whatever ex holds, ends in the same short intnet_chaoshi
                // toast.
                Toast.makeText(MainActivity.this, R.string.intnet_chaoshi, Toast
                        .LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // main_page holds a tab index as text, e.g. "2" checks the third radio button, and
        // checking it fires the listener that swaps the fragment. It is cleared so the jump
        // happens once; non-numeric text would throw NumberFormatException.
        if (!TextUtils.isEmpty(BaseMsg.main_page)) {
            int checkedRadioButtonId = mGroupBottom.getChildAt(Integer.parseInt(BaseMsg
                    .main_page)).getId();
            mGroupBottom.check(checkedRadioButtonId);
            BaseMsg.main_page = "";
        }
    }

    public void init() {
        mGroupBottom = (RadioGroup) findViewById(R.id.bottom_rg);
        mManager = getSupportFragmentManager();
        // The initial tab is shown directly because the listener is attached afterwards and fires
        // only on later changes; with nothing checked the factory receives -1.
        showFragment(mGroupBottom.getCheckedRadioButtonId());
        mGroupBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showFragment(checkedId);
            }
        });

        SharedPreferences preferences = getSharedPreferences("task_tips_time", Context
                .MODE_PRIVATE);
        // task_day holds the timestamp loadTaskData writes after showing the window; a missing key
        // reads 0, so the first launch always loads.
        long task_day = preferences.getLong("task_day", 0);
        // at most once every 24 hours
        if (System.currentTimeMillis() - task_day > 86400000L) {
            loadPlanData();
        }
    }

    private void loadPlanData() {
        // Asks for page 1 with pageSize 10000 so the whole plan history arrives in one response. A
        // null body or missing data object ends quietly, and errors are ignored.
        RequestParams paramsHistory = new RequestParams(BaseConfigure.plan_history);
        paramsHistory.setCacheSize(BaseMsg.cache_size);
        paramsHistory.addBodyParameter("page", "1");
        paramsHistory.addBodyParameter("pageSize", "10000");
        URLUtils utils = new URLUtils();
        utils.RequireMsg(paramsHistory, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                if (object == null) {
                    return;
                }
                JSONObject data = object.getJSONObject("data");
                if (data == null) {
                    return;
                }
                JSONArray rows = data.getJSONArray("rows");
                for (int i = 0; i < rows.size(); i++) {
                    Plan plan = rows.getJSONObject(i).getObject("plan", Plan.class);
                    String flag = rows.getJSONObject(i).getString("plan_flag");
                    String update = rows.getJSONObject(i).getString("updated_at");
                    // Only the first row flagged "1" is used; break stops the scan, so at most one
                    // detail request is made.
                    if ("1".equals(flag)) {
                        loadTaskData(plan, update);
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void loadTaskData(final Plan plan, final String update) {
        // An empty plan_id means no detail request and no window.
        if (!TextUtils.isEmpty(plan.plan_id)) {
            RequestParams params = new RequestParams(BaseConfigure.plan_detail);
            params.addBodyParameter("plan_id", plan.plan_id);
            MyURL.getMyURL().RequireMsg(params, new MyCallback() {
                @Override
                public void onSuccess(String result) {
                    String info = URLUtils.resolveData(result, MainActivity.this);
                    if (!TextUtils.isEmpty(info)) {
                        List<Nutrition> nutritions = JSON.parseArray(info, Nutrition.class);
                        // An empty list shows nothing. After showing, task_day is written with
                        // commit, a synchronous write, so the check in init sees the new time on
                        // the next launch.
                        if (nutritions != null && nutritions.size() > 0 && mWindow == null) {
                            mWindow = new TaskTipsWindow(MainActivity.this, plan, update,
                                    nutritions);
                            mWindow.showAtLocation(mGroupBottom.getRootView(), Gravity.CENTER, WindowManager
                                    .LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            getSharedPreferences("task_tips_time", Context.MODE_PRIVATE)
                                    .edit().putLong("task_day", TimeUtils.getTimeFromHour(7)).commit();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            });
        }
    }

    /**
     * replace puts the factory's fragment for the checked tab in place of the one shown; the
     * factory keeps one fragment per tab.
     */
    public void showFragment(int checkedId) {
        FragmentTransaction transaction = mManager.beginTransaction();
        transaction.replace(R.id.base_fragment, FragmentFactory.createFragment(checkedId));
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit: presses at 10000 and 11500 ms exit, while 10000 and
            // 12500 only show the toast again and reset exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.toastShort(this, R.string.app_exit);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Returning true keeps default back handling from finishing the activity on the first
            // press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics agent sees when this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
