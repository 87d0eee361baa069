/*
 * Shows one person's health data entries in a pull-to-refresh list: online it requests pages from
 * the server, offline it reads every saved row for that person from the local database at once.
 * Each onResume rebuilds the list and loads it again. Scrolling near the end asks for the next
 * page only while the shared Page.is_loading flag is set. One callback handles both page replies
 * and delete replies, told apart by chaozuo. A long press opens a dialog whose first button sends
 * the row with status "3" to the server and whose third button opens the edit screen.
 */
package com.ixsarex.doctor.doctor.data.showalldata;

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
import com.ixsarex.doctor.doctor.data.addprojectdata.AddProjectDataActivity;
import com.ixsarex.doctor.doctor.data.alldata_detail.AllDataDetailActivity;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyDialog;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.NewAES;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.RSA;
import com.ixsarex.doctor.doctor.util.RamString;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 查看所有检测数据
 */
public class ShowAllDataActivity extends BaseActivity{
	private TextView mTextTop;
	private TextView mTextRightTop;
	public TextView mTextReturn;
	private SwipeRefreshLayout mSwapeReclerview;
	private RecyclerView mRecyclerView;
	private LinearLayout mLinEmpty;
	private TextView mTextEmpty;
	/**
	 * The adapter's click positions are used to index this list directly, in the item click
	 * handler and in the dialog listener.
	 */
	private List list = new ArrayList();
	private RecyclerView.LayoutManager mLayoutManager;
	private ShowAllDataAdapter showAllDataAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_all_data);
		initView();
		initEvent();
	}

	public void initView(){
		mTextTop = (TextView) findViewById(R.id.text_top);
		mTextRightTop = (TextView) findViewById(R.id.text_right_top);
		mTextReturn = (TextView) findViewById(R.id.text_return_old);
		mTextReturn.setVisibility(View.VISIBLE);
		mTextReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTextEmpty = (TextView) findViewById(R.id.text_empty);
		// Tapping the empty message retries only when online; offline it just shows a toast, so
		// the local database is not read again from here.
		mTextEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!IntentUtil.is_have_internet(ShowAllDataActivity.this)){
					ToastUtils.toastShort(ShowAllDataActivity.this,R.string.internet);
				}else{
					initRecyclerView();
				}
			}
		});
	}

	public void initEvent(){
		mTextTop.setText(R.string.all_data);

	}

	/**
	 * Runs on every onResume and on each online retry tap, so each call makes a new adapter over
	 * the same list, sets the listeners again and starts a fresh load after Page.clearRefresh.
	 */
	public void initRecyclerView(){
		if(list == null){
			list = new ArrayList();
		}
		mSwapeReclerview = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);//以下为刷新属性设置，按照需求修改即可
		mSwapeReclerview.setColorScheme(R.color.red, R.color.red, R.color.red, R.color.red);
		//设置下拉刷新的按钮的偏移量
		mSwapeReclerview.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
		//设置RecyclerView
		mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.getItemAnimator().setAddDuration(1000);
		//设置Adapter
		showAllDataAdapter = new ShowAllDataAdapter(this,list);

		mRecyclerView.setAdapter(showAllDataAdapter);
		mSwapeReclerview.setRefreshing(false);
		Page.clearRefresh(list,showAllDataAdapter);
		loadData();
		mSwapeReclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner is stopped right away rather than on reply, and Page.clearRefresh
				// runs before the reload, matching the first build.
				mSwapeReclerview.setRefreshing(false);
				Page.clearRefresh(list,showAllDataAdapter);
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

				// Example: with 20 items loaded, a downward scroll whose last visible index
				// reaches 17 or more triggers a load; upward scrolls (dy <= 0) never do.
				if (lastVisibleItem >= totalItemCount - 3 && dy > 0) {
					if (Page.is_loading) {
						// The flag is cleared before loading so further scroll events cannot start
						// a second request; it is set again only when a page with data arrives or
						// the request fails.
						Page.is_loading = false;
						loadData();
					}
				}
			}
		});
		showAllDataAdapter.setOnItemClickListener(new MyItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				Intent intent = new Intent(ShowAllDataActivity.this, AllDataDetailActivity.class);
				Bundle bundle = new Bundle();
				ProjectVo projectVo = (ProjectVo) list.get(postion);
				bundle.putSerializable("project", projectVo);
				intent.putExtras(bundle);
				ShowAllDataActivity.this.startActivity(intent);
			}

			@Override
			public void onItemLongClick(View view, int postion) {
				if(!IntentUtil.is_have_internet(Page.application)){
					ToastUtils.toastShort(Page.application,R.string.internet);
				}else {
					// Stored for the dialog listener, which reads it only after the user picks a
					// button.
					clickPosition = postion;
					MyDialog.MyUpdataDeleteAlertDialog(ShowAllDataActivity.this,
							getString(R.string.delete_exam_people_title), getString(R.string.delete_exam_people_context), listener);
				}
			}
		});
	}

	/**
	 * Picks its source from connectivity, and the two paths return at different points: the
	 * offline branch always returns after the database read, even when that read throws
	 * DbException.
	 */
	public void loadData(){
		if(!IntentUtil.is_have_internet(ShowAllDataActivity.this)){
			try {
				Page.clearRefresh(list,showAllDataAdapter);
				String person_id;
				// Only the empty string falls back to BaseMsg.person_id here, while the online
				// branch below also falls back when the id is null.
				if(!"".equals(BaseMsg.data_person_id)){
					person_id = BaseMsg.data_person_id;
				}else {
					person_id = BaseMsg.person_id;
				}
				List newList = MyDb.getMyDb().getDB().selector(ProjectVo.class).where("person_id","=",person_id).findAll();
				if(newList!=null && newList.size()>0){
					showAllDataAdapter.addList(newList);
					showData(true);
				}else {
					showData(false);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			return;
		}
		IntentUtil.no_intent_msg();
		// The progress dialog opened here is closed in onSuccess or onError.
		CustomProgress.show(this,"",true,null);
		RequestParams params = new RequestParams(BaseConfigure.dataDetailListURL);
		params.setCacheSize(BaseMsg.cache_size);
		params.addBodyParameter("page",""+ Page.page);
		params.addBodyParameter("pageSize",""+Page.pageSize);
		String id = getIntent().getStringExtra("id");
		// The "id" intent extra, when present and non-empty, narrows the request to that project.
		// Non-short-circuit & is harmless because "".equals(null) is false.
		if((id!=null) &(!"".equals(id))){
			params.addBodyParameter("medical_projects_id",id);
		}
		// With a null data_person_id, the left operand is false, so person_id is used instead.
		if((BaseMsg.data_person_id!=null) & !"".equals(BaseMsg.data_person_id)){
			params.addBodyParameter("person_id",BaseMsg.data_person_id);
		}else {
			params.addBodyParameter("person_id",BaseMsg.person_id);
		}
		MyURL.getMyURL().RequireMsg(params,callback);
	}

	/**
	 * Toggles between the list and the empty layout, so a true value hides the empty layout even
	 * if the adapter is still empty.
	 */
	public void showData(boolean hasData){
		if(hasData){
			mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
			mSwapeReclerview.setVisibility(View.VISIBLE);
			mLinEmpty.setVisibility(View.GONE);
		}else {
			mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
			mSwapeReclerview.setVisibility(View.GONE);
			mLinEmpty.setVisibility(View.VISIBLE);
		}
	}

	private int lastVisibleItem;
	private int totalItemCount;
	/**
	 * chaozuo is read when the reply arrives: 0 means a page reply and 1 means a delete reply.
	 */
	org.xutils.common.Callback.CommonCallback<String> callback = new org.xutils.common.Callback.CommonCallback<String>() {
		@Override
		public void onSuccess(String result) {
			if(chaozuo == 0){
				//resolveData是主要用于判断json是否正确的方法
				String data = MyURL.resolveData(result, ShowAllDataActivity.this,true);
				// In this case nothing is added and Page.is_loading is left as it was, so if a
				// scroll cleared it, no more pages load until a refresh.
				if("".equals(data) || "200".equals(data)){
					//如果data为""或者为200表示证明json不对
				}else if("517".equals(data)){
					//表示第一页就为空
					Page.page = 1;
					showData(false);
				}else{
					showData(true);
					List<ProjectVo> projectVos = JSON.parseArray(data, ProjectVo.class);
					if(projectVos!=null){
						// Paging is reopened before the rows are added, so the next scroll near
						// the end can fetch the following page.
						Page.is_loading = true;
						showAllDataAdapter.addList(projectVos);
					}
				}
			}else if(chaozuo == 1){
				// Removes the row at clickPosition once the server confirms; chaozuo returns to 0
				// so later replies are handled as page loads.
				if("200".equals(MyURL.resolveData(result, ShowAllDataActivity.this,false))){
					showAllDataAdapter.delete(clickPosition);
					Toast.makeText(ShowAllDataActivity.this,R.string.delete_data,Toast.LENGTH_SHORT).show();
				}
				chaozuo = 0;
			}
			mSwapeReclerview.setRefreshing(false);
			CustomProgress.dismissDialog();
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// Paging is reopened so a later scroll retries, and the empty layout is shown even if
			// pages were loaded before. A failed delete ends delete mode, so the next reply is
			// read as a page.
			Page.is_loading = true;
			chaozuo = 0;
			Toast.makeText(x.app(), R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
			CustomProgress.dismissDialog();
			showData(false);
		}

		@Override
		public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	};

	/**
	 * Mode for the shared callback: set to 1 by the dialog's delete button, and reset to 0 by a
	 * delete reply, an error and onResume.
	 */
	int chaozuo = 0;
	/**
	 * Index into list of the long-pressed row, used by both dialog buttons.
	 */
	int clickPosition;
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener () {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				// The first button triggers the delete path: it switches the callback to delete
				// mode before sending the request.
				case DialogInterface.BUTTON1 :
					chaozuo = 1;
					CustomProgress.show(ShowAllDataActivity.this,"",false,null);
					ProjectVo deleted = (ProjectVo) list.get(clickPosition);
					// The row in the list is changed in place before sending, so it keeps status
					// "3" even if the server rejects the request.
					deleted.setStatus("3");
					RequestParams params = new RequestParams(BaseConfigure.examDataUpdataURL);
					params.setCacheSize(BaseMsg.cache_size);
					String data = JSON.toJSONString(deleted);
					// A random 16-character string serves as the AES key for the JSON, and that
					// key is sent RSA-encrypted alongside it. If AES encryption throws, aes_data
					// is sent as an empty string.
					String key = RamString.getRandomString(16);
					String encryptedKey = RSA.encryptByPublic(key);
					String encryptedData = "";
					try {
						encryptedData = NewAES.encrypt(data,key);
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.addBodyParameter("aes_data",encryptedData);
					params.addBodyParameter("aes_key",encryptedKey);
					MyURL.getMyURL().RequireMsg(params,callback);
					break;
				case DialogInterface.BUTTON3 :
					ProjectVo projectVo = (ProjectVo) list.get(clickPosition);
					// The row's name and unit are overwritten in place with the values held in
					// BaseMsg before the edit screen opens, and project_class is passed as null.
					projectVo.setChi_name(BaseMsg.chi_name);
					projectVo.setUnit(BaseMsg.unit);
					Bundle bundle = new Bundle();
					bundle.putSerializable("project_class",null);
					bundle.putSerializable("project",projectVo);
					Intent intent = new Intent(ShowAllDataActivity.this, AddProjectDataActivity.class);
					intent.putExtras(bundle);
					ShowAllDataActivity.this.startActivity(intent);
					break;
				default :
					break ;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Reset before the rebuild so the reload's reply is read as a page reply.
		chaozuo = 0;
		this.initRecyclerView();
		//友盟
		MobclickAgent.onPageStart("ShowAllDataActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPageEnd("ShowAllDataActivity");
		MobclickAgent.onPause(this);
	}
}
