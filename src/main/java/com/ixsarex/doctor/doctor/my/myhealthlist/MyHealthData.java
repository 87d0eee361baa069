/*
 * Shows the current person's health reports as a paged, pull-to-refresh list and opens a report's
 * PDF when it is tapped. Online, loadData posts the page number, page size and person id, and the
 * callback appends the parsed rows through the adapter to the list both of them share. Offline,
 * loadData reads the rows saved for that person from the local database, and onDestroy writes the
 * current list back there for the next offline visit. Tapping a row opens the viewer if the PDF is
 * already on storage; otherwise a confirm dialog creates a popup that downloads the file and then
 * opens the viewer. Paging depends on the static Page.is_loading flag: the scroll listener clears
 * it before asking for the next page, and the success callback sets it again only when rows
 * arrive.
 */
package com.ixsarex.doctor.doctor.my.myhealthlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.adddata.download.DownLoadManager;
import com.ixsarex.doctor.doctor.data.adddata.download.DownLoadService;
import com.ixsarex.doctor.doctor.data.adddata.download.TaskInfo;
import com.ixsarex.doctor.doctor.data.adddata.ocr.util.FileUtil;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.HealthDataVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class MyHealthData extends BaseActivity implements BaseActivity.BaseEmptyRefresh{
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwapeReclerview;
    // The content is empty
    private LinearLayout mLinMessageEmpty;
    public TextView mTextReturn;
    private TextView mTextTop;

    private RecyclerView.LayoutManager mLayoutManager;
    private HealthListAdapter healthlistadapter;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Passed to the adapter by reference; both load paths fill it through the adapter, and item
     * clicks and onDestroy read it.
     */
    List<HealthDataVo> list = null;
    List<HealthDataVo> pageRows = null;
    private PopupWindow mWindow;
    private TextView mProgressT;
    private ProgressBar mProgressB;
    //Listen data
    private ArrayList<TaskInfo> mAllTask;
    //Download tasks
    private TaskInfo mTaskInfo;
    private DownLoadManager mManager;
    /**
     * Index of the last tapped row; the dialog's confirm button reads it later to pick which
     * report to download.
     */
    public int clickedPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_my_health_data);
        initView();
        initRecyclerView();
    }

    public void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mProgressB = (ProgressBar) findViewById(R.id.pdf_download);
        mProgressT = (TextView) findViewById(R.id.pdf_tv_download);
        mTextTop.setText(R.string.exam_talk);
        mLinMessageEmpty = (LinearLayout) findViewById(R.id.layout_message);
        //Open service
        Intent intent = new Intent(this, DownLoadService.class);
        // Started as soon as the screen opens, before any download that a row tap may start.
        startService(intent);
    }

    public void initRecyclerView() {
        if (list == null) {
            list = new ArrayList<HealthDataVo>();
        }
        mSwapeReclerview = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        // Set loading color
        mSwapeReclerview.setColorSchemeResources(R.color.red, R.color.red, R.color.red, R.color.red);
        // Set progress view start position and end point
        mSwapeReclerview.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        //Linear layout
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        //set item animator to DefaultAnimator
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Add animations take 1000 ms.
        mRecyclerView.getItemAnimator().setAddDuration(1000);
        //adapter
        healthlistadapter = new HealthListAdapter(this, list);
        mRecyclerView.setAdapter(healthlistadapter);
        // The pull spinner is hidden at once; online loads show the CustomProgress dialog instead.
        mSwapeReclerview.setRefreshing(false);
        //Clean data,Empty the old data
        Page.clearRefresh(list, healthlistadapter);
        // Load data
        loadData();
        //SwipeRefreshLayout Listen
        mSwapeReclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                mSwapeReclerview.setRefreshing(false);
                //Clean data,Refresh the old data,initialization data
                Page.clearRefresh(list, healthlistadapter);
                loadData();
            }
        });
        // Scroll listener for loading more pages
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //Position of the last visible item
                lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                //Total number of items in the layout
                totalItemCount = mLayoutManager.getItemCount();
                //Load the next page when near the end while scrolling down
                if (lastVisibleItem >= totalItemCount - 3 && dy > 0) {
                    // The flag lets only one request through: it is cleared here and set again
                    // only when the success callback gets rows. Repeated scroll events therefore
                    // cannot fetch the same page twice, and after a failed or empty response
                    // scrolling asks for no more pages.
                    if (Page.is_loading) {
                        Page.is_loading = false;
                        loadData();

                    }
                }
            }
        });

        healthlistadapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                //Click on the layout to judge whether the file is in the, if not then loaded
                clickedPosition = postion;
                String myurl = list.get(clickedPosition).getName();
                // The local file name is the URL's last path segment, e.g. a URL ending in
                // /reports/r1.pdf gives r1.pdf; the popup and the viewer build the name the same
                // way, so all three must agree.
                String name = myurl.substring(myurl.lastIndexOf("/") + 1, myurl.length());
                // PDF download folder
                String savePath = FileUtil.getSDPath(MyHealthData.this);
                String pdfDir = savePath + File.separator + "pdf";
                // Generate file path
                File file = new File(pdfDir, name);
                // An empty file counts as not downloaded, so a download that stopped at zero bytes
                // is offered again.
                if (file.exists() && file.length() > 0) {
                    Intent intent = new Intent(MyHealthData.this, MyHealthDataWeb.class);
                    // Only the URL is passed on; the viewer rebuilds the local path from it.
                    intent.putExtra("url", myurl);
                    startActivity(intent);
                } else {
                    // clickedPosition is kept so the dialog's confirm button downloads the row that
                    // was tapped.
                    submitData();
                }
            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
    }

    public void submitData() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_app_zhijiao);
        builder.setTitle(R.string.Dow_PDF);
        builder.setMessage(R.string.Pdf_y_n);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Building a PdfLoadPopup starts its download at once, so tapping confirm while
                // one is still showing starts nothing new.
                if (mWindow == null || !mWindow.isShowing()) {
                    // A new popup is built unless the previous one is still showing.
                    mWindow = new PdfLoadPopup(MyHealthData.this, list.get(clickedPosition).getName());
                    // The anchor view gives the window; the popup sits at the bottom, offset by -1
                    // and -2.
                    mWindow.showAtLocation(mLinMessageEmpty,Gravity.BOTTOM, -1, -2);
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ToastUtils.toastShort(MyHealthData.this,R.string.PDF_NO);
            }
        });
        builder.show();
    }

    @Override
    public void emptyRefresh() {
        // Repeats the whole list setup, including a new adapter and new listeners, and then loads
        // again.
        initRecyclerView();
    }

    /**
     * Loads data from the server, or from the local database when offline
     */
    public void loadData() {
        // The offline path runs synchronously: it empties the list, then fills it from the rows
        // that onDestroy stored for the current person_id.
        if (!IntentUtil.is_have_internet(this)) {
            try {
                Page.clearRefresh(list, healthlistadapter);
                String person_id = BaseMsg.person_id;
                List<HealthDataVo> newlist = MyDb.getMyDb().getDB().selector(HealthDataVo.class).where("personId", "=", person_id).findAll();
                if (newlist != null && newlist.size() > 0) {
                    healthlistadapter.addList(newlist);
                    BaseActivity.showEmpty(this, false, mLinMessageEmpty, mSwapeReclerview);
                } else {
                    BaseActivity.showEmpty(this, true, mLinMessageEmpty, mSwapeReclerview);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        } else {
            IntentUtil.no_intent_msg();
            // Dismissed in both onSuccess and onError.
            CustomProgress.show(this, "", true, null);
            RequestParams params = new RequestParams(BaseConfigure.healthlist);
            params.setCacheSize(BaseMsg.cache_size);
            boolean hasPersonId = BaseMsg.person_id != null & !"".equals(BaseMsg.person_id);
            // When person_id is null or empty, the parameter is left out of the request.
            if (hasPersonId) {
                params.addBodyParameter("person_id", BaseMsg.person_id);
            }
            // Page and page size come from the shared static Page state and are sent as strings.
            params.addBodyParameter("page", Page.page + "");
            params.addBodyParameter("pageSize", Page.pageSize + "");

            MyURL.getMyURL().RequireMsg(params, cc);
        }
    }

    org.xutils.common.Callback.CommonCallback<String> cc = new org.xutils.common.Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String s) {

            // The result is handled by its text: an empty string or "200" changes nothing, "517"
            // shows the empty view, and anything else is parsed as a JSON array of HealthDataVo.
            String data = MyURL.resolveData(s, MyHealthData.this, true);
            if (!"".equals(data)) {
                if (!"200".equals(data)) {

                    if ("517".equals(data)) {
                        showEmpty(MyHealthData.this, true, mLinMessageEmpty, mSwapeReclerview);
                    } else {
                        showEmpty(MyHealthData.this, false, mLinMessageEmpty, mSwapeReclerview);
                        pageRows = JSON.parseArray(data, HealthDataVo.class);
                        if (pageRows != null) {
                            // Scroll paging is turned back on only after a page has actually
                            // arrived.
                            Page.is_loading = true;
                            healthlistadapter.addList(pageRows);
                        }

                    }
                }

            }

            // Reached on every success path, including those that add nothing.
            CustomProgress.dismissDialog();
        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any request failure hides the progress dialog, shows the empty view and shows a
            // toast.
            CustomProgress.dismissDialog();
            // the page is empty
            BaseActivity.showEmpty(MyHealthData.this, true, mLinMessageEmpty, mSwapeReclerview);
            // Tip
            Toast.makeText(MyHealthData.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    };

    /**
     * UMeng
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page and session analytics are paired: start and resume here, end and pause in onPause.
        MobclickAgent.onPageStart("MyHealthData");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyHealthData");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // This person's old rows are deleted first, so reports no longer in the list are not
            // kept; each current row is then tagged with person_id and saved. That is exactly the
            // set the offline branch of loadData reads back.
            MyDb.getMyDb().getDB().delete(HealthDataVo.class, WhereBuilder.b("personId", "=", BaseMsg.person_id));
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    HealthDataVo healthDataVo = list.get(i);
                    healthDataVo.setPersonId(BaseMsg.person_id);
                    MyDb.getMyDb().getDB().saveOrUpdate(healthDataVo);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }


    }
}
