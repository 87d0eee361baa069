/*
 * Shows exam project categories in a pull-to-refresh list, loaded from the server when a network
 * is available and otherwise from a local xUtils database filtered by BaseMsg.userId.
 * initRecyclerView builds the adapter over the shared list field, clears it and calls loadData.
 * Pull-to-refresh repeats the clear-and-load, and scrolling near the end calls loadData again,
 * gated by the static Page.is_loading flag, which classCallback sets back to true. Tapping an item
 * opens the data-entry screen for that category, or the login screen when no user id is set.
 * onDestroy writes every loaded item back to the database that the offline path reads.
 */
package com.ixsarex.doctor.doctor.data.examprojectclass;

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
import com.ixsarex.doctor.doctor.data.addprojectdata.AddProjectDataActivity;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.ProjectClassVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

//检查项目大类
public class ExamprojectClassActivity extends BaseActivity {

	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private ExamProjectClassAdapter examProjectClassAdapter;
	private SwipeRefreshLayout mSwapeReclerview;
	private LinearLayout mLinEmpty;
	private TextView mTextTop;
	public TextView mTextReturn;
	private TextView mTextEmpty;
	/**
	 * Updated on every scroll event to decide whether the next load should start.
	 */
	private int lastVisibleItem, totalItemCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initEvent and initRecyclerView, since both use views it looks
		// up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examproject_class);
		initView();
		initEvent();
		initRecyclerView();
	}

	//初始化布局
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

		mTextEmpty = (TextView) findViewById(R.id.text_empty);
		mTextEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying from the empty view reruns the whole list setup, creating a new adapter
				// over the same list.
				if (!IntentUtil.is_have_internet(ExamprojectClassActivity.this)) {
					ToastUtils.toastShort(ExamprojectClassActivity.this, R.string.internet);
				} else {
					initRecyclerView();
				}
			}
		});
	}

	//初始化数据
	public void initEvent() {
		mTextTop.setText(R.string.project_class);
	}

	//初始化列表
	public void initRecyclerView() {
		// The list survives repeated calls, so a retry reuses it rather than allocating a new one.
		if (list == null) {
			list = new ArrayList<ProjectClassVo>();
		}
		mSwapeReclerview = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);

		// 设置下拉进度的主题颜色
		mSwapeReclerview.setColorScheme(R.color.red, R.color.red, R.color.red, R.color.red);
		// The refresh spinner travels from 0 to 24dp, converted to pixels for the current screen
		// density.
		mSwapeReclerview.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				24, getResources().getDisplayMetrics()));

		mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// New rows animate in over 1000 ms.
		mRecyclerView.getItemAnimator().setAddDuration(1000);

		// 添加数据
		examProjectClassAdapter = new ExamProjectClassAdapter(list);
		mRecyclerView.setAdapter(examProjectClassAdapter);

		mSwapeReclerview.setRefreshing(false);
		// 需要先清空数据,然后在进行刷新
		Page.clearRefresh(list, examProjectClassAdapter);
		loadData();

		mSwapeReclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mSwapeReclerview.setRefreshing(false);
				// 需要先清空数据,然后在进行刷新
				Page.clearRefresh(list, examProjectClassAdapter);
				loadData();
			}
		});

		// 添加滚动监听
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			// 滚动状态监听
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			// 监听滚动和滚动方式
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Example: with 20 items loaded, last visible index 17 satisfies 17 >= 20 - 3;
				// only downward scrolls (dy > 0) count.
				lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
				totalItemCount = mLayoutManager.getItemCount();
				if (lastVisibleItem >= totalItemCount - 3 && dy > 0) {
					if (Page.is_loading) {
						// Cleared before the request so further scroll events cannot start a
						// second load until classCallback sets the flag true again.
						Page.is_loading = false;
						loadData();
					}
				}
			}
		});

		examProjectClassAdapter
				.setOnItemClickListener(new MyItemClickListener() {

					@Override
					public void onItemClick(View view, int postion) {
						if (!IntentUtil.is_have_internet(ExamprojectClassActivity.this)) {
							ToastUtils.toastShort(ExamprojectClassActivity.this, R.string.internet);
						} else {
							// A null or empty user id sends the user to login instead of data
							// entry.
							if (BaseMsg.userId == null || "".equals(BaseMsg.userId)) {
								Intent intent = new Intent(ExamprojectClassActivity.this, LoginAppActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(ExamprojectClassActivity.this, AddProjectDataActivity.class);
								// The click position indexes the same list instance the adapter
								// displays.
								ProjectClassVo  projectClassVo = (ProjectClassVo) list.get(postion);
								Bundle bundle = new Bundle();
								bundle.putSerializable("project_class", projectClassVo);
								bundle.putSerializable("project", null);
								intent.putExtras(bundle);
								startActivity(intent);
							}

						}
					}

					@Override
					public void onItemLongClick(View view, int postion) {

					}
				});
	}

	/**
	 * Raw-typed and shared with the adapter; it stays null until initRecyclerView runs.
	 */
	List list = null;
	int chaozuo = 0;

	CommonCallback<String> classCallback = new CommonCallback<String>() {

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(String result) {
			// An empty result or "200" leaves the list and the empty view unchanged; "517"
			// switches to the empty view; any other string is parsed as a JSON array of
			// ProjectClassVo.
			String resultJson = MyURL.resolveData(result, ExamprojectClassActivity.this, true);
			if (!"".equals(resultJson) && !"200".equals(resultJson)) {
				if ("517".equals(resultJson)) {
					showData(false);
				} else {
					showData(true);
					List<ProjectClassVo> projectClassVos = JSON.parseArray(resultJson,ProjectClassVo.class);
					if (projectClassVos != null) {
						// The flag is re-enabled only when parsing yields a non-null list, so
						// scroll-triggered loads stay blocked otherwise.
						Page.is_loading = true;
						examProjectClassAdapter.addList(projectClassVos);
					}
				}
			}
			// The spinner and progress dialog are dismissed on every successful response, whatever
			// its content.
			mSwapeReclerview.setRefreshing(false);
			CustomProgress.dismissDialog();
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// On failure the flag is re-enabled so scrolling can retry, and the empty view
			// replaces the list.
			Page.is_loading = true;
			CustomProgress.dismissDialog();
			Toast.makeText(ExamprojectClassActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
			showData(false);
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

	};

	/**
	 * Offline, it replaces the list with the rows stored for the current user; online, it shows a
	 * progress dialog and posts Page.page and Page.pageSize, with the reply handled by
	 * classCallback.
	 */
	public void loadData() {
		if (!IntentUtil.is_have_internet(this)) {
			try {
				Page.clearRefresh(list, examProjectClassAdapter);
				List newList = MyDb.getMyDb().getDB().selector(ProjectClassVo.class).where("userId", "=", BaseMsg.userId).findAll();
				if (newList != null&&newList.size()>0) {
					examProjectClassAdapter.addList(newList);
					showData(true);
				} else {
					showData(false);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			CustomProgress.show(this, "", true, null);
			RequestParams params = new RequestParams(BaseConfigure.examProjectClassURL);
			params.setCacheSize(BaseMsg.cache_size);
			params.addBodyParameter("page", Page.page + "");
			params.addBodyParameter("pageSize", Page.pageSize + "");
			MyURL.getMyURL().RequireMsg(params, classCallback);
		}
	}

	/**
	 * 判断是否有数据
	 */
	public void showData(boolean hasData) {
		// Switches between the swipe layout and the empty layout; lin_empty is looked up again on
		// each call because mLinEmpty is not set elsewhere.
		if (hasData) {// 有数据
			mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
			mSwapeReclerview.setVisibility(View.VISIBLE);
			mLinEmpty.setVisibility(View.GONE);
		} else {// 无数据
			mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
			mSwapeReclerview.setVisibility(View.GONE);
			mLinEmpty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and resume are paired with the end and pause calls in onPause.
		MobclickAgent.onPageStart("ExamprojectClassActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExamprojectClassActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saving each loaded item here supplies the rows the offline branch of loadData reads; a
		// DbException stops the loop at the failing item.
		try {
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
