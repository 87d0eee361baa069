/*
 * Lets the user view and edit a personal health record and save it to a server. onCreate looks up
 * the views, then attaches the listeners, then fills the form from a HealthVo passed in the intent
 * extras. The string fields mirror that record and are refreshed from the form on save. Saving
 * runs msgJudge, chooses the update or create URL, posts only the non-empty fields with the ID
 * card encrypted, and closes the screen on a 200 header. A photo picked from the album is framed,
 * saved and uploaded at once, a contacts screen supplies the emergency contact, and a wheel popup
 * sets the blood type.
 */
package com.ixsarex.doctor.doctor.my.myhealthedit;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.BaseActivity;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.contact_person.ContactListActivity;
import com.ixsarex.doctor.doctor.util.BaseConfigure;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.ErrorCode;
import com.ixsarex.doctor.doctor.util.ImageTools;
import com.ixsarex.doctor.doctor.util.LbsMap;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.RSA;
import com.ixsarex.doctor.doctor.util.Validator;
import com.ixsarex.doctor.doctor.util.YuanJiao;
import com.ixsarex.doctor.doctor.util.wheelview.OnItemSelectedListener;
import com.ixsarex.doctor.doctor.vo.ContactBean;
import com.ixsarex.doctor.doctor.vo.HeaderVo;
import com.ixsarex.doctor.doctor.vo.HealthVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyHealthEditActivity extends BaseActivity implements View.OnClickListener {
    public TextView mTextReturn;
    private TextView mTextTop, mTextRightTop;
    private EditText mEditMyAddress, mEditMyName, mEditMyCard, mEditMyMedical,
            mEditMyAllergy, mEditMyMedicineUse, mEditMyHeight;
    private TextView mTextMyContacts, mTextHealthBlood, mTextMyTime;
    private LinearLayout mLinMyContacts, mLinHealthBlood;
    private RadioButton mRadioMan, mRadioWoman, mRadioWomanu;
    private RadioGroup mRadMySex;
    private ImageView mImgMyHand;
    private int year = 1980, month = 1, day = 1;
    ArrayList<String> listblood;
    private MsgPopWindow menuWindow;
    /**
     * Holds only what the pickers set: gender from the sex listener, blood type from the wheel,
     * and the icon. msgJudge reads its gender, so that value must be set before saving. The record
     * loaded in initHealth is a separate local object.
     */
    HealthVo healthVo = new HealthVo();
    /**
     * Plain copies of the record's values, where an empty string means not set. id decides update
     * versus create on save, and url stays empty until initHealth or the save step picks an
     * endpoint.
     */
    private String id = "", icon = "", name = "", gender = "", age = "", card = "", address = "", medical_condition = "",
            allergy = "", drug_use = "", blood_type = "", body_weight = "", height = "",
            emergency_contact_name = "", emergency_contact_mobile = "", url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_health_edit);
        initView();
        // initEvent must run before initHealth. The sex listener has to be registered when
        // initHealth checks a radio button, so that a loaded gender also lands in healthVo, where
        // msgJudge looks for it.
        initEvent();
        initHealth();
        mTextMyContacts.setText(R.string.tongxunlu);
    }

    /**
     * Used only when the loaded record has no address; it hands the address field to
     * LbsMap.initLbs.
     */
    private void initlocation() {
        LbsMap lbsMap = new LbsMap();
        lbsMap.initLbs(mEditMyAddress);
    }

    private void initView() {
        mTextTop = (TextView) findViewById(R.id.text_top);
        mTextRightTop = (TextView) findViewById(R.id.text_right_top);
        mTextReturn = (TextView) findViewById(R.id.text_return_old);
        mTextReturn.setVisibility(View.VISIBLE);
        mTextReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHealthEditActivity.this.finish();
            }
        });
        mImgMyHand = (ImageView) findViewById(R.id.img_my_hand);
        mEditMyName = (EditText) findViewById(R.id.edit_my_name);
        mRadMySex = (RadioGroup) findViewById(R.id.rad_my_sex);
        mEditMyMedical = (EditText) findViewById(R.id.edit_my_medical);
        mEditMyAllergy = (EditText) findViewById(R.id.edit_my_allergy);
        mEditMyMedicineUse = (EditText) findViewById(R.id.edit_my_medicine_use);
        mTextMyContacts = (TextView) findViewById(R.id.text_my_contacts);
        mEditMyHeight = (EditText) findViewById(R.id.edit_my_height);
        mLinMyContacts = (LinearLayout) findViewById(R.id.lin_my_contacts);

        mEditMyCard = (EditText) findViewById(R.id.edit_my_card);
        mEditMyAddress = (EditText) findViewById(R.id.edit_my_address);

        mLinHealthBlood = (LinearLayout) findViewById(R.id.lin_health_blood);
        mTextHealthBlood = (TextView) findViewById(R.id.text_health_blood);
        mRadioMan = (RadioButton) findViewById(R.id.radbut_my_man);
        mRadioWoman = (RadioButton) findViewById(R.id.radbut_my_woman_married);
        mRadioWomanu = (RadioButton) findViewById(R.id.radbut_my_woman_unmarried);
    }

    private void initEvent() {
        mTextTop.setText(R.string.my_health);
        mTextRightTop.setText(R.string.over);
        mTextRightTop.setVisibility(View.VISIBLE);
        mTextRightTop.setOnClickListener(this);

        mImgMyHand.setOnClickListener(this);
        mLinMyContacts.setOnClickListener(this);
        mLinHealthBlood.setOnClickListener(this);
        // Maps the checked button to the gender code sent to the server: 1 for man, 2 for
        // unmarried woman, 3 for married woman. initHealth uses the same codes in reverse.
        mRadMySex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radbut_my_man :
                        healthVo.setGender("1");
                        break;
                    case R.id.radbut_my_woman_unmarried :
                        healthVo.setGender("2");
                        break;
                    case R.id.radbut_my_woman_married :
                        healthVo.setGender("3");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reads health_vo from the intent extras. With no record, every field stays empty and the save
     * step uses the create URL. With a record, each non-null value is copied to its field and
     * shown, and a null value leaves the widget as laid out.
     */
    public void initHealth() {
        Bundle bundle = getIntent().getExtras();
        HealthVo healthVo = (HealthVo) bundle.getSerializable("health_vo");
        if (healthVo != null) {
            // A loaded record means an update, though the save step still switches to the create
            // URL if the record carries no card id.
            url = BaseConfigure.healthupdataURL;
            id = healthVo.getPerson_emergency_card_id();
            name = healthVo.getName();
            card = healthVo.getCard();
            gender = healthVo.getGender();
            address = healthVo.getAddress();
            medical_condition = healthVo.getMedical_condition();
            allergy = healthVo.getAllergy();
            drug_use = healthVo.getDrug_use();
            blood_type = healthVo.getBlood_type();
            body_weight = healthVo.getBody_weight();
            height = healthVo.getHeight();
            icon = healthVo.getIcon();
            emergency_contact_name = healthVo.getEmergency_contact_name();
            emergency_contact_mobile = healthVo.getEmergency_contact_mobile();

            // xUtils loads the icon value as an image source, showing hand1 while loading and on
            // failure, cropped to a circle.
            if (icon != null) {
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setLoadingDrawableId(R.mipmap.hand1)
                        .setFailureDrawableId(R.mipmap.hand1)
                        .setUseMemCache(true)
                        .setCircular(true)
                        .build();
                x.image().bind(mImgMyHand, icon, imageOptions);
            }
            if (name != null) {
                mEditMyName.setText(name);
            }

            if (gender != null) {
                if ("1".equals(gender)) {
                    mRadioMan.setChecked(true);
                } else if ("2".equals(gender)) {
                    mRadioWomanu.setChecked(true);
                } else if ("3".equals(gender)) {
                    mRadioWoman.setChecked(true);
                }
            }
            if (card != null) {
                mEditMyCard.setText(card);
            }
            // An empty address falls back to location lookup instead of leaving the field blank.
            if (address != null && !"".equals(address)) {
                mEditMyAddress.setText(address);
            } else {
                initlocation();
            }
            if (medical_condition != null) {
                mEditMyMedical.setText(medical_condition);
            }
            if (allergy != null) {
                mEditMyAllergy.setText(allergy);
            }
            if (drug_use != null) {
                mEditMyMedicineUse.setText(drug_use);
            }
            if (blood_type != null) {
                mTextHealthBlood.setText(blood_type);
            }
            if (height != null) {
                mEditMyHeight.setText(height);
            }
            // Shown only when both parts exist, joined by two spaces; for example "A" and "123"
            // become "A  123".
            if (emergency_contact_name != null && emergency_contact_mobile != null) {
                String contactText = emergency_contact_name + "  " + emergency_contact_mobile;
                if ("".equals(contactText)) {
                    mTextMyContacts.setText(R.string.tongxunlu);
                } else {
                    mTextMyContacts.setText(contactText);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the album pick started in onClick.
        if (requestCode == 2) {
            if (data != null) {
                ContentResolver resolver = getContentResolver();
                Uri originalUri;
                originalUri = data.getData();        //获得图片的uri
                try {
                    // Loads the full picked image. An IOException while reading it is only
                    // printed, and the avatar stays unchanged.
                    Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    if (photo != null) {
                        // photo is recycled right after framedPhoto is built, so only framedPhoto is
                        // used from here on.
                        Bitmap framedPhoto = YuanJiao.createFramedPhoto(210, 210, photo, 90);
                        photo.recycle();
                        mImgMyHand.setImageBitmap(framedPhoto);
                        // The framed bitmap is saved under the external storage root with the
                        // current time in milliseconds as its file name, so a time of 12345 gives
                        // root/12345.png. icon keeps that full path for updataIcon, which uploads
                        // it right away.
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                        String name = String.valueOf(System.currentTimeMillis());
                        ImageTools.savePhotoToSDCard(framedPhoto, path, name);
                        icon = path + "/" + name + ".png";
                        healthVo.setIcon(path);
                        updataIcon();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Tests the result code rather than the request code, so any returned intent with result
        // code 1 is handled as a contact pick.
        if (resultCode == 1) {
            if (data != null) {
                ContactBean contact = (ContactBean) data.getSerializableExtra("contactmsg");
                if (contact != null) {
                    // Either part may be missing. With neither, the placeholder text is shown.
                    // The picked contact replaces both parts of the earlier one, a missing part too.
                    String contactText = "";
                    emergency_contact_name = contact.getDesplayName();
                    emergency_contact_mobile = contact.getPhoneNum();
                    // For example, a name "A" with no number shows "A", and a number "123" with no
                    // name shows three spaces then "123".
                    if (contact.getDesplayName() != null) {
                        contactText = contact.getDesplayName();
                    }
                    if (contact.getPhoneNum() != null) {
                        contactText = contactText + "   " + contact.getPhoneNum();
                    }
                    if ("".equals(contactText)) {
                        mTextMyContacts.setText(R.string.tongxunlu);
                    } else {
                        mTextMyContacts.setText(contactText);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_my_hand:
                // Opens a content picker for images; the answer arrives in onActivityResult with
                // request code 2.
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);   //ACTION_GET_CONTENT
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, 2);
                break;
            case R.id.lin_my_contacts:
                Intent intent = new Intent(MyHealthEditActivity.this, ContactListActivity.class);
                // The contact list answers through onActivityResult, where the contact branch
                // tests result code 1.
                startActivityForResult(intent, 1);
                break;
            case R.id.lin_health_blood:
                // The list is rebuilt on each tap and kept in the field because
                // popItemSelectedListener indexes into it. The wheel's index maps straight onto
                // these eight entries.
                listblood = new ArrayList<>();
                listblood.add("O+");//Type O
                listblood.add("O-");//Type O
                listblood.add("A+");//Type A
                listblood.add("A-");//Type A
                listblood.add("B+");//Type B
                listblood.add("B-");//Type B
                listblood.add("AB+");// Type AB
                listblood.add("AB-");// Type AB
                menuWindow = new MsgPopWindow(MyHealthEditActivity.this, listblood, popItemSelectedListener);
                // 设置layout在PopupWindow中显示的位置
                menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Anchored to the window of the address field, shown at the bottom and centred.
                // The dismiss listener set below does nothing.
                menuWindow.showAtLocation((View) MyHealthEditActivity.this
                                .findViewById(R.id.edit_my_address), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                break;
            case R.id.text_right_top:
                // Copies the free-text fields and the shown blood type into the fields. msgJudge
                // then copies name, gender, address and card, so every value sent comes from the
                // form at this moment. The exception is body_weight, which only the loaded record
                // supplies.
                medical_condition = mEditMyMedical.getText().toString().trim();
                allergy = mEditMyAllergy.getText().toString().trim();
                drug_use = mEditMyMedicineUse.getText().toString().trim();
                blood_type = mTextHealthBlood.getText().toString().trim();
                height = mEditMyHeight.getText().toString().trim();
                if (msgJudge()) {
                    // Stays disabled until the callback reports back, so repeated taps do not send
                    // the record twice. healthUpdateCallback enables it again on error or after
                    // handling a non-empty reply.
                    mTextRightTop.setClickable(false);
                    // No card id means a new record, so the create URL replaces whatever
                    // initHealth chose.
                    if (id == null || "".equals(id)) {
                        url = BaseConfigure.healtheditURL;
                    }
                    RequestParams params = new RequestParams(url);
                    params.setCacheSize(BaseMsg.cache_size);
                    // Each value is sent only when non-empty, so a field the user clears is left
                    // out of the request rather than sent blank.
                    if (id != null && !"".equals(id)) {
                        params.addBodyParameter("id", id);
                    }

                    if (name != null && !"".equals(name)) {
                        params.addBodyParameter("name", name);
                    }

                    if (gender != null && !"".equals(gender)) {
                        params.addBodyParameter("gender", gender);
                    }

                    if (card != null && !"".equals(card)) {
                        // Age is derived from the card: the characters at indices 6 to 9 are
                        // parsed as the birth year and subtracted from the calendar year. A birth
                        // year of 1990 with a calendar year 30 later gives "30". Only the output
                        // of RSA.encryptByPublic is sent as card; the plain number is never added.
                        Calendar mCalendar = Calendar.getInstance();
                        String year = card.substring(6, 10);
                        age = "" + (mCalendar.get(Calendar.YEAR) - Integer.parseInt(year));
                        String rsaCode = RSA.encryptByPublic(card); //加密
                        params.addBodyParameter("card", rsaCode);
                    }

                    if (address != null && !"".equals(address)) {
                        params.addBodyParameter("address", address);
                    }
                    if (allergy != null && !"".equals(allergy)) {
                        params.addBodyParameter("allergy", allergy);
                    }
                    // age is filled only in the card branch above. msgJudge rejects an empty card,
                    // so age is sent on every save that gets this far.
                    if (!"".equals(age)) {
                        params.addBodyParameter("age", age);
                    }
                    if (medical_condition != null && !"".equals(medical_condition)) {
                        params.addBodyParameter("medical_condition", medical_condition);
                    }
                    if (drug_use != null && !"".equals(drug_use)) {
                        params.addBodyParameter("drug_use", drug_use);
                    }
                    if (blood_type != null && !"".equals(blood_type)) {
                        params.addBodyParameter("blood_type", blood_type);
                    }
                    if (body_weight != null && !"".equals(body_weight)) {
                        params.addBodyParameter("body_weight", body_weight);
                    }
                    if (height != null && !"".equals(height)) {
                        params.addBodyParameter("height", height);
                    }
                    if (emergency_contact_name != null && !"".equals(emergency_contact_name)) {
                        params.addBodyParameter("emergency_contact_name", emergency_contact_name);
                    }
                    if (emergency_contact_mobile != null && !"".equals(emergency_contact_mobile)) {
                        params.addBodyParameter("emergency_contact_mobile", emergency_contact_mobile);
                    }
                    // Sends the request, and the outcome reaches healthUpdateCallback. Control
                    // then falls into default, which only breaks.
                    MyURL.getMyURL().RequireMsg(params, healthUpdateCallback);
                }
            default:
                break;
        }
    }

    /**
     * Handles the save reply: the JSON's header object carries a code, and "200" means saved.
     */
    org.xutils.common.Callback.CommonCallback<String> healthUpdateCallback = new org.xutils.common.Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            if (result != null && !"".equals(result)) {
                LogUtil.e(result);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                String header = jsonObject.getString("header");
                HeaderVo headerVo = JSON.parseObject(header, HeaderVo.class);
                // On success it shows a toast, sets BaseMsg.is_updata_my to true and closes this
                // screen.
                if (headerVo != null && "200".equals(headerVo.getCode())) {
                    Toast.makeText(MyHealthEditActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                    BaseMsg.is_updata_my = true;
                    MyHealthEditActivity.this.finish();
                } else if (header != null && !"".equals(header)) {
                    ErrorCode.errorcode(MyHealthEditActivity.this.getApplication(), headerVo.getCode());
                }
                mTextRightTop.setClickable(true);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any failed request shows the timeout message and makes the save button usable again.
            Toast.makeText(x.app(), R.string.intnet_chaoshi, Toast.LENGTH_LONG).show();
            mTextRightTop.setClickable(true);
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    /**
     * Uploads the saved avatar file as a multipart request, passing the file path beside the
     * params to RequireMsg. An empty icon sends nothing.
     */
    public void updataIcon() {
        if (icon != null && !"".equals(icon)) {
            RequestParams params = new RequestParams(BaseConfigure.updataImgURL);
            params.setMultipart(true);
            MyURL.getMyURL().RequireMsg(params, icon, iconUploadCallback);
        }
    }

    /**
     * Reports the upload result: code 200 shows the image success message, another code goes to
     * ErrorCode, and a missing header shows nothing.
     */
    org.xutils.common.Callback.CommonCallback<String> iconUploadCallback = new org.xutils.common.Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            Log.e("MyHealthEdit", result);
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
            String header = jsonObject.getString("header");
            HeaderVo headerVo = JSON.parseObject(header, HeaderVo.class);
            if (headerVo != null && "200".equals(headerVo.getCode())) {
                Toast.makeText(MyHealthEditActivity.this, R.string.set_img_success, Toast.LENGTH_SHORT).show();
            } else if (headerVo != null) {
                ErrorCode.errorcode(MyHealthEditActivity.this.getApplication(), headerVo.getCode());
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Toast.makeText(MyHealthEditActivity.this, R.string.intnet_chaoshi, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    /**
     * Fires when the wheel picks an entry: it stores the type in healthVo, shows it and closes the
     * popup. The save step reads the shown text, not healthVo.
     */
    OnItemSelectedListener popItemSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
            healthVo.setBlood_type(listblood.get(index));
            mTextHealthBlood.setText(listblood.get(index));
            menuWindow.dismiss();
        }
    };

    /**
     * Copies name, gender, address and card from the form into the fields and checks them in
     * order: empty name, non-Chinese name, missing gender, empty card, invalid card, empty
     * address. Only the first failure is shown as a toast and returns false. msg stays 0 when
     * every check passes, a value no string resource id takes.
     */
    public boolean msgJudge() {
        name = mEditMyName.getText().toString().trim();
        // Gender comes from healthVo, not from the radio group, so it is set only after the sex
        // listener has fired.
        gender = healthVo.getGender();
        address = mEditMyAddress.getText().toString().trim();
        card = mEditMyCard.getText().toString().trim();
        int msg = 0;
        if (name != null && !"".equals(name)) {
            if (!Validator.isChinese(name)) {
                msg = R.string.no_hanzi;
            } else {
                if (gender != null && !"".equals(gender)) {
                    if (card != null && !"".equals(card)) {
                        if (!Validator.isIDCard(card)) {
                            msg = R.string.card_error;
                        } else {
                            if (address == null || "".equals(address)) {
                                msg = R.string.no_null_address;
                            }
                        }
                    } else {
                        msg = R.string.no_null_card_num;
                    }
                } else {
                    msg = R.string.no_null_sex;
                }
            }
        } else {
            msg = R.string.no_null_name;
        }
        if (msg != 0) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Page start and page end are reported in pairs under the same page name, alongside the
     * session resume and pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyHealthEditActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyHealthEditActivity");
        MobclickAgent.onPause(this);
    }
}
