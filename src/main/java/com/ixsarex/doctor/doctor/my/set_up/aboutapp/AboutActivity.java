/*
 * Shows the app's about page. `initEvent` sets the title and, only if the device reports internet
 * access, sends the request through the shared `MyURL` helper with callback `cc`. When the reply
 * resolves to a payload, `cc` parses it into an `AboutVo`, renders its HTML content as styled text
 * and, if a QR image URL is present, loads it into the image view. `initView` must run before
 * `initEvent`, because both `initEvent` and the callback use the views it looks up. The analytics
 * agent gets page start and end events on resume and pause.
 */
package com.ixsarex.doctor.doctor.my.set_up.aboutapp;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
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
import com.ixsarex.doctor.doctor.util.Page;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.AboutVo;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AboutActivity extends BaseActivity {
    public TextView mTextReturn;
    private TextView mTextTop;
    private TextView mTextAbout;
    private ImageView mImageWx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initEvent();
    }
    public void initView() {
        mTextTop=findViewById(R.id.text_top);
        mTextAbout=findViewById(R.id.text_about);
        mImageWx=findViewById(R.id.qrcode);

        // The back control is made visible and only finishes this activity; nothing is returned to
        // the caller.
        mTextReturn=(TextView)findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
    }

    CommonCallback<String> cc=new CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            // `resolveData` can yield the empty string or one of the status strings instead of a
            // payload. Those three values are filtered out, so only other text reaches the JSON
            // parser.
            String data=MyURL.resolveData(result,AboutActivity.this,false);
            if(!"".equals(data)&&!"200".equals(data)&&!"517".equals(data)){
                AboutVo aboutVo= JSON.parseObject(data,AboutVo.class);
                if(aboutVo!=null){
                    Page.is_loading=true;
                    // The content is HTML, so it is converted to styled text rather than shown
                    // with its tags.
                    mTextAbout.setText(Html.fromHtml(aboutVo.getContent()));
                    if(aboutVo.getWx_url()!=null){
                        // The same placeholder drawable shows while loading and on failure.
                        // Corners are rounded by 10 and the image is cropped to the view.
                        ImageOptions imageOptions=new ImageOptions.Builder()
                                .setLoadingDrawableId(R.mipmap.load_failure).setFailureDrawableId(R.mipmap.load_failure)
                                .setRadius(10).setCrop(true).build();
                        x.image().bind(mImageWx,aboutVo.getWx_url(),imageOptions);
                    }
                }
            }
        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any transport failure shows one fixed message, and the views keep whatever the
            // layout gave them.
            Toast.makeText(AboutActivity.this,R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancelled(CancelledException cex) {
        }
        @Override
        public void onFinished() {
        }
    };
    public void initEvent() {
        mTextTop.setText(R.string.app_about);
        // Without a connection no request is made, so the about text and QR image are never filled
        // in this session.
        if(!IntentUtil.is_have_internet(AboutActivity.this)){
            ToastUtils.toastShort(AboutActivity.this, R.string.internet);
        }
        else{
            RequestParams params=new RequestParams(BaseConfigure.aboutappURL);
            params.setCacheSize(BaseMsg.cache_size);
            MyURL.getMyURL().RequireMsg(params,cc);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one in `onPause` so the analytics agent can
        // pair the start and end of this screen.
        MobclickAgent.onPageStart("AboutActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutActivity");
        MobclickAgent.onPause(this);
    }
}
