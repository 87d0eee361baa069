/*
 * Shows a list of exam items whose values the user types in, then sends them to the server either
 * as a new record or as an update of an existing one. onCreate sets up the views and the recycler
 * view. loadData then either shows the single record passed in the intent extras or asks the
 * server for one page of a class's items, fetching more as the list is scrolled. The submit button
 * collects the non-empty values from the list it shares with AddProjectDataAdapter, encrypts them
 * and posts them, and chaozuo tells the one shared callback how to read the reply. BaseMsg statics
 * set in loadData decide whether submit adds or updates, and Page statics carry the paging state.
 */
package com.ixsarex.doctor.doctor.data.addprojectdata;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.MainActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.util.AES1;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.RSA;
import com.ixsarex.doctor.doctor.util.RamString;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.vo.ProjectClassVo;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class AddProjectDataActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout mSwapeReclerview;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private AddProjectDataAdapter addProjectDataAdapter;
    /**
     * Filled by the scroll listener on each scroll to decide when to fetch the next page.
     */
    private int lastVisibleItem;
    private int totalItemCount;

    private TextView mTextTop;
    private TextView mRightTop;
    private TextView mTextAddProjectTime;
    private LinearLayout mLinAddProjectTime;

    /**
     * The same list object is handed to the adapter, so the values typed into rows, which the
     * adapter stores on these ProjectVo items, are what the submit step reads back from here.
     */
    List list = null;
    /**
     * Tells the shared callback how to read a reply: 0 = item list, 1 = add result, 2 = update
     * result. It goes back to 0 after any add or update reply or error.
     */
    int chaozuo = 0;
    /**
     * Exam time from TimeUtils.reTime of the shown date text; 0 means no date yet and blocks
     * submit. An empty date text keeps the value from a previous submit.
     */
    long sendtime=0;
    /**
     * The record passed in for editing, read again from the extras by every loadData call; null
     * when adding. The update branch of submit hands it to DataHandle.
     */
    ProjectVo projectVo = new ProjectVo();
    /**
     * Set to false once the comparison dialog is shown, so a successful add reply then leaves
     * closing the screen to that dialog's dismiss listener.
     */
    private boolean is_finish=true;

    /**
     * 数据请求接口返回集合
     */
    org.xutils.common.Callback.CommonCallback<String> callback = new org.xutils.common.Callback.CommonCallback<String>() {
        @Override
        public void onCancelled(CancelledException cex) {

        }

        /**
         * 因获取数据发生某种错误时，进行提示自己信息
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Re-enable the submit button so a failed request can be retried; a reload after it
            // is read as a list.
            chaozuo = 0;
            CustomProgress.dismissDialog();
            Toast.makeText(AddProjectDataActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
            mRightTop.setClickable(true);
        }

        @Override
        public void onFinished() {
        }

        /**
         * 服务器返回的数据
         */
        @Override
        public void onSuccess(String result) {
            String data = "";
            if (chaozuo == 0) {
                // List mode reads the reply with the third argument true; the empty text, "200"
                // and "517" are treated as carrying no item list and are skipped.
                data = MyURL.resolveData(result, AddProjectDataActivity.this, true);

                if (!"".equals(data) && !"200".equals(data) && !"517".equals(data)) {
                    List<ProjectVo> projectVos = JSON.parseArray(data, ProjectVo.class);
                    if (projectVos != null) {
                        // Re-arms the scroll listener, which clears this flag before each page
                        // request, so only one page is fetched at a time.
                        Page.is_loading = true;
                        for (int i = 0; i < projectVos.size(); i++) {
                            // The item whose id is BaseMsg.xueya is shown as two numeric rows with
                            // ids "-1" (named by R.string.shousuoya) and "-2" (named by
                            // R.string.shuzhangya), both in mmHg and with its scope. They are
                            // appended at the end and the original row is removed. Submit finds
                            // the pair again by these ids.
                            if (BaseMsg.xueya.equals(projectVos.get(i).getId())) {
                                ProjectVo systolicVo = new ProjectVo();
                                systolicVo.setId("-1");
                                systolicVo.setChi_name(getString(R.string.shousuoya));
                                systolicVo.setUnit(getString(R.string.mmHg));
                                systolicVo.setValue_type("1");
                                systolicVo.setScope(projectVos.get(i).getScope());
                                projectVos.add(systolicVo);

                                ProjectVo diastolicVo = new ProjectVo();
                                diastolicVo.setId("-2");
                                diastolicVo.setChi_name(getString(R.string.shuzhangya));
                                diastolicVo.setUnit(getString(R.string.mmHg));
                                diastolicVo.setValue_type("1");
                                projectVos.add(diastolicVo);
                                diastolicVo.setScope(projectVos.get(i).getScope());

                                projectVos.remove(i);
                            }
                        }
                        addProjectDataAdapter.addList(projectVos);
                    }
                }
            } else if (chaozuo == 1) {

                // Only "200" counts as success; any other reply keeps the screen open with the
                // button re-enabled and the list mode back below.
                data = MyURL.resolveData(result, AddProjectDataActivity.this, false);

                if ("200".equals(data)) {
                    Toast.makeText(AddProjectDataActivity.this, R.string.add_success, Toast.LENGTH_LONG).show();
                    chaozuo = 0;
                    // is_finish is false only while the comparison dialog is up, and that dialog
                    // closes the screen itself when dismissed.
                    if(is_finish){
                        finish();
                    }
                }
            } else if (chaozuo == 2) {
                data = MyURL.resolveData(result, AddProjectDataActivity.this, false);

                if ("200".equals(data)) {
                    // The update reply is read like the add reply, with its own success text.
                    Toast.makeText(AddProjectDataActivity.this, R.string.set_success, Toast.LENGTH_LONG).show();
                    chaozuo = 0;
                    if(is_finish){
                        finish();
                    }
                }
            }
            // Runs for every reply mode, so the mode, button, refresh spinner and progress dialog
            // are always reset here.
            chaozuo = 0;
            mRightTop.setClickable(true);
            mSwapeReclerview.setRefreshing(false);
            CustomProgress.dismissDialog();
        }
    };

    public TextView mTextReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_project_data);
        // initView must run first: initEvent sets text and listeners on the views it finds, and
        // initRecyclerView loads data into them.
        initView();
        initEvent();
        initRecyclerView();
    }

    public void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mRightTop = (TextView) findViewById(R.id.text_right_top);
        mTextAddProjectTime = (TextView) findViewById(R.id.text_add_project_time);
        mLinAddProjectTime = (LinearLayout) findViewById(R.id.lin_add_project_time);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        // Makes the return link visible and lets it close the screen without sending anything.
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initEvent() {
        mTextTop.setText(R.string.add_project_data);
        mRightTop.setVisibility(View.VISIBLE);
        mRightTop.setText(R.string.over);

        // Both the date row and the submit button go through onClick, which tells them apart by
        // view id.
        mRightTop.setOnClickListener(this);
        mLinAddProjectTime.setOnClickListener(this);
    }

    public void initRecyclerView() {

        // Created only once, so the adapter made below and every later reload keep the same list
        // object.
        if (list == null) {
            list = new ArrayList();
        }

        mSwapeReclerview = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.recycler_list);

        mSwapeReclerview.setColorSchemeResources(R.color.red, R.color.red, R.color.red, R.color.red);
        // The spinner is drawn 24dp below the top, converted to pixels for this screen's density.
        mSwapeReclerview.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // New rows fade in over 1000 ms.
        mRecyclerView.getItemAnimator().setAddDuration(1000);

        addProjectDataAdapter = new AddProjectDataAdapter(list);
        mRecyclerView.setAdapter(addProjectDataAdapter);

        mSwapeReclerview.setRefreshing(true);
        // Page.clearRefresh is given the list and adapter before each full load, both here and on
        // pull-to-refresh.
        Page.clearRefresh(list, addProjectDataAdapter);

        loadData();

        //当为刷新状态时提示
        mSwapeReclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; in list mode loadData shows the progress dialog
                // instead, and in edit mode no request is made.
                mSwapeReclerview.setRefreshing(false);
                Page.clearRefresh(list, addProjectDataAdapter);
                loadData();
            }
        });

        //当加载状态时提示
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                totalItemCount = mLayoutManager.getItemCount();
                // Asks for the next page when scrolling down with the last visible row within
                // three rows of the end: with 20 rows, positions 17 to 19 trigger it.
                // Page.is_loading is cleared before the request, so further scroll events do
                // nothing until a list reply sets it again.
                if (lastVisibleItem >= totalItemCount - 3 && dy > 0) {
                    if (Page.is_loading) {
                        Page.is_loading = false;
                        loadData();
                    }
                }
            }
        });

        //Item的点击事件及监听
        addProjectDataAdapter.setOnItemClickListener(new MyItemClickListener() {
            // Both callbacks are empty, so clicks and long clicks on rows do nothing.
            @Override
            public void onItemClick(View view, int postion) {
            }

            @Override
            public void onItemLongClick(View view, int postion) {
            }
        });
    }

    /**
     * 刷新 加载方法
     */
    public void loadData() {


        // Read on every call, so refreshes and page loads see the same class and record the screen
        // was opened with.
        Bundle bundle = this.getIntent().getExtras();//得到传过来的bundle
        ProjectClassVo projectClassVo = (ProjectClassVo) bundle.getSerializable("project_class");//读出projectclassVo对象
        projectVo = (ProjectVo) bundle.getSerializable("project");//读出projectVo对象


        if (projectVo != null) {
            // These ids stay in BaseMsg for the rest of the screen; a non-empty
            // medical_projects_id later sends submit down the update branch.
            BaseMsg.data_id = projectVo.getId();
            BaseMsg.medical_projects_id = projectVo.getMedical_projects_id();

            if (projectVo.getExam_time() != null) {
                mTextAddProjectTime.setText(TimeUtils.reTypeTime(projectVo.getExam_time()));
            }

            // With both ids set the screen edits a stored value, so the title switches to the edit
            // text.
            if (!"".equals(BaseMsg.medical_projects_id) && !"".equals(BaseMsg.data_id)) {
                mTextTop.setText(R.string.set_data);
            }

            // A blood pressure record, matched by either its own id or its project id, is split
            // into rows by DataHandle.XueYaDecompose; any other record becomes one row.
            if (BaseMsg.xueya.equals(projectVo.getId()) || BaseMsg.xueya.equals(projectVo.getMedical_projects_id())) {
                addProjectDataAdapter.addList(DataHandle.XueYaDecompose(projectVo));
            } else {
                addProjectDataAdapter.add(projectVo);
            }
            // Edit mode sends no request, so the spinner started in initRecyclerView is stopped
            // here.
            mSwapeReclerview.setRefreshing(false);
        } else {
            // A new value for a class of items: the add branch, whatever an earlier modify left.
            BaseMsg.medical_projects_id = "";

            // The callback dismisses this dialog on success and on error.
            CustomProgress.show(AddProjectDataActivity.this, "", true, null);

            RequestParams params = new RequestParams(BaseConfigure.exmaProjectURL);
            params.setCacheSize(BaseMsg.cache_size);
            // Paging position and size come from the Page statics and are sent as text.
            params.addBodyParameter("page", Page.page + "");
            params.addBodyParameter("pageSize", Page.pageSize + "");

            if (projectClassVo != null) {
                String projectClassId = projectClassVo.getId();
                // The class filter pid is sent only for a non-empty class id; otherwise the
                // request carries no pid.
                if (projectClassId != null && !"".equals(projectClassId)) {
                    params.addBodyParameter("pid", projectClassId);
                }
            }
            MyURL.getMyURL().RequireMsg(params, callback);
        }
    }

    @Override
    public void onClick(View v) {

        final Calendar cal;

        switch (v.getId()) {

            case R.id.lin_add_project_time://体检时间

                // The picker opens on today's date, and now is kept for the future-date check.
                cal = Calendar.getInstance();
                final long now = cal.getTimeInMillis();
                int currentYear = cal.get(Calendar.YEAR);
                int currentMonth = cal.get(Calendar.MONTH);
                int currentDay = cal.get(Calendar.DAY_OF_MONTH);

                new DatePickerDialog(AddProjectDataActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, so 1 is added: monthOfYear 0 shows as
                        // month 1. The text joins the numbers with the localized year, month and
                        // day strings and is the same text submit later parses.
                        String time = year + getString(R.string.year) + (monthOfYear + 1) + getString(R.string.month) + dayOfMonth + getString(R.string.day);

                        long pickedTime = TimeUtils.reTime(time);

                        // now is in milliseconds, so it is divided by 1000 before it is compared
                        // with pickedTime. A day after today is refused with a toast, and the
                        // shown date stays as it was.
                        if (now / 1000 < pickedTime) {
                            Toast.makeText(AddProjectDataActivity.this, R.string.time_error, Toast.LENGTH_SHORT).show();
                        } else {
                            mTextAddProjectTime.setText(time);
                        }
                    }
                }, currentYear, currentMonth, currentDay).show();
                break;


            case R.id.text_right_top://完成录入


                mRightTop.setFocusable(true);
                String time = mTextAddProjectTime.getText().toString();

                // With no date text, sendtime keeps its earlier value, which stays 0 until a
                // submit has parsed a date.
                if(!"".equals(time)){
                    sendtime = TimeUtils.reTime(time);
                }


                if (sendtime == 0) {
                    Toast.makeText(this, R.string.change_time, Toast.LENGTH_SHORT).show();
                    break;
                }


                List returnList = new ArrayList();
                // Only rows whose value is not blank after trimming are sent; each becomes a map
                // of the row id, the value and the scope.
                for (int x = 0; x < list.size(); x++) {
                    ProjectVo projectVo = (ProjectVo) list.get(x);
                    if (projectVo.getExam_value() != null && !"".equals(projectVo.getExam_value().trim())) {
                        Map map = new HashMap();
                        map.put("medical_projects_id", projectVo.getId());
                        map.put("exam_value", projectVo.getExam_value());
                        map.put("scope", projectVo.getScope());

                        returnList.add(map);
                    }
                }

                // If nothing was entered, the screen just closes with no request.
                if (returnList.size() > 0) {

                    String gaoyaValue = "";
                    String diyaValue = "";
                    String scope = "";

                    // Finds the synthetic rows "-1" and "-2"; the scope is taken from the "-1" row
                    // only.
                    for (int i = 0; i < returnList.size(); i++) {
                        Map map = (HashMap) returnList.get(i);
                        if ("-1".equals(map.get("medical_projects_id"))) {
                            gaoyaValue = map.get("exam_value").toString();
                            if (map.get("scope") != null) {
                                scope = map.get("scope").toString();
                            }
                        } else if ("-2".equals(map.get("medical_projects_id"))) {
                            diyaValue = map.get("exam_value").toString();
                        }
                    }
                    if (!TextUtils.isEmpty(gaoyaValue) && TextUtils.isEmpty(diyaValue)) {

                    }

                    // An empty BaseMsg.medical_projects_id, as set by loadData when no record was
                    // passed, means a new record; otherwise the existing one is updated.
                    if (TextUtils.isEmpty(BaseMsg.medical_projects_id)) {

                        // The list is replaced by what DataHandle.XueYaAddSynthesis returns for
                        // the collected rows, both pressure values and the scope.
                        returnList = DataHandle.XueYaAddSynthesis(returnList, gaoyaValue, diyaValue,scope);


                            // Goes on when both pressure values are filled or both are empty. When
                            // exactly one is filled, for example "-1" at 120 and "-2" blank, the
                            // else branch shows a toast and sends nothing.
                            if(!(!TextUtils.isEmpty(gaoyaValue) && TextUtils.isEmpty(diyaValue)) && !(TextUtils.isEmpty(gaoyaValue) && !TextUtils.isEmpty(diyaValue))) {


                                // 只比较第一项数据
                                if (returnList.size() > 0) {
                                    // DataHandle.compare runs on the first map only. A non-empty
                                    // id shows the comparison dialog and clears is_finish, and the
                                    // add request below is still sent.
                                    Map<String, String> map = (HashMap) returnList.get(0);
                                    String medical_projects_id = DataHandle.compare(map.get("medical_projects_id"), map.get("exam_value"), map.get("scope"));
                                    if (!TextUtils.isEmpty(medical_projects_id)) {
                                        is_finish = false;
                                        showCompareDialog(medical_projects_id);
                                    }
                                }

                                String aes_data = "";
                                String data = JSON.toJSONString(returnList);

                                // A random 16-character key encrypts the JSON with AES1, and that
                                // key is itself encrypted with RSA.encryptByPublic and sent beside
                                // it as aes_key. If AES1 throws, aes_data stays empty and the
                                // request is still sent.
                                String key = RamString.getRandomString(16);
                                String aes_key = RSA.encryptByPublic(key);
                                try {
                                    aes_data = AES1.encrypt(data, key, "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Log.e("project_data", data);


                                RequestParams params = new RequestParams(BaseConfigure.examProjectDataAddURL);
                                params.setCacheSize(BaseMsg.cache_size);
                                params.addBodyParameter("aes_data", aes_data);
                                params.addBodyParameter("aes_key", aes_key);
                                if(sendtime!=0){
                                    params.addBodyParameter("exam_time", sendtime+"");
                                }

                                // The record is filed under BaseMsg.data_person_id when that is
                                // set, otherwise under BaseMsg.person_id.
                                if (BaseMsg.data_person_id != null & !"".equals(BaseMsg.data_person_id)) {
                                    params.addBodyParameter("person_id", BaseMsg.data_person_id);
                                } else {
                                    params.addBodyParameter("person_id", BaseMsg.person_id);
                                }

                                // The mode is set before the request so that the callback reads
                                // the reply as an add result; the button stays disabled until the
                                // callback re-enables it.
                                chaozuo = 1;
                                MyURL.getMyURL().RequireMsg(params, callback);
                                mRightTop.setClickable(false);
                            }else{
                                Toast.makeText(this, "舒张压和收缩压需要同时输入", Toast.LENGTH_SHORT).show();
                                break;
                            }
                    } else {

                        String aes_data = "";
                        // The update payload is built by DataHandle.XueYaUpdataSynthesis from the
                        // rows, the edited record, both pressure values and sendtime. The exam
                        // time therefore travels inside the encrypted data rather than as its own
                        // parameter.
                        String data = JSON.toJSONString(DataHandle.XueYaUpdataSynthesis(returnList, projectVo, gaoyaValue, diyaValue,sendtime));

                        // Uses the same key wrapping as the add branch.
                        String key = RamString.getRandomString(16);
                        String aes_key = RSA.encryptByPublic(key);
                        try {
                            aes_data = AES1.encrypt(data, key, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("project_data", data);


                        RequestParams params = new RequestParams(BaseConfigure.examDataUpdataURL);
                        params.setCacheSize(BaseMsg.cache_size);
                        params.addBodyParameter("aes_data", aes_data);
                        params.addBodyParameter("aes_key", aes_key);

                        // Mode 2 makes the callback read the reply as an update result.
                        chaozuo = 2;
                        MyURL.getMyURL().RequireMsg(params, callback);
                        mRightTop.setClickable(false);
                    }
                } else {
                    finish();
                }
                // Set whenever submit gets this far, including the close with nothing entered; the
                // missing-date and unpaired-pressure exits break before reaching it.
                BaseMsg.is_updata_my=true;
                break;

            default:


                break;
        }
    }

    /**
     * 提示跳转信息对话框
     *
     * @param medical_projects_id
     */
    public void showCompareDialog(final String medical_projects_id) {
        // Confirming sets BaseMsg.main_page and puts the compared id in BaseMsg.plan_type, then
        // opens MainActivity. Cancel only dismisses. The dismiss listener closes this screen
        // whichever way the dialog ends.
        new AlertDialog.Builder(this).setIcon(R.mipmap.ic_app_zhijiao).setTitle(R.string.compare).setMessage(R.string.recommend)

                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseMsg.main_page = "3";
                        BaseMsg.plan_type=medical_projects_id;
                        startActivity(new Intent(AddProjectDataActivity.this, MainActivity.class));
                        finish();
                    }
                })


                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                }).show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("AddProjectDataActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddProjectDataActivity");
        MobclickAgent.onPause(this);
    }

}
