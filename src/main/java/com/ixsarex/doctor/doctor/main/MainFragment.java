/*
 * Home tab: a search box, a message button with a red dot, and a pull-to-refresh list whose first
 * row is a carousel header and whose other rows are recommended brands. When the device is
 * offline, carousels come from the local database. When it is online, a carousel request and a
 * brand request fill the two lists, and the adapter redraws. The red dot is shown only for a
 * logged-in user with a stored "click_time", based on the server's message status. On destroy, the
 * current carousels are written back to the database under the carousel URL key, and the next
 * offline start reads them from there.
 */
package com.ixsarex.doctor.doctor.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.holder.BaseViewHolder;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.main.adapter.MainListAdapter;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.main.bean.Carousel;
import com.ixsarex.doctor.doctor.main.holder.MainListHolder;
import com.ixsarex.doctor.doctor.main.holder.MainListTopHolder;
import com.ixsarex.doctor.doctor.main.search.SearchActivity;
import com.ixsarex.doctor.doctor.my.mymsg.MessageActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.view.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class MainFragment extends Fragment {

    private View mView;
    private EditText mSearchEt;
    private ImageButton mMsgIbtn;
    private ImageView mRedDotIv;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Stays null until the cache or network fills it. It is replaced as a whole, never appended
     * to, and the header row binds only while it is non-null.
     */
    private List<Carousel> mCarousels;
    /**
     * The adapter holds this exact list, so it must be cleared and filled in place, never
     * reassigned; brand i is shown at adapter position i + 1.
     */
    private List<Brand> mBrands;

    /**
     * Created once in initAdapter and reused by later refreshes and view rebuilds.
     */
    private MainListAdapter<Brand> mAdapter;
	private SharedPreferences mPref;

    private final static String TAG = MainFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout parameters declared on the XML root view are not applied.
        mView = inflater.inflate(  R.layout.fragment_main , null);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // mBrands is null only the first time; when the view is rebuilt for the same fragment
        // instance, the data already loaded is kept and only the views and listeners are wired
        // again.
        if(mBrands == null) {
            initData();
        }
        initOper();
    }

    //初始化view
    private void initView() {
        mSearchEt = (EditText) mView.findViewById(R.id.main_search);
        mMsgIbtn = (ImageButton) mView.findViewById(R.id.main_message);
        mRedDotIv = (ImageView) mView.findViewById(R.id.main_red_dot);
        mSwipeRefreshLayout = (MySwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.red,R.color.red,R.color.red,R.color.red);
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.isVerticalRefresh = true;
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_list);
    }

	//初始化数据
    private void initData() {
		//初始化小红点
        initRedDot();

        //初始化集合
        if(mBrands == null) {
            mBrands = new ArrayList<>();
        }

		//初始化适配器
        initAdapter();

		//网络请求更新数据
		if(!IntentUtil.is_have_internet(getActivity())){
			//加载缓存数据(轮播图)
			getCacheData();
			mSwipeRefreshLayout.setRefreshing(false);
		}else{
			//加载网络数据
			getNetWorkData();
		}
    }

    //初始化小红点
    private void initRedDot() {
		mPref = getActivity().getSharedPreferences("message_state", Context.MODE_PRIVATE);
        // An empty userId means nobody is logged in, so the dot is hidden and no request is made.
        if(!"".equals(BaseMsg.userId)) {
            String time = mPref.getString("click_time", "");
            // With no recorded click time there is nothing to compare against, so the dot is
            // hidden without asking the server.
            if (TextUtils.isEmpty(time)) {
                mRedDotIv.setVisibility(View.INVISIBLE);
            } else {
                getMessageState(time);
            }
        }else {
            mRedDotIv.setVisibility(View.INVISIBLE);
        }
    }
    
	//初始化事件
    private void initOper() {
        mSearchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				//跳转搜索页
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "search_id");
            }
        });

        mMsgIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				//跳转消息界面
               if(!("".equals(BaseMsg.userId))) {
                  	getContext().startActivity(new Intent(getContext(), MessageActivity.class));
               } else {
                   startActivity(new Intent(getActivity(), LoginAppActivity.class));
               }
				//统计
                MobclickAgent.onEvent(getActivity(), "mMsgIbtn");
            }
        });

        //Recycler
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);                  //设置线性布局
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVerticalScrollBarEnabled(false);            //隐藏滚动条


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
				//刷新数据
                if(mCarousels != null){
                    mCarousels.clear();
                }
                mBrands.clear();
                mAdapter.notifyDataSetChanged();
                initData();
            }
        });
    }


	//初始化适配器
    private void initAdapter() {
        if(mAdapter == null) {
            mAdapter = new MainListAdapter<>(mBrands, 1, new MainListAdapter.Type() {

                @Override
                public int createTypeByItem(int position) {
                    // Position 0 is always the header type -1, and every other position is a brand
                    // row of type 0.
                    return position == 0? -1: 0;
                }

                @Override
                public BaseViewHolder createHolderByType(int viewType) {//到这一步表明viewType已经是-1或0，其他是做保护。
                    BaseViewHolder holder = null;
                    switch (viewType) {
                        case -1:
                            View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_list_top, null);
                            holder = new MainListTopHolder(view1);
                            break;
                        case 0:
                            View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend_view, null);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            view2.setLayoutParams(params);
                            holder = new MainListHolder(view2);
                            break;
                    }
                    return holder;
                }

                @Override
                public void bindHolder(BaseViewHolder baseViewHolder, int position) {
                    // Brand rows are shifted by the header: position 1 maps to brand index 0, and
                    // position 3 to brand index 2.
                    int item = position - 1;
                    if (baseViewHolder instanceof MainListTopHolder) {
                        // While carousels are null, the header is left unbound.
                        if(mCarousels != null) {
                            MainListTopHolder holder = (MainListTopHolder)baseViewHolder;
                            holder.bind(mCarousels, position, null);
							
							//相关品牌数据
                            if(mBrands != null && mBrands.size() > 0){
                                holder.showLikeTop();
                            }else{
                                holder.goneLikeTop();
                            }
                        }
                    } else {
                        if(mBrands != null) {
                            MainListHolder holder = (MainListHolder)baseViewHolder;
                            holder.bind(mBrands, item , null);
                        }
                    }
                }
            });
        }
    }

    //显示缓存数据(轮播图)
    private void getCacheData() {
        try {
            // Reads the rows that onDestroy saved with mainUrl set to the carousel URL.
            mCarousels = MyDb.getMyDb().getDB()
                    .selector(Carousel.class)
                    .where("mainUrl", "=", BaseConfigure.carousel)
                    .findAll();
            if (mCarousels != null && mCarousels.size() > 0) {
                mAdapter.notifyDataSetChanged();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
	//加载网络数据
    private void getNetWorkData() {
        getCarouselData();
        getRecommendData();
    }

    //获取消息状态
    private void getMessageState(String time) {
        RequestParams params = new RequestParams(BaseConfigure.message_state);
        params.addBodyParameter("msg_view_time", time);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result, getActivity(), false);
                if (!"".equals(data) && !"200".equals(data) && !"517".equals(data)) {
                    // A msg_status of "1" hides the dot; any other value, including a missing one,
                    // shows it.
                    String status = JSON.parseObject(data).getString("msg_status");
                    if("1".equals(status)) {
                        mRedDotIv.setVisibility(View.INVISIBLE);
                    }else{
                        mRedDotIv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Before the toast, the fragment must still be attached, since getActivity()
                // returns null once it is detached.
                if (isAdded()){
                    ToastUtils.toastShort(getActivity(), R.string.intnet_chaoshi);
                }
            }
        });
    }

    //获取轮播图数据
    private void getCarouselData() {
        RequestParams params = new RequestParams(BaseConfigure.carousel);
        params.setCacheSize(BaseMsg.cache_size);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result, getActivity(), false);
                if (!"".equals(data) && !"200".equals(data) && !"517".equals(data)) {
                    JSONObject rows = JSON.parseObject(data);
                    // The new list replaces the old one, and the header picks it up at its next
                    // bind.
                    mCarousels = JSON.parseArray(rows.getString("rows"), Carousel.class);
                    if (mCarousels != null && mCarousels.size() > 0) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isAdded()){
                    ToastUtils.toastShort(getActivity(), R.string.intnet_chaoshi);
                }
            }
        });
    }

    //获取推荐数据
    private void getRecommendData() {
        RequestParams params = new RequestParams(BaseConfigure.brands);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result, getActivity(), false);
                if (!"".equals(data) && !"200".equals(data) && !"517".equals(data)) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    List<Brand> brands = JSON.parseArray(jsonObject.getString("rows"), Brand.class);
                    if(brands != null && brands.size() > 0){
                        // New brands are appended to the shared list, so a refresh relies on the
                        // earlier clear() to avoid duplicates.
                        mBrands.addAll(brands);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Only the brand request ends the refresh spinner, whatever the result, and the
                // carousel request does not wait for it.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.toastShort(getActivity(), R.string.intnet_chaoshi);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-checks the dot each time the fragment becomes visible; on first creation initData
        // already called this, so a logged-in user with a click time sends two status requests.
        initRedDot(); //小红点
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same name in onPause.
        MobclickAgent.onPageStart("ExamFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExamFragment");
        MobclickAgent.onPause(getActivity());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();   //缓存数据
        try {
            // Old cached carousels for this key are deleted first, then each current one is tagged
            // with the key and saved; if mCarousels is null, the cache is just left empty.
            MyDb.getMyDb().getDB().delete(Carousel.class, WhereBuilder.b("mainUrl", "=", BaseConfigure.carousel));
            if (mCarousels != null) {
                for (int i = 0; i < mCarousels.size(); i++) {
                    mCarousels.get(i).setMainUrl(BaseConfigure.carousel);
                    MyDb.getMyDb().getDB().saveOrUpdate(mCarousels.get(i));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
