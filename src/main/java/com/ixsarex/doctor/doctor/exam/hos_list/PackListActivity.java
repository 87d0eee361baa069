/*
 * Shows a paged, filterable list of package items for one package type, fetched from the server
 * when the device is online and read from the local database when it is offline. onCreate reads
 * the type id from the intent and binds the views, then initRecyclerView builds the list and makes
 * the first loadData call. loadData posts the current filters and page number, and
 * packageListCallback appends the returned rows, advances the page and works out the page count.
 * The first response that carries filter lists also builds the three filter spinners.
 * Pull-to-refresh, scrolling near the end, the search popup and spinner changes each reset or
 * advance the page and call loadData again. onDestroy replaces the cached rows for this type with
 * the current list, which the offline path in loadData later reads.
 */
package com.ixsarex.doctor.doctor.exam.hos_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.hospackagedetaile.HosPackageDetaileActivity;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.ErrorCode;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.HeaderVo;
import com.ixsarex.doctor.doctor.vo.PackageVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * Implements BaseEmptyRefresh so the shared empty-state view can call emptyRefresh to reload the
 * list.
 */
public class PackListActivity extends BaseActivity implements BaseActivity.BaseEmptyRefresh {

    public TextView mTextReturn;
    private TextView mTextRightTop;
    private TextView mTextTop;

    /**
     * Read once from the intent. It is sent as a request filter and also keys the offline cache in
     * both the loadData read and the onDestroy write; when null or empty no packtype_id parameter
     * is sent.
     */
    private String packtype_id = null;
    /**
     * Copied onto each clicked item before that item is passed to the detail screen.
     */
    private String is_custom="";

    //排序参数
    String[] levelprice = null;
    /**
     * Each of the three arrays stays null until a successful response carries the matching
     * comma-separated list. The null check in the callback means each spinner is built at most
     * once.
     */
    String[] leveldistance = null;
    String[] leveldiscount = null;
    /**
     * Raw filter values taken from the level arrays at the selected spinner positions. An empty
     * price makes loadData send "1" instead.
     */
    String price = "";//价格
    String distance = "";//距离
    String discount = "";//折扣
    String keyWord = "";//搜索关键字


    private Spinner mSpinnerHosListPrice;//排序方式
    private Spinner mSpinnerHosListdistance;//距离
    private Spinner mSpinnerHosListDiscount;//折扣


    private SwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新
    private RecyclerView mRecyclerView;
    private LinearLayout lin_spinner;//所有的下拉
    private PackListAdapter hosListAdapter;
    /**
     * The adapter is built over this list, and the click handler reads list.get(position), so
     * adapter positions must line up with this list.
     */
    private List list = new ArrayList();

    private int lastVisibleItem;
    private int totalItemCount;//item总个数

    /**
     * page is the next page to request and only advances after rows are appended; allPage is
     * filled in by jisuanpage from the server's total.
     */
    int page = 1;
    int pageSize = 20;
    int allPage = 0;//总页数

    //布局管理器
    private RecyclerView.LayoutManager mLayoutManager;

    private LinearLayout mLinEmpty;


    private SelectHosPopwindow menuWindow;

    /**
     * Load-more guard. The scroll listener sets it false before loading, and it goes back to true
     * only after a successful append or an error. Once page passes allPage it stays false, which
     * stops further scroll-triggered loads.
     */
    boolean jiazai = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_list);
        // initParam must run before initRecyclerView because the first loadData uses packtype_id
        // both as a request parameter and as a cache key.
        initParam();
        initView();
        initEvent();
        initRecyclerView();
    }

    private void initParam() {
        // Null when the extra is absent; loadData then omits the parameter.
        packtype_id = getIntent().getStringExtra("packtype_id");
    }


    public void initView() {

        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextRightTop = (TextView) findViewById(R.id.text_right_top);


        lin_spinner = (LinearLayout) findViewById(R.id.lin_spinner);

        mSpinnerHosListPrice = (Spinner) findViewById(R.id.spinner_hos_list_price);
        mSpinnerHosListdistance = (Spinner) findViewById(R.id.spinner_hos_list_distance);
        mSpinnerHosListDiscount = (Spinner) findViewById(R.id.spinner_hos_list_time);

        mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
    }

    public void initEvent() {

        mTextTop.setText(R.string.hos_change);
        mTextRightTop.setText(R.string.search);
        mTextRightTop.setVisibility(View.VISIBLE);
        mTextRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                View vtop = findViewById(R.id.hos_list_top);
                if (vtop != null) {
                    vtop.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
                }

                //切换软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard so it is ready for the search field in the popup.
                imm.toggleSoftInputFromWindow(mTextRightTop.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);

                // The popup receives searchListener for the search button and dismissListener for
                // closing without searching.
                menuWindow = new SelectHosPopwindow(PackListActivity.this, searchListener, dismissListener);
                //键盘弹出时调整窗体大小
                menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Anchors the search popup directly below the tapped search label.
                menuWindow.showAsDropDown(v);
                menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });

    }

    @Override
    public void emptyRefresh() {
        // 点击之后的操作，刷新,刷新之后关闭加载中
        keyWord = "";
        // Rebuilds the whole list setup, which creates a new adapter and reloads page 1 without a
        // keyword; the filters currently chosen are kept.
        initRecyclerView();
    }

    public void initRecyclerView() {
        // Guards the case where list was cleared to null, so the adapter never receives a null
        // list.
        if (list == null) {
            list = new ArrayList();
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        //设置刷新时动画的颜色，可以设置4个
        mSwipeRefreshLayout.setColorScheme(R.color.red, R.color.red, R.color.red, R.color.red);
        // The end offset is 24dp converted to pixels; at a density of 3 that is 72px.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        // 对于RecyclerView，我们使用线性布局（如果需要Grid布局，那么使用GridLayoutManager
        // 如果需要瀑布流布局，那么使用StaggeredGridLayoutManager）
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // 设置items变化的动画

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // New rows fade in over 1000 ms as pages are appended.
        mRecyclerView.getItemAnimator().setAddDuration(1000);

        //用预先存放的内容初始化adapter，setAdapter为RecyclerView特有
        hosListAdapter = new PackListAdapter(list);
        mRecyclerView.setAdapter(hosListAdapter);

        // Empties any rows left from an earlier load so the first request starts again at page 1.
        Page.clearRefresh(list, hosListAdapter);
        page = 1;

        loadData();

        // 设置下拉刷新事件
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh drops the search keyword but keeps the spinner filters, then
                // reloads from page 1.
                Page.clearRefresh(list, hosListAdapter);
                keyWord = "";
                page = 1;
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

                // Example: with 20 rows loaded, a last visible position of 17 meets 17 >= 20 - 3,
                // so scrolling down loads the next page. Scrolling up (dy <= 0) never triggers a
                // load.
                lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                totalItemCount = mLayoutManager.getItemCount();

                //lastVisibleItem >= totalItemCount - 3 表示剩下3个item自动加载
                // dy>0 表示向下滑动
                if (lastVisibleItem >= (totalItemCount - 3) && dy > 0 && jiazai) {
                    jiazai = false;
                    //加载更多功能的代码
                    loadData();
                }

            }
        });

        hosListAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a network the detail screen is not opened; a toast is shown instead.
                if (!IntentUtil.is_have_internet(PackListActivity.this)) {
                    ToastUtils.toastShort(PackListActivity.this, R.string.internet);
                } else {
                    PackageVo vo = (PackageVo) list.get(position);
                    vo.setIs_custom(is_custom);
                    Intent intent = new Intent(PackListActivity.this, HosPackageDetaileActivity.class);
                    Bundle bundle = new Bundle();
                    // PackageVo is passed whole as a Serializable extra under the key package_vo.
                    bundle.putSerializable("package_vo", vo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    public void loadData() {
        // Offline branch. The filters are hidden because their values come only from server
        // responses, the list is reset, and cached rows matching the current user, package type
        // and list URL are shown.
        if (!IntentUtil.is_have_internet(PackListActivity.this)) {
            lin_spinner.setVisibility(View.GONE);
            try {
                Page.clearRefresh(list, hosListAdapter);
                page = 1;
                // 没网时。加载数据库操作
                List newList = MyDb.getMyDb().getDB().selector(PackageVo.class)
                        .where("userId", "=", BaseMsg.userId).and("package_type_id", "=", packtype_id).and("url", "=", BaseConfigure.hosListURL).findAll();
                // With no cached rows, the empty-state view is shown.
                if (newList != null && newList.size() > 0) {
                    hosListAdapter.addList(newList);
                    showEmpty(PackListActivity.this, false, mLinEmpty, mSwipeRefreshLayout);
                } else {
                    showEmpty(PackListActivity.this, true, mLinEmpty, mSwipeRefreshLayout);
                }
            } catch (DbException e) {
                // A database failure is only printed, so the list stays empty.
                e.printStackTrace();
            }
        } else {
            IntentUtil.no_intent_msg();
            // The pull-to-refresh indicator is stopped here because the progress dialog shows the
            // loading state instead. The callback closes that dialog after handling a non-empty
            // body, or on error.
            mSwipeRefreshLayout.setRefreshing(false);
            CustomProgress.show(this, "", true, null);
            RequestParams params = new RequestParams(BaseConfigure.hosListURL);
            // Each optional filter is sent only when it has a value, so the server applies its own
            // default for a missing one.
            if (packtype_id != null && !"".equals(packtype_id)) {
                params.addBodyParameter("packtype_id", packtype_id);
            }
            if (price != null && !"".equals(price)) {
                params.addBodyParameter("price", price);
            } else {
                // With no sort chosen yet, price is sent as "1".
                params.addBodyParameter("price", "1");
            }
            if (discount != null && !"".equals(discount)) {
                params.addBodyParameter("discount", discount);
            }
            if (distance != null && !"".equals(distance)) {
                params.addBodyParameter("distance", distance);
            }
            // keyWord is never null here, since it is only ever set from "" or from the EditText's
            // text; an empty string means no keyword is sent.
            if (!"".equals(keyWord)) {
                params.addBodyParameter("keyword", keyWord);
            }

            // The page size is fixed at 20, and page is the next page number still to be loaded.
            params.addBodyParameter("pageSize", pageSize + "");
            params.addBodyParameter("page", page + "");
            params.addBodyParameter("goods_is_goods", "1");


            // The request runs asynchronously, and its result arrives in packageListCallback.
            MyURL.getMyURL().RequireMsg(params, packageListCallback);
        }
    }

    /**
     * Ceiling division. A total of 45 gives 45 / 20 = 2 with a remainder of 5, so allPage is 3; a
     * total of 40 gives exactly 2.
     */
    public void jisuanpage(int total) {
        int temp = total / pageSize;
        if (total % pageSize == 0) {
            allPage = temp;
        } else {
            allPage = temp + 1;
        }
    }

    public void initSpinnerPrice() {
        // The labels come from a local resource array while the values come from levelprice. Every
        // position the user can pick must therefore be a valid index into levelprice.
        final ArrayAdapter<String> adapterprice = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
        String priceL[] = getResources().getStringArray(R.array.hos_list_price);
        for (int i = 0; i < priceL.length; i++) {
            adapterprice.add(priceL[i]);
        }
        // Specify the layout to use when the list of choices appears
        adapterprice.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        mSpinnerHosListPrice.setAdapter(adapterprice);
        mSpinnerHosListPrice.setSelection(0, true); //设置默认选中项，此处为默认选中第1个值

        mSpinnerHosListPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            //表示选项选中时的处理方法，position表示选中项的索引
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each listener reads its own new position plus the current positions of the other
                // two spinners, so every request carries all three filters together. The arrays
                // are indexed by spinner position, so each spinner's items must be built in the
                // same order as its array. A list the server did not send leaves its filter empty.
                price = levelprice[position];
                distance = leveldistance == null ? "" : leveldistance[mSpinnerHosListdistance.getSelectedItemPosition()];
                discount = leveldiscount == null ? "" : leveldiscount[mSpinnerHosListDiscount.getSelectedItemPosition()];
                // Any filter change restarts paging from page 1 with an emptied list.
                page = 1;
                Page.clearRefresh(list, hosListAdapter);
                loadData();
                Log.e("aa", price + "/" + distance + "/" + discount);
            }

            //当没有选中时的处理方法
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void initSpinnerDistance() {
        ArrayAdapter<String> adapterdistance = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
        // Runs only right after the callback assigns leveldistance, so the array is non-null. A
        // value of "0" becomes the catch-all label, and any other value is shown with a distance
        // suffix, while the raw value is what gets sent.
        for (int i = 0; i < leveldistance.length; i++) {
            if ("0".equals(leveldistance[i])) {
                adapterdistance.add(getResources().getString(R.string.fifter_discount_all));
            } else {
                adapterdistance.add(leveldistance[i] +
                        getResources().getString(R.string.fifter_distance));
            }
        }
        // Specify the layout to use when the list of choices appears
        adapterdistance.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        mSpinnerHosListdistance.setAdapter(adapterdistance);
        mSpinnerHosListdistance.setSelection(0, true); //设置默认选中项，此处为默认选中第1个值

        mSpinnerHosListdistance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            //表示选项选中时的处理方法，position表示选中项的索引
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The price spinner may not exist yet if the order_by list has not arrived, so
                // price falls back to empty.
                price = levelprice == null ? "" : levelprice[mSpinnerHosListPrice.getSelectedItemPosition()];
                distance = leveldistance[position];
                discount = leveldiscount == null ? "" : leveldiscount[mSpinnerHosListDiscount.getSelectedItemPosition()];
                Log.e("aa", price + "/" + distance + "/" + discount);
                page = 1;
                Page.clearRefresh(list, hosListAdapter);
                loadData();
            }

            //当没有选中时的处理方法
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void initSpinnerDiscount() {
        ArrayAdapter<String> adapterdiscount = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
        // Built the same way as the distance labels: "0" becomes the catch-all label, and any
        // other value gets a discount suffix.
        for (int i = 0; i < leveldiscount.length; i++) {
            if ("0".equals(leveldiscount[i])) {
                adapterdiscount.add(getResources().getString(R.string.fifter_discount_all));
            } else {
                adapterdiscount.add(leveldiscount[i] +
                        getResources().getString(R.string.fifter_discount));
            }
        }
        // Specify the layout to use when the list of choices appears
        adapterdiscount.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        mSpinnerHosListDiscount.setAdapter(adapterdiscount);
        mSpinnerHosListDiscount.setSelection(0, true); //设置默认选中项，此处为默认选中第1个值

        mSpinnerHosListDiscount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            //表示选项选中时的处理方法，position表示选中项的索引
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The other two spinners may not have been built yet, so their values fall back to
                // empty strings.
                price = levelprice == null ? "" : levelprice[mSpinnerHosListPrice.getSelectedItemPosition()];
                distance = leveldistance == null ? "" : leveldistance[mSpinnerHosListdistance.getSelectedItemPosition()];
                discount = leveldiscount[position];
                Log.e("aa", price + "/" + distance + "/" + discount);
                page = 1;
                Page.clearRefresh(list, hosListAdapter);
                loadData();
            }

            //当没有选中时的处理方法
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //为弹出窗口实现监听类
    View.OnClickListener searchListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // menuWindow is assigned when the search label is tapped, and this listener is only
            // attached to that popup, so the field lookup happens on a window that already exists.
            EditText editText = (EditText) menuWindow.getContentView().findViewById(R.id.edit_hos);
            // An empty entry sends no keyword, which gives the unfiltered list.
            keyWord = editText.getText().toString();
            Page.clearRefresh(list, hosListAdapter);
            page = 1;
            loadData();
            // The popup is closed after the reload has started, since the keyword has already been
            // copied out.
            menuWindow.dismiss();
        }
    };

    View.OnClickListener dismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closes the popup without changing the keyword or reloading.
            menuWindow.dismiss();
        }
    };


    // 设置回调
    org.xutils.common.Callback.CommonCallback<String> packageListCallback = new org.xutils.common.Callback.CommonCallback<String>() {

        @Override
        public void onSuccess(String result) {
            // Only a non-empty body is handled; the indicator and dialog dismissal at the end of
            // this block run only in that case.
            if (result != null && !"".equals(result)) {
                JSONObject resultJson = JSON.parseObject(result);
                String header = resultJson.getString("header");
                HeaderVo headerVo = JSON.parseObject(header, HeaderVo.class);
                // A header code of "200" means success; any other code goes to ErrorCode for
                // handling.
                if ("200".equals(headerVo.getCode())) {

                    String data = resultJson.getString("data");
                    JSONObject dataJson = JSON.parseObject(data);

                    String hosList = dataJson.getString("rows");
                    List<PackageVo> listdata = null;

                    //取得总页数
                    if (dataJson.getString("total") != null & !"".equals(dataJson.getString("total"))) {
                        if (!"0".equals(dataJson.getString("total"))) {
                            showEmpty(PackListActivity.this, false, mLinEmpty, mSwipeRefreshLayout);
                            int total = Integer.parseInt(dataJson.getString("total"));
                            jisuanpage(total);
                            if (hosList != null && !"".equals(hosList)) {
                                listdata = JSON.parseArray(hosList, PackageVo.class);
                            }
                            //加载数据在page<=allpage是自动加载
                            if (listdata != null & page <= allPage) {
                                if (allPage != 0) {
                                    hosListAdapter.addList(listdata);
                                    // The page number advances only after an append, so a failed
                                    // request retries the same page.
                                    page++;
                                    jiazai = true;
                                }
                            }

                        } else {
                            showEmpty(PackListActivity.this, true, mLinEmpty, mSwipeRefreshLayout);
                        }
                    }


                    //初始化筛选器
                    if (leveldistance == null & dataJson.getString("distance") != null & !"".equals(dataJson.getString("distance"))) {
                        leveldistance = dataJson.getString("distance").split(",");
                        initSpinnerDistance();
                    }
                    if (leveldiscount == null & dataJson.getString("discount") != null & !"".equals(dataJson.getString("discount"))) {
                        leveldiscount = dataJson.getString("discount").split(",");
                        initSpinnerDiscount();
                    }
                    if (levelprice == null & dataJson.getString("order_by") != null & !"".equals(dataJson.getString("order_by"))) {
                        levelprice = dataJson.getString("order_by").split(",");
                        initSpinnerPrice();
                    }
                } else {
                    if (header != null && !"".equals(header)) {
                        // On a server error code, paging falls back to page 1 before the error is
                        // reported.
                        page = 1;
                        ErrorCode.errorcode(PackListActivity.this, headerVo.getCode());
                    }
                }

                // Runs for both the success and the error-code branches, so the indicators close
                // either way.
                mSwipeRefreshLayout.setRefreshing(false);
                CustomProgress.dismissDialog();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Re-enables scroll loading so the next scroll retries the page that was not advanced.
            jiazai = true;
            CustomProgress.dismissDialog();
            Toast.makeText(PackListActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
            // The empty-state view is shown on any request error, even when earlier pages are
            // already listed.
            showEmpty(PackListActivity.this, true, mLinEmpty, mSwipeRefreshLayout);
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 根据返回的结果码来区别
        if (resultCode == 1) {
            String json = data.getData().toString();

            Log.e("json", json);
        }
    }


    // 友盟页面统计
    public void onResume() {
        super.onResume();
        // Marks the start of this screen for analytics page tracking; onPause marks the matching
        // end.
        MobclickAgent.onPageStart("PackListActivity");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PackListActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * xutils存入数据库操作
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Deletes the cached rows for this list URL and package type, then saves the current
            // list. Each saved row is tagged with the same URL and type so the offline query in
            // loadData can find it.
            MyDb.getMyDb().getDB().delete(PackageVo.class
                    , WhereBuilder.b("url", "=", BaseConfigure.hosListURL)
                            .and("package_type_id", "=", packtype_id));
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    PackageVo packageVo = (PackageVo) list.get(i);
                    // These two fields are the lookup keys the offline query filters on, together
                    // with userId.
                    packageVo.setUrl(BaseConfigure.hosListURL);
                    packageVo.setPackage_type_id(packtype_id);
                    MyDb.getMyDb().getDB().save(packageVo);
                }
            }
        } catch (DbException e) {
            // A database failure is only printed, which leaves the cache partly written.
            e.printStackTrace();
        }

    }

}
