/*
 * Shows the stored detail of one indicator record. It reads a ProjectVo from the "project" intent
 * extra, posts its id to the detail endpoint through MyURL, and fills the name, short name, value
 * with unit, and time views from the JSON reply. onCreate sets up the views before requesting
 * data, because both the title setup and the reply callback write into those view fields. Page
 * start and end are reported to Umeng analytics in onResume and onPause.
 */
package com.ixsarex.doctor.doctor.data.alldata_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.TimeUtils;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AllDataDetailActivity extends BaseActivity{

    private TextView mTextTop;
    private TextView mTextChName;
    private TextView mTextEnName;
    private TextView mTextDataName;
    private TextView mTextDataTime;
    /**
     * The back link: initView makes it visible and wires it to finish().
     */
    public TextView mTextReturn;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_data_detail);

        // Order matters: initView assigns the view fields that initEvent and the request callback
        // write to.
        initView();
        initEvent();
        initData();
    }

    private void initView()
    {
        mTextTop = (TextView)findViewById(R.id.text_top);
        mTextChName = (TextView)findViewById(R.id.text_ch_name);
        mTextEnName = (TextView)findViewById(R.id.text_en_name);
        mTextDataName = (TextView)findViewById(R.id.text_data_name);
        mTextDataTime = (TextView)findViewById(R.id.text_data_time);

        mTextReturn = (TextView)this.findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initEvent()
    {
        mTextTop.setText(R.string.detail_data);


    }

    public void initData()
    {
        // The activity must be started with extras holding a serializable "project" entry. Only
        // its id is sent, and the displayed data comes from the server reply.
        ProjectVo projectVo = (ProjectVo) this.getIntent().getExtras().getSerializable("project");
        if(projectVo!=null)
        {
            IntentUtil.no_intent_msg();
            RequestParams requestParams = new RequestParams(BaseConfigure.dataDetailAllURL);
            requestParams.setCacheSize(BaseMsg.cache_size);
            requestParams.addBodyParameter("id", projectVo.getId());
            MyURL.getMyURL().RequireMsg(requestParams, callback);
        }
    }

    /**
     * Created with the activity instance, so it already exists when initData passes it to the
     * request.
     */
    Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String json) {
            // resolveData yields either the payload JSON or one of "", "200" and "517". Those
            // three are treated as nothing to show, and only other strings are parsed.
            json = MyURL.resolveData(json, AllDataDetailActivity.this, false);
            if (!"".equals(json) && !"200".equals(json) && !"517".equals(json)) {
                ProjectVo projectVo = JSON.parseObject(json, ProjectVo.class);
                if (projectVo != null) {
                    if (projectVo.getChi_name() != null) {
                        mTextChName.setText(projectVo.getChi_name());
                    }
                    if (projectVo.getShort_name() != null) {
                        mTextEnName.setText(projectVo.getShort_name());
                    }

                    // Unit is defaulted to "" so the concatenation below never shows "null". For
                    // example, value "5.6" with unit "mmol/L" shows "5.6mmol/L".
                    if (projectVo.getUnit() == null) {
                        projectVo.setUnit("");
                    }
                    String msg = "";
                    if (projectVo.getExam_value() != null) {
                        msg = projectVo.getExam_value() + projectVo.getUnit();
                    }
                    // When there is no value, the view keeps its layout text instead of being
                    // blanked.
                    if (!"".equals(msg)) {
                        mTextDataName.setText(msg);
                    }

                    if (projectVo.getExam_time() != null) {
                        String strTime = TimeUtils.reTypeTime(projectVo.getExam_time());
                        mTextDataTime.setText(strTime);
                    }
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Every request failure shows the same timeout toast, using the application context
            // from x.app().
            Toast.makeText(x.app(), R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so Umeng can pair the
        // two calls.
        MobclickAgent.onPageStart("AllDataDetailActivity"); //统计页面
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AllDataDetailActivity");
        MobclickAgent.onPause(this);
    }

}
