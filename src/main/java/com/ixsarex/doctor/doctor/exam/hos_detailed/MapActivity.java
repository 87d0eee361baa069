/*
 * Shows a hospital's name and address from the HospitalVo passed in the intent and hands the
 * address to an installed map app as a geo search. The click handler reads the address back from
 * the text view, so whatever that view shows is what gets searched.
 */
package com.ixsarex.doctor.doctor.exam.hos_detailed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.HospitalVo;

/**
 * 医院地址：显示医院名称和地址，点击"在地图中查看"交给手机上的地图应用（geo: 地址搜索）。
 * 启动时传入 "hospital_vo"（HospitalVo）。
 */
public class MapActivity extends BaseActivity {

    private TextView mTextTop;
    private TextView mTextHosName;
    private TextView mTextAddress;
    private TextView mTextOpenMap;
    private HospitalVo hospitalVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        initView();
        initEvent();
    }

    public void initView() {
        // Created only for what its constructor does with this activity; the instance is not kept.
        new ReturnButton(this);
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextHosName = (TextView) findViewById(R.id.text_map_hos_name);
        mTextAddress = (TextView) findViewById(R.id.text_map_address);
        mTextOpenMap = (TextView) findViewById(R.id.text_map_open);
    }

    public void initEvent() {
        mTextTop.setText(R.string.hos_address);
        hospitalVo = (HospitalVo) getIntent().getSerializableExtra("hospital_vo");
        if (hospitalVo != null) {
            mTextHosName.setText(hospitalVo.getTitle());
            mTextAddress.setText(hospitalVo.getAddress());
        }
        mTextOpenMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = mTextAddress.getText().toString().trim();
                // A blank address after trimming makes the tap do nothing.
                if ("".equals(address)) {
                    return;
                }
                // 按地址搜索，例如 geo:0,0?q=北京市朝阳区...
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
                // 没有能打开地图的应用时只提示
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // startActivity without a matching app would throw ActivityNotFoundException,
                    // which the resolveActivity check avoids.
                    startActivity(intent);
                } else {
                    ToastUtils.toastShort(MapActivity.this, R.string.no_map_app);
                }
            }
        });
    }
}
