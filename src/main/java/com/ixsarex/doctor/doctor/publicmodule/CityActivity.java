/*
 * Shows the city-switch screen. onCreate inflates the layout, then initView wires the title's back
 * control, initEvent sets the title text, and initRecyclerView builds a vertical list backed by
 * CityAdapter. The three init calls must run after setContentView and in this order, because each
 * looks up views in the inflated layout and initEvent uses the title view found in initView. The
 * list given to the adapter starts empty and nothing here fills it.
 */
package com.ixsarex.doctor.doctor.publicmodule;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块名称:公共接口
 * 功能:切换城市Activity
 */
public class CityActivity extends BaseActivity {
    public TextView mTextReturn;//标题返回按钮
    private TextView mTextTop;//标题控件
    /**
     * Raw List, created in initRecyclerView only when still null, so the adapter is never handed
     * null.
     */
    private List  list = null;//adapter存储数据的list

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private CityAdapter cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        initView();
        initEvent();
        initRecyclerView();
    }


    /**
     * 属性
     */
    public void initView(){
        mTextTop = (TextView)findViewById(R.id.text_top);
        mTextReturn = (TextView)findViewById(R.id.text_return_old);


        // The back control is made visible here, and tapping it just finishes this activity,
        // returning to whatever started it.
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 事件
     */
    public void initEvent(){
        mTextTop.setText(R.string.city_change);
    }

    /**
     * 设置适配器
     */
    public void initRecyclerView(){
        //设置适配器数据
        if (list == null) {
            list = new ArrayList<>();
        }

        //设置RecyclerView管理器
        mRecyclerView = (RecyclerView) findViewById(R.id.recy_base);
        mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设定RecyclerView的适配器一改变内容的时候不会影响之前设定好的整个内容的大小。
        mRecyclerView.setHasFixedSize(true);
        //设置动画效果
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // New rows fade in over 1000 ms (one second) through the DefaultItemAnimator set on the
        // line before.
        mRecyclerView.getItemAnimator().setAddDuration(1000);

        cityAdapter = new CityAdapter(this,list);
        mRecyclerView.setAdapter(cityAdapter);
        // Both callbacks are empty, so tapping or long-pressing a row changes nothing.
        cityAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }






}
