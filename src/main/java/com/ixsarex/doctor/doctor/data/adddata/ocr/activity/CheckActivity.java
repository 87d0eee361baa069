/*
 * Lets the user check and correct values read by OCR before they are saved as exam data. onCreate
 * runs initData, which reads the OCR rows from the "Result" extra, builds the adapter and asks the
 * server for the project list. It then finds the views and attaches the adapter. projectCallback
 * matches each OCR row to a project by Chinese name, stores the OCR value on that project and adds
 * it to resultProjectVos, which the adapter shows with editable values. complete sends every
 * non-empty value, encrypted, for the current data person with the present time.
 */
package com.ixsarex.doctor.doctor.data.adddata.ocr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.data.adddata.ocr.bean.CheckupData;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.util.AES1;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.CustomProgress;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.RSA;
import com.ixsarex.doctor.doctor.util.RamString;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 说明:体检检查数据的校对录入
 */

public class CheckActivity extends Activity {
    /**
     * OCR rows from OcrActivity; after initData this is never null.
     */
    private List<CheckupData> results;

    private ListView checkLV;
    private TextView mTextTop;
    private CheckAdapter mAdapter;

    /**
     * Matched projects that carry their exam values. projectCallback fills it, CheckAdapter
     * displays it, the row text watchers edit it and complete reads it.
     */
    List<ProjectVo> resultProjectVos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);

        initData();
        initView();
        initOper();
    }

    /**
     * 设置数据
     */
    private void initOper() {
        checkLV.setAdapter(mAdapter);
    }

    /**
     * 获取控件
     */
    private void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextTop.setText(R.string.check_title);

        checkLV = (ListView) findViewById(R.id.checkLV);
    }

    /**
     * 获取数据
     */
    private void initData() {
        // A missing extra gives null, which becomes an empty list with an error toast. The request
        // still runs, matches nothing, and the screen then closes.
        results = (List<CheckupData>) getIntent().getSerializableExtra("Result");
        if (results==null){
            results = new ArrayList<>();
            ToastUtils.toastShort(this,R.string.check_error);
        }
        mAdapter = new CheckAdapter();

        // This non-cancelable dialog is dismissed when projectCallback answers.
        CustomProgress.show(this, "", false, null);
        RequestParams params = new RequestParams(BaseConfigure.exmaProjectURL);
        params.addBodyParameter("pid", "0");
        // Page is shared, and a list loaded before (an earlier check's too) leaves it past page 1.
        Page.page = 1;
        params.addBodyParameter("page", "" + Page.page);
        // A page size of 10000 asks for the project list in one response, so matching sees it
        // without paging.
        params.addBodyParameter("pageSize", "" + 10000);
        MyURL.getMyURL().RequireMsg(params, projectCallback);
    }

    /**
     * 用来是否添加体检指标的加载数据监听
     */
    Callback.CommonCallback<String> projectCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            // resolveData returns the data text. An empty string or the codes "200" and "517" are
            // not a list, so parsing and matching are skipped for them.
            String dataResult = MyURL.resolveData(result, CheckActivity.this, true);
            if (!"".equals(dataResult)
                    && !"200".equals(dataResult)
                    && !"517".equals(dataResult)) {
                List<ProjectVo> projectVos = JSON.parseArray(dataResult, ProjectVo.class);

                // Each OCR row goes to the first project whose chi_name equals its Chinese name,
                // and the break stops at that match. Two rows with the same name add the
                // same project twice.
                for (int i = 0; i < results.size(); i++) {
                    String resultName = results.get(i).getChinaName();
                    for (int j = 0; j < projectVos.size(); j++) {
                        String chi_name = projectVos.get(j).getChi_name();

                        // Empty OCR names and projects without a name are skipped, and a length
                        // mismatch rules out a match before the string comparison.
                        if (!TextUtils.isEmpty(resultName) && chi_name != null && resultName.length() == chi_name.length()) {
                            if (compareChiName(resultName, chi_name)) {
                                projectVos.get(j).setExam_value(results.get(i).getValue());
                                resultProjectVos.add(projectVos.get(j));
                                break;
                            }
                        }
                    }
                }
                // No matched row means there is nothing to check: an error toast shows and the
                // screen closes.
                if (resultProjectVos.size() == 0) {
                    ToastUtils.toastShort(CheckActivity.this,R.string.check_error);
                    finish();
                    return;
                }
                // The adapter was attached empty in initOper; this redraws it with the matches.
                mAdapter.notifyDataSetChanged();
            }
            CustomProgress.dismissDialog();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // On a failed request the list stays empty and a timeout toast shows.
            CustomProgress.dismissDialog();
            Toast.makeText(CheckActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    /**
     * Matching is exact equality only, with one log line per comparison giving both names and the
     * outcome. The caller has already ruled out empty names and unequal lengths.
     */
    private boolean compareChiName(String resultName, String chi_name) {
        if (TextUtils.isEmpty(resultName)) return false;
        Log.e("CheckActivity", "compareChiName: "+resultName+"---"+chi_name+resultName.equals(chi_name));
        return resultName.equals(chi_name);
    }

    /**
     * 相同或名称长于3且差异字符少于3个时视为匹配
     */
    private boolean compareStr(String resultName, String chi_name) {
        if (resultName.equals(chi_name)) {
            return true;
        }
        // Only characters at indexes 0 to length-2 are looked up in chi_name, so the last one is
        // never counted. Example: a 5-character name with three of its first four characters found
        // in chi_name gives num 3, and 5 - 3 = 2 is a match; with two found it is 3, no match.
        // Names of 3 or fewer characters must be equal.
        if (resultName.length() > 3) {
            int num = 0;
            for (int i = 0; i < resultName.length() - 1; i++) {
                String key = resultName.substring(i, i + 1);
                if (chi_name.contains(key)) {
                    num++;
                }
            }
            if (resultName.length() - num < 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * 完成检查
     * @param view
     */
    public void complete(View view){
        // 校对后的数值，同AddProjectDataActivity的新增：为数据页当前的人添加，时间为今天
        List<Map> list = new ArrayList<>();
        // Rows whose value was cleared in the list are left out. Each kept row sends its project
        // id, value and scope.
        for (ProjectVo projectVo : resultProjectVos) {
            if (!TextUtils.isEmpty(projectVo.getExam_value())) {
                Map map = new HashMap();
                map.put("medical_projects_id", projectVo.getId());
                map.put("exam_value", projectVo.getExam_value());
                map.put("scope", projectVo.getScope());
                list.add(map);
            }
        }
        // A fresh 16-character key is made for each save. It encrypts the JSON list with AES and
        // is itself sent encrypted with the RSA public key.
        String key = RamString.getRandomString(16);
        RequestParams params = new RequestParams(BaseConfigure.examProjectDataAddURL);
        try {
            // If encryption throws, the trace is printed and the request still goes out without
            // aes_data.
            params.addBodyParameter("aes_data", AES1.encrypt(JSON.toJSONString(list), key, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.addBodyParameter("aes_key", RSA.encryptByPublic(key));
        // Exam time is the current Unix time in seconds.
        params.addBodyParameter("exam_time", System.currentTimeMillis() / 1000 + "");
        // The person chosen on the data page is used; the logged-in person_id is the fallback when
        // none is set.
        params.addBodyParameter("person_id", TextUtils.isEmpty(BaseMsg.data_person_id) ? BaseMsg.person_id : BaseMsg.data_person_id);
        MyURL.getMyURL().RequireMsg(params, new MyCallback() {
            @Override
            public void onSuccess(String result) {
                // Only a "200" result counts as saved; the toast and onBackPressed then hand
                // control back to OcrActivity.
                if ("200".equals(MyURL.resolveData(result, CheckActivity.this, false))) {
                    ToastUtils.toastShort(CheckActivity.this, R.string.check_finish);
                    onBackPressed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.toastShort(CheckActivity.this, R.string.intnet_chaoshi);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // This result code is not RESULT_CANCELED, so OcrActivity handles CHECK_RESULT and resets
        // its screen.
        setResult(100000000);
        finish();
        super.onBackPressed();
    }


    /**
     * 适配器
     */
    class CheckAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resultProjectVos.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is given; rows are read from resultProjectVos by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so each row view gets a single text watcher
            // tied to its own ProjectVo.
            View view = View.inflate(CheckActivity.this, R.layout.item_check, null);

            TextView chiNameTV = (TextView) view.findViewById(R.id.chiNameTV);
            TextView engNameTV = (TextView) view.findViewById(R.id.engNameTV);
            EditText valueET = (EditText) view.findViewById(R.id.valueET);

            final ProjectVo projectVo = resultProjectVos.get(position);
            // An empty name hides its TextView rather than showing blank text.
            if (!TextUtils.isEmpty(projectVo.getChi_name())) {
                chiNameTV.setText(projectVo.getChi_name());
            } else {
                chiNameTV.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(projectVo.getShort_name())) {
                engNameTV.setText(projectVo.getShort_name());
            } else {
                engNameTV.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(projectVo.getExam_value())) {
                valueET.setText(projectVo.getExam_value());
            }
            // 校对的数值写回，完成时添加
            valueET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed edits go straight into the ProjectVo that complete reads; a field
                    // emptied here is skipped when saving.
                    projectVo.setExam_value(s.toString().trim());
                }
            });
            return view;
        }
    }
}
