/*
 * Shows a list of nearby hospitals below an image carousel, with search, pull-to-refresh and
 * load-more. onActivityCreated runs initView, then initData to build the adapter and carousel
 * header and start loading, then initOper to wire clicks and the recycler view. initOper needs the
 * adapter and carousel that initData creates. With a connection, hospitals and banners come from
 * the exam and top URLs. Without one, they are read from the local database, where onDestroy
 * stores the current lists, and keyWord carries the search term across load-more calls until a
 * refresh clears it.
 */
package com.ixsarex.doctor.doctor.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.carousel.CarouselView;
import com.ixsarex.doctor.doctor.carousel.bean.CarouselBean;
import com.ixsarex.doctor.doctor.exam.holder.CarouselHolder;
import com.ixsarex.doctor.doctor.exam.holder.HospitalListHolder;
import com.ixsarex.doctor.doctor.exam.hos_detailed.HosDetaileActivity;
import com.ixsarex.doctor.doctor.exam.hos_list.SelectHosPopwindow;
import com.ixsarex.doctor.doctor.exam.hospackagedetaile.HosPackageDetaileActivity;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.main.exam_me.ExamChangeActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.RecyclerViewUtils;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.view.MySwipeRefreshLayout;
import com.ixsarex.doctor.doctor.vo.HospitalVo;
import com.ixsarex.doctor.doctor.vo.LunBoVo;
import com.ixsarex.doctor.doctor.vo.PackageVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class ExamFragment extends Fragment implements BaseActivity.BaseEmptyRefresh{

  //carousel
  private CarouselView mCarouselExam;

  //popwindow
  private SelectHosPopwindow menuWindow;

  /**
   * Carousel items built from lunBoVos by setCarouselData; initData swaps in an empty list before
   * each fill so banners are not added twice.
   */
  private List<CarouselBean> carouselBeans;
  
  /**
   * Banners from the server or the offline cache; the carousel click handler indexes into it, and
   * onDestroy writes it back tagged with the exam URL.
   */
  private List<LunBoVo> lunBoVos;

  private View rootView;

    //Context
  private BaseActivity mContext;

  //数据操作
  private List<HospitalVo> hospitalVos;
  /**
   * Created once in initData around hospitalVos, so the shown rows change by adding to that list
   * and calling notifyDataSetChanged.
   */
  private MyBaseAdapter<HospitalVo> mAdapter;
  /**
   * Builds the swipe refresh layout and the recycler view; initView takes the refresh layout from
   * it and initOper sets up the list through it.
   */
  private RecyclerViewUtils mUtils = new RecyclerViewUtils();

  //view下拉刷新
  private MySwipeRefreshLayout mSwipeRefreshLayout;

  //页面UI
  private TextView mTextTop;
  private TextView mTextRightTop;
  private ImageView mImgWoExam;
  private LinearLayout mLinEmpty;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
      if (rootView == null) {
          rootView = inflater.inflate(R.layout.fragment_exam, null);
      }
      // rootView is inflated only on the first call and then reused; because a view can have only
      // one parent, it is detached from any earlier parent before being returned again.
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
          parent.removeView(rootView);
      }

    return rootView;
  }

    @Override
  public void onAttach(Activity activity) {
      super.onAttach(activity);
      // The host must be a BaseActivity, otherwise this cast throws ClassCastException; mContext
      // is then used for dialogs, toasts, intents and the database checks throughout.
      mContext = (BaseActivity)activity;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      initView();
      // initData runs only while no list exists, so a kept fragment reuses its loaded hospitals
      // instead of fetching again, while initView still rebinds the views of rootView every time.
      if (hospitalVos == null) {
          initData();
      }
      initOper();
  }

    @Override
  public void onStart() {
      super.onStart();
      // Recomputes the next page from the loaded count so load-more continues after it. With
      // pageSize 10 and 25 items, 25 % 10 is 5, so page becomes 24 / 10 + 2 = 4. With 20 items the
      // remainder is 0, so page becomes 19 / 10 + 1 = 2.
      if (hospitalVos != null && hospitalVos.size() > 0) {
          if (hospitalVos.size() % Page.pageSize != 0) {
              Page.page = (hospitalVos.size() - 1) / Page.pageSize + 2;
          } else {
              Page.page = (hospitalVos.size() - 1) / Page.pageSize + 1;
          }
      }
  }

    public void initView() {
        mTextTop = (TextView)rootView.findViewById(R.id.text_top);
        mImgWoExam = (ImageView)rootView.findViewById(R.id.img_wo_exam);
        mLinEmpty = (LinearLayout)rootView.findViewById(R.id.lin_empty);

        mSwipeRefreshLayout = (MySwipeRefreshLayout)mUtils.initRefreshLayout(mContext);
        mSwipeRefreshLayout.isVerticalRefresh = true;

        mTextRightTop = (TextView)rootView.findViewById(R.id.text_right_top);
        mTextRightTop.setText(R.string.search);
        mTextRightTop.setVisibility(View.VISIBLE);
        mTextRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int[] location = new int[2];
                View vtop= mContext.findViewById(R.id.carouselView);
                if (vtop!=null){
                    vtop.getLocationOnScreen(location);
                }

                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(mTextRightTop.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);

                // A new popup is made on each click and kept in menuWindow, which searchListener
                // and dismissListener read to get the entered text and to close it.
                menuWindow = new SelectHosPopwindow(mContext, searchListener, dismissListener);
                menuWindow.showAsDropDown(v);

                menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }
        });
    }

    private void initData() {
        if (hospitalVos == null) {
            hospitalVos = new ArrayList<>();
        }

        if (mAdapter == null) {

            // The carousel header is a quarter of the display height; on a display 1920 pixels
            // tall that is 480 pixels.
            int height = (int)(getActivity().getWindowManager().getDefaultDisplay().getHeight() * (0.25));
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_carousel, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(layoutParams);
            // The adapter gets the carousel view as a CarouselHolder header and makes a
            // HospitalListHolder for each item_near_exam row.
            mAdapter = new MyBaseAdapter<>(hospitalVos, R.layout.item_near_exam, new CarouselHolder(view), new MyBaseAdapter.CreateHolder() {
                @Override
                public RecyclerView.ViewHolder create(View view) {
                    return new HospitalListHolder(view);
                }
            });
            // mCarouselExam comes from the header view, not from rootView, so it exists only after
            // this block has run once.
            mCarouselExam = (CarouselView)view.findViewById(R.id.carouselView);
        }

        Page.clearRefresh(hospitalVos, mAdapter);
        loadData();

        carouselBeans = new ArrayList<>();
        // Offline, banners come from the rows onDestroy stored under the exam URL, and the
        // carousel is hidden when there are none. A DbException is only printed and leaves
        // lunBoVos as it was.
        if (!IntentUtil.is_have_internet(mContext)) {
            try {
                lunBoVos = MyDb.getMyDb().getDB().selector(LunBoVo.class).where("mainUrl", "=", BaseConfigure.examURL).findAll();
                if (lunBoVos != null && lunBoVos.size() > 0) {
                    setCarouselData(lunBoVos);
                } else {
                    mCarouselExam.setVisibility(View.GONE);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            asynGetCarouselData();
        }
    }

    private void initOper() {
        mTextTop.setText(R.string.exam);

        mImgWoExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExamChangeActivity.class);
                startActivity(intent);
            }
        });


        //轮播图的事件
        mCarouselExam.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection a banner click only shows a toast.
                if(!IntentUtil.is_have_internet(mContext)){
                    ToastUtils.toastShort(mContext, R.string.internet);
                    return;
                }
                // The pager position is wrapped by the banner count: with 3 banners and current
                // item 7, 7 % 3 = 1 selects the second banner.
                int curr = mCarouselExam.pager.getCurrentItem();
                LunBoVo bannerVo = lunBoVos.get(curr % lunBoVos.size());
                String type = bannerVo.getType();
                // Type "1" opens hospital details with the banner URL as hospital_id, and type "2"
                // opens package details with a PackageVo whose id is that URL. Any other type does
                // nothing.
                if ("1".equals(type)){
                    Intent intent = new Intent(rootView.getContext(), HosDetaileActivity.class);
                    intent.putExtra("hospital_id", ""+bannerVo.getUrl());
                    rootView.getContext().startActivity(intent);
                }else if (("2").equals(type)){
                    Intent intent = new Intent(rootView.getContext(), HosPackageDetaileActivity.class);
                    PackageVo bean = new PackageVo();
                    bean.setId(""+bannerVo.getUrl());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("package_vo", bean);
                    intent.putExtras(bundle);
                    rootView.getContext().startActivity(intent);
                }
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mUtils.initRecyclerView(mContext, layoutManager, mAdapter).refresh(new RecyclerViewUtils.Refresh() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears the list and paging and drops the search keyword.
                // Load-more keeps both and just requests again.
                Page.clearRefresh(hospitalVos, mAdapter);
                keyWord = "";
                loadData();
            }
        }).loadMore(new RecyclerViewUtils.Load() {
            @Override
            public void onLoad() {
                loadData();
            }
        }).goneScrollbar();


        mAdapter.setOnItemClickListener(new MyBaseAdapter.ItemClickListener() {
            @Override
            public void setOnItemClickListener(View view, int position) {
                // position indexes hospitalVos directly, so list entries and adapter positions
                // must stay aligned.
                if(!IntentUtil.is_have_internet(mContext)){
                    ToastUtils.toastShort(mContext, R.string.internet);
                }else {
                    Intent intentExamDetile = new Intent(mContext, HosDetaileActivity.class);
                    intentExamDetile.putExtra("hospital_id", hospitalVos.get(position).getId());
                    startActivity(intentExamDetile);
                }
            }
        });
    }

    private void loadData() {
        if (hospitalVos == null) {
            hospitalVos = new ArrayList<>();
        }
        if (!IntentUtil.is_have_internet(mContext)) {
            try {
                // Offline, the list is cleared and refilled from every stored HospitalVo row for
                // BaseMsg.userId. A load-more without a connection therefore shows the same rows
                // again rather than appending a page.
                Page.clearRefresh(hospitalVos, mAdapter);
                List<HospitalVo> newList = MyDb.getMyDb().getDB().selector(HospitalVo.class).where("userId", "=", BaseMsg.userId).findAll();
                if (newList != null && newList.size() > 0) {
                    showEmpty(false);
                    hospitalVos.addAll(newList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showEmpty(true);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            //加载 周边检查的数据
            asynGetHospitals();
        }
    }

    //没有数据显示的界面
    private void showEmpty(boolean isEmpty) {
      // Delegates to BaseActivity.showEmpty, passing this fragment, which implements
      // BaseEmptyRefresh, along with the empty view, carousel and refresh layout to toggle.
      BaseActivity.showEmpty(this, isEmpty, mLinEmpty, mCarouselExam, mSwipeRefreshLayout);
    }

    /**
     * Search term sent as the keyword parameter when it is not empty. searchListener sets it, and
     * pull-to-refresh and emptyRefresh clear it.
     */
    String keyWord = "";
    private void asynGetHospitals(){
        CustomProgress.show(mContext, "", true, null);
        // pageSize is overwritten with 1000 on every request, so the static value onStart uses is
        // 1000 after the first online load.
        Page.pageSize = 1000;
        RequestParams params = new RequestParams(BaseConfigure.examURL);
        params.addBodyParameter("page", ""+ Page.page);
        params.addBodyParameter("pageSize", "" + Page.pageSize);
        if (keyWord != null && !"".equals(keyWord)) {
            params.addBodyParameter("keyword", keyWord);
        }

        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result, mContext, true);

                // An empty result or "200" leaves the list untouched, "517" shows the empty view,
                // and anything else is parsed as a JSON array of hospitals. In every case the
                // refresh spinner and progress dialog are closed afterwards.
                if (!"".equals(data) && !"200".equals(data)) {
                    if ("517".equals(data)) {
                        showEmpty(true);
                    } else {
                        List<HospitalVo> newList = JSON.parseArray(data, HospitalVo.class);
                        if (newList != null && newList.size() > 0) {
                            showEmpty(false);
                            // When the list is empty a blank HospitalVo goes in first, so after
                            // the first page the list holds one more entry than the fetched
                            // hospitals. The offline path adds no such entry.
                            if (hospitalVos == null || hospitalVos.size() == 0) {
                                hospitalVos.add(new HospitalVo());
                            }
                            hospitalVos.addAll(newList);
                            mAdapter.notifyDataSetChanged();
                            Page.is_loading = true;
                        } else {
                            showEmpty(true);
                        }
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);
                CustomProgress.dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure shows the empty view only when nothing is loaded yet, so earlier pages
                // stay visible.
                if (hospitalVos == null || hospitalVos.size() == 0) {
                    showEmpty(true);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                CustomProgress.dismissDialog();
                ToastUtils.toastShort(mContext, R.string.intnet_chaoshi);
            }
        });
    }


    private void asynGetCarouselData(){

        RequestParams params = new RequestParams(BaseConfigure.topURL);
        // The banner request uses the response cache size from BaseMsg.
        params.setCacheSize(BaseMsg.cache_size);
        MyURL.getMyURL().RequireMsg(params, new MyCallback(){

            @Override
            public void onSuccess(String result) {
                String data = MyURL.resolveData(result, getActivity(), false);
                if (!"".equals(data) && !"200".equals(data)){
                    // lunBoVos is replaced by the parsed list, and the carousel is shown or hidden
                    // depending on whether it has items. An empty or "200" result leaves the
                    // carousel unchanged.
                    lunBoVos = JSON.parseArray(data, LunBoVo.class);
                    if (lunBoVos != null && lunBoVos.size() > 0) {
                        setCarouselData(lunBoVos);
                    } else {
                        mCarouselExam.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // mContext, as getActivity() is null once the tab has been left
                Toast.makeText(mContext, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void setCarouselData(List<LunBoVo> lunBoVos) {
        mCarouselExam.setVisibility(View.VISIBLE);
        // Each banner adds one CarouselBean with its picture and title to the list the caller
        // reset beforehand.
        for (LunBoVo lunBoVo : lunBoVos) {
            CarouselBean bean = new CarouselBean();
            bean.setImgUrl(lunBoVo.getPic());
            bean.setContent(lunBoVo.getTitle());
            carouselBeans.add(bean);
        }
        mCarouselExam.setList(carouselBeans);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All stored hospital rows are replaced by the current list, and the banner rows for the
        // exam URL are replaced by the current banners tagged with that URL, which is what
        // loadData and initData read offline. A DbException stops the remaining writes and is only
        // printed.
        Page.is_loading = true;
        try {
            MyDb.getMyDb().getDB().delete(HospitalVo.class);
            if (hospitalVos != null) {
                for (int i = 0; i < hospitalVos.size(); i++) {
                    MyDb.getMyDb().getDB().saveOrUpdate(hospitalVos.get(i));
                }
            }
            MyDb.getMyDb().getDB().delete(LunBoVo.class, WhereBuilder.b("mainUrl", "=", BaseConfigure.examURL));
            if (lunBoVos != null) {
                for (int i = 0; i < lunBoVos.size(); i++) {
                    lunBoVos.get(i).setMainUrl(BaseConfigure.examURL);
                    MyDb.getMyDb().getDB().saveOrUpdate(lunBoVos.get(i));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计 - 页面开启
        MobclickAgent.onPageStart("ExamFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计 - 页面结束
        MobclickAgent.onPageEnd("ExamFragment");
    }


    //监听事件
    View.OnClickListener searchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //监听“确定”按钮
            EditText editHos = (EditText)menuWindow.getContentView().findViewById(R.id.edit_hos);
            // The popup's edit_hos text becomes the keyword, and the list is cleared so loadData
            // refills it with the search results.
            keyWord = editHos.getText().toString();
            Page.clearRefresh(hospitalVos, mAdapter);
            loadData();

            menuWindow.dismiss();
        }
    };
    View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
        }
    };

    @Override
    public void emptyRefresh() {
        // Called through BaseEmptyRefresh. It drops the keyword and reruns initData, which clears
        // the list, reloads hospitals and rebuilds the carousel from a fresh list.
        keyWord = "";
        initData();
    }
}
