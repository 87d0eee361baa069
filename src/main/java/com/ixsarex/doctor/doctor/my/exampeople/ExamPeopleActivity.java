/*
 * Lists the current user's examinees in a pull-to-refresh RecyclerView. When online it loads pages
 * from the server, and when offline it loads them from a local xUtils database table. onResume
 * resets Page.page to 1 and rebuilds the list through initRecyclerView, which calls loadData;
 * scrolling near the end loads more pages, gated by the static Page.is_loading flag. A single
 * CommonCallback, cc, handles both list pages and the delete request from the long-press dialog,
 * telling them apart by the string MyURL.resolveData returns. When opened with order_flag, a tap
 * marks one complete row and the right-top button returns it as order_persons. onDestroy rewrites
 * the user's cached rows from the in-memory list for later offline loads.
 */
package com.ixsarex.doctor.doctor.my.exampeople;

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
import com.ixsarex.doctor.doctor.my.addexampeople.AddExamPeopleActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyDialog;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.RSA;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.ExamPeopleVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 受检人管理页面
 */
public class ExamPeopleActivity extends BaseActivity implements BaseActivity.BaseEmptyRefresh{

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwapeReclerview;
    public TextView mTextReturn;
    private TextView mTextTop;
    private TextView mTextRightTop;
    private TextView mButAddExamPeople;
    private LinearLayout mLinEmpty;//数据为空时的布局
    private ExamPeopleManageAdapter examPeopleManageAdapter;
    /**
     * Written and read only inside onScrolled to decide when the next page is due.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Created once and kept across resumes; the same instance is handed to every adapter built in
     * initRecyclerView, so adapter add and delete calls and direct edits here change the same
     * data.
     */
    private List list = null;
    private boolean order_flag = false;//是否是选择受检人
    private String mOrderPeople;//获取到的预约人的信息
    private TextView mTextEmpty;
    int pressedPosition;
    /**
     * Compared with "2" and "1" to pick the add and edit screen titles; any other value falls
     * through to the default titles.
     */
    private String is_goods = "";// 页面标题类型
    private String top_name = "";//页面标题名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_people);
        // Only header views and the empty layout are bound here; the RecyclerView and
        // SwipeRefreshLayout are bound in initRecyclerView, which runs on every onResume.
        initView();
        initEvent();

    }

    /**
     * 初始化控件
     */
    public void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextRightTop = (TextView) findViewById(R.id.text_right_top);
        mButAddExamPeople = (TextView) findViewById(R.id.but_base_button);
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

    /**
     * 初始化事件
     */
    public void initEvent() {
        mTextTop.setText(R.string.recipient_people);
        mButAddExamPeople.setText(R.string.add_recipient_people);
        mButAddExamPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamPeopleActivity.this, AddExamPeopleActivity.class);
                if ("2".equals(is_goods)){
                    top_name = getString(R.string.add_recipient_people);
                } else if ("1".equals(is_goods)){
                    top_name = getString(R.string.add_exampeople);
                }else {
                    top_name = getString(R.string.my_add_people_msg);
                }
                intent.putExtra("top_name",top_name);
                // Request code 1 is the value onActivityResult checks to reload the list after an
                // add.
                startActivityForResult(intent, 1);
            }
        });
        // order_flag switches taps from a hint toast to picking one examinee for an order.
        order_flag = getIntent().getBooleanExtra("order_flag", false);
        if (order_flag) {
            Toast.makeText(this, R.string.click_change, Toast.LENGTH_SHORT).show();
            mTextRightTop.setVisibility(View.VISIBLE);
            mTextRightTop.setText(R.string.complete);
            mTextRightTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item click handler keeps at most one row marked, so this loop picks that
                    // row; if none is marked, mOrderPeople keeps its earlier value, null on first
                    // use.
                    for (int i = 0; i < list.size(); i++) {
                        ExamPeopleVo people = (ExamPeopleVo) list.get(i);
                        if (people.isExma_people_state()) {
                            mOrderPeople = people.getName() + " " + people.getAddress() + " " + people.getMobile();
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("order_persons", mOrderPeople);
                    // Result code 1 carries name, address and mobile joined by spaces in the
                    // order_persons extra.
                    setResult(1, intent);
                    finish();
                }
            });
        }
    }

    /**
     * 请求添加人员成功后再次加载页面
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs before the following onResume, so mSwapeReclerview is already bound by the
        // earlier onResume. The list is emptied and page 1 requested so the added person appears.
        if (requestCode == 1) {
            mSwapeReclerview.setRefreshing(false);
            if (list != null) {
                list.clear();
                Page.page = 1;
                loadData();
            }
        }
    }

    /**
     * 初始化刷新框体
     */
    public void initRecyclerView() {

        // Lazy creation keeps the same list instance when onResume calls this method again.
        if (list == null) {
            list = new ArrayList();
        }
        mSwapeReclerview = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);

        // 设置下拉进度的颜色
        mSwapeReclerview.setColorScheme(R.color.red, R.color.red, R.color.red, R.color.red);
        //设置下拉刷新进度的位置偏移
        mSwapeReclerview.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, getResources().getDisplayMetrics()));
        //设置布局管理器
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设置增加或删除条目的动画
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.getItemAnimator().setAddDuration(1000);
        // A fresh adapter is built on each call, but it wraps the same list object.
        examPeopleManageAdapter = new ExamPeopleManageAdapter(this, list);
        mRecyclerView.setAdapter(examPeopleManageAdapter);
        mSwapeReclerview.setRefreshing(false);
        // Called with the list and adapter before the first load, and again before each
        // pull-to-refresh load.
        Page.clearRefresh(list, examPeopleManageAdapter);
        loadData();
        mSwapeReclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwapeReclerview.setRefreshing(false);
                Page.clearRefresh(list, examPeopleManageAdapter);
                loadData();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            /**
             * 滑动接近列表底部时加载下一页数据
             * @param recyclerView
             * @param dx
             * @param dy
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                totalItemCount = mLayoutManager.getItemCount();
                // Example: with 10 items and the last visible position at 7, 7 >= 10 - 3 holds, so
                // a downward scroll loads the next page if no load is pending.
                if (lastVisibleItem >= totalItemCount - 3 && dy > 0 && Page.is_loading) {
                    // Cleared before the request so further scroll events start no duplicate load;
                    // onSuccess sets it back when a list parses, and onError sets it back on
                    // failure.
                    Page.is_loading = false;
                    loadData();
                }
            }
        });

        examPeopleManageAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

                if (order_flag) {
                    //订单更改受检人是点击更改选项
                    ExamPeopleVo data = (ExamPeopleVo) list.get(postion);
                    // Only rows with name, gender, card and address filled can be chosen.
                    if (judgeMsg(data)){
                        // Clears the mark on every row before marking the tapped one; remove then
                        // add at the same index keeps the row order.
                        for (int i = 0; i < list.size(); i++) {
                            ExamPeopleVo row = (ExamPeopleVo) list.get(i);
                            row.setExma_people_state(false);
                            list.remove(i);
                            list.add(i, row);
                        }
                        data.setExma_people_state(true);
                        list.remove(postion);
                        list.add(postion, data);
                        examPeopleManageAdapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(ExamPeopleActivity.this,R.string.msg_not_all,Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Outside selection mode a tap only points the user to long press.
                    Toast.makeText(ExamPeopleActivity.this, R.string.long_click_delete, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemLongClick(View view, int postion) {

              // Edit and delete both need the server, so the dialog opens only when online.
              // pressedPosition remembers the row for the dialog listener and the delete callback.
              if (IntentUtil.is_have_internet(Page.application)){
                  pressedPosition = postion;
                  MyDialog.MyUpdataDeleteAlertDialog(ExamPeopleActivity.this, getString(R.string.delete_exam_people_title), getString(R.string.delete_exam_people_context),listener);
              }else {
                  ToastUtils.toastShort(ExamPeopleActivity.this,R.string.internet);
              }
            }
        });
    }

    /**
     * 判断针对的受检人信息是否完整
     * @param examPeopleVo
     * @return
     */
    public boolean judgeMsg(ExamPeopleVo examPeopleVo){
        // Mobile is not checked. Example: a row with name, gender and card set but an empty
        // address returns false, and the tap shows msg_not_all.
        if (examPeopleVo.getName() != null && !"".equals(examPeopleVo.getName()) && examPeopleVo.getGender() != null && !"".equals(examPeopleVo.getGender()) && examPeopleVo.getCard() != null && !"".equals(examPeopleVo.getCard()) && examPeopleVo.getAddress() != null && !"".equals(examPeopleVo.getAddress())){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {

        // Offline path: the list is rebuilt from rows that onDestroy saved for BaseMsg.userId.
        if (!IntentUtil.is_have_internet(this)) {
            try {
                Page.clearRefresh(list, examPeopleManageAdapter);
                List<ExamPeopleVo> newList = MyDb.getMyDb().getDB().selector(ExamPeopleVo.class).where("userId", "=", BaseMsg.userId).findAll();
                if (newList != null && newList.size() > 0) {
                    examPeopleManageAdapter.addList(newList);
                    showEmpty(ExamPeopleActivity.this, false, mLinEmpty, mSwapeReclerview);
                } else {
                    showEmpty(ExamPeopleActivity.this, true, mLinEmpty, mSwapeReclerview);
                }
            } catch (DbException e) {
                // On a database error the stack trace is printed, and the list stays as it was
                // after Page.clearRefresh.
                e.printStackTrace();
            }
        } else {

            // The progress dialog is dismissed in onSuccess or onError.
            CustomProgress.show(this, "", false, null);
            RequestParams params = new RequestParams(BaseConfigure.exampeopleListURL);
            // The page number comes from the static Page.page, which onResume and onActivityResult
            // reset to 1.
            params.addBodyParameter("page", "" + Page.page);
            params.addBodyParameter("pageSize", "" + Page.pageSize);
            //执行请求
            MyURL.getMyURL().RequireMsg(params, cc);
        }

    }

    /**
     * 请求的回调函数
     */
    org.xutils.common.Callback.CommonCallback<String> cc = new org.xutils.common.Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {

            // Page.is_page is passed through; the delete path sets it false before its request,
            // and the "200" branch sets it back.
            String data = MyURL.resolveData(result, ExamPeopleActivity.this, Page.is_page);
            if (!"".equals(data)) {
                // "200" is treated as the delete reply and "517" as no data. Any other non-empty
                // text is parsed as a JSON array. An empty string skips all three branches, but
                // the dialog and spinner are still stopped.
                if ("200".equals(data)) {//删除数据
                    // pressedPosition is the row the user long-pressed, set before the dialog
                    // opened.
                    examPeopleManageAdapter.delete(pressedPosition);
                    Toast.makeText(ExamPeopleActivity.this, R.string.delete_data, Toast.LENGTH_SHORT).show();
                    Page.is_page = true;
                } else if ("517".equals(data)) {
                    showEmpty(ExamPeopleActivity.this, true, mLinEmpty, mSwapeReclerview);
                } else {//保存数据
                    showEmpty(ExamPeopleActivity.this, false, mLinEmpty, mSwapeReclerview);
                    // Example: "[]" parses to an empty list, so is_loading becomes true and
                    // nothing is added.
                    List<ExamPeopleVo> examPeopleVos = JSON.parseArray(data, ExamPeopleVo.class);
                    if (examPeopleVos != null) {
                        Page.is_loading = true;
                        examPeopleManageAdapter.addList(examPeopleVos);
                    }
                }
            }
            CustomProgress.dismissDialog();
            mSwapeReclerview.setRefreshing(false);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

            // Both flags are reset so later scrolls can load again and the next reply is read as a
            // list.
            Page.is_page = true;
            Page.is_loading = true;
            Toast.makeText(x.app(), R.string.intnet_chaoshi, Toast.LENGTH_LONG).show();
            CustomProgress.dismissDialog();
            showEmpty(ExamPeopleActivity.this, true, mLinEmpty, mSwapeReclerview);
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, including after the edit screen opened with
        // startActivity, so edits show without a result code.
        Page.page = 1;
        initRecyclerView();
        MobclickAgent.onPageStart("ExamPeopleActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExamPeopleActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 退出界面数据销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The user's cached rows are deleted first, then each current item is saved with its
            // url set to "", so the cache matches the list last shown.
            MyDb.getMyDb().getDB().delete(ExamPeopleVo.class, WhereBuilder.b("userId", "=", BaseMsg.userId));
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ((ExamPeopleVo) list.get(i)).setUrl("");
                    MyDb.getMyDb().getDB().saveOrUpdate(list.get(i));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emptyRefresh() {
        // Rebuilds the list and reloads from page 1 data when the empty layout asks for a refresh.
        initRecyclerView();
    }


    /**
     * 修改或删除受检人回调函数
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                // The neutral button opens AddExamPeopleActivity with the pressed row as
                // exam_people; the list reloads in onResume on return.
                case DialogInterface.BUTTON_NEUTRAL:
                    ExamPeopleVo editPeople = (ExamPeopleVo) list.get(pressedPosition);
                    if ("2".equals(is_goods)){
                        top_name = getString(R.string.updata_recipient_people);
                    } else if ("1".equals(is_goods)){
                        top_name = getString(R.string.updata_exam_people);
                    }else {
                        top_name = getString(R.string.updata_people_msg);
                    }
                    Intent intent = new Intent(ExamPeopleActivity.this, AddExamPeopleActivity.class);
                    intent.putExtra("exam_people", editPeople);
                    intent.putExtra("top_name", top_name);
                    startActivity(intent);
                    break;
                case DialogInterface.BUTTON_POSITIVE://删除 是
                    ExamPeopleVo deletePeople = (ExamPeopleVo) list.get(pressedPosition);
                    // The row whose id equals BaseMsg.person_id cannot be deleted.
                    if (BaseMsg.person_id.equals(deletePeople.getId())){
                        Toast.makeText(ExamPeopleActivity.this, R.string.no_delete_you, Toast.LENGTH_SHORT).show();
                    }else {
                        // Set false so resolveData reads the reply as a delete result rather than
                        // a page of rows.
                        Page.is_page = false;
                        CustomProgress.show(ExamPeopleActivity.this, "", true, null);
                        RequestParams params = new RequestParams(BaseConfigure.exampeopleupdata);
                        params.setCacheSize(BaseMsg.cache_size);
                        params.addBodyParameter("id", deletePeople.getId());
                        params.addBodyParameter("name", deletePeople.getName());
                        params.addBodyParameter("gender", deletePeople.getGender());
                        // The stored card is decrypted with RSA.decryptByPublic and encrypted
                        // again with RSA.encryptByPublic before sending.
                        String plainCard = RSA.decryptByPublic(deletePeople.getCard());
                        String encryptedCard = RSA.encryptByPublic(plainCard);
                        params.addBodyParameter("card", encryptedCard);
                        params.addBodyParameter("card_type", deletePeople.getCard_type());
                        params.addBodyParameter("mobile", deletePeople.getMobile());
                        params.addBodyParameter("address", deletePeople.getAddress());
                        // Every field of the row goes to exampeopleupdata with status "3"; the
                        // reply arrives through cc, whose "200" branch removes the row.
                        params.addBodyParameter("status", "3");
                        //执行请求
                        MyURL.getMyURL().RequireMsg(params, cc);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
