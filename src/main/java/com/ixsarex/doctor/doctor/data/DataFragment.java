/*
 * Shows a user's list of examination projects as a pull-to-refresh list, with pinned projects kept
 * apart from the rest, and lets the user pick which family member's data to show from a top
 * spinner. Startup runs initView, initRecyclerView and showSpinner in that order; the spinner's
 * member list, fetched from the server or read from the local database when offline, drives
 * loadData. loadData either requests projects over the network or reads saved ones. Both paths
 * feed the shared list, and dataClassify moves pinned entries out of it. Paging state lives in the
 * static Page fields, and login and person state live in BaseMsg.
 */
package com.ixsarex.doctor.doctor.data;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.editshowmsg.EditShowMsgActivity;
import com.ixsarex.doctor.doctor.data.examdata.ExamDataActivity;
import com.ixsarex.doctor.doctor.data.adddata.AddDataActivity;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.util.ActivityCode;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.ErrorCode;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.ExamPeopleVo;
import com.ixsarex.doctor.doctor.vo.HeaderVo;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class DataFragment extends Fragment implements BaseActivity.BaseEmptyRefresh {

    //需要跟当前刷新的页面变量一起绑定
    private TextView mTextTop;
    private TextView mTextRightTop;
    private Spinner mSpinLeftTop;

    private SwipeRefreshLayout mSwapeReclerview;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Updated on every scroll so the list can load more when the user nears the end.
     */
    private int lastVisibleItem;
    private int totalItemCount;

    private LinearLayout mTopLayout;

    // 空布局
    private LinearLayout mLinEmpty;
    private TextView mEmptyTv;
    private ImageView mEmptyIv;
    private TextView mButAddData;

    /**
     * Projects whose project_flag is "2"; the adapter receives this list next to the main list.
     */
    private List<ProjectVo> mTopProjectVos;

    private ImageView mImgSpinnerArrow;

    private DataFragmentAdapter dataFragmentAdapter;


    /**
     * Inflated once and reused, so the view fields found by initView stay valid across view
     * recreation.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent leaves attachment to the container the fragment manager
        // supplies.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_data, null);
        }
        //缓存的rootView需要判断是否已经被加入到parent中，如果有则需要移除，否则再次使用时会报错
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: initRecyclerView writes to the empty-view widgets it finds, and
        // showSpinner relies on the list, adapter and refresh layout that initRecyclerView
        // creates.
        initView();
        initRecyclerView();
        showSpinner();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Derives the next page number from how many items are held, so scrolling resumes after
        // the items already loaded. For example, with a page size of 10, 25 items give 25/10+2 = 4
        // and 20 items give 20/10+1 = 3.
        if (list != null) {
            //如果没有满，page设置为list.size/pageSize + 2
            if ((list.size() % Page.pageSize) != 0) {
                Page.page = (list.size() / Page.pageSize) + 2;
            } else {
                Page.page = (list.size() / Page.pageSize) + 1;
            }
        }

    }

    public void initView() {
        mTextTop = (TextView) rootView.findViewById(R.id.text_top);
        mTextRightTop = (TextView) rootView.findViewById(R.id.text_right_top);
        mSpinLeftTop = (Spinner) rootView.findViewById(R.id.spin_left_top);
        mImgSpinnerArrow = (ImageView) rootView.findViewById(R.id.img_spinner_arrow);
        mButAddData = (TextView) rootView.findViewById(R.id.but_base_button);
        mLinEmpty = (LinearLayout) rootView.findViewById(R.id.lin_empty);
        mEmptyTv = (TextView) rootView.findViewById(R.id.tv_empty);
        mEmptyIv = (ImageView) rootView.findViewById(R.id.iv_empty);
    }

    /**
     * Runs on every onResume, so the title and the visibility of the filter action follow the
     * current login state each time the screen returns.
     */
    public void initEvent() {
        mTextTop.setText(R.string.data);

        // An empty BaseMsg.userId means no one is logged in; the filter action is then hidden.
        if (!"".equals(BaseMsg.userId)) {
            //表示已经登录，所以true
            mTextRightTop.setVisibility(View.VISIBLE);
            mTextRightTop.setText(R.string.screen);
            mTextRightTop.setTag("screen");

        } else {
            mTextRightTop.setVisibility(View.GONE);
        }

//        导入底部按钮
        mButAddData.setText(R.string.add_data);
        mButAddData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add data screen (photograph a report, or enter by hand).
                Intent intent = new Intent(rootView.getContext(), AddDataActivity.class);
                startActivity(intent);

                MobclickAgent.onEvent(getActivity(), "Add_Data");
            }
        });
        mTextRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                顶部右边点击
                //先放入个数
                BaseMsg.ids.clear();
                for (int i = 0; i < list.size(); i++) {
                    ProjectVo projectVo = (ProjectVo) list.get(i);
                    BaseMsg.ids.add(projectVo.getId());
                }

                Intent intent = new Intent(rootView.getContext(), EditShowMsgActivity.class);
                // The request code is matched in onActivityResult, which reloads page 1 once the
                // filter screen closes.
                startActivityForResult(intent, ActivityCode.DataFilterRequestCode);
                MobclickAgent.onEvent(getActivity(), "Screen");
            }
        });
    }

    //    设定项目列表
    List list = null;

    /**
     * Also called again from emptyRefresh. The lazy checks keep the existing list instances, while
     * each call builds a new adapter and registers the listeners again.
     */
    public void initRecyclerView() {
        if (list == null) {
            list = new ArrayList();
        }
        if (mTopProjectVos == null) {
            mTopProjectVos = new ArrayList<>();
        }
//      SwapeReclerview
        mSwapeReclerview = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_list);
//        设置下拉颜色
        mSwapeReclerview.setColorSchemeResources(R.color.red, R.color.red, R.color.red, R.color.red);
        mSwapeReclerview.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));
        mLayoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
//        设置增加和删除项目的动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.getItemAnimator().setAddDuration(1000);
        dataFragmentAdapter = new DataFragmentAdapter(rootView.getContext(), list, mTopProjectVos);
        mRecyclerView.setAdapter(dataFragmentAdapter);
//        请求页面数据
        if ("".equals(BaseMsg.userId)) {
            Page.clearRefresh(list, dataFragmentAdapter);
            loadData();
            mEmptyTv.setVisibility(View.VISIBLE);
            mEmptyIv.setVisibility(View.VISIBLE);
            mEmptyTv.setText("您还未登录\n登录后点击右上角筛选添加");
        }

        mSwapeReclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; loadData shows its own progress dialog
                // when it goes online.
                mSwapeReclerview.setRefreshing(false);
                Page.clearRefresh(list, dataFragmentAdapter);
                loadData();

            }
        });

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
                // Triggers when the last visible row is within three of the end while scrolling
                // down. For example, with 20 rows, last position 17 meets 17 >= 17.
                if ((lastVisibleItem >= totalItemCount - 3) && dy > 0) {
                    // Page.is_loading works as a guard: it is cleared before the request so
                    // repeated scroll events start only one load, and it is set again in onError
                    // and onDestroy.
                    if (Page.is_loading) {
                        Page.is_loading = false;
                        loadData();
                    }
                }
            }
        });

        dataFragmentAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // With pinned items, adapter position 0 is their header and other positions map to
                // list index postion - 1; without them, positions are list indexes.
                int top = dataFragmentAdapter.getItemCount() - list.size();
                if (postion >= top) {
                    ProjectVo projectVo = (ProjectVo) list.get(postion - top);

                    startExamData(projectVo);

                }
            }

            @Override
            public void onItemLongClick(View view, int postion) {
            }
        });
    }

    /**
     * Needs a connection. A logged-in user opens the project's exam data with its id and value
     * type; otherwise the login screen opens.
     */
    private void startExamData(ProjectVo projectVo) {
        if (!IntentUtil.is_have_internet(rootView.getContext())) {
            ToastUtils.toastShort(rootView.getContext(), R.string.internet);
        } else {
            if (!"".equals(BaseMsg.userId)) {
//                    查询数据，等返回结果
                Intent intent = new Intent(rootView.getContext(), ExamDataActivity.class);
                intent.putExtra("id", projectVo.getId());
                intent.putExtra("value_type", projectVo.getValue_type());
                startActivity(intent);

                MobclickAgent.onEvent(getActivity(), "ExamData");
            } else {
                Intent intent = new Intent(rootView.getContext(), LoginAppActivity.class);
                startActivity(intent);
            }
        }
    }

//  用于加载导入的项目
    public void loadData() {
        // Offline, the whole list is rebuilt from projects saved locally by DataModile, replacing
        // whatever page was shown.
        if (!IntentUtil.is_have_internet(rootView.getContext())) {
            Page.clearRefresh(list, dataFragmentAdapter);
            List<ProjectVo> newList = DataModile.dao.selectData();
            if (newList != null && newList.size() > 0) {
                showEmpty(false);
                Page.addData(list, newList, dataFragmentAdapter);
                mTopProjectVos.clear();
                dataClassify(list);
            } else {
                showEmpty(true);
            }
        } else {

            CustomProgress.show(rootView.getContext(), "", true, null);
            // The page size is forced very large so a single request brings back all projects;
            // onStart then computes the page from this size.
            Page.pageSize = 10000;
            RequestParams params = new RequestParams(BaseConfigure.dataFragmentURL);
            params.setCacheSize(BaseMsg.cache_size);
//        请求页面
//      person_id	N	string	用户id
//      page	N	string	页码
//      pageSize	N	string	每页大小

            if (BaseMsg.data_person_id != null && !"".equals(BaseMsg.data_person_id)) {
                params.addBodyParameter("person_id", BaseMsg.data_person_id);
            } else {
                params.addBodyParameter("person_id", BaseMsg.person_id);
            }
            params.addBodyParameter("page", Page.page + "");
            params.addBodyParameter("pageSize", Page.pageSize + "");
            MyURL.getMyURL().RequireMsg(params, dataCallback);
        }
    }

    // 数据回调
    Callback.CommonCallback<String> dataCallback = new Callback.CommonCallback<String>() {

        @Override
        public void onSuccess(String result) {
            // resolveData reduces the response to a string. An empty string or "200" leaves the
            // list as is, "517" shows the empty layout, and anything else is parsed as a JSON
            // array of projects.
            String data = MyURL.resolveData(result, rootView.getContext(), true);
            if (!"".equals(data) && !"200".equals(data)) {
                if ("517".equals(data)) {
                    showEmpty(true);

                } else {
                    showEmpty(false);
                    List<ProjectVo> projectVos = JSON.parseArray(data, ProjectVo.class);
                    if (projectVos != null) {

                        Page.addData(list, projectVos, dataFragmentAdapter);
                        // Cleared before dataClassify because dataClassify only adds to
                        // mTopProjectVos, so without this each load would repeat pinned items.
                        mTopProjectVos.clear();
                        dataClassify(list);
                    }
                }
            }
            // Runs on every success, whether or not data came back, so neither the swipe spinner
            // nor the progress dialog stays up.
            mSwapeReclerview.setRefreshing(false);
            CustomProgress.dismissDialog();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Re-arms the scroll trigger so a failed load can be retried by scrolling again.
            Page.is_loading = true;

            CustomProgress.dismissDialog();
            // getActivity is only usable while the fragment is attached, so the toast is skipped
            // once the fragment has left its activity.
            if (isAdded()) {
                ToastUtils.toastShort(getActivity(), R.string.intnet_chaoshi);
            }
            // The empty layout appears only when nothing is shown; a failure while paging keeps
            // the items already loaded.
            if (list == null || list.size() == 0) {
                showEmpty(true);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    };

    //    Data个列表数据分类，将置顶和没置顶分出来
    private void dataClassify(List list) {
//        第一个为置顶项目即2，其他检查项目即1
        if (list != null) {

            for (Object o : list) {
                ProjectVo projectVo = (ProjectVo) o;
                if ("2".equals(projectVo.getProject_flag())) {
                    mTopProjectVos.add(projectVo);
                }
            }
            for (ProjectVo topProjectVo : mTopProjectVos) {
                list.remove(topProjectVo);
            }
            dataFragmentAdapter.notifyDataSetChanged();
        }

        //                  如果列表没有数据，就加提示
        if (list.size() == 0) {
            mEmptyTv.setVisibility(View.VISIBLE);
            mEmptyIv.setVisibility(View.VISIBLE);
            if ("".equals(BaseMsg.userId)) {
                mEmptyTv.setText("您还未登录\n登录后点击右上角筛选添加");
            } else {
                mEmptyTv.setText("还未筛选您想要的项目\n请点击右上角筛选添加");
            }
        } else {
            mEmptyTv.setVisibility(View.GONE);
            mEmptyIv.setVisibility(View.GONE);
        }
    }

    /**
     * Family members shown in the spinner; positions in the spinner are used directly as indexes
     * into this list.
     */
    List<ExamPeopleVo> examPeopleVos = null;
    ArrayAdapter<String> adapter;

    /**
     * Also called from emptyRefresh. It creates a new spinner adapter each time and loads members
     * either from the local database (offline) or the server.
     */
    public void showSpinner() {
        if (examPeopleVos == null) {
            examPeopleVos = new ArrayList<>();
        }

        mSpinLeftTop.setVisibility(View.VISIBLE);
        if (!"".equals(BaseMsg.userId)) {
            mImgSpinnerArrow.setVisibility(View.VISIBLE);
        } else {
            mImgSpinnerArrow.setVisibility(View.GONE);
        }

        // 建立数据源
        adapter = new ArrayAdapter<>(rootView.getContext(), R.layout.simple_spinner_item1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinLeftTop.setAdapter(adapter);
        //item代表选中哪个
        mSpinLeftTop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections made before any members are loaded are ignored, so no person id is
                // set and no load is started for an empty spinner.
                if (examPeopleVos.size() > 0) {
                    //先把未反得项目跟个人项目保存
                    if (list != null && list.size() > 0) {
                        // The current member's projects are saved locally before switching, so
                        // they can be read back when offline.
                        new DataModile().savedata(list);
                    }

                    ExamPeopleVo examPeopleVo = examPeopleVos.get(position);
                    BaseMsg.data_person_id = examPeopleVo.getId();

//                    加载该用户的项目
                    mSwapeReclerview.setRefreshing(false);
                    Page.clearRefresh(list, dataFragmentAdapter);
                    Page.page = 1;
                    loadData();

                    MobclickAgent.onEvent(getActivity(), "Personnel");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
//        请求数据,从缓存中

        if (!IntentUtil.is_have_internet(rootView.getContext())) {

            try {
                examPeopleVos.clear();
                // Reads only the members stored for the logged-in user; findAll can return null,
                // which the next check handles.
                examPeopleVos = MyDb.getMyDb().getDB()
                        .selector(ExamPeopleVo.class).where("userId", "=", BaseMsg.userId)
                        .findAll();

                if (examPeopleVos != null && examPeopleVos.size() > 0) {

                    DataModile.dao.sortExamPeople(examPeopleVos, adapter, rootView.getContext());
                } else {
                    // With no saved members, the arrow and the filter action are hidden and
                    // projects load directly, since no spinner selection will trigger the load.
                    mImgSpinnerArrow.setVisibility(View.GONE);
                    mTextRightTop.setVisibility(View.GONE);

                    Page.page = 1;
                    loadData();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        } else {
            IntentUtil.no_intent_msg();

//        请求页面
            RequestParams params = new RequestParams(BaseConfigure.exampeopleListURL);
            params.setCacheSize(BaseMsg.cache_size);

            MyURL.getMyURL().RequireMsg(params, examPeopleCallback);
        }
    }

    // 数据回调
    Callback.CommonCallback<String> examPeopleCallback = new Callback.CommonCallback<String>() {

        @Override
        public void onSuccess(String result) {
            // The body is an envelope: header.code "200" means success, and the members are in
            // data.rows. Other codes go to ErrorCode.
            if (result != null && !"".equals(result)) {
                JSONObject jsonObject = JSON.parseObject(result);
                String header = jsonObject.getString("header");

                HeaderVo headerVo = JSON.parseObject(header, HeaderVo.class);
                if ("200".equals(headerVo.getCode())) {

                    String data = jsonObject.getString("data");
                    JSONObject dataObject = JSON.parseObject(data);
                    String rows = dataObject.getString("rows");
                    // Replaced with a new list even when rows is empty, so the spinner guard then
                    // ignores selections.
                    examPeopleVos = new ArrayList<>();

                    if (rows != null && !"".equals(rows)) {
                        examPeopleVos = JSON.parseArray(rows, ExamPeopleVo.class);

                        // Members are passed along with the spinner adapter to sortExamPeople.
                        DataModile.dao.sortExamPeople(examPeopleVos, adapter, rootView.getContext());
                    }
                } else {
                    ErrorCode.errorcode(rootView.getContext(), headerVo.getCode());
                }
                mSwapeReclerview.setRefreshing(false);

                CustomProgress.dismissDialog();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Page.is_loading = true;

            CustomProgress.dismissDialog();
            if (isAdded()) {
                ToastUtils.toastShort(getActivity(), R.string.intnet_chaoshi);
            }

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Re-arms paging and saves both the project list and the member list, so the offline paths
        // in loadData and showSpinner have data on the next start.
        Page.is_loading = true;
//        先将当前列表和个人呢保存到数据库
        DataModile dataModile = new DataModile();
        dataModile.savedata(list);
        dataModile.savePeople(examPeopleVos);

    }


    public void showEmpty(boolean isEmpty) {
        // Toggles between the empty layout and the refresh layout through the shared BaseActivity
        // helper.
        BaseActivity.showEmpty(this, isEmpty, mLinEmpty, mSwapeReclerview);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the list reloads from page 1 however the filter
        // screen was closed.
        if (ActivityCode.DataFilterRequestCode == requestCode) {
            mSwapeReclerview.setRefreshing(false);

            Page.clearRefresh(list, dataFragmentAdapter);

            Page.page = 1;
            loadData();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls initEvent here rather than at creation, so texts and listeners are refreshed after
        // returning from login or filtering.
        initEvent();
        MobclickAgent.onPageStart("DataFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DataFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void emptyRefresh() {
        if (!IntentUtil.is_have_internet(rootView.getContext())) {
            ToastUtils.toastShort(rootView.getContext(), R.string.internet);
        } else {
            if ("".equals(BaseMsg.userId)) {
                initRecyclerView();
            } else {
                showSpinner();
            }
        }
    }
}
