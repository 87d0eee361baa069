/*
 * Shows the health record stored in the local xUtils database for BaseMsg.userId, with actions to
 * edit it, share the app and call the emergency contact. Each onResume runs initView, initEvent
 * and loadData in that order. Views must be found before listeners and texts are set, and loadData
 * fills healthVo, which the edit and phone click handlers read later. onActivityResult hands
 * results to the Umeng share SDK, and onResume and onPause bracket the Umeng page statistics.
 */
package com.ixsarex.doctor.doctor.my.myhealth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.my.myhealthedit.MyHealthEditActivity;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.RSA;
import com.ixsarex.doctor.doctor.util.ShareUtils;
import com.ixsarex.doctor.doctor.vo.HealthVo;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我的健康
 */
public class MyHealthActivity extends BaseActivity {

    private TextView mTextTop;
    private TextView mTextRightTop;
    private TextView mButShare;
    private ImageView mImgHand;
    private TextView mTextMyName;
    private TextView mTextMySex;
    private ImageView mImgPhone;
    private TextView tv_id_card;
    private TextView tv_dizhi;
    private TextView tv_lianxiren;
    private TextView tv_xuetang;
    private TextView tv_xueya;
    private TextView tv_yiliao;
    private TextView tv_yaowu;
    private TextView tv_guomin;
    private TextView tv_tizhong;
    private TextView tv_shengao;
    private TextView tv_xuexing;
    public TextView mTextReturn;     //返回按钮
    /**
     * Record loaded by loadData, with its card field replaced by the decrypted value. It stays
     * null until loadData finds a row, so the phone and edit handlers must allow for null.
     */
    HealthVo healthVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here. View lookup and binding happen in onResume, so they repeat
        // each time the screen comes back to the foreground.
        setContentView(R.layout.activity_my_health);
    }


    public void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextRightTop = (TextView) findViewById(R.id.text_right_top);

        mButShare = (TextView) findViewById(R.id.but_base_button);
        mImgHand = (ImageView) findViewById(R.id.img_health_img);
        mTextMyName = (TextView) findViewById(R.id.text_health_name);
        mTextMySex = (TextView) findViewById(R.id.text_health_sex);
        tv_id_card = (TextView) findViewById(R.id.tv_id_card);
        tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
        tv_lianxiren = (TextView) findViewById(R.id.tv_lianxiren);
        tv_xuetang = (TextView) findViewById(R.id.tv_xuetang);
        tv_xueya = (TextView) findViewById(R.id.tv_xueya);
        tv_yiliao = (TextView) findViewById(R.id.tv_yiliao);
        tv_yaowu = (TextView) findViewById(R.id.tv_yaowu);
        tv_guomin = (TextView) findViewById(R.id.tv_guomin);
        tv_xuexing = (TextView) findViewById(R.id.tv_xuexing);
        tv_tizhong = (TextView) findViewById(R.id.tv_tizhong);
        tv_shengao = (TextView) findViewById(R.id.tv_shengao);
        mImgPhone = (ImageView) findViewById(R.id.id_phone);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHealthActivity.this.finish();
            }
        });
    }

    /***
     * 初始化标题与点击事件
     */
    public void initEvent() {
        mButShare.setText(R.string.input_health_card);
        mTextTop.setText(R.string.my_health);
        mTextRightTop.setText(R.string.edit);
        mTextRightTop.setVisibility(View.VISIBLE);
        mTextRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current record, card already decrypted, to the edit screen as the
                // serializable extra health_vo, then finishes so this screen is not left
                // underneath. healthVo may be null if nothing was loaded.
                Intent intent = new Intent(MyHealthActivity.this, MyHealthEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("health_vo",healthVo);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        mButShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShare();

            }
        });
        mImgPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a loaded record or a contact number there is nothing to dial.
                if (healthVo == null || healthVo.getEmergency_contact_mobile() == null) {
                    return;
                }
                // Strips every non-digit, so an entry such as (010) 12-34 becomes 0101234. If no
                // digit remains, no call is made.
                String regEx = "[^0-9]";
                Pattern p = Pattern.compile(regEx);
                String num = p.matcher(healthVo.getEmergency_contact_mobile()).replaceAll("").trim();
                if (!"".equals(num)) {
                    // ACTION_CALL places the call directly instead of opening the dialer; Android
                    // allows this only with the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 我要分享
     */
    public void initShare() {
        ShareUtils mShareUtils = new ShareUtils();
        // Opens the share flow with the share_message text and a download page address. The result
        // comes back through onActivityResult.
        mShareUtils.share(MyHealthActivity.this, getResources().getString(R.string.share_message), "http://www.health-share.example/app/download.html");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng share API so that a share started from initShare can
        // finish its callback.
        UMShareAPI.get(MyHealthActivity.this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 获取数据
     */
    public void loadData() {
        try {
            // Takes the first row whose userId equals BaseMsg.userId. A DbException is only
            // printed, which leaves healthVo and the views as they were before.
            healthVo = MyDb.getMyDb().getDB().selector(HealthVo.class).where("userId", "=", BaseMsg.userId).findFirst();
            // With no stored row nothing is bound, so the texts keep whatever the layout or an
            // earlier resume put there.
            if (healthVo == null) {

            } else {
                // card stays empty when the record has no card, and an empty card later skips the
                // birthday line.
                String card = "";
                if (healthVo.getCard() != null) {
                    // The stored card is decrypted with the public key and written back onto the
                    // record, so the id text and the edit screen both get the decrypted value.
                    card = RSA.decryptByPublic(healthVo.getCard());
                    healthVo.setCard(card);
                }
                String msg = "";
                // Gender codes map as follows: 1 is man, 2 is woman_unmarried, 3 is woman_married,
                // and any other value is baomi. A null gender leaves msg empty, which clears the
                // name line.
                if (healthVo.getGender() != null) {
                    if ("1".equals(healthVo.getGender())) {
                        msg = healthVo.getName() + " - " + getString(R.string.man);
                    } else if ("2".equals(healthVo.getGender())) {
                        msg = healthVo.getName() + " - " + getString(R.string.woman_unmarried);
                    } else if ("3".equals(healthVo.getGender())) {
                        msg = healthVo.getName() + " - " + getString(R.string.woman_married);
                    } else {
                        msg = healthVo.getName() + " - " + getString(R.string.baomi);
                    }
                }
                mTextMyName.setText(msg);
                // Birthday and age need a non-empty decrypted card of at least 14 characters, with
                // digits at indexes 6 to 9.
                if (healthVo.getCard() == null || "".equals(healthVo.getCard()) || "".equals(card)) {
                } else {
                    Calendar c = Calendar.getInstance();
                    // Age is the current calendar year minus the year digits alone, ignoring month
                    // and day. For year digits 1990 the age is the current year minus 1990, even
                    // before this year's birthday has passed.
                    String age = "" + (c.get(Calendar.YEAR) - Integer.parseInt(card.substring(6, 10)));
                    // Indexes 6–9, 10–11 and 12–13 are read as year, month and day, joined with
                    // the localized year, month and day suffixes and followed by the age in
                    // parentheses.
                    String birthday = card.substring(6, 10) + getString(R.string.year) + card.substring(10, 12) + getString(R.string.month) + card.substring(12, 14) + getString(R.string.day) + " (" + age + ")";
                    mTextMySex.setText(birthday);
                }
                // The avatar is bound only when an icon is set, so a missing icon leaves the image
                // from the layout.
                if (healthVo.getIcon() != null) {
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            //设置加载过程中的图片
                            .setLoadingDrawableId(R.mipmap.hand1)

                            //设置加载失败后的图片
                            .setFailureDrawableId(R.mipmap.hand1)

                            //设置使用缓存
                            .setUseMemCache(true)

                            //设置图片圆形显示
                            .setCircular(true)
                            .build();
                    x.image().bind(mImgHand, healthVo.getIcon(), imageOptions);
                }
                // Each remaining field shows no_msg when it is null. Empty strings are shown as
                // they are.
                if (healthVo.getBlood_sugar() == null) {
                    tv_xuetang.setText(R.string.no_msg);
                } else {
                    tv_xuetang.setText(healthVo.getBlood_sugar());
                }
                if (healthVo.getBlood_pressure() == null) {
                    tv_xueya.setText(R.string.no_msg);
                } else {
                    tv_xueya.setText(healthVo.getBlood_pressure());
                }
                if (healthVo.getCard() == null) {
                    tv_id_card.setText(R.string.no_msg);
                } else {
                    tv_id_card.setText(healthVo.getCard());
                }
                // The contact line falls back to no_msg only when both name and mobile are null.
                // Otherwise the two values are joined with four spaces.
                if (healthVo.getEmergency_contact_name() == null && healthVo.getEmergency_contact_mobile() == null) {
                    tv_lianxiren.setText(R.string.no_msg);
                } else {
                    tv_lianxiren.setText(healthVo.getEmergency_contact_name() + "    " + healthVo.getEmergency_contact_mobile());
                }
                if (healthVo.getMedical_condition() == null) {
                    tv_yiliao.setText(R.string.no_msg);
                } else {
                    tv_yiliao.setText(healthVo.getMedical_condition());
                }
                if (healthVo.getDrug_use() == null) {
                    tv_yaowu.setText(R.string.no_msg);
                } else {
                    tv_yaowu.setText(healthVo.getDrug_use());
                }
                if (healthVo.getAllergy() == null) {
                    tv_guomin.setText(R.string.no_msg);
                } else {
                    tv_guomin.setText(healthVo.getAllergy());
                }
                if (healthVo.getBlood_type() == null) {
                    tv_xuexing.setText(R.string.no_msg);
                } else {
                    tv_xuexing.setText(healthVo.getBlood_type());
                }
                if (healthVo.getBody_weight() == null) {
                    tv_tizhong.setText(R.string.no_msg);
                } else {
                    tv_tizhong.setText(healthVo.getBody_weight());
                }
                if (healthVo.getHeight() == null) {
                    tv_shengao.setText(R.string.no_msg);
                } else {
                    tv_shengao.setText(healthVo.getHeight());
                }
                if (healthVo.getAddress() == null) {
                    tv_dizhi.setText(R.string.no_msg);
                } else {
                    tv_dizhi.setText(healthVo.getAddress());
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so listeners are reattached and the record is reloaded, which
        // picks up changes saved by the edit screen.
        initView();
        initEvent();
        loadData();

        // These page-start and session-resume calls pair with onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart("MyHealthActivity");//统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyHealthActivity"); // 保证onPageEnd在onPause之前调用
        MobclickAgent.onPause(this);
    }
}
