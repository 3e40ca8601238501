/*
 * Runs a phone-number login screen for two kinds of account, chosen by MyEsb.App.mType (0 means
 * customer, any other value means electrician), which sets both the title and the login endpoint.
 * The user asks for a verification code, which starts a 60-second countdown on the request button
 * driven by mLoginHandler, then submits phone and code as GET query parameters through the shared
 * Volley queue MyEsb.requestQueue. When the full "result" object parses, the raw JSON is saved
 * through SpUtils, MyEsb.mUserBean is set and FragmentMain opens. When only a reduced field set
 * parses, a partial bean is passed to Register instead. The login button stays disabled while a
 * request is in flight and is re-enabled in each response and error callback.
 */
package com.project.electrician.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.project.edxdg.R;
import com.project.electrician.FragmentMain;
import com.project.electrician.bean.UserBean;
import com.project.electrician.fw.HttpUtility;
import com.project.electrician.fw.MyEsb;
import com.project.electrician.fw.MyHttpRequest;
import com.project.electrician.fw.SpUtils;
import com.project.electrician.view.ArcConfiguration;
import com.project.electrician.view.SimpleArcDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录页
 * 
 * */
public class UserLogin extends Activity implements View.OnClickListener {
	private EditText mLoginPhoneNumberEditView = null;
	private EditText mLoginVerifyCodeEditView = null;
	private Button mLoginBtn = null;
	private Button mVerifyCodeGetBtn = null;
	private View head_left;
	private TextView hean_title;
	/**
	 * Absolute endpoint URLs are resolved once, when the activity instance is constructed.
	 */
	private String REQUEST_VERIFYCODE_URL = MyHttpRequest.getAbsUrl("/EMS/service/user/verification");
	private String REQUEST_LOGIN_URL_USER = MyHttpRequest.getAbsUrl("/EMS/service/user/login");
	private String REQUEST_LOGIN_URL_WORKER = MyHttpRequest.getAbsUrl("/EMS/service/worker/login");
	/**
	 * The user and worker parameter names carry the same strings, so both endpoints receive
	 * identical query keys.
	 */
	private static final String REQUEST_LOGIN_PARAM_USER_MOBILE = "mobile";
	private static final String REQUEST_LOGIN_PRAMS_USER_VERIFICATION = "verification";

	private static final String REQUEST_LOGIN_PARAM_WORKER_MOBILE = "mobile";
	private static final String REQUEST_LOGIN_PARAM_WORKER_VERIFICATION = "verification";

	private static final String REQUEST_VERIFYCODE_PARAM = "mobile";
	private Toast mToast = null;

	/**
	 * Length of the resend lockout in milliseconds (60000); the countdown steps down by 1000 per
	 * tick.
	 */
	private static final int VERIFYCODE_GET_DELAYTIME = 1000 * 60;
	/**
	 * Milliseconds left in the current lockout; the runnable decrements it and resets it to the
	 * full value once it reaches zero.
	 */
	private int mVerifyGetTime = VERIFYCODE_GET_DELAYTIME;
	/**
	 * Holds the "code" value returned by the verification request.
	 */
	private String mVerifyCode = "";
	private HttpUtility mHttpUtility = new HttpUtility();

	private Handler mLoginHandler = new Handler();
	/**
	 * Each run shows the remaining whole seconds, subtracts 1000 ms and reposts itself one second
	 * later. Starting at 60000, labels run from "60s" down to "1s" over 60 runs; the 61st run sees
	 * 0, restores the full time, the normal background and the clickable state.
	 */
	private Runnable mVerifyCodeGetRunnable = new Runnable() {
		@Override
		public void run() {
			if (mVerifyGetTime > 0) {
				mVerifyCodeGetBtn.setText(mVerifyGetTime / 1000 + "s后重新发送");
				mVerifyGetTime -= 1000;
				mLoginHandler.postDelayed(this, 1000);
			} else {
				mVerifyGetTime = VERIFYCODE_GET_DELAYTIME;
				mVerifyCodeGetBtn.setClickable(true);
				mVerifyCodeGetBtn.setText("发送验证码");
				mVerifyCodeGetBtn.setBackgroundResource(R.drawable.button_normal_e);
			}
		}
	};

	/**
	 * A single Toast is reused, so a new message replaces the one on screen instead of queueing
	 * behind it.
	 */
	private void showToast(String tip) {
		if (mToast == null) {
			mToast = Toast.makeText(UserLogin.this, tip, Toast.LENGTH_LONG);
		}

		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setText(tip);
		mToast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_set_main);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Dropping pending callbacks stops the countdown from touching the button after the
		// activity is gone.
		mLoginHandler.removeCallbacks(mVerifyCodeGetRunnable);
		super.onDestroy();
	}

	private void initView() {
		head_left = findViewById(R.id.head_left);
		hean_title = (TextView) findViewById(R.id.hean_title);
		// The same mType test in onClick decides which login request is sent.
		if (MyEsb.App.mType == 0) {
			hean_title.setText("客户登录");
		} else {
			hean_title.setText("电工登录");
		}
		mLoginPhoneNumberEditView = (EditText) findViewById(R.id.login_phone);
		mLoginVerifyCodeEditView = (EditText) findViewById(R.id.login_verify);
		mLoginBtn = (Button) findViewById(R.id.login_login);
		mVerifyCodeGetBtn = (Button) findViewById(R.id.login_phoneget);

		head_left.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mVerifyCodeGetBtn.setOnClickListener(this);
		hean_title.setTextColor(0xffff7f24);
		mVerifyCodeGetBtn.setBackgroundResource(R.drawable.button_normal_e);
		mLoginBtn.setBackgroundResource(R.drawable.e_circle_bg);
	}

	private SimpleArcDialog mDialog = null;

	/**
	 * 显示进度条
	 */
	public void showProgressDialog() {
		// The dialog is built once and reused; its configuration and dismiss listener are set
		// again on every call.
		if (mDialog == null) {
			mDialog = new SimpleArcDialog(this, R.style.dialog, new ArcConfiguration());
		}
		mDialog.setConfiguration(new ArcConfiguration(this));
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		mDialog.show();
	}

	/**
	 * 用户登录操作
	 * 
	 * @param phoneNumber
	 * @param verifyCode
	 */
	private void doUserLogin(String phoneNumber, String verifyCode) {
		// Both inputs are trimmed before being appended, and a progress dialog is shown until a
		// callback dismisses it.
		showToast("正在登录中...");
		String loginUrl = mHttpUtility.appendQueryString(REQUEST_LOGIN_URL_USER, REQUEST_LOGIN_PARAM_USER_MOBILE, phoneNumber.trim());
		loginUrl = mHttpUtility.appendQueryString(loginUrl, REQUEST_LOGIN_PRAMS_USER_VERIFICATION, verifyCode.trim());
		showProgressDialog();
		RequestQueue mQueue = MyEsb.requestQueue;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, loginUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Re-enabling before parsing lets the user retry on any failure path; on success
				// the activity finishes anyway.
				mLoginBtn.setClickable(true);
				mLoginBtn.setEnabled(true);
				if (response == null || response.isEmpty()) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					showToast("登录失败");
					return;
				}

				try {
					JSONObject rootJobj = new JSONObject(response);
					// The value is not kept, but a missing "code" key throws here and sends
					// control to the fallback parse.
					rootJobj.get("code").toString();
					// Every field below is required; any missing key or wrong type throws
					// JSONException and moves to the reduced parse in the catch block.
					JSONObject resultJobj = rootJobj.getJSONObject("result");

					UserBean mUserBean = new UserBean();
					mUserBean.mId = resultJobj.getLong("id");
					mUserBean.mAddress = resultJobj.getString("address");
					mUserBean.mMobile = resultJobj.getString("mobile");
					mUserBean.mLoginCount = resultJobj.getLong("loginCount");
					mUserBean.mToken = resultJobj.getString("token");
					mUserBean.mScore = resultJobj.getLong("score");
					mUserBean.mCreateTime = resultJobj.getLong("createTime");
					mUserBean.mReferralCode = resultJobj.getString("referralCode");
					mUserBean.mName = resultJobj.getString("name");
					mUserBean.mCompany = resultJobj.getString("company");
					mUserBean.mState = resultJobj.getInt("state");
					mUserBean.mUserType = resultJobj.getInt("userType");

					// 保存登陆信息
					SpUtils.saveLoginInfoToSp(UserLogin.this, resultJobj.toString());
					// The stored login info is the raw result JSON string, while the parsed bean
					// is kept only in MyEsb.mUserBean.
					MyEsb.mUserBean = mUserBean;

					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					// 进入主界面
					Intent myIntent = new Intent(UserLogin.this, FragmentMain.class);
					startActivity(myIntent);
					UserLogin.this.finish();
				} catch (JSONException e) {
					// The exception text is shown first, then the response is parsed again with
					// fewer required fields.
					showToast(e.getLocalizedMessage());
					try {
						// Only id, loginCount, token, score, createTime, state and userType are
						// needed here, and the mobile comes from the input field untrimmed. For
						// example, a result lacking "name" fails the full parse but passes this
						// one, so Register opens with the partial bean under "user" and "register"
						// set to true.
						JSONObject resultJobj = new JSONObject(response).getJSONObject("result");
						UserBean mUserBean = new UserBean();
						mUserBean.mId = resultJobj.getLong("id");
						mUserBean.mLoginCount = resultJobj.getLong("loginCount");
						mUserBean.mToken = resultJobj.getString("token");
						mUserBean.mScore = resultJobj.getLong("score");
						mUserBean.mCreateTime = resultJobj.getLong("createTime");
						mUserBean.mState = resultJobj.getInt("state");
						mUserBean.mUserType = resultJobj.getInt("userType");
						mUserBean.mMobile = mLoginPhoneNumberEditView.getText().toString();
						SpUtils.saveLoginInfoToSp(UserLogin.this, resultJobj.toString());
						MyEsb.mUserBean = mUserBean;
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						showToast("请完善您的资料");
						Intent registerIntent = new Intent(UserLogin.this, Register.class);
						registerIntent.putExtra("user", mUserBean);
						registerIntent.putExtra("register", true);
						startActivity(registerIntent);
						UserLogin.this.finish();
					} catch (JSONException e1) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// When even the reduced field set is missing, the screen stays open with
						// the parse error shown.
						showToast("登录失败:" + e1.getLocalizedMessage());
					}

				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mLoginBtn.setClickable(true);
				mLoginBtn.setEnabled(true);
				showToast("登录失败:" + error.getLocalizedMessage());
			}
		});
		mQueue.add(stringRequest);
	}

	/**
	 * 电工登陆
	 */
	private void doWorkerLogin(String phoneNumber, String verifyCode) {
		// Unlike the customer path, the inputs are not trimmed and no progress dialog is shown.
		String loginUrl = mHttpUtility.appendQueryString(REQUEST_LOGIN_URL_WORKER, REQUEST_LOGIN_PARAM_WORKER_MOBILE, phoneNumber);
		loginUrl = mHttpUtility.appendQueryString(loginUrl, REQUEST_LOGIN_PARAM_WORKER_VERIFICATION, verifyCode);
		RequestQueue mQueue = MyEsb.requestQueue;
		mQueue.add(new StringRequest(Request.Method.GET, loginUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mLoginBtn.setClickable(true);
				mLoginBtn.setEnabled(true);
				if (response == null || response.isEmpty()) {
					showToast("登录失败");
					return;
				} else if (response != null && response.contains("该电话已被注册")) {
					showToast("该电话已被注册,请更换手机号");
					return;
				}

				try {
					JSONObject resultJobj = new JSONObject(response).getJSONObject("result");

					UserBean mUserBean = new UserBean();
					// The description sits in its own try block so that a missing "discription"
					// key is ignored instead of triggering the fallback path.
					mUserBean.workerCardUrl = resultJobj.getString("certificateImage");
					// 描述字段可能缺失，缺失时忽略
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
					mUserBean.mName = resultJobj.getString("name");
					mUserBean.mId = resultJobj.getLong("id");
					mUserBean.mState = resultJobj.getInt("state");
					mUserBean.mUserType = resultJobj.getInt("userType");
					mUserBean.idcardUrl = resultJobj.getString("userCardImage");
					mUserBean.mAddress = resultJobj.getString("address");
					mUserBean.mReferralCode = resultJobj.getString("referralCode");
					mUserBean.mCompany = resultJobj.getString("company");

					// 保存登陆信息
					SpUtils.saveLoginInfoToSp(UserLogin.this, resultJobj.toString());
					MyEsb.mUserBean = mUserBean;
					// 进入主界面
					Intent myIntent = new Intent(UserLogin.this, FragmentMain.class);
					startActivity(myIntent);
					UserLogin.this.finish();
				} catch (JSONException e) {
					showToast("请完善您的资料");
					try {
						// This uses the same reduced field set and Register hand-off as the
						// customer fallback.
						JSONObject resultJobj = new JSONObject(response).getJSONObject("result");
						UserBean mUserBean = new UserBean();
						mUserBean.mId = resultJobj.getLong("id");
						mUserBean.mLoginCount = resultJobj.getLong("loginCount");
						mUserBean.mToken = resultJobj.getString("token");
						mUserBean.mScore = resultJobj.getLong("score");
						mUserBean.mCreateTime = resultJobj.getLong("createTime");
						mUserBean.mState = resultJobj.getInt("state");
						mUserBean.mUserType = resultJobj.getInt("userType");
						mUserBean.mMobile = mLoginPhoneNumberEditView.getText().toString();
						SpUtils.saveLoginInfoToSp(UserLogin.this, resultJobj.toString());
						MyEsb.mUserBean = mUserBean;

						showToast("请完善您的资料");
						Intent registerWorkerIntent = new Intent(UserLogin.this, Register.class);
						registerWorkerIntent.putExtra("user", mUserBean);
						registerWorkerIntent.putExtra("register", true);
						startActivity(registerWorkerIntent);
						UserLogin.this.finish();
					} catch (JSONException e1) {
						showToast("登录失败:" + e1.getLocalizedMessage());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The worker error path shows a generic message without the Volley error detail.
				showToast("登录失败");
				mLoginBtn.setClickable(true);
				mLoginBtn.setEnabled(true);
			}
		}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_phoneget:
			// Only an exactly empty field is rejected; spaces pass this check and are trimmed away
			// when the URL is built.
			if (mLoginPhoneNumberEditView.getText().toString().equals("")) {
				showToast("号码不能为空");
				return;
			}
			// The lockout starts before the request is sent, so it runs even when the request
			// later fails.
			mVerifyCodeGetBtn.setClickable(false);
			mVerifyCodeGetBtn.setBackgroundResource(R.drawable.button_chect);
			// Posting with no delay makes the first "60s" label appear at once.
			mLoginHandler.post(mVerifyCodeGetRunnable);
			String verifyCodeUrl = mHttpUtility.appendQueryString(REQUEST_VERIFYCODE_URL, REQUEST_VERIFYCODE_PARAM, mLoginPhoneNumberEditView.getText().toString().trim());
			RequestQueue mQueue = MyEsb.requestQueue;
			mQueue.add(new StringRequest(Request.Method.GET, verifyCodeUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						// On success the code from "result" is kept in mVerifyCode; a missing
						// "result" or "code" key reports failure.
						JSONObject resultJobj = new JSONObject(response).getJSONObject("result");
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
		case R.id.login_login:
			String phoneNumber = mLoginPhoneNumberEditView.getText().toString();
			String verifyCode = mLoginVerifyCodeEditView.getText().toString();
			// Both fields must be non-empty; disabling the button then blocks duplicate
			// submissions until a callback re-enables it.
			if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode)) {
				showToast("信息不完整");
				return;
			}

			mLoginBtn.setClickable(false);
			mLoginBtn.setEnabled(false);
			if (MyEsb.App.mType == 0) {
				doUserLogin(phoneNumber, verifyCode);
			} else {
				doWorkerLogin(phoneNumber, verifyCode);
			}
			break;
		// The header's left view closes the screen.
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}

}
