/*
 * Drives a profile registration and completion screen that shows either a customer form or a
 * worker form, depending on the integer platform resource. The form is filled from a UserBean
 * passed in the launching Intent and posted with KJHttp. The Intent's boolean "register" extra
 * chooses between first-time registration and editing an existing profile, which changes which
 * controls are visible and which checks run. Verification codes are fetched through the shared
 * Volley queue into mVerifyCode, which both submit methods later compare against. A successful
 * submit parses the returned user into a new UserBean, stores it in MyEsb and SpUtils, and shows
 * the confirm dialog, whose confirm action opens FragmentMain and closes this screen.
 */
package com.project.electrician.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.project.edxdg.R;
import com.project.electrician.FragmentMain;
import com.project.electrician.MyApplication;
import com.project.electrician.bean.UserBean;
import com.project.electrician.fw.HttpUtility;
import com.project.electrician.fw.MyEsb;
import com.project.electrician.fw.MyHttpRequest;
import com.project.electrician.fw.SpUtils;
import com.project.electrician.utils.Code;
import com.project.electrician.utils.PhotoCompress;
import com.project.electrician.utils.ToastUtils;
import com.project.electrician.view.ArcConfiguration;
import com.project.electrician.view.ConfirmDialog;
import com.project.electrician.view.SimpleArcDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Holds one layout at a time. onCreate inflates either the user layout or the worker layout, so
 * only the fields of that branch are bound and the other branch's views remain null.
 */
public class Register extends Activity {
    private View head_left;
    /**
     * Copied from the "register" Intent extra in onCreate. True means first-time registration;
     * false means completing or editing an existing profile.
     */
    private boolean isRegisterMode;

    private CheckBox mReadKnowCb;
    /**
     * Never reassigned in this class, so every place that writes it into the phone field writes an
     * empty string.
     */
    private String phoneNumber = "";

    private EditText workerRegisterPhoneEt;
    private EditText workerRegisterIdCardEt;
    private EditText workerRegisterAddress;
    private EditText workerRegisterGoodAt;
    private TextView tv_recommand_hint;

    private EditText workerRegisterRecommandCode;
    /**
     * Endpoint that doWokerRegister posts to in both modes.
     */
    private String REGISTER_URL_WORKER =MyHttpRequest.getAbsUrl("/EMS/service/worker/update");
    private String REGISTER_URL =MyHttpRequest.getAbsUrl("/MS/service/worker/register");

    private String REGISTER_URL_USER = MyHttpRequest.getAbsUrl("/MS/service/user/update");
    private static final String USER_REGISTER_PARAMS_COMPANY = "company";
    private static final String USER_REGISTER_PARAMS_NAME = "name";
    private static final String USER_REGISTER_PARAMS_MOBILE = "mobile";
    private static final String USER_REGISTER_PARAMS_ADDRESS = "address";
    private static final String USER_REGISTER_PARAMS_REFERRAL_CODE = "referralCode";
    private static final String USER_REGISTER_PRAMS_ID = "id";


    private static final String WORKER_REGISTER_PARAMS_ADDRESS = "address";
    private static final String WORKER_REGISTER_PARAMS_DISCRIPTION = "discription";
    private static final String WORKER_REGISTER_PARAMS_USERCARD = "userCard";
    private static final String WORKER_REGISTER_PARAMS_USERCARD_IMAGE = "userCardImage";
    private static final String WORKER_REGISTER_PARAMS_MOBILE = "mobile";
    private static final String WORKER_REGISTER_PARAMS_NAME = "name";
    private static final String WORKER_REGISTER_CERTIFICATE_IMAGE = "certificateImage";
    private static final String WORKER_REGISTER_REFERRAL_CODE = "referralCode";


    private String REQUEST_VERIFYCODE_URL = MyHttpRequest.getAbsUrl("/EMS/service/user/verification");
    private static final String REQUEST_VERIFYCODE_PARAM = "mobile";
    /**
     * Base path for card image file names returned by the server; initWorkerView appends idcardUrl
     * or workerCardUrl to it to load the previews.
     */
    private String CARD_IMG_URL = MyHttpRequest.getAbsUrl("/EMS/resources/uploadFile/WorkerUserInfo/");

    private TextView hean_title;
    private EditText workerRegisterNameEt;
    private EditText workerRegisterPicVerifyCodeEt;
    private EditText workerRegisterVerifyCodeEt;

    private Button workerRegisterCancel;
    private Button workerRegisterOk;


    private ImageView workerRegisterPicVerifyCode;

    private Toast mToast = null;

    private Button mRegisterBtn;

    private Button mCancelBtn;
    private Button mCommitBtn;
    private View mContentView;

    private ConfirmDialog mConfirmDialog = null;
    /**
     * Last code returned by the verification endpoint, and empty until a fetch succeeds. Both
     * submit methods branch on whether it is empty.
     */
    private String mVerifyCode = "";


    /**
     * Server id of the user as text, built in onCreate by appending mUserBean.mId to the empty
     * string; for example, mId 42 gives "42". It stays empty without a user bean, and both submit
     * methods then stop with an invalid-ID toast.
     */
    private String id = "";

    private ImageView idcardView;
    private ImageView workerView;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to decide which preview
     * view receives the picked picture.
     */
    private static final int RESULT_LOAD_IDCARD_IMAGE = 1;
    private static final int RESULT_LOAD_WORKERID_IMAGE = 2;

    private ImageView uploadIdCardBtn;
    private ImageView uploadWorkCardBtn;
    private Button workerPhoneGetConfirmBtn;
    private Button workerConfirmPicCodeBtn;
    private Button workerConfirmSmsCodeBtn;
    /**
     * Listener for mConfirmDialog: confirm closes the dialog, opens FragmentMain and finishes this
     * screen, while cancel only closes the dialog. The worker flow also shows this dialog for
     * failures, so confirming there leaves the screen too.
     */
    private ConfirmDialog.OnDialogSelectListener mSelectListener = new ConfirmDialog.OnDialogSelectListener() {

        @Override
        public void onConfimed() {

            mConfirmDialog.dismiss();
            Intent myIntent = new Intent(Register.this,FragmentMain.class);
            startActivity(myIntent);
            finish();

        }

        @Override
        public void onCancel() {
            mConfirmDialog.dismiss();
        }
    };

    private EditText userCompanyEditText;
    private EditText userNameEditText;
    private EditText userPhoneNumberEditText;
    private EditText userDetailsEditText;
    private EditText userRecommandText;
    private View smsVerfiyCode;
    private View picVerifycode;
    private View specLine1;
    private View specLine2;


    /**
     * Reuses one Toast instance, so a new message replaces the text of the current toast instead
     * of queuing another one behind it.
     */
    private void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        }
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setText(text);
        mToast.show();
    }

    private UserBean mUserBean;

    /**
     * Click handler for the customer layout's buttons. user_register dispatches on the same
     * platform resource as onCreate: values 0 and 2 go to the customer submit, and 1 and 3 go to
     * the worker submit.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_get_code:

                    // Reveals the code entry row before the request is sent, so the user can type
                    // while the code is on its way.
                    findViewById(R.id.verfify_content).setVisibility(View.VISIBLE);
                    findViewById(R.id.spec).setVisibility(View.VISIBLE);
                    // The phone number is read from the field at click time and appended as the
                    // "mobile" query parameter of a GET request.
                    String verifyCodeUrl = HttpUtility.getSingle().appendQueryString(REQUEST_VERIFYCODE_URL, REQUEST_VERIFYCODE_PARAM, userPhoneNumberEditText.getText()
                            .toString());
                    // Uses the app-wide Volley queue held in MyEsb, so the callbacks run after
                    // this handler has returned.
                    RequestQueue mQueue = MyEsb.requestQueue;
                    mQueue.add(new StringRequest(Request.Method.GET, verifyCodeUrl, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                JSONObject resultJobj = obj.getJSONObject("result");
                                // Only result.code is kept. A reply without that object or key
                                // throws JSONException and ends in the failure toast.
                                mVerifyCode = resultJobj.getString("code");
                                showToast("验证码获取成功");

                            } catch (JSONException e) {
                                showToast("验证码获取失败");
                            }
                        }

                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showToast("验证码获取失败");

                        }
                    }));

                    break;
                case R.id.register_modify_btn:

                    // Unlocks the four main fields for editing; the referral code field stays
                    // disabled.
                    userCompanyEditText.setEnabled(true);
                    userNameEditText.setEnabled(true);
                    userPhoneNumberEditText.setEnabled(true);
                    userDetailsEditText.setEnabled(true);

                    break;
                case R.id.register_confirm_btn:
                    doUserRegister();
                    break;
                case R.id.user_register:

                    // Same integer resource that onCreate reads to choose the layout.
                    int platform = getResources().getInteger(R.integer.platform);
                    switch (platform) {
                        case 0:
                            doUserRegister();
                            break;
                        case 1:
                            doWokerRegister();
                            break;
                        case 2:
                            doUserRegister();
                            break;
                        case 3:
                            doWokerRegister();
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };


    private SimpleArcDialog mDialog = null;
    /**
     * Creates the arc progress dialog once and reuses it, but sets a fresh ArcConfiguration bound
     * to this Activity each time it is shown. Every request callback dismisses it only when it is
     * non-null and showing.
     */
    public void showProgressDialog() {
        if (mDialog == null) {
            mDialog = new SimpleArcDialog(Register.this,R.style.dialog,new ArcConfiguration());
        }
        mDialog.setConfiguration(new ArcConfiguration(Register.this));
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                    }
        });
        mDialog.show();
    }

    /**
     * Validates the customer form and posts it to the user update endpoint with the stored id. In
     * registration mode it first requires the agreement checkbox and a passing code check; in edit
     * mode both checks are skipped.
     */
    private void doUserRegister() {
        if (isRegisterMode) {

            if (!mReadKnowCb.isChecked()) {
                showToast("请阅读相关注册协议");
                return;
            }
            String code = ((EditText) findViewById(R.id.user_verify)).getText().toString();
            // If no code was fetched, this passes only when the phone field still equals the
            // bean's mobile number. Otherwise the typed code must equal mVerifyCode exactly: with
            // mVerifyCode "1234", typing "1234" passes and "12345" fails.
            if (mVerifyCode.isEmpty() ? !userPhoneNumberEditText.getText().toString().equals(mUserBean.mMobile) : !code.equals(mVerifyCode)) {
                showToast("验证码错误");
                return;
            }
        }

        String usercompany = userCompanyEditText.getText().toString();
        String username = userNameEditText.getText().toString();
        String userphonenumber = userPhoneNumberEditText.getText().toString();
        String userdetails = userDetailsEditText.getText().toString();
        String userrecommand = userRecommandText.getText().toString();
        // Company, name, phone and address must all be non-empty, and the referral code is
        // optional. Whitespace-only values pass this check because TextUtils.isEmpty tests only
        // for null or zero length.
        if (!TextUtils.isEmpty(usercompany) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(userphonenumber)
                && !TextUtils.isEmpty(userdetails)) {

            if (id.isEmpty()) {
                showToast("无效ID");
                return;
            }

            showProgressDialog();
            // The register button stays disabled until one of the callbacks runs, which blocks a
            // second submission while the request is pending.
            mRegisterBtn.setClickable(false);
            mRegisterBtn.setEnabled(false);
            // Built locally, so this path, not the field of the same name, is the one posted to.
            String REGISTER_URL_USER = MyHttpRequest.getAbsUrl("/EMS/service/user/update");
            KJHttp kjh = new KJHttp();
            HttpParams params = new HttpParams();
            params.put("id", id);
            // Name, address and company are trimmed before sending; the phone number is sent as
            // typed.
            params.put(USER_REGISTER_PARAMS_NAME, username.trim());
            params.put(USER_REGISTER_PARAMS_MOBILE, userphonenumber);
            params.put(USER_REGISTER_PARAMS_ADDRESS, userdetails.trim());
            params.put(USER_REGISTER_PARAMS_COMPANY, usercompany.trim());
            // The referral code is sent only when typed; an empty field leaves the key out of the
            // request.
            if (!TextUtils.isEmpty(userrecommand)) {
                params.put(USER_REGISTER_PARAMS_REFERRAL_CODE, userrecommand);
            }
            mRegisterBtn.setClickable(false);
            mRegisterBtn.setEnabled(false);
            kjh.post(REGISTER_URL_USER, params, new HttpCallBack() {

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);

                    mRegisterBtn.setClickable(true);
                    mRegisterBtn.setEnabled(true);
                    // An empty body counts as failure even though the HTTP call itself succeeded.
                    if (response == null || response.isEmpty()) {
                        showToast("注册失败");
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        return;
                    }
                    try {
                        // Each getString, getLong and getInt call throws if its key is missing, so
                        // any absent field sends the whole reply to the catch block and nothing is
                        // stored.
                        JSONObject obj = new JSONObject(response);
                        JSONObject resultJobj = obj.getJSONObject("result");
                        UserBean mUserBean = new UserBean();
                        mUserBean.mAddress = resultJobj.getString("address");
                        mUserBean.mMobile = resultJobj.getString("mobile");
                        mUserBean.mLoginCount = resultJobj.getLong("loginCount");
                        mUserBean.mToken = resultJobj.getString("token");
                        mUserBean.mScore = resultJobj.getLong("score");
                        mUserBean.mCreateTime = resultJobj.getLong("createTime");
                        mUserBean.mReferralCode = resultJobj.getString("referralCode");
                        mUserBean.mName = resultJobj.getString("name");
                        mUserBean.mCompany = resultJobj.getString("company");
                        mUserBean.mId = resultJobj.getLong("id");
                        mUserBean.mState = resultJobj.getInt("state");
                        mUserBean.mUserType = resultJobj.getInt("userType");
                        // The parsed user becomes the app-wide current user in MyEsb, and the raw
                        // result JSON is persisted through SpUtils; both happen before the success
                        // dialog is shown.
                        MyEsb.mUserBean = mUserBean;
                        SpUtils.saveLoginInfoToSp(Register.this, resultJobj.toString());
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // Prevents the confirm dialog from being shown a second time while it is
                        // already open.
                        if (!mConfirmDialog.isShowing()) {
                            mConfirmDialog.setText("提交成功");
                            mConfirmDialog.show();
                        }
                    } catch (JSONException e) {
                        showToast("注册失败:" + e.getLocalizedMessage());
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }


                }


                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    // Re-enables the button so the user can retry after a network or server error.
                    mRegisterBtn.setClickable(true);
                    mRegisterBtn.setEnabled(true);
                    showToast("注册失败:" + strMsg);
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }


                }
            });
        } else {
            showToast("信息不完整");
        }
    }



    String wokerGoodAt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfirmDialog = new ConfirmDialog(this, mSelectListener);
        int platform = getResources().getInteger(R.integer.platform);
        isRegisterMode = getIntent().getBooleanExtra("register", false);
        // The user bean is optional. When it is absent, id stays empty and neither form is
        // prefilled.
        mUserBean = (UserBean) getIntent().getSerializableExtra("user");
        if(mUserBean!=null){
            id +=mUserBean.mId;
        }
        switch (platform) {
            case 0:
                initUserView();
                break;
            case 1:
                initWorkerView();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data!=null) {
            if (requestCode == RESULT_LOAD_IDCARD_IMAGE) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Reads only the first row, since the query is for a single picked item.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap bmp=PhotoCompress.getBitmapFromFilePath(picturePath);
                idcardView.setTag(picturePath);
                idcardView.setImageBitmap(bmp);

            }else if(requestCode == RESULT_LOAD_WORKERID_IMAGE){
                Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap bmp=PhotoCompress.getBitmapFromFilePath(picturePath);
                workerView.setTag(picturePath);
                workerView.setImageBitmap(bmp);

            }
        }

    }

    /**
     * Binds the customer layout. Registration mode shows the register button and agreement
     * checkbox and prefills only the phone. Edit mode disables all fields, shows the modify and
     * confirm buttons, and prefills every field from the bean.
     */
    private void initUserView() {
        setContentView(R.layout.register_ywb_user);
        head_left = findViewById(R.id.head_left);
        hean_title = (TextView) findViewById(R.id.hean_title);
        hean_title.setTextColor(0xffff7f24);
        hean_title.setText("完善资料");
        head_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userCompanyEditText = (EditText) findViewById(R.id.user_company);
        userNameEditText = (EditText) findViewById(R.id.user_name);
        userPhoneNumberEditText = (EditText) findViewById(R.id.user_phonenumber);
        userDetailsEditText = (EditText) findViewById(R.id.user_details);
        userRecommandText = (EditText) findViewById(R.id.user_recomandcode);

        mRegisterBtn = (Button) findViewById(R.id.user_register);
        mReadKnowCb = (CheckBox) findViewById(R.id.user_readknow);
        mContentView = findViewById(R.id.user_register_btn_content);

        findViewById(R.id.register_modify_btn).setOnClickListener(clickListener);
        findViewById(R.id.register_confirm_btn).setOnClickListener(clickListener);
        findViewById(R.id.user_get_code).setOnClickListener(clickListener);

        // Opens the agreement text. It posts type 0 to the notice endpoint, appends
        // result.contentUrl to the notice path and opens the result in WebActivity; an empty
        // contentUrl shows an error toast instead.
        findViewById(R.id.reading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KJHttp kjh = new KJHttp();
                HttpParams params = new HttpParams();
                params.put("type", 0);
                kjh.post(MyHttpRequest.getAbsUrl("/EMS/service/user/notice"), params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            String contentUrl = new JSONObject(t).getJSONObject("result").getString("contentUrl");
                            if (!TextUtils.isEmpty(contentUrl)) {
                                Intent intent = new Intent(Register.this, WebActivity.class);
                                intent.putExtra("url", MyHttpRequest.getAbsUrl("/MS/service/notice/") + contentUrl);
                                startActivity(intent);
                            } else {
                                ToastUtils.show(Register.this, "获取数据失败");
                            }
                        } catch (JSONException e) {
                            showToast(e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        showToast(strMsg);
                    }
                });
            }
        });


        mRegisterBtn.setOnClickListener(clickListener);
        // In register mode the code-fetch button is hidden, so mVerifyCode stays empty and
        // doUserRegister compares the phone field with the bean's mobile number instead of a typed
        // code.
        if (this.isRegisterMode) {
            findViewById(R.id.verfify_content).setVisibility(View.GONE);
            findViewById(R.id.user_get_code).setVisibility(View.INVISIBLE);
            findViewById(R.id.warning).setVisibility(View.VISIBLE);
            findViewById(R.id.spec).setVisibility(View.GONE);
            mContentView.setVisibility(View.GONE);
            mRegisterBtn.setVisibility(View.VISIBLE);
            mReadKnowCb.setVisibility(View.VISIBLE);
            if (mUserBean != null) {
                userPhoneNumberEditText.setText(mUserBean.mMobile);
            }

        } else {
            findViewById(R.id.verfify_content).setVisibility(View.GONE);
            findViewById(R.id.user_get_code).setVisibility(View.VISIBLE);
            findViewById(R.id.warning).setVisibility(View.GONE);

            userCompanyEditText.setEnabled(false);
            userNameEditText.setEnabled(false);
            userPhoneNumberEditText.setEnabled(false);
            userDetailsEditText.setEnabled(false);
            userRecommandText.setEnabled(false);
            mContentView.setVisibility(View.VISIBLE);
            mRegisterBtn.setVisibility(View.GONE);
            mReadKnowCb.setVisibility(View.INVISIBLE);
            if (mUserBean != null) {
                userCompanyEditText.setText(mUserBean.mCompany);
                userNameEditText.setText(mUserBean.mName);
                userPhoneNumberEditText.setText(mUserBean.mMobile);
                userDetailsEditText.setText(mUserBean.mAddress);
                userRecommandText.setText(mUserBean.mReferralCode);
            }
        }

    }


    /**
     * Binds the worker layout, wires every button to workerClickListener and draws a fresh picture
     * code. Register mode only prefills the phone. Edit mode hides the agreement row, prefills all
     * fields with the referral code as read-only, and loads the saved card images with Picasso.
     */
    private void initWorkerView() {
        setContentView(R.layout.register_ywb_worker);
        picVerifycode = findViewById(R.id.pic_verifycode);
        smsVerfiyCode = findViewById(R.id.sms_verifycode);
        specLine1 = findViewById(R.id.specline1);
        specLine2 = findViewById(R.id.specline2);

        workerRegisterNameEt = (EditText) findViewById(R.id.worker_company);
        workerRegisterIdCardEt = (EditText) findViewById(R.id.worker_idcard);
        workerRegisterPhoneEt = (EditText) findViewById(R.id.worker_phone);
        workerRegisterVerifyCodeEt = (EditText) findViewById(R.id.woker_verifycode);
        workerRegisterPicVerifyCodeEt = (EditText) findViewById(R.id.worker_register_picverifyCodeEt);

        workerRegisterGoodAt = (EditText) findViewById(R.id.worker_register_goodat);

        workerRegisterRecommandCode = (EditText) findViewById(R.id.worker_register_recommand_code);
        // The referral code is display-only in this form.
        workerRegisterRecommandCode.setEnabled(false);
        workerRegisterAddress = (EditText) findViewById(R.id.worker_address);

        workerRegisterCancel = (Button) findViewById(R.id.work_register_cancel);
        workerRegisterOk = (Button) findViewById(R.id.user_register_ok);
        workerPhoneGetConfirmBtn = (Button) findViewById(R.id.worker_phone_rebind);
        workerConfirmSmsCodeBtn = (Button) findViewById(R.id.worker_verifycode_confirm);
        workerConfirmPicCodeBtn = (Button) findViewById(R.id.worker_verifycode_pic);
        workerRegisterPicVerifyCode = (ImageView) findViewById(R.id.worker_register_picverifycode);

        uploadIdCardBtn = (ImageView) findViewById(R.id.woker_idcard_pic_upload);
        uploadWorkCardBtn = (ImageView) findViewById(R.id.woker_register_workerid);

        mReadKnowCb = (CheckBox) findViewById(R.id.worker_readknow);


        workerRegisterPicVerifyCode.setOnClickListener(workerClickListener);
        uploadWorkCardBtn.setOnClickListener(workerClickListener);
        workerPhoneGetConfirmBtn.setOnClickListener(workerClickListener);
        workerConfirmSmsCodeBtn.setOnClickListener(workerClickListener);
        uploadIdCardBtn.setOnClickListener(workerClickListener);
        workerConfirmPicCodeBtn.setOnClickListener(workerClickListener);


        workerRegisterCancel.setOnClickListener(workerClickListener);
        workerRegisterOk.setOnClickListener(workerClickListener);
        idcardView = (ImageView) findViewById(R.id.icard_1);
        workerView = (ImageView) findViewById(R.id.woker_idcard_pic1);
        // A new picture code is drawn on every layout build, and Code keeps the matching text that
        // the picture-code button checks later.
        workerRegisterPicVerifyCode.setImageBitmap(Code.getInstance().createBitmap());
        workerRegisterPhoneEt.setText(phoneNumber);

        findViewById(R.id.reading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KJHttp kjh = new KJHttp();
                HttpParams params = new HttpParams();
                // Same notice request as in the customer layout, but with type 4.
                params.put("type", 4);
                kjh.post(MyHttpRequest.getAbsUrl("/EMS/service/user/notice"), params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            String contentUrl = new JSONObject(t).getJSONObject("result").getString("contentUrl");
                            if (!TextUtils.isEmpty(contentUrl)) {
                                Intent intent = new Intent(Register.this, WebActivity.class);
                                intent.putExtra("url", MyHttpRequest.getAbsUrl("/MS/service/notice/") + contentUrl);
                                startActivity(intent);
                            } else {
                                ToastUtils.show(Register.this, "获取数据失败");
                            }
                        } catch (JSONException e) {
                            showToast(e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        showToast(strMsg);
                    }
                });
            }
        });

        // In register mode only the phone is prefilled, and the agreement checkbox is made visible
        // only when a user bean was passed.
        if (isRegisterMode) {//注册



            if (mUserBean != null) {
                workerRegisterPhoneEt.setText("" + mUserBean.mMobile);
                mReadKnowCb.setVisibility(View.VISIBLE);
            }
        } else {//完善资料

            // Hides the agreement row in edit mode; doWokerRegister skips the agreement check
            // whenever the checkbox is not visible.
            findViewById(R.id.readknow_view).setVisibility(View.GONE);

            if (mUserBean != null) {
                workerRegisterNameEt.setText("" + mUserBean.mName);
                workerRegisterIdCardEt.setText("" +mUserBean.idCard);
                workerRegisterPhoneEt.setText("" + mUserBean.mMobile);
                workerRegisterAddress.setText("" + mUserBean.mAddress);
                workerRegisterGoodAt.setText(mUserBean.mDescription);
                tv_recommand_hint = (TextView) findViewById(R.id.tv_recommand_hint);
                workerRegisterRecommandCode.setText(mUserBean.mReferralCode);
                mReadKnowCb.setVisibility(View.INVISIBLE);
                // Inside this edit branch isRegisterMode is false, so the first label is the one
                // that gets set.
                if (!isRegisterMode) {
                    tv_recommand_hint.setText("我的推荐码");
                } else {
                    tv_recommand_hint.setText("输入推荐码");
                }

                // Each image is requested only when the bean has a non-empty file name; otherwise
                // the view keeps its layout image.
                if (mUserBean.idcardUrl != null && !mUserBean.idcardUrl.isEmpty()) {
                    Picasso.with(this)
                            .load(CARD_IMG_URL + mUserBean.idcardUrl)
                            .placeholder(R.drawable.default_pic)
                            .into(idcardView);

                }
                if (mUserBean.workerCardUrl != null && !mUserBean.workerCardUrl.isEmpty()) {
                    Picasso.with(this)
                            .load(CARD_IMG_URL + mUserBean.workerCardUrl)
                            .placeholder(R.drawable.default_pic)
                            .into(workerView);
                }
            }
        }

    }

    /**
     * Handles the worker layout's buttons: two gallery pickers, the phone rebind toggle, the
     * picture-code check that triggers an SMS code, cancel, submit, and redrawing the picture
     * code.
     */
    private View.OnClickListener workerClickListener =  new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch(view.getId()){
            case R.id.woker_idcard_pic_upload:
                Intent idcardIdIntent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(idcardIdIntent, RESULT_LOAD_IDCARD_IMAGE);
                break;
                case R.id.worker_phone_rebind:
                    // Clears the phone field before toggling, since phoneNumber is always empty.
                    workerRegisterPhoneEt.setText(phoneNumber);
                    // The button's own text holds the toggle state. Entering edit mode unlocks the
                    // phone field and shows the picture-code row; leaving it restores the bean's
                    // mobile number and hides both code rows.
                    if(workerPhoneGetConfirmBtn.getText().equals("修改绑定")){
                        workerPhoneGetConfirmBtn.setText("取消修改");
                        workerRegisterPhoneEt.setEnabled(true);

                        picVerifycode.setVisibility(View.VISIBLE);
                        specLine1.setVisibility(View.VISIBLE);
                    }else{
                        workerPhoneGetConfirmBtn.setText("修改绑定");
                        workerRegisterPhoneEt.setEnabled(false);
                        workerRegisterPhoneEt.setText(mUserBean.mMobile);

                        picVerifycode.setVisibility(View.GONE);
                        smsVerfiyCode.setVisibility(View.GONE);
                        specLine1.setVisibility(View.GONE);
                        specLine2.setVisibility(View.GONE);
                    }
                    break;
                case R.id.worker_verifycode_pic:
                    // Compares case-insensitively with the current picture code, and a mismatch
                    // does nothing and shows no message. On a match the SMS row appears and a code
                    // is requested for the number currently in the phone field.
                    if(Code.getInstance().getCode().equalsIgnoreCase(workerRegisterPicVerifyCodeEt.getText().toString())){
                        specLine2.setVisibility(View.VISIBLE);
                        smsVerfiyCode.setVisibility(View.VISIBLE);

                        String verifyCodeUrl = HttpUtility.getSingle()
                                .appendQueryString(REQUEST_VERIFYCODE_URL, REQUEST_VERIFYCODE_PARAM, workerRegisterPhoneEt.getText().toString());
                        RequestQueue mQueue = MyEsb.requestQueue;
                        mQueue.add(new StringRequest(Request.Method.GET, verifyCodeUrl,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            JSONObject resultJobj = obj.getJSONObject("result");
                                            mVerifyCode = resultJobj.getString("code");
                                            showToast("验证码获取成功");

                                        } catch (JSONException e) {
                                            showToast("验证码获取失败");
                                        }
                                    }

                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showToast("验证码获取失败");
                            }
                        }));
                    }
                    break;
                case R.id.woker_register_workerid:
                    Intent workerIdCardIntent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(workerIdCardIntent, RESULT_LOAD_WORKERID_IMAGE);
                    break;
                case R.id.work_register_cancel:
                    finish();
                    break;
            case R.id.user_register_ok: doWokerRegister();break;
                case R.id.worker_register_picverifycode:
                    // Tapping the picture redraws it, which also replaces the code that the
                    // picture-code check compares against.
                    workerRegisterPicVerifyCode.setImageBitmap(Code.getInstance().createBitmap());
                    break;

            }
        }
    };
   //注册界面的网络连接
    private void doWokerRegister() {

        // The agreement checkbox is enforced only while it is visible, so edit mode, where it is
        // hidden, skips this check.
        if(mReadKnowCb.getVisibility()==View.VISIBLE&&!mReadKnowCb.isChecked()){
            showToast("请阅读相关注册协议");
            return ;
        }

        String workerName = workerRegisterNameEt.getText().toString();
        String workerIdCard = workerRegisterIdCardEt.getText().toString();
        String workerAddress = workerRegisterAddress.getText().toString();
        String workerPhone = workerRegisterPhoneEt.getText().toString();
        wokerGoodAt = workerRegisterGoodAt.getText().toString();

        String workerRecommandCode = workerRegisterRecommandCode.getText().toString();
        String wokerVerfiryCodePhone = workerRegisterVerifyCodeEt.getText().toString();

        // The current location comes from MyApplication.address, falling back to the address from
        // MyApplication.getPlace() when that is empty. It is sent as nowAddress.
        String workerNowAddress = TextUtils.isEmpty(MyApplication.address) ? MyApplication.getPlace().Address
                : MyApplication.address;

        // Same rule as the customer form: with no fetched code, the phone must still match the
        // bean's mobile number, so an unchanged number passes without SMS. With a fetched code,
        // the typed SMS code must match. Unlike the customer form, this check runs in both modes.
        if(mVerifyCode.isEmpty()?workerPhone.equals(mUserBean.mMobile):wokerVerfiryCodePhone.equals(mVerifyCode)){

        }else{
            showToast("短信验证码不正确");
            return ;
        }

        // Only name, ID card number and phone are required; the other fields are sent only when
        // present.
        if (TextUtils.isEmpty(workerName)||TextUtils.isEmpty(workerIdCard)||TextUtils.isEmpty(workerPhone)) {
            showToast("信息不完整");
            return;
        }

        if (id.isEmpty()) {
            showToast("无效ID");
            return;
        }


        List<String> mIdCardPath = new ArrayList<>();
        List<String> mWorkerCardPath = new ArrayList<>();
        // The tags are set only by onActivityResult, so a null tag means no new picture was picked
        // and no file part is added.
        String idcardPath1 = (String) idcardView.getTag();
        if (idcardPath1 != null) {
            mIdCardPath.add(idcardPath1);
        }
        String wokercardPath1 = (String) workerView.getTag();
        if (wokercardPath1 != null) {
            mWorkerCardPath.add(wokercardPath1);

        }

        showProgressDialog();
        KJHttp kjh = new KJHttp();
        HttpConfig config = new HttpConfig();
        // Timeout of 1000 * 120 = 120000, set longer because the request may carry two image
        // files.
        config.TIMEOUT = 1000 * 120;
        kjh.setConfig(config);
        HttpParams params = new HttpParams();


        // The id is always sent; each of the following keys is added only when its value is
        // non-empty.
        params.put("id", id);


        if (!TextUtils.isEmpty(workerPhone)) {//电话号码
            params.put(WORKER_REGISTER_PARAMS_MOBILE, workerPhone);
        }
        if (!TextUtils.isEmpty(workerName)) {//姓名
            params.put(WORKER_REGISTER_PARAMS_NAME, workerName);
        }
        if (!TextUtils.isEmpty(workerAddress)) {//家庭住址
            params.put(WORKER_REGISTER_PARAMS_ADDRESS, workerAddress);
        }
        if (!TextUtils.isEmpty(workerNowAddress)) {
            params.put("nowAddress", workerNowAddress);//现居住地址
        }
        if (!TextUtils.isEmpty(wokerGoodAt)) {//描述
            params.put(WORKER_REGISTER_PARAMS_DISCRIPTION, wokerGoodAt);
        }
        if (!TextUtils.isEmpty(workerIdCard)) {//身份证号码
            params.put(WORKER_REGISTER_PARAMS_USERCARD, workerIdCard);
        }

        // Each list holds at most one path, so each file key is sent at most once.
        if (mIdCardPath.size() > 0) {
            for (String path : mIdCardPath) {
                params.put("cardImageFile", new File(path));
            }
        }

        if (mWorkerCardPath.size() > 0) {
            for (String path : mWorkerCardPath) {
                params.put("certificateImageFile", new File(path));
            }
        }

        if(!TextUtils.isEmpty(workerRecommandCode)){
        }

        String url = "";
        if(isRegisterMode){
            url = REGISTER_URL;
        }else{
            url = REGISTER_URL_WORKER;
        }

        // Posted to the worker update endpoint in both modes.
        kjh.post(REGISTER_URL_WORKER, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                // An empty body is treated as failure and reported through the confirm dialog.
                if (t == null || t.isEmpty()) {
                    if(mDialog!=null&&mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                    mConfirmDialog.setText("注册失败");
                    mConfirmDialog.show();
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(t);
                    JSONObject resultJobj = obj.getJSONObject("result");
                    UserBean mUserBean = new UserBean();

                    // Every field except discription is required; a missing one throws, and the
                    // whole reply is then reported as failed.
                    mUserBean.workerCardUrl = resultJobj.getString(WORKER_REGISTER_CERTIFICATE_IMAGE);

                    // discription may be absent. Its own try block lets parsing continue with
                    // mDescription left unset.
                    try {
                        mUserBean.mDescription = resultJobj.getString("discription");
                    } catch (JSONException e) {
                    }
                    mUserBean.mMobile = resultJobj.getString("mobile");
                    mUserBean.mLoginCount = resultJobj.getLong("loginCount");
                    mUserBean.idCard = resultJobj.getString("userCard");
                    mUserBean.mToken = resultJobj.getString("token");
                    mUserBean.mScore = resultJobj.getLong("score");
                    mUserBean.mCreateTime = resultJobj.getLong("createTime");
                    mUserBean.mName    = resultJobj.getString("name");
                    mUserBean.mId    = resultJobj.getLong("id");
                    mUserBean.mState    = resultJobj.getInt("state");
                    mUserBean.mUserType = resultJobj.getInt("userType");
                    mUserBean.idcardUrl    = resultJobj.getString("userCardImage");
                    mUserBean.mReferralCode    = resultJobj.getString("referralCode");

                    mUserBean.mAddress = resultJobj.getString("address");
                    mUserBean.mCompany = resultJobj.getString("company");
                    // Persists the raw result and replaces the app-wide current user before
                    // showing success.
                    SpUtils.saveLoginInfoToSp(Register.this,resultJobj.toString());
                    MyEsb.mUserBean = mUserBean;
                    if(mDialog!=null&&mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                    mConfirmDialog.setText("提交成功");
                    mConfirmDialog.show();
                } catch (JSONException e) {
                    if(mDialog!=null&&mDialog.isShowing()){
                        mDialog.dismiss();
                    }

                    mConfirmDialog.setText("注册失败");
                    mConfirmDialog.show();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                if(mDialog!=null&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
                // Transport failures are reported with a toast rather than the confirm dialog, so
                // the user stays on the form and can retry.
                showToast("注册失败:"+strMsg);
            }
        });

    }



}
