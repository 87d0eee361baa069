/*
 * Lets the user search goods by keyword, either by tapping a hot keyword or by pressing Enter in
 * the search box. onCreate runs initView, initData and initOper in that order. initData requests
 * hot keywords and builds the adapter over the shared mGoods list. initOper attaches that adapter,
 * item clicks, the cancel button and a text watcher. A search clears mGoods and the adapter, then
 * calls getGoodsData, which appends results and switches between the hot-keyword panel and the
 * result list through showHotLayout. An empty search box brings the hot panel back.
 */
package com.ixsarex.doctor.doctor.main.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.main.bean.Search;
import com.ixsarex.doctor.doctor.main.details.PackageDetailsActivity;
import com.ixsarex.doctor.doctor.main.search.view.FlowLayout;
import com.ixsarex.doctor.doctor.mall.goods_details.GoodsDetailsActivity;
import com.ixsarex.doctor.doctor.mall.holder.GoodsListHolder;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {

    private static final String TAG= SearchActivity.class.getSimpleName();

    /**
     * The same list instance the adapter displays. Results are added to it and the adapter is then
     * notified, so it must never be replaced once the adapter exists.
     */
    private List<Goods> mGoods;

    private EditText mEtSearchKeyWord;

    private TextView mCancelTv;
    private LinearLayout mLayoutHot;
    private FlowLayout mFLayoutHot;

    private RecyclerView mSearchListRv;

    private MyBaseAdapter<Goods> mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initData();
        initOper();
    }

    /**
     * 初始化视图
     */
    public void initView(){
        mEtSearchKeyWord = (EditText)findViewById(R.id.edit_hos);
        mCancelTv = (TextView) findViewById(R.id.tv_search_cancel);
        mLayoutHot = (LinearLayout) findViewById(R.id.layout_search_hot);
        mFLayoutHot = (FlowLayout) findViewById(R.id.flayout_search_hot);

        mSearchListRv = (RecyclerView) findViewById(R.id.rv_search_list);
    }

    /**
     * The null checks keep an existing list and adapter, so a repeat call only re-requests hot
     * keywords.
     */
    private void initData(){
        getHotSearchData();

        if(null == mGoods){
            mGoods = new ArrayList<>();
        }

        if(null == mAdapter){
            mAdapter = new MyBaseAdapter<Goods>(mGoods,R.layout.item_mall_list, new MyBaseAdapter.CreateHolder() {
                @Override
                public RecyclerView.ViewHolder create(View view) {
                   GoodsListHolder holder = new GoodsListHolder(view);
                    holder.goneDetailsBtn();
                    return holder;
                }
            });
        }
    }

    /**
     * Must run after initData, because it hands mAdapter to the RecyclerView and registers its
     * click listener.
     */
    private void initOper(){

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false);
        mSearchListRv.setLayoutManager(layoutManager);
        mSearchListRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MyBaseAdapter.ItemClickListener() {
            @Override
            public void setOnItemClickListener(View v, int position) {
                // A goods_is_goods value of "1" opens the package detail screen, and any other
                // value opens the goods detail screen. In both cases the Goods object is passed as
                // the "goods" extra.
                if("1".equals(mGoods.get(position).getGoods_is_goods())){
                    Intent intent = new Intent(SearchActivity.this,PackageDetailsActivity.class);
                    intent.putExtra("goods", mGoods.get(position));
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(SearchActivity.this,GoodsDetailsActivity.class);
                    intent.putExtra("goods", mGoods.get(position));
                    startActivity(intent);
                }
            }
        });

        mEtSearchKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only clearing the box reacts. Typing does not search; a search happens on Enter
                // or a keyword tap.
                if(TextUtils.isEmpty(s.toString())){
                    showHotLayout(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     *  去网络拿热搜数据
     */
    private void getHotSearchData(){
        RequestParams params=new RequestParams(BaseConfigure.hotSearch);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: " + result);
                String data = MyURL.resolveData(result,SearchActivity.this,false);
                // A resolved string of "", "200" or "517" is treated as no usable data, and the
                // hot panel is left unchanged.
                if("".equals(data) || "200".equals(data) || "517".equals(data)){
                    return;
                }
                JSONObject json = JSON.parseObject(data);
                String rows = json.getString("rows");
                List<Search> searches = JSON.parseArray(rows,Search.class);
                // A null or empty rows array adds no keyword views.
                if(null != searches && searches.size() > 0){
                    setHotData(searches);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.toastShort(SearchActivity.this,R.string.intnet_chaoshi);
            }
        });
    }

    /**
     *  将热搜关键字放进流式布局
     */
    private void setHotData(List<Search> searches){
        LayoutInflater inflater = LayoutInflater.from(SearchActivity.this);
        for(int i = 0; i < searches.size(); i++){
            final String searchName = searches.get(i).getSearch_name();
            final TextView tv = (TextView) inflater.inflate(
                    R.layout.item_search_key_word, mFLayoutHot, false);
            tv.setText(searchName);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting non-empty text fires the text watcher without effect. The selection
                    // then moves the cursor to the end of the keyword.
                    mEtSearchKeyWord.setText(searchName);
                    Editable text = mEtSearchKeyWord.getText();
                    Selection.setSelection(text, searchName.length());
                    // getGoodsData only appends to mGoods, so Page.clearRefresh is applied to the
                    // same list and adapter first.
                    Page.clearRefresh(mGoods,mAdapter);
                    getGoodsData(searchName);
                }
            });
            mFLayoutHot.addView(tv);
        }
    }

    private void getGoodsData(String searchName){
        // The progress dialog is dismissed in both onSuccess and onError.
        CustomProgress.show(SearchActivity.this, "", true, null);
        RequestParams params=new RequestParams(BaseConfigure.goods);
        params.addBodyParameter("keyword",searchName);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result,SearchActivity.this,false);
                // Usable data switches to the result list even when rows is empty, which leaves
                // the list cleared and visible. Unusable data returns to the hot panel and shows
                // the empty-search toast.
                if(!"".equals(data) && !"200".equals(data) && !"517".equals(data)){
                    showHotLayout(false);
                    JSONObject json = JSON.parseObject(data);
                    String rows = json.getString("rows");
                    List<Goods> goodses = JSON.parseArray(rows,Goods.class);
                    if(null != goodses && goodses.size() > 0){
                        // Appends to the shared list, and the notify call redraws the adapter that
                        // wraps it.
                        mGoods.addAll(goodses);
                        mAdapter.notifyDataSetChanged();
                    }
                }else{
                    showHotLayout(true);
                    ToastUtils.toastShort(SearchActivity.this,R.string.search_empty);
                }
                CustomProgress.dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showHotLayout(true);
                CustomProgress.dismissDialog();
                ToastUtils.toastShort(SearchActivity.this,R.string.intnet_chaoshi);
            }
        });
    }

    /**
     *  设置是否显示热搜关键字或者显示搜索结果列表
     */
    private void showHotLayout(boolean isShowHot){
        // Exactly one of the two areas is visible after each call: the hot-keyword panel or the
        // result list.
        if(isShowHot){
            mSearchListRv.setVisibility(View.GONE);
            mLayoutHot.setVisibility(View.VISIBLE);
        }else{
            mLayoutHot.setVisibility(View.GONE);
            mSearchListRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理软件盘上回车事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Overrides key dispatch for the whole activity, so Enter pressed while any view has focus
        // searches the search box's current text.
        boolean handled = false;
        // A search starts once, when Enter is released. The Enter press itself still goes through
        // super.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {//修改回车键功能
            // 先隐藏键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(
                        SearchActivity.this.getCurrentFocus()
                                .getWindowToken(),
                        0);
            }
            String searchName = mEtSearchKeyWord.getText().toString();
            // An empty box shows a prompt and sends no request, leaving the current results in
            // place.
            if(TextUtils.isEmpty(searchName)){
                ToastUtils.toastShort(SearchActivity.this,R.string.search_prompt);
            }else{
                Page.clearRefresh(mGoods,mAdapter);
                getGoodsData(searchName);
            }
            // Reporting the key release as handled keeps it from reaching super.
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;

    }
}
