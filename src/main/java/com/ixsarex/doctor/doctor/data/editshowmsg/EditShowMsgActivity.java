/*
 * Shows project rows as a checkable list with an alphabet side bar, and submits the ticked ids as
 * a filter. onCreate wires the views, then initRecyclerView builds the adapter and calls loadData.
 * Without network, loadData reads rows cached in the local database; otherwise it posts a list
 * request. One shared callback handles both list replies and submit replies, told apart by the
 * chaozuo field that sendFilterData sets. On destroy the current rows are written back to the
 * database under the list URL and the active person id, so the offline path can show them next
 * time.
 */
package com.ixsarex.doctor.doctor.data.editshowmsg;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.util.ActivityCode;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * Implements the BaseEmptyRefresh hook through emptyRefresh, which reruns the whole list setup and
 * load.
 */
public class EditShowMsgActivity extends BaseActivity implements BaseActivity.BaseEmptyRefresh {

    private TextView mTextRightTop;
    private TextView mTextTop;
    public TextView mTextReturn;
    private LinearLayout mLinEmpty;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwapeReclerview;

    /**
     * Refreshed on every scroll event and used only to decide whether the user is near the end of
     * the list.
     */
    private int lastVisibleItem,totalItemCount;

    private EditShowMsgAdapter editShowMsgAdapter;

    private QuickAlphabeticBar alphabeticBar;

    /**
     * Backing rows shared with the adapter, which keeps this same object and appends to it. That
     * is why onDestroy can save whatever the adapter has shown.
     */
    List list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_show_msg);

        initView();
        initEvent();

        initRecyclerView();

    }

    public void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextRightTop = (TextView) findViewById(R.id.text_right_top);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditShowMsgActivity.this.finish();
            }
        });

        mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
        alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);

    }

    public void initEvent() {
        mTextTop.setText(R.string.edit_show_msg);

        mTextRightTop.setText(R.string.over);
        mTextRightTop.setVisibility(View.VISIBLE);
        mTextRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!IntentUtil.is_have_internet(EditShowMsgActivity.this)){
                    ToastUtils.toastShort(EditShowMsgActivity.this, R.string.internet);
                }else{
                    sendFilterData();
                }
            }
        });
    }

    public void initRecyclerView(){

        // Created only on the first call. When emptyRefresh calls this method again, the existing
        // list object is reused and handed to a new adapter.
        if(list == null)list = new ArrayList<ProjectVo>();

        mSwapeReclerview = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);

        mSwapeReclerview.setColorScheme(R.color.red,R.color.red,R.color.red,R.color.red);
        // Places the refresh spinner's end offset 24 dp from the top. applyDimension converts dp
        // to pixels, so at density 2 this is 48 px.
        mSwapeReclerview.setProgressViewOffset(false,0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.getItemAnimator().setAddDuration(1000);

        // The adapter stores this exact list reference, so rows it adds through addList also land
        // in list.
        editShowMsgAdapter = new EditShowMsgAdapter(this, list, alphabeticBar);
        mRecyclerView.setAdapter(editShowMsgAdapter);

        Page.clearRefresh(list,editShowMsgAdapter);

        loadData();

        mSwapeReclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the swipe spinner at once. When online, the progress dialog shown by
                // loadData takes over until the callback dismisses it.
                mSwapeReclerview.setRefreshing(false);
                Page.clearRefresh(list, editShowMsgAdapter);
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
                lastVisibleItem = ((LinearLayoutManager)mLayoutManager).findLastVisibleItemPosition();
                totalItemCount = mLayoutManager.getItemCount();
                // Loads again when the last visible row is within three of the end while scrolling
                // down. Example: 20 rows, last visible index 17 and dy 5 give 17 >= 17, so a load
                // starts. Page.is_loading acts as a gate: it is cleared here so a burst of scroll
                // events fires one request, and onSuccess sets it back once rows arrive.
                if (lastVisibleItem >= totalItemCount - 3 && dy > 0) {
                    if(Page.is_loading){
                        Page.is_loading = false;
                        loadData();
                    }
                }
            }
        });

        // Ticking is handled inside the adapter's own item listener, so these hooks stay empty.
        editShowMsgAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });

    }

    public void loadData() {
        // Offline path: reads the ProjectVo rows stored under the list URL and the current person
        // id, which are the rows onDestroy saved.
        if(!IntentUtil.is_have_internet(this)){
            try {
                String person_id;
                // data_person_id wins when it is not the empty string; otherwise the logged-in
                // person_id is used.
                if(!"".equals(BaseMsg.data_person_id)){
                    person_id = BaseMsg.data_person_id;
                }else{
                    person_id = BaseMsg.person_id;
                }
                Page.clearRefresh(list, editShowMsgAdapter);
                List<ProjectVo> newList = MyDb.getMyDb().getDB().
                        selector(ProjectVo.class).where("person_id", "=", person_id).
                        and("url", "=", BaseConfigure.exmaProjectURL).findAll();
                // A null or empty result shows the empty view instead of the list.
                if (newList != null && newList.size() > 0) {
                    editShowMsgAdapter.addList(newList);
                    showEmpty(EditShowMsgActivity.this, false, mLinEmpty, mSwapeReclerview);
                }else{
                    showEmpty(EditShowMsgActivity.this, true, mLinEmpty, mSwapeReclerview);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else{
            // The dialog is dismissed by the callback in both onSuccess and onError.
            CustomProgress.show(this, "", true, null);

            RequestParams params = new RequestParams(BaseConfigure.exmaProjectURL);
            params.setCacheSize(BaseMsg.cache_size);
            // Asks for up to 10000 rows in a single page so the whole list normally arrives in one
            // reply. This also overwrites the shared static Page.pageSize.
            Page.pageSize = 10000;
            params.addBodyParameter("pid","0");
            params.addBodyParameter("page", "" + Page.page);
            params.addBodyParameter("pageSize", "" + Page.pageSize);
            // The reply goes to callback, which treats it as a list load while chaozuo is 0.
            MyURL.getMyURL().RequireMsg(params, callback);
        }
    }

    /**
     * Joins the ids ticked on this screen (the adapter's returnList) and then every id in
     * BaseMsg.ids into one comma-separated string. It posts that string with the person id to the
     * filter URL. Example: returnList [a, b] and BaseMsg.ids [c] give "a,b,c". returnList is the
     * adapter's own list object, so the BaseMsg ids are appended to it in place.
     */
    public void sendFilterData(){
        List returnList = editShowMsgAdapter.returnList();
        if(BaseMsg.ids.size()>0){
            for(int i=0;i<BaseMsg.ids.size();i++){
                returnList.add(BaseMsg.ids.get(i).toString());
            }
        }
        // The first id is taken alone and each later id is prefixed with a comma, so no leading or
        // trailing comma appears. An empty list leaves ids as "".
        String ids = "";
        for(int i=0;i<returnList.size();i++){
            if(i==0){
                ids = returnList.get(i).toString();
            }else{
                ids = ids + "," + returnList.get(i).toString();
            }
        }
        Log.e("EditShowMsgActivity","returnList");
        RequestParams params = new RequestParams(BaseConfigure.dataFragmentFilterURL);
        params.setCacheSize(BaseMsg.cache_size);
        // With nothing selected, the ids parameter is left out entirely.
        if(!"".equals(ids)){
            params.addBodyParameter("ids", ids);
        }
        if(BaseMsg.data_person_id != null && !"".equals(BaseMsg.data_person_id)){
            params.addBodyParameter("person_id", BaseMsg.data_person_id);
        }else{
            params.addBodyParameter("person_id", BaseMsg.person_id);
        }
        // Blocks a second tap on the done button until the callback re-enables it in onSuccess or
        // onError.
        mTextRightTop.setClickable(false);
        MyURL.getMyURL().RequireMsg(params, callback);
        // Switches the shared callback into submit mode. 0 means a list load and 1 means a filter
        // submit.
        chaozuo = 1;
    }

    /**
     * Routing flag for callback. It is read when a reply arrives, not when the request is sent.
     */
    int chaozuo = 0;

    /**
     * One callback serves both the list request and the submit request. The branch taken depends
     * on chaozuo at the moment the reply arrives.
     */
    Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            if (chaozuo == 0) {
                // An empty string or "200" means there are no rows to show, and "517" shows the
                // empty view. Any other value is parsed as a JSON array of ProjectVo.
                String data = MyURL.resolveData(result, EditShowMsgActivity.this, true);
                if (!"".equals(data) && !"200".equals(data)) {
                    if("517".equals(data)){
                        showEmpty(EditShowMsgActivity.this, true, mLinEmpty, mSwapeReclerview);
                    }else{
                        showEmpty(EditShowMsgActivity.this, false, mLinEmpty, mSwapeReclerview);
                        List<ProjectVo> projectVos = JSON.parseArray(data, ProjectVo.class);
                        if (projectVos != null) {
                            // Reopens the scroll gate so a later near-end scroll may load again.
                            Page.is_loading = true;
                            // Marks each row whose id is already in BaseMsg.ids as checked, so
                            // earlier selections appear ticked. Each row is compared against every
                            // stored id.
                            if(BaseMsg.ids != null & BaseMsg.ids.size() > 0){
                                for(int i=0;i<projectVos.size();i++){
                                    for(int j=0;j<BaseMsg.ids.size();j++){
                                        if(BaseMsg.ids.get(j).equals(projectVos.get(i).getId())){
                                            projectVos.get(i).setData_flag(true);
                                        }
                                    }
                                }
                            }
                            editShowMsgAdapter.addList(projectVos);
                            // Shows and links the alphabet bar only after rows have been added,
                            // once addList has handed it the letter index.
                            setAdapter();
                        }
                    }
                }
            } else if(chaozuo == 1){
                String data = MyURL.resolveData(result, EditShowMsgActivity.this, false);
                // Only a "200" reply closes the screen and returns DataFilterReturnCode to the
                // caller; any reply ends submit mode, so later list replies are read as lists.
                if("200".equals(data)){
                    EditShowMsgActivity.this.setResult(ActivityCode.DataFilterReturnCode);
                    EditShowMsgActivity.this.finish();
                }
                chaozuo = 0;
            }
            // Runs after either branch, so the done button, the spinner and the dialog are reset
            // even for empty, 517 or non-200 replies.
            mTextRightTop.setClickable(true);
            mSwapeReclerview.setRefreshing(false);
            // 隐藏提示框
            CustomProgress.dismissDialog();
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // A failed submit also ends submit mode, so the reload from the empty view lists rows.
            chaozuo = 0;
            CustomProgress.dismissDialog();
            mTextRightTop.setClickable(true);
            Toast.makeText(EditShowMsgActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
            // Any failure, whether of a list load or a submit, shows the empty view, from which
            // emptyRefresh can reload.
            showEmpty(EditShowMsgActivity.this, true, mLinEmpty, mSwapeReclerview);
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls are paired with onPause so the analytics agent can time how
        // long this screen is shown.
        MobclickAgent.onPageStart("EditShowMsgActivity");
        MobclickAgent.onResume(this);          //統計時長
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EditShowMsgActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Replaces the cached rows. It first deletes ProjectVo rows for the list URL and this person,
     * then all rows for that URL regardless of person. It then saves each current row, stamped
     * with the URL and the active person id, so the offline branch of loadData can find them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(!"".equals(BaseMsg.data_person_id)){
                MyDb.getMyDb().getDB().delete(ProjectVo.class, WhereBuilder.b("url", "=", BaseConfigure.exmaProjectURL).
                        and("person_id", "=", BaseMsg.data_person_id));
            }else{
                MyDb.getMyDb().getDB().delete(ProjectVo.class, WhereBuilder.b("url", "=", BaseConfigure.exmaProjectURL).
                        and("person_id", "=", BaseMsg.person_id));
            }
            MyDb.getMyDb().getDB().delete(ProjectVo.class, WhereBuilder.b("url", "=", BaseConfigure.exmaProjectURL));
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ProjectVo projectVo = (ProjectVo) list.get(i);
                    projectVo.setUrl(BaseConfigure.exmaProjectURL);
                    if(!"".equals(BaseMsg.data_person_id)){
                        projectVo.setPerson_id(BaseMsg.data_person_id);
                    }else{
                        projectVo.setPerson_id(BaseMsg.person_id);
                    }
                    // Each row is saved individually; a DbException stops the loop and is only
                    // printed.
                    MyDb.getMyDb().getDB().save(projectVo);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after each successful list load to initialise the alphabet bar, attach it to the
     * recycler view and make it visible.
     */
    private void setAdapter() {
        alphabeticBar.init(EditShowMsgActivity.this);
        alphabeticBar.setListView(mRecyclerView);
        alphabeticBar.setHeight(alphabeticBar.getHeight());
        alphabeticBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void emptyRefresh() {
        initRecyclerView();
    }
}
