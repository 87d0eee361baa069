/*
 * Shows a paged list of messages of one type, taken from the "messageType" extra, loading pages
 * over HTTP when online and stored rows from the local database when offline. Tapping a row marks
 * it read on the server and opens MyMsgOnItemClickActivity. A long tap asks before sending a
 * delete request. The list, delete and open requests share one callback, cc, and requestMode is
 * set just before each request so that cc knows which reply it got. The static Page flags gate
 * scroll-triggered loading, and onDestroy writes the current list to the database so that offline
 * loading can read it back.
 */
package com.ixsarex.doctor.doctor.my.mymsg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.MsgStatusVo;
import com.ixsarex.doctor.doctor.vo.MyMsgVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyMsgActivity extends BaseActivity implements BaseActivity.BaseEmptyRefresh {
    /**
     * Swipe-refresh container; showEmpty receives it together with mLinEmpty to switch between the
     * list and the empty view.
     */
    private SwipeRefreshLayout mSwapeReclerview;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The adapter stores this same list object, not a copy, so its addList and delete calls change
     * this list and the click handlers' list.get(position) reads the rows that are shown.
     */
    List<MyMsgVo> list = new ArrayList<>();
    private MyMsgAdapter myMsgAdapter;
    private LinearLayout mLinEmpty;
    private TextView mTextEmpty;
    public TextView mTextReturn;
    private TextView mTextTop;
    /**
     * Index of the row last tapped; the requestMode 3 branch of cc uses it to mark that row read.
     */
    int openedPosition = 0;
    /**
     * Sent as the "type" parameter of the list request and used to choose the title; initData
     * replaces the "1" default with the intent extra.
     */
    private String mMessageType = "1";

    /**
     * 1 means list page, 2 means delete and 3 means open; the delete and open branches of cc reset
     * it to 1.
     */
    public int requestMode = 1;

    /**
     * The tapped message; cc sends it to the detail screen after the open request succeeds.
     */
    MyMsgVo myMsgVo = new MyMsgVo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg);
        // Order matters: initView finds mTextTop before initEvent sets its text, and initData sets
        // mMessageType before initEvent switches on it and before initRecyclerView's loadData
        // sends it.
        initView();
        initData();
        initEvent();
        initRecyclerView();

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mMessageType = intent.getStringExtra("messageType");
        }
    }

    public void initView() {
        if (list == null) {
            list = new ArrayList<>();
        }
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
    }

    public void initEvent() {
        // Only types "1", "2" and "5" set a title; any other value leaves the layout's text in
        // place.
        switch (mMessageType) {
            case "1"://系统通知
                mTextTop.setText(R.string.system_msg);
                break;
            case "2"://考试通知
                mTextTop.setText(R.string.exam_msg);
                break;
            case "5"://订单通知
                mTextTop.setText(R.string.mall_msg);
                break;
        }
    }

    //设置RecyclerView横纵方向，添加或者删除Item的动画，加载数据
    public void initRecyclerView() {
        // This method also runs again from emptyRefresh, so the list is reused while the adapter
        // and all listeners are built anew.
        if (list == null) {
            list = new ArrayList<MyMsgVo>();
        }
        mSwapeReclerview = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        mSwapeReclerview.setColorScheme(R.color.red, R.color.red,
                R.color.red, R.color.red);
        // Converts 24dp to pixels for the spinner's end offset; for example, on a screen of
        // density 2 this gives 48 px.
        mSwapeReclerview.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Rows added to the list fade in over 1000 ms.
        mRecyclerView.getItemAnimator().setAddDuration(1000);
        myMsgAdapter = new MyMsgAdapter(this, list);
        mRecyclerView.setAdapter(myMsgAdapter);
        mSwapeReclerview.setRefreshing(false);
        Page.clearRefresh(list, myMsgAdapter);
        loadData();//加载数据
        mSwapeReclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The spinner is hidden at once; the progress dialog that loadData shows covers
                // the request instead.
                mSwapeReclerview.setRefreshing(false);
                Page.clearRefresh(list, myMsgAdapter);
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
                // Loads more once the last visible row is within the final three and the list
                // scrolls down; for example, with 20 rows a last index of 17 passes 17 >= 20 - 3.
                lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();

                totalItemCount = mLayoutManager.getItemCount();

                if (lastVisibleItem >= totalItemCount - 3 && dy > 0) {

                    // Page.is_loading gates this load: it is cleared here so that further scroll
                    // events don't send more requests, and cc sets it true again after a page is
                    // parsed or on error.
                    if (Page.is_loading == true) {
                        Page.is_loading = false;
                        loadData();
                    }

                }
            }
        });
        //设置每个条目的响应事件和删除
        myMsgAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The open request sends status "1" for this msg_id; cc's mode 3 branch then marks
                // the row locally and starts the detail screen.
                requestMode = 3;

                openedPosition = postion;
                myMsgVo = list.get(postion);


                RequestParams params = new RequestParams(BaseConfigure.message_detail);
                params.setCacheSize(BaseMsg.cache_size);
                params.addBodyParameter("msg_id", myMsgVo.getId());
                params.addBodyParameter("status", "1");
                // is_page is false for this request and is set back to true in cc's mode 3 branch
                // or in onError.
                Page.is_page = false;
                MyURL.getMyURL().RequireMsg(params, cc);


            }

            @Override
            public void onItemLongClick(View view, int postion) {
                // Without a connection a toast shows and no dialog opens.
                if (!IntentUtil.is_have_internet(Page.application)) {
                    ToastUtils.toastShort(Page.application, R.string.internet);
                    return;
                }
                // Saved so that the dialog listener and cc's delete branch both act on the same
                // row.
                deletePosition = postion;
                AlertDialog deleteDialog = new AlertDialog.Builder(MyMsgActivity.this).create();
                deleteDialog.setTitle(getResources().getString(R.string.delete_exam_people_title));
                deleteDialog.setMessage(getResources().getString(R.string.delete_exam_people_context));
                deleteDialog.setButton(getResources().getString(R.string.delete), listener);
                deleteDialog.setButton2(getResources().getString(R.string.cancle), listener);
                deleteDialog.show();

            }
        });
    }

    int deletePosition;

    @Override
    public void emptyRefresh() {
        initRecyclerView();
    }

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // The positive button sends a status "3" request for the chosen message with a
                // progress dialog; the negative button only closes the dialog.
                case AlertDialog.BUTTON_POSITIVE:// "删除"按钮删除消息
                    Page.is_page = false;
                    MyMsgVo deleteMsg = list.get(deletePosition);
                        //加载删除数据

                        requestMode = 2;
                        CustomProgress.show(MyMsgActivity.this, "", false, null);
                        RequestParams params = new RequestParams(BaseConfigure.message_detail);
                        params.setCacheSize(BaseMsg.cache_size);
                        params.addBodyParameter("msg_id", deleteMsg.getId());
                        params.addBodyParameter("status", "3");
                        MyURL.getMyURL().RequireMsg(params, cc);

                    break;
                case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
                    break;
                default:
                    break;
            }
        }
    };


    //加载数据
    public void loadData() {
        // Offline path: the database query filters rows only by BaseMsg.userId. If it finds none,
        // the empty view shows. A DbException is printed and the view is left as it was.
        if (!IntentUtil.is_have_internet(MyMsgActivity.this)) {
            try {
                Page.clearRefresh(list, myMsgAdapter);
                List<MyMsgVo> newList = MyDb.getMyDb().getDB().selector(MyMsgVo.class)
                        .where("userId", "=", BaseMsg.userId)
                        .findAll();
                if (newList != null && newList.size() > 0) {
                    myMsgAdapter.addList(newList);
                    BaseActivity.showEmpty(MyMsgActivity.this, false, mLinEmpty, mSwapeReclerview);
                } else {

                    BaseActivity.showEmpty(MyMsgActivity.this, true, mLinEmpty, mSwapeReclerview);

                }

            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            // Online path: page number and page size come from Page and are sent as strings,
            // together with mMessageType.
            requestMode = 1;
            CustomProgress.show(MyMsgActivity.this, "", true, null);
            RequestParams params = new RequestParams(BaseConfigure.message_list);
            params.addBodyParameter("page", Page.page + "");
            params.addBodyParameter("type", mMessageType);//1系统通知，2考试通知，5订单
            params.addBodyParameter("pageSize", Page.pageSize + "");
            MyURL.getMyURL().RequireMsg(params, cc);
        }
    }

    /**
     * One callback serves the list, delete and open requests; requestMode decides which branch of
     * onSuccess runs.
     */
    Callback.CommonCallback<String> cc = new Callback.CommonCallback<String>() { 	//请求调用的接口

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

            // Restores both Page flags so that scrolling and later requests can go on; requestMode
            // is not reset here, and the next online loadData sets it to 1.
            BaseActivity.showEmpty(MyMsgActivity.this, true, mLinEmpty, mSwapeReclerview);
            Page.is_page = true;
            Page.is_loading = true;

            Toast.makeText(x.app(), R.string.intnet_chaoshi, Toast.LENGTH_LONG).show();
            CustomProgress.dismissDialog();


        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(String result) {
            // resolveData turns the raw reply into a string; an empty string is ignored, "517" and
            // "200" are handled apart, and anything else is treated as data.
            String data = MyURL.resolveData(result, MyMsgActivity.this, Page.is_page);
            if (requestMode == 1) {
                if (!"".equals(data)) {
                    // "517" shows the empty view and "200" leaves the list as it is; any other
                    // value is parsed as a JSON array of MyMsgVo and appended.
                    if ("517".equals(data)) {
                        BaseActivity.showEmpty(MyMsgActivity.this, true, mLinEmpty, mSwapeReclerview);

                    } else if ("200".equals(data)) {
                    } else {

                        BaseActivity.showEmpty(MyMsgActivity.this, false, mLinEmpty, mSwapeReclerview);

                        List<MyMsgVo> myMsgVos = JSON.parseArray(data, MyMsgVo.class);
                        if (myMsgVos != null) {
                            // Scroll loading is reopened only when parsing yields a list.
                            Page.is_loading = true;
                            myMsgAdapter.addList(myMsgVos);
                        }
                    }
                }
            } else if (requestMode == 2) {
                // Reset first so that the next reply goes to the list branch.
                requestMode = 1;
                Page.is_page = true;
                if (!"".equals(data)) {
                    if ("517".equals(data)) {
                        BaseActivity.showEmpty(MyMsgActivity.this, true, mLinEmpty, mSwapeReclerview);
                    } else if ("200".equals(data)) {

                    } else {
                        // Removes the row at deletePosition from the shared list, and the adapter
                        // animates the removal.
                        myMsgAdapter.delete(deletePosition);
                        Toast.makeText(MyMsgActivity.this, R.string.delete_data, Toast.LENGTH_SHORT).show();
                        Page.is_page = true;
                    }
                }
            } else if (requestMode == 3) {
                // This branch does not look at data: after any successful reply the row gets
                // msg_status "2", which the adapter shows as read because it is not "1".
                requestMode = 1;
                Page.is_page = true;
                MsgStatusVo msgStatusVo = new MsgStatusVo();
                msgStatusVo.setMsg_status("2");
                list.get(openedPosition).setMessageStatus(msgStatusVo);
                myMsgAdapter.notifyDataSetChanged();

                // The detail screen reads this through getSerializableExtra("msg"), so MyMsgVo
                // must be Serializable.
                Intent intent = new Intent(MyMsgActivity.this, MyMsgOnItemClickActivity.class);
                intent.putExtra("msg", myMsgVo);
                startActivity(intent);


            }

            // Runs for every mode, so both the spinner and the dialog close after each successful
            // reply.
            mSwapeReclerview.setRefreshing(false);
            CustomProgress.dismissDialog();
        }

    };
    /**
     * Refreshed on each onScrolled call to drive the load-more check.
     */
    private int lastVisibleItem;

    private int totalItemCount;

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; onPause closes the page that opens here.
        MobclickAgent.onPageStart("MyMsgActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyMsgActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // Deletes every stored MyMsgVo row for every user and type, then saves each row of the
            // current list one at a time; offline loadData later reads this snapshot.
            MyDb.getMyDb().getDB().delete(MyMsgVo.class);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    MyDb.getMyDb().getDB().saveOrUpdate(list.get(i));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
