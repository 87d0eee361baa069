/*
 * Shows the user's profile page: a summary line with name, age, gender and points, an avatar, and
 * entries that open other screens. On each start it checks the login values in BaseMsg. When both
 * the user id and the token are non-empty, it first binds the profile cached in the local
 * database. If the device is online and BaseMsg.is_updata_my is set, it then fetches a fresh
 * profile, saves brand and price values to the "login" preferences, replaces the cached row and
 * binds again. Most clicks go through startIntent, which sends users without an id to the login
 * screen instead.
 */
package com.ixsarex.doctor.doctor.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.http.MyCallback;
import com.ixsarex.doctor.doctor.loginapp.LoginAppActivity;
import com.ixsarex.doctor.doctor.mall.goods_car.GoodsCarActivity;
import com.ixsarex.doctor.doctor.my.exampeople.ExamPeopleActivity;
import com.ixsarex.doctor.doctor.my.myequipment.MyEquipmentActivity;
import com.ixsarex.doctor.doctor.my.myhealth.MyHealthActivity;
import com.ixsarex.doctor.doctor.my.myhealthlist.MyHealthData;
import com.ixsarex.doctor.doctor.my.myintegral.MyIntegral;
import com.ixsarex.doctor.doctor.my.mymsg.MessageActivity;
import com.ixsarex.doctor.doctor.my.myorder.MyOrderActivity;
import com.ixsarex.doctor.doctor.my.set_up.SetUpActivity;
import com.ixsarex.doctor.doctor.my.sign.SignMainActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.MyDb;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.RSA;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.vo.HealthVo;
import com.ixsarex.doctor.doctor.vo.SignVo;

import java.util.Calendar;

import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我的
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView mTextTop;
    private TextView mTextRightTop;
    private ImageView mImgHand;
    private TextView mTvInfo;
    private TextView mTvMyHealth;
    private TextView mTvMyHealthData;
    private TextView mTvMyOrder;
    private TextView mTvMyExamPeople;
    private TextView mTvMyMsg;
    private RelativeLayout mRelLogin;
    private TextView mTvNoLogin;
    public TextView mTvMyDevice;
    private TextView mTvGoodsCar;
    /**
     * Holds the profile last bound. It starts as an empty object, but loadCache replaces it with
     * the database result, which may be null, so startIntent checks for null and the settings
     * click passes it as it is.
     */
    HealthVo healthVo = new HealthVo();
    SignVo signVo = new SignVo();
    private Activity mContext;
    private TextView mTvIntegralList;
    private TextView mTextSign;
    /**
     * Assigned only when a fresh profile arrives, to write the "login" preferences.
     */
    SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment manager attaches the view; layout parameters
        // on the root element of fragment_my are not resolved against the container.
        rootView = inflater.inflate(R.layout.fragment_my, null);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building intents, checking connectivity and showing toasts.
        mContext = activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before listeners are set on them, so initView runs ahead of
        // initOper; both run before onStart, where initLoginState uses the views.
        initView();
        initOper();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from the login screen or another page re-checks the
        // login state and refreshes the profile.
        initLoginState();
    }

    private void initLoginState() {
        //判断是否登录
        if (!"".equals(BaseMsg.userId) & !"".equals(BaseMsg.accessToken)) {
            // Logged in means both the id and the token are non-empty; otherwise the login prompt
            // is shown in place of the profile block.
            initData();
        } else {
            mTvNoLogin.setVisibility(View.VISIBLE);
            mRelLogin.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The cached profile is bound first, so the page has content while the request runs, and
        // it stays on screen when offline or when the refresh flag is clear.
        loadCache();
        if (IntentUtil.is_have_internet(mContext)) {
            // The flag gates the network call. It is cleared only after a usable answer, so after
            // an error or an empty answer the next start requests again.
            if (BaseMsg.is_updata_my) {
                RequestParams params = new RequestParams(BaseConfigure.userURL);
                params.setCacheSize(BaseMsg.cache_size);
                MyURL.getMyURL().RequireMsg(params, new MyCallback() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (isAdded()) {
                            // On failure the cached profile is bound again and a timeout message
                            // is shown; the refresh flag stays set.
                            loadCache();
                            ToastUtils.toastShort(mContext, R.string.intnet_chaoshi);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // As in onError: the answer can come after the fragment is detached, when
                        // getActivity() is null and resources cannot be read.
                        if (isAdded()) {
                            String msg = MyURL.resolveData(result, mContext, false);
                            // An empty result or the bare codes "200" or "517" carry no profile,
                            // so they are skipped and leave the flag set for the next start.
                            if (!"".equals(msg) && !"200".equals(msg) && !"517".equals(msg)) {
                                healthVo = JSON.parseObject(msg, HealthVo.class);
                                if (healthVo != null) {
                                    //拿到当前用户品牌id，品牌折扣，在其它地方普通发现要用
                                    BaseMsg.brand_id = healthVo.getBrand_id();
                                    BaseMsg.goods_discount = healthVo.getBrand_discount();
                                    //放在sp中，方便其它页面使用
                                    sp = getActivity().getSharedPreferences("login", 0);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("brand_id", BaseMsg.brand_id);
                                    editor.putString("goods_discount", BaseMsg.goods_discount);
                                    editor.putString("user_rest_price", healthVo.getUser_rest_price());
                                    editor.putString("appoint_price", healthVo.getAppoint_price());
                                    editor.commit();
                                    bindData(healthVo);
                                    try {
                                        // Deleting every HealthVo row before saving keeps a single
                                        // cached profile, which loadCache then looks up by the
                                        // current user id. A database error is only printed,
                                        // because the screen is already bound.
                                        MyDb.getMyDb().getDB().delete(HealthVo.class);
                                        MyDb.getMyDb().getDB().save(healthVo);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Cleared even when parsing yields null, so such an answer is not
                                // fetched again until the flag is set elsewhere.
                                BaseMsg.is_updata_my = false;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Finds every view the page uses; it is called from onActivityCreated and again on each
     * resume, and both calls read the same rootView.
     */
    public void initView() {
        mTextTop = (TextView) rootView.findViewById(R.id.text_top);
        mTextRightTop = (TextView) rootView.findViewById(R.id.text_right_top);
        mImgHand = (ImageView) rootView.findViewById(R.id.img_hand);
        mTvInfo = (TextView) rootView.findViewById(R.id.tv_info);
        mTvMyHealth = (TextView) rootView.findViewById(R.id.tv_my_health);
        mTvMyHealthData = (TextView) rootView.findViewById(R.id.tv_my_health_data);
        mTvMyOrder = (TextView) rootView.findViewById(R.id.tv_my_order);
        mTvMyExamPeople = (TextView) rootView.findViewById(R.id.tv_my_exam_people);
        mTvMyMsg = (TextView) rootView.findViewById(R.id.text_my_msg);
        mRelLogin = (RelativeLayout) rootView.findViewById(R.id.rel_login);
        mTvNoLogin = (TextView) rootView.findViewById(R.id.text_no_login);
        mTvMyDevice = (TextView) rootView.findViewById(R.id.tv_my_device);
        mTvGoodsCar = (TextView) rootView.findViewById(R.id.tv_goods_car);
        mTvIntegralList = (TextView) rootView.findViewById(R.id.tv_integral_list);
        mTextSign = (TextView) rootView.findViewById(R.id.tv_sign);
    }

    /**
     * Sets the title bar to the page name with a settings link on the right and sends every
     * entry's clicks to onClick; running again on resume only replaces the same listeners.
     */
    public void initOper() {
        mTextTop.setText(R.string.my);
        mTextRightTop.setVisibility(View.VISIBLE);
        mTextRightTop.setText(R.string.set_up);
        mTvMyOrder.setOnClickListener(this);
        mTvMyExamPeople.setOnClickListener(this);
        mTvMyMsg.setOnClickListener(this);
        mTvMyDevice.setOnClickListener(this);
        mTvMyHealth.setOnClickListener(this);
        mTvNoLogin.setOnClickListener(this);
        mTvMyHealthData.setOnClickListener(this);
        mTextRightTop.setOnClickListener(this);
        mTvGoodsCar.setOnClickListener(this);
        mTextSign.setOnClickListener(this);
        mTvIntegralList.setOnClickListener(this);
    }

    /**
     * Builds one text of the form name | age | sex with the points on a second line. A missing
     * name or card shows the unknown text, and missing points show 0. It also swaps the login
     * prompt for the profile block, so any call marks the page as logged in.
     */
    public void bindData(HealthVo healthVo) {
        //显示名字
        String userName = getString(R.string.my_name) + " " + (TextUtils.isEmpty(healthVo.getName()) ? getString(R.string.unknown) : healthVo.getName()) + " | ";
        //显示年龄
        String userAge = getString(R.string.my_age) + " " + (TextUtils.isEmpty(healthVo.getCard()) ? getString(R.string.unknown) : createAge(healthVo.getCard())) + " | ";
        //显示性别
        String userSex = getString(R.string.my_sex) + " ";
        // A profile without a gender is shown as not given (the default case).
        switch (healthVo.getGender() == null ? "" : healthVo.getGender()) {
            // Codes 1, 2 and 3 map to man, unmarried woman and married woman; anything else, such
            // as "4" or the empty string used for null, shows the not-disclosed text.
            case "1":
                userSex += getString(R.string.man);
                break;
            case "2":
                userSex += getString(R.string.woman_unmarried);
                break;
            case "3":
                userSex += getString(R.string.woman_married);
                break;
            default:
                userSex += getString(R.string.baomi);
                break;
        }
        //积分
        String integral = getString(R.string.my_integral);
        if (TextUtils.isEmpty(healthVo.getUser_rest_price())) {
            integral += "0";
        } else {
            integral += healthVo.getUser_rest_price();
        }
        mTvInfo.setText(userName + userAge + userSex + "\n" + integral);
        // With an icon, the image loads as a circle, from memory cache when possible, and shows
        // hand1 while loading or on failure; tapping it opens the health screen. Without an icon,
        // only the default image is set and no listener is added here.
        if (!TextUtils.isEmpty(healthVo.getIcon())) {
            ImageOptions hand_options = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.mipmap.hand1)
                    .setFailureDrawableId(R.mipmap.hand1)
                    .setUseMemCache(true)
                    .setCircular(true)
                    .build();//设置圆形
            x.image().bind(mImgHand, healthVo.getIcon(), hand_options);
            mImgHand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startIntent(MyHealthActivity.class);
                    MobclickAgent.onEvent(getActivity(), "My_Health");  //点击统计
                }
            });
        } else {
            mImgHand.setImageResource(R.mipmap.hand1);
        }
        mTvNoLogin.setVisibility(View.GONE);
        mRelLogin.setVisibility(View.VISIBLE);
    }

    //创建年龄
    private String createAge(String userCard) {
        // The stored card value is decrypted, and characters 6 to 9 are parsed as a year. The age
        // is the current calendar year minus that number, returned as a string, so month and day
        // are not considered; for example, a year 30 less than the current one gives "30". A
        // decrypted value shorter than ten characters, or with non-digits there, throws.
        userCard = RSA.decryptByPublic(userCard);
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) - Integer.parseInt(userCard.substring(6, 10)) + "";
    }


    @Override
    public void onClick(View v) {
        // Each entry logs a click event to the analytics agent and opens its screen through
        // startIntent.
        switch (v.getId()) {
            case R.id.text_no_login:
                startIntent(LoginAppActivity.class);
                break;
            case R.id.tv_my_health:
                startIntent(MyHealthActivity.class);
                MobclickAgent.onEvent(getActivity(), "My_Health");  //点击统计
                break;
            case R.id.tv_my_health_data:
                startIntent(MyHealthData.class);
                MobclickAgent.onEvent(getActivity(), "Health_Data");  //点击统计
                break;
            case R.id.tv_goods_car:
                MobclickAgent.onEvent(getActivity(), "My_GoodsCar");  //点击统计
                startIntent(GoodsCarActivity.class);
                break;
            case R.id.tv_my_order:
                startIntent(MyOrderActivity.class);
                MobclickAgent.onEvent(getActivity(), "My_Order");  //点击统计
                break;
            case R.id.tv_my_device:
                MobclickAgent.onEvent(getActivity(), "My_Device");  //点击统计
                startIntent(MyEquipmentActivity.class);
                break;
            case R.id.tv_my_exam_people:
                startIntent(ExamPeopleActivity.class);
                MobclickAgent.onEvent(getActivity(), "Exam_People");  //点击统计
                break;
            case R.id.text_my_msg:
                startIntent(MessageActivity.class);
                MobclickAgent.onEvent(getActivity(), "My_Msg");  //点击统计
                break;
            case R.id.tv_integral_list:
                startIntent(MyIntegral.class);
                MobclickAgent.onEvent(getActivity(), "My_Integral");  //点击统计
                break;
            case R.id.tv_sign:
                startIntent(SignMainActivity.class);
                MobclickAgent.onEvent(getActivity(), "Sign");  //点击统计
                break;
            case R.id.text_right_top:
                // Settings opens directly, without the login redirect, and receives the whole
                // profile object as "data", which is null if the cache lookup found no row.
                Intent intent = new Intent(mContext, SetUpActivity.class);
                intent.putExtra("data", healthVo);
                startActivity(intent);
                break;
        }
    }

    private void startIntent(Class<?> activityClass) {
        // Only the user id is checked here, not the token, so any non-empty id reaches the
        // requested screen.
        Class<?> targetClass = "".equals(BaseMsg.userId) ? LoginAppActivity.class : activityClass;
        Intent intent = new Intent(mContext, targetClass);
        // When a profile is loaded, its icon and name are passed for the target screen to use.
        if (healthVo != null) {
            intent.putExtra("icon", healthVo.getIcon());
            intent.putExtra("name", healthVo.getName());
        }
        startActivity(intent);
    }

    public void loadCache() {
        try {
            // Takes the first HealthVo row whose userId matches BaseMsg.userId. With no match,
            // healthVo becomes null and nothing is rebound, so the views keep what they showed
            // before.
            healthVo = MyDb.getMyDb().getDB().selector(HealthVo.class).where("userId", "=", BaseMsg.userId).findFirst();
            if (healthVo != null) {
                bindData(healthVo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Views and listeners are looked up again on each resume, repeating the work done in
        // onActivityCreated on the same rootView.
        initView();
        initOper();
        // Page timing starts here and ends in onPause under the same page name, so the two calls
        // must stay paired.
        MobclickAgent.onPageStart("MyFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFragment");
        MobclickAgent.onPause(getActivity());
    }
}
