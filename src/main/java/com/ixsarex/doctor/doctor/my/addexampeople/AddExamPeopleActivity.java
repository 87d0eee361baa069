/*
 * Form screen that collects a person's name, gender, phone, ID type and number, and address, then
 * posts them to a server as either a new record or an update of an existing one. onCreate binds
 * the views, wires radio-group listeners that write gender and card-type codes into the shared
 * examPeopleVo, starts a location lookup for the address field, and pre-fills the form when an
 * ExamPeopleVo arrives in the intent. Tapping the top-right text copies the text fields into
 * examPeopleVo, validates them with msgJudge and calls sendMsg. The callback cc re-enables that
 * button and, when the reply header code is "200", returns result 1 and closes the screen. The
 * contacts screen can fill in name and phone through onActivityResult.
 */
package com.ixsarex.doctor.doctor.my.addexampeople;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.ixsarex.doctor.doctor.util.IntentUtil;
import com.ixsarex.doctor.doctor.util.LbsMap;
import com.ixsarex.doctor.doctor.util.MyURL;
import com.ixsarex.doctor.doctor.util.RSA;
import com.ixsarex.doctor.doctor.util.ReturnButton;
import com.ixsarex.doctor.doctor.util.ToastUtils;
import com.ixsarex.doctor.doctor.util.Validator;
import com.ixsarex.doctor.doctor.view.EntryItemView;
import com.ixsarex.doctor.doctor.vo.ContactBean;
import com.ixsarex.doctor.doctor.vo.ExamPeopleVo;
import com.ixsarex.doctor.doctor.vo.HeaderVo;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 添加就诊人页面
 */
public class AddExamPeopleActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextTop ; //title
    private TextView mTextRightTop ; //完成按钮
    private EntryItemView mLinInputMsg; //从通讯录中获取信息
    private EditText mEditInputName; //输入姓名
    private RadioGroup mRadInputSex ; //输入性别
    private EditText mEditInputPhone; //输入手机号
    private RadioGroup mRadInputCardStyle ; //输入证件类型
    private RadioButton mRabButMan ; //性别的男
    private RadioButton mRabButWoman ; //已婚女性
    private RadioButton mRabButUnWoman ; //未婚女性
    private RadioButton mRabButID ; //ID证件
    private RadioButton mRabButPassport ; //passport证件
    private EditText mEditInputCardNum; //输入证件号码
    private EditText mEditInputAddress; //输入地址
    /**
     * Shared form state: the radio listeners set gender and card_type as the user taps, onClick
     * fills the text fields just before validation, and initExamPeopleData copies only the id,
     * which makes sendMsg take the update path.
     */
    ExamPeopleVo examPeopleVo = new ExamPeopleVo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById looks only inside it;
        // initView must also run before initEvent and initExamPeopleData, which use the bound
        // fields.
        setContentView(R.layout.activity_add_exam_people);
        initView() ;
        initEvent() ;
        initlocation() ;
        initExamPeopleData() ;

    }

    private void initlocation() {
        LbsMap lbsMap = new LbsMap() ;
        // The address field is handed to LbsMap for the location lookup; when editing,
        // initExamPeopleData runs next and sets that field's text from the passed record.
        lbsMap.initLbs(mEditInputAddress); //初始化定位
    }

    public void initView(){
        new ReturnButton(this) ; //初始化跟返回键
        mTextTop = (TextView) findViewById(R.id.text_top) ;
        mTextRightTop = (TextView) findViewById(R.id.text_right_top) ;
        mLinInputMsg = (EntryItemView) findViewById(R.id.lin_mail_list) ;
        mEditInputName = (EditText) findViewById(R.id.edit_input_name);
        mRadInputSex = (RadioGroup) findViewById(R.id.rad_input_sex);
        mEditInputPhone = (EditText) findViewById(R.id.edit_input_phone);
        mRadInputCardStyle = (RadioGroup) findViewById(R.id.rad_input_card_style);
        mEditInputCardNum = (EditText) findViewById(R.id.edit_input_card);
        mEditInputAddress = (EditText) findViewById(R.id.edit_input_address);
        mRabButMan = (RadioButton) findViewById(R.id.radbut_man);
        mRabButWoman = (RadioButton) findViewById(R.id.radbut_woman_married);
        mRabButUnWoman = (RadioButton) findViewById(R.id.radbut_woman_unmarried);
        mRabButID = (RadioButton) findViewById(R.id.radbut_card_ID);
        mRabButPassport = (RadioButton) findViewById(R.id.radbut_card_passport);


    }
    public void initEvent(){

        mTextRightTop.setText(R.string.complete);
        mTextRightTop.setVisibility(View.VISIBLE);
        mTextRightTop.setOnClickListener(this);
        mLinInputMsg.setText(getResources().getString(R.string.input_by_mail_list));
        mLinInputMsg.setOnClickListener(this);


        // Gender codes are "1" for man, "2" for unmarried woman and "3" for married woman
        // (mRabButWoman is the married button). Because this listener is registered before
        // initExamPeopleData calls setChecked, a pre-filled gender also reaches examPeopleVo
        // through here.
        mRadInputSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radbut_man :
                        examPeopleVo.setGender("1");
                        break ;
                    case R.id.radbut_woman_unmarried :
                        examPeopleVo.setGender("2");
                        break ;
                    case R.id.radbut_woman_married :
                        examPeopleVo.setGender("3");
                        break ;
                    default:
                        break;

                }
            }
        });

        // Card type codes are "1" for ID card and "2" for passport; only "1" gets the
        // Validator.isIDCard check in msgJudge.
        mRadInputCardStyle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radbut_card_ID :
                        examPeopleVo.setCard_type("1");
                        break ;
                    case R.id.radbut_card_passport :
                        examPeopleVo.setCard_type("2");
                        break ;
                    default:
                        break;

                }
            }
        });


    }
    //两种情况，第一种从添加就诊人按钮进入添加，第二种就诊人管理跳转带参数进入
    public void initExamPeopleData(){
        // An "exam_people" extra means an existing record is being edited; without it the form
        // starts empty for adding. "top_name" supplies the title in both cases.
        ExamPeopleVo examPeople = (ExamPeopleVo) getIntent().getSerializableExtra("exam_people");
        String top_name = getIntent().getStringExtra("top_name");
        mTextTop.setText(top_name);
        // 第二种
        if(examPeople != null){
            mEditInputName.setText(examPeople.getName());
            mEditInputPhone.setText(examPeople.getMobile());
            mEditInputAddress.setText(examPeople.getAddress());

            // The stored card number arrives encrypted, is decrypted with the public key for
            // display, and is encrypted again in sendMsg before upload.
            String card = RSA.decryptByPublic(examPeople.getCard());

            mEditInputCardNum.setText(card);
            String sex = examPeople.getGender();
            String card_type = examPeople.getCard_type();

            // A null or unknown code leaves every button in that group unchecked, so onClick later
            // applies its defaults.
            if("1".equals(sex)){
                mRabButMan.setChecked(true);
            }else if("2".equals(sex)){
                mRabButUnWoman.setChecked(true);
            }else if("3".equals(sex)){
                mRabButWoman.setChecked(true);
            }
            if("1".equals(card_type)){
                mRabButID.setChecked(true);
            }else if("2".equals(card_type)){
                mRabButPassport.setChecked(true);
            }

            // Only the id is copied; all other values are read back from the views on submit, and
            // a non-empty id switches sendMsg to the update URL.
            examPeopleVo.setId(examPeople.getId());
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_mail_list :
                //跳转到通讯录
                Intent intent = new Intent(this,ContactListActivity.class);
                // Request code 1; onActivityResult tests only the result code, not this request
                // code.
                startActivityForResult(intent,1);
                break ;

            case R.id.text_right_top :

                // With no card-type choice, ID card "1" is assumed, so the number must then pass
                // the ID-card check; with no gender choice, "4" is stored, which msgJudge rejects
                // with the missing-gender message.
                if(examPeopleVo.getCard_type() == null){
                   examPeopleVo.setCard_type("1") ;
                }
                if(examPeopleVo.getGender() == null){
                     examPeopleVo.setGender("4") ;
                }
                //赋值
                examPeopleVo.setName(mEditInputName.getText().toString().trim());
                examPeopleVo.setMobile(mEditInputPhone.getText().toString().trim());
                examPeopleVo.setCard(mEditInputCardNum.getText().toString().trim());
                examPeopleVo.setAddress(mEditInputAddress.getText().toString().trim());

                // Validation runs before the network check, so an invalid form shows its toast
                // even while offline, and offline also shows the internet toast.
                boolean passed = msgJudge() ;
                if (IntentUtil.is_have_internet(this)){
                    if (passed){
                        sendMsg();
                        // The button is disabled once the request is queued so it cannot be sent
                        // twice; cc turns it back on in onSuccess and onError.
                        mTextRightTop.setClickable(false);
                    }
                }else {
                    ToastUtils.toastShort(this,R.string.internet);
                }
                break ;

        }
    }

    /**
     * 从通讯录返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ContactListActivity reports a pick with result code 1 and a ContactBean under
        // "contactmsg".
        if(resultCode == 1){
            ContactBean contact = (ContactBean) data.getSerializableExtra("contactmsg");
            if(contact != null ){
                //获取到联系人姓名，把多余空格去掉
                if(contact.getDesplayName() != null){
                    mEditInputName.setText(contact.getDesplayName().trim());
                }
                //获取到联系人电话，吧多于空格去掉
                if(contact.getPhoneNum() != null){
                    // Every space is removed, e.g. "138 0000 0000" becomes "13800000000", so
                    // isMobile later sees digits only.
                    String phone = contact.getPhoneNum().replace(" ","");
                    mEditInputPhone.setText(phone);
                }
            }
        }
    }
    public void sendMsg(){
        String url = null ;

        // The id chooses the endpoint: non-null and non-empty means updating an existing record,
        // otherwise a new one is added.
        if(examPeopleVo.getId() != null & !"".equals(examPeopleVo.getId())){
            url = BaseConfigure.exampeopleupdata ;
        }else{
            url = BaseConfigure.exampeopleaddURl ;
        }

        RequestParams params = new RequestParams(url) ;
        params.setCacheSize(BaseMsg.cache_size);
        // Update requests also carry the id and a status of "1"; add requests send neither.
        if(examPeopleVo.getId() != null && !"".equals(examPeopleVo.getId())){
            params.addBodyParameter("id",examPeopleVo.getId());
            params.addBodyParameter("status", "1");
        }

        params.addBodyParameter("name",examPeopleVo.getName());
        params.addBodyParameter("gender",examPeopleVo.getGender());
        // The card number is the only field encrypted before sending.
        String card_rsa = RSA.encryptByPublic(examPeopleVo.getCard());
        params.addBodyParameter("card",card_rsa);
        params.addBodyParameter("card_type",examPeopleVo.getCard_type());
        params.addBodyParameter("mobile",examPeopleVo.getMobile());
        params.addBodyParameter("address",examPeopleVo.getAddress());
        // The reply is handled by cc.
        MyURL.getMyURL().RequireMsg(params, cc);

    }
    //获取网络请求数据
    Callback.CommonCallback<String> cc = new Callback.CommonCallback<String>(){
        @Override
        public void onSuccess(String result) {
            if(result != null && !"".equals(result)){
                String header = JSON.parseObject(result).getString("header") ;
                HeaderVo headerVo = JSON.parseObject(header,HeaderVo.class);
                if(headerVo != null && "200".equals(headerVo.getCode())){
                    // Sets the shared BaseMsg flag and returns result code 1 to the caller before
                    // finishing.
                    BaseMsg.is_updata_my = true ;
                    Toast.makeText(AddExamPeopleActivity.this,R.string.add_success,Toast.LENGTH_SHORT).show();
                    //返回结果
                    setResult(1,null);
                    finish();
                }else if(header != null && !"".equals(header)){
                    ErrorCode.errorcode(getApplication(),headerVo.getCode()) ;
                }
                mTextRightTop.setClickable(true);
            }
        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // On a network failure the submit button is enabled again so the user can retry, and a
            // timeout toast is shown.
            mTextRightTop.setClickable(true);
            Toast.makeText(AddExamPeopleActivity.this,R.string.intnet_chaoshi,Toast.LENGTH_SHORT).show();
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
        // Page tracking is opened here and closed in onPause, so each visible period of this
        // screen is counted once.
        MobclickAgent.onPageStart("AddExamPeopleActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddExamPeopleActivity");
        MobclickAgent.onPause(this);
    }

    //判断是否输入符合规则
    public boolean msgJudge(){
        // Checks run in a fixed order and only the first failure is reported, as one toast; e.g. a
        // Chinese name with gender "4" stops at no_null_sex before the phone or card are looked
        // at.
        boolean valid = false ;

        String name = examPeopleVo.getName();

        int msg = 0 ;

        // The name must be non-empty and pass Validator.isChinese.
        if("".equals(name)){
            msg = R.string.no_null_name ;
        }else if(!Validator.isChinese(name)){
            msg = R.string.no_hanzi ;
        }else if("4".equals(examPeopleVo.getGender()) ){
            msg = R.string.no_null_sex ;
        }else if("".equals(examPeopleVo.getMobile())){
            msg = R.string.no_null_phone ;
        }else if("".equals(examPeopleVo.getCard_type())){
            msg = R.string.no_null_card_style ;
        }else if("".equals(examPeopleVo.getCard())){
            msg = R.string.no_null_card_num ;
        }else if("1".equals(examPeopleVo.getCard_type()) && !(Validator.isIDCard(examPeopleVo.getCard().trim()))){
            msg = R.string.no_null_card_num ;
        }else if(!Validator.isChinese(name)){
            msg = R.string.no_hanzi ;
        }else if(!Validator.isMobile(examPeopleVo.getMobile())){
            msg = R.string.mobile_error ;
        }else if("".equals(examPeopleVo.getAddress())){
            msg = R.string.no_null_address ;
        }

        // msg stays 0 only when no branch matched, which is the single case that returns true.
        if(msg != 0){
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        }else{
            valid = true ;
        }

        return valid ;
    }
}
