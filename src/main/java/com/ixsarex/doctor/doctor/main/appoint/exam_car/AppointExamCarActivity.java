/*
 * Shows a form for booking the mobile exam vehicle, checks it and posts it to the server. onCreate
 * inflates the layout, then initView binds the widgets and initEvent sets the fixed texts and
 * click handlers, so initView must run first or initEvent would hit null fields. Tapping submit
 * runs judge, which stops at the first failing field with a toast. Only when every check passes
 * does submitData send the form, and a "200" reply opens a dialog whose close or cancel finishes
 * the activity. onResume and onPause pair the analytics page and session calls.
 */
package com.ixsarex.doctor.doctor.main.appoint.exam_car;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.util.Validator;

import org.xutils.http.RequestParams;

/**
 * 预约体检车
 * 
 */
public class AppointExamCarActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used both as the log tag and as the analytics page name, so the start and end calls match.
	 */
	private static final String TAG = AppointExamCarActivity.class.getSimpleName();

	/** 标题 */
	private TextView mTextTop;

	/** 城市 */
	public TextView mTextAppointCity;

	/** 名字 */
	public EditText mEditAppointName;

	/** 公司 */
	public EditText mEditAppointCompany;

	/** 体检人数 */
	public EditText mEditAppointNum;

	/** 电话 */
	public EditText mEditAppointPhone;

	/** 提交 */
	public TextView mTextBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_exam_car);
		new ReturnButton(this);
		initView();
		initEvent();
	}

	public void initView() {
		mTextTop = (TextView) findViewById(R.id.text_top);
		mTextAppointCity = (TextView) findViewById(R.id.text_appoint_city);
		mEditAppointName = (EditText) findViewById(R.id.edit_appoint_name);
		mEditAppointCompany = (EditText) findViewById(R.id.edit_appoint_company_name);
		mEditAppointNum = (EditText) findViewById(R.id.edit_appoint_company_num);
		mEditAppointPhone = (EditText) findViewById(R.id.edit_appoint_phone);
		mTextBase = (TextView) findViewById(R.id.but_base_button);
	}

	public void initEvent() {
		mTextTop.setText(R.string.appoint_exam_car);
		mTextBase.setText(R.string.submit);
		// The city is fixed to this value; tapping it only shows a toast and never changes it.
		mTextAppointCity.setText(R.string.bj_city);
		mTextAppointCity.setOnClickListener(this);
		mTextBase.setOnClickListener(this);
	}

	/**
	 * 判断输入内容是否合法.
	 * 
	 * @return true：输入合法 false:输入不合法
	 */
	public boolean judge() {
		// Holds the string resource of the first failing check, and 0 means all checks passed.
		// Because the checks form an else-if chain, only one message is shown per tap.
		int msg = 0;
		if (mTextAppointCity.getText() == null || "".equals(mTextAppointCity.getText())) {
			msg = R.string.change_city;
		} else if (mEditAppointCompany.getText() == null || "".equals(mEditAppointCompany.getText().toString())) {
			msg = R.string.please_white_company;
		} else if (mEditAppointNum.getText() == null || "".equals(mEditAppointNum.getText().toString())) {
			msg = R.string.please_white_exam_num;
		} else if (Integer.parseInt(mEditAppointNum.getText().toString()) <= 150) {
			msg = R.string.appoint_150;
		} else if (mEditAppointName.getText() == null || "".equals(mEditAppointName.getText().toString())) {
			msg = R.string.please_white_name;
		} else if (!Validator.isChinese(mEditAppointName.getText().toString())) {
			msg = R.string.no_hanzi;
		} else if (mEditAppointPhone.getText() == null || "".equals(mEditAppointPhone.getText().toString())) {
			msg = R.string.please_white_phone;
		} else if (!Validator.isMobile(mEditAppointPhone.getText().toString())) {
			msg = R.string.mobile_error;
		}
		boolean flag = true;
		if (msg != 0) {
			ToastUtils.toastShort(this, msg);
			flag = false;
		}
		return flag;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_appoint_city:
			ToastUtils.toastShort(this, R.string.appoint_city);
			break;

		case R.id.but_base_button:
			if (judge()) {
				submitData();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 提交数据到服务器
	 */
	private void submitData() { 
		RequestParams params = new RequestParams(BaseConfigure.appoint);
		// The city sent is always the fixed R.string.bj text, not whatever mTextAppointCity shows.
		params.addBodyParameter("appoint_city", getString(R.string.bj));
		params.addBodyParameter("appoint_company_name", mEditAppointCompany.getText().toString());
		params.addBodyParameter("appoint_people_num", mEditAppointNum.getText().toString());
		params.addBodyParameter("appoint_people", mEditAppointName.getText().toString());
		params.addBodyParameter("appoint_people_phone", mEditAppointPhone.getText().toString());
		params.addBodyParameter("appoint_flag", "2");
		MyURL.getMyURL().RequireMsg(params, new MyCallback() {

			@Override
			public void onSuccess(String result) {
				Log.e(TAG,"onSuccess: "+result);
				String resultCode = MyURL.resolveData(result, AppointExamCarActivity.this,false);
				// Only the code "200" counts as success. Any other value from resolveData shows no
				// dialog here and leaves the form open.
				if ("200".equals(resultCode)) {
					showSuccessDialog();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On a network error the form keeps its input, so the user can tap submit again.
				ToastUtils.toastShort(AppointExamCarActivity.this, R.string.intnet_chaoshi);
			}
		});

	}

	private void showSuccessDialog() {

		// Both the close button and cancelling the dialog, for example with the back key, finish
		// the activity. After a successful booking the user never returns to the filled form.
		new AlertDialog.Builder(this).setTitle(R.string.appoint_success).setMessage(R.string.appoint_prompt)
				.setIcon(R.mipmap.ic_app).setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must stay paired with onPageEnd and onPause below, or page time is not recorded.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // ,统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
