/*
 * Collects two advanced-filter choices, a discount level and a hospital, and returns them to the
 * calling activity. Each radio group's listener only records its current choice in a string field.
 * The filter button appends both fields to a list, serializes the list to a JSON array, sets it as
 * the "json" extra with result code 1, and finishes.
 */
package com.ixsarex.doctor.doctor.exam.senior_filter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;

import java.util.ArrayList;

public class SeniorFilterActivity extends BaseActivity {
    private TextView mTextTop;
    private RadioGroup mRadDiscount;
    private Button mButFilter;
    /**
     * Stays "" if no discount button is ever checked, and the empty string is then sent in the
     * result. The same holds for hos.
     */
    String discount ="";
    String hos ="";
    private RadioGroup mRadHos;
    /**
     * A raw list that is filled only by the filter button. Since the activity finishes right
     * after, it normally holds two entries. For example, choosing 7 and 爱康国宾 gives ["7","爱康国宾"].
     */
    ArrayList filterlist = new ArrayList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senior_filter);
        initView();
        initEvent();
    }

    public void initView(){
        mTextTop = (TextView) findViewById(R.id.text_top);
        mRadDiscount = (RadioGroup) findViewById(R.id.rad_change_discount);
        mRadHos = (RadioGroup) findViewById(R.id.rad_change_hos);
        mButFilter = (Button) findViewById(R.id.but_filter);
    }
    public void initEvent(){
        mTextTop.setText(R.string.senior_filter);
        mRadDiscount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids not listed here, and the -1 that RadioGroup sends when its check is cleared,
                // leave discount at its previous value.
                switch (checkedId) {
                    case R.id.radbut_discount5:
                        discount = "5";
                        break;
                    case R.id.radbut_discount7:
                        discount = "7";
                        break;
                    case R.id.radbut_discount8:
                        discount = "8";
                        break;
                    case R.id.radbut_discount9:
                        discount = "9";
                        break;
                }
            }
        });
        mRadHos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId) {
                // Only the two listed buttons change hos; any other id keeps the last value.
                switch (checkedId){
                    case R.id.radbut_jiaji:
                        hos = "甲级医院";
                        break;
                    case R.id.radbut_aikang:
                        hos = "爱康国宾";
                        break;
                }


            }
        });
        mButFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of the two adds fixes the array layout: the discount is at index 0 and
                // the hospital at index 1.
                filterlist.add(discount);
                filterlist.add(hos);
                String filterJSON = JSON.toJSONString(filterlist);
                Intent intent = new Intent();
                intent.putExtra("json",filterJSON);
                // Result code 1, not RESULT_OK, is the code the caller receives together with the
                // "json" extra.
                setResult(1,intent);
                finish();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SeniorFilterActivity");
        //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SeniorFilterActivity");
        //统计时长
        MobclickAgent.onPause(this);

    }
}
