/*
 * Shows the user's profile as read-only fields filled from the "user" intent extra. The modify
 * button unlocks four of them, and confirm sends them as query parameters of a GET request to the
 * update service through the shared Volley queue in MyEsb. A JSON reply that parses fully becomes
 * a new UserBean that replaces MyEsb.mUserBean. The id sent with each request comes from
 * MyEsb.mUserBean, not from the intent extra. The confirm button stays disabled while a request is
 * pending, and every reply path enables it again.
 */
package com.project.electrician.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.project.edxdg.R;
import com.project.electrician.bean.UserBean;
import com.project.electrician.fw.HttpUtility;
import com.project.electrician.fw.MyEsb;
import com.project.electrician.fw.MyHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDetailsActivity extends Activity {
    private EditText userCompanyEditText;
    private EditText userNameEditText;
    private EditText userPhoneNumberEditText;
    private EditText userDetailsEditText;
    private EditText userRecommandText;
    private Button modifyBtn;
    private Button okBtn;


    /**
     * Resolved once per activity instance and used as the base for every update request.
     */
    private String REQUEST_USER_DETAILS_UPDATE_URL = MyHttpRequest.getAbsUrl("/EMS/service/user/update");

    /**
     * Query parameter keys for the update call; the id value is taken from the shared
     * MyEsb.mUserBean.
     */
    private static final String USER_REGISTER_PARAMS_ID = "id";
    private static final String USER_REGISTER_PARAMS_NAME = "name";
    private static final String USER_REGISTER_PARAMS_MOBILE = "mobile";
    private static final String USER_REGISTER_PARAMS_ADDRESS = "address";
    private static final String USER_REGISTER_PARAMS_COMPANY = "company";

    /**
     * A single Toast is reused so that a new message replaces the text on screen instead of
     * queuing another toast.
     */
    private Toast mToast = null;

    /**
     * The first call creates the toast; later calls reset its duration and text before showing it
     * again.
     */
    private void showToast(String txt) {
        if (mToast == null) {
            mToast = Toast.makeText(this, txt, Toast.LENGTH_LONG);
        }
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setText(txt);
        mToast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout and fills the fields; the click listener depends on the views looked
        // up here.
        initUserView();
    }

    /**
     * Shared by the modify and confirm buttons, which it tells apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.details_modify_btn:
                    // Only these four fields become editable; the referral-code field stays
                    // disabled and is never sent.
                    userCompanyEditText.setEnabled(true);
                    userNameEditText.setEnabled(true);
                    userPhoneNumberEditText.setEnabled(true);
                    userDetailsEditText.setEnabled(true);
                    break;
                case R.id.details_confirm_btn:
                    String usercompany = userCompanyEditText.getText().toString();
                    String username = userNameEditText.getText().toString();
                    String userphonenumber = userPhoneNumberEditText.getText().toString();
                    String userdetails = userDetailsEditText.getText().toString();
                    // All four values must be non-empty; if any is empty, only the
                    // incomplete-input toast appears and no request is made.
                    if (TextUtils.isEmpty(usercompany) || TextUtils.isEmpty(username)
                            || TextUtils.isEmpty(userphonenumber) || TextUtils.isEmpty(userdetails)
                            ) {
                        showToast("信息不完整");
                    } else {
                        // Build the request URL fresh each time so parameters don't pile up across clicks
                        String requestUrl = HttpUtility.getSingle().appendQueryString(REQUEST_USER_DETAILS_UPDATE_URL, USER_REGISTER_PARAMS_ID, MyEsb.mUserBean.mId + "");
                        // The guard above has already rejected empty values, so every branch here
                        // runs, and the URL carries id, name, mobile, address and company in that
                        // order.
                        if (!TextUtils.isEmpty(username)) {
                            requestUrl = HttpUtility.getSingle().appendQueryString(requestUrl, USER_REGISTER_PARAMS_NAME, username);
                        }
                        if (!TextUtils.isEmpty(userphonenumber)) {
                            requestUrl = HttpUtility.getSingle().appendQueryString(requestUrl, USER_REGISTER_PARAMS_MOBILE, userphonenumber);
                        }
                        if (!TextUtils.isEmpty(userdetails)) {
                            requestUrl = HttpUtility.getSingle().appendQueryString(requestUrl, USER_REGISTER_PARAMS_ADDRESS, userdetails);
                        }

                        if (!TextUtils.isEmpty(usercompany)) {
                            requestUrl = HttpUtility.getSingle().appendQueryString(requestUrl, USER_REGISTER_PARAMS_COMPANY, usercompany);
                        }
                        // Disabling confirm blocks duplicate submissions until the response or
                        // error callback runs.
                        okBtn.setClickable(false);
                        okBtn.setEnabled(false);
                        // Volley delivers both callbacks on the main thread, so they can touch the
                        // button and toast directly.
                        MyEsb.requestQueue.add(
                                new StringRequest(Request.Method.GET, requestUrl,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String s) {
                                                // The button is enabled before parsing, so it is
                                                // usable again whatever the body contains.
                                                okBtn.setClickable(true);
                                                okBtn.setEnabled(true);
                                                // A null body counts as a failure and leaves the
                                                // shared user unchanged.
                                                if (s == null) {
                                                    showToast("修改失败");
                                                } else {
                                                    JSONObject rootObj = null;
                                                    try {
                                                        rootObj = new JSONObject(s);
                                                        // "code" must be present, but its value is not checked
                                                        rootObj.getString("code");
                                                        // Any missing key or wrong type throws a
                                                        // JSONException, which is caught below. Because the
                                                        // assignment to MyEsb.mUserBean comes last, the
                                                        // shared user is replaced only after every field has
                                                        // parsed.
                                                        JSONObject resultJobj = rootObj.getJSONObject("result");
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
                                                        // Later updates send this bean's id. Success shows
                                                        // no toast, and the fields keep the values the user
                                                        // typed.
                                                        MyEsb.mUserBean = mUserBean;
                                                    } catch (JSONException e) {
                                                        // Parse failure shows the failure toast; the button
                                                        // was already enabled at the start of onResponse.
                                                        showToast("修改失败");
                                                        okBtn.setClickable(true);
                                                        okBtn.setEnabled(true);
                                                    }
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                // Network and HTTP errors show the same failure
                                                // toast and enable confirm again.
                                                showToast("修改失败");
                                                okBtn.setClickable(true);
                                                okBtn.setEnabled(true);
                                            }
                                        }));
                    }
                    break;
            }
        }
    };

    /**
     * Inflates the layout, caches the views, disables every field, attaches the shared listener to
     * both buttons and fills the fields from the intent.
     */
    private void initUserView() {
        setContentView(R.layout.details_ywb_user);
        userCompanyEditText = (EditText) findViewById(R.id.details_company);
        userNameEditText = (EditText) findViewById(R.id.details_name);
        userPhoneNumberEditText = (EditText) findViewById(R.id.details_phonenumber);
        userDetailsEditText = (EditText) findViewById(R.id.details_address);
        userRecommandText = (EditText) findViewById(R.id.details_recomandcode);

        userCompanyEditText.setEnabled(false);
        userNameEditText.setEnabled(false);
        userPhoneNumberEditText.setEnabled(false);
        userDetailsEditText.setEnabled(false);
        userRecommandText.setEnabled(false);

        modifyBtn = (Button) findViewById(R.id.details_modify_btn);
        okBtn = (Button) findViewById(R.id.details_confirm_btn);

        modifyBtn.setOnClickListener(onClickListener);
        okBtn.setOnClickListener(onClickListener);

        // The "user" extra is read as a Serializable UserBean. Concatenating each field with ""
        // turns a null field into the text "null".
        UserBean mUserBean = (UserBean) getIntent().getSerializableExtra("user");
        userCompanyEditText.setText(mUserBean.mCompany + "");
        userNameEditText.setText(mUserBean.mName + "");
        userPhoneNumberEditText.setText(mUserBean.mMobile + "");
        userDetailsEditText.setText(mUserBean.mAddress + "");
        userRecommandText.setText(mUserBean.mReferralCode + "");

    }


}
