/*
 * Builds the account tab. It inflates the menu, relabels rows and icons by MyEsb.App.mType, and
 * sends each row tap to another screen. Login state lives in the shared MyEsb.mUserBean.
 * updateLoginState copies it into mUserBean on each resume, and the details and order rows read
 * that copy, while the login button reads and clears the shared value directly. Logging out
 * empties the shared user, overwrites the saved login info through SpUtils, then refreshes the
 * header at once.
 */
package com.project.electrician.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.project.edxdg.R;
import com.project.electrician.activity.Register;
import com.project.electrician.activity.UserLogin;
import com.project.electrician.bean.UserBean;
import com.project.electrician.fw.MyEsb;
import com.project.electrician.fw.SpUtils;
import com.project.electrician.qianbao.QianbaoActivity;
import com.project.electrician.ui.activity.MyOrderActivity;
import com.project.electrician.ui.my.MyReferralCodeAct;
import com.project.electrician.ui.my.SettingActivity;
import com.project.electrician.utils.SwitchPageHelper;

public class MyFragment extends Fragment implements View.OnClickListener{
	private View parentView = null;
	private Button mLoginBtn = null;
	private TextView mUserNameTextView = null;
    private TextView mDifferenceView = null;
    private Toast mToast = null;

	private View mMyDetailsView = null;
	private View mMyOrderView = null;
	private View mMyRecommandView = null;
	private View mMyKefuPhoneView = null;

	/**
	 * Copy of MyEsb.mUserBean taken in updateLoginState. When it is null, the details and order
	 * taps open UserLogin instead.
	 */
	private UserBean mUserBean = null;
	/**
	 * Reuses one lazily created Toast, so a new message replaces the text of the one already
	 * showing rather than queueing another. The duration is reset to long on every call.
	 */
	private void showToast(String psg) {
        if (null == mToast) {
            mToast = Toast.makeText(getActivity(), psg, Toast.LENGTH_LONG);
        }

        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setText(psg);
        mToast.show();
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so no parent supplies layout params to the root element.
		parentView = inflater.inflate(R.layout.my, null);
		mLoginBtn = (Button)parentView.findViewById(R.id.my_login);
		mUserNameTextView = (TextView)parentView.findViewById(R.id.my_username);
		mLoginBtn.setOnClickListener(this);
		mDifferenceView = (TextView)parentView.findViewById(R.id.my_different);
		
		mMyDetailsView = parentView.findViewById(R.id.my_details);
		mMyOrderView = parentView.findViewById(R.id.my_order);
		mMyRecommandView = parentView.findViewById(R.id.my_launchcode);
		mMyKefuPhoneView = parentView.findViewById(R.id.my_phonenumber);
		mMyDetailsView.setOnClickListener(this);
		mMyOrderView.setOnClickListener(this);
		mMyRecommandView.setOnClickListener(this);
		mMyKefuPhoneView.setOnClickListener(this);
		
		parentView.findViewById(R.id.my_launchcode).setOnClickListener(this);
		parentView.findViewById(R.id.my_setting).setOnClickListener(this);
		
		// Only values 0 and 1 relabel the rows; any other mType keeps the texts and icons from the
		// layout. Case 0 titles the third row "my orders" and case 1 "my wallet", matching the
		// screen onClick opens for that row.
		switch (MyEsb.App.mType) {
		case 0:
			((TextView)parentView.findViewById(R.id.my_call)).setText("400-555-0100");
			((TextView)parentView.findViewById(R.id.my_recommand)).setText("推荐奖励");
			((TextView)parentView.findViewById(R.id.my_call)).setTextColor(0xffff7f24);
			mDifferenceView.setText("我的订单");
			
			((ImageView)parentView.findViewById(R.id.my_icon1)).setImageResource(R.drawable.wodeziliao_e);
			((ImageView)parentView.findViewById(R.id.my_icon2)).setImageResource(R.drawable.wodedingdan_e);
			((ImageView)parentView.findViewById(R.id.my_icon3)).setImageResource(R.drawable.tuijiejiangli_e);
			((ImageView)parentView.findViewById(R.id.my_icon4)).setImageResource(R.drawable.kefudianhua_e);
			break;
		case 1:
			((TextView)parentView.findViewById(R.id.my_call)).setText("400-555-0100");
			((TextView)parentView.findViewById(R.id.my_call)).setTextColor(0xffff7f24);
			((TextView)parentView.findViewById(R.id.my_recommand)).setText("推荐奖励");
			
			mDifferenceView.setText("我的钱包");
			
			((ImageView)parentView.findViewById(R.id.my_icon1)).setImageResource(R.drawable.wodeziliao_e);
			((ImageView)parentView.findViewById(R.id.my_icon2)).setImageResource(R.drawable.wodeqianbao_e);
			((ImageView)parentView.findViewById(R.id.my_icon3)).setImageResource(R.drawable.tuijiejiangli_e);
			((ImageView)parentView.findViewById(R.id.my_icon4)).setImageResource(R.drawable.kefudianhua_e);
			break;
		}
		return parentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume picks up a login completed in UserLogin when the user comes
		// back to this tab.
		updateLoginState();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_details:
			// The bean goes in the "user" extra so Register opens with the existing profile.
			if(mUserBean != null){
				Intent dataIntent = new Intent(getActivity(), Register.class);
				dataIntent.putExtra("user", mUserBean);

				startActivity(dataIntent);
			}else{
				startActivity(new Intent(getActivity(), UserLogin.class));
			}
			break;
		case R.id.my_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.my_login:
			// One button toggles: with a user it logs out in place, otherwise it opens the login
			// screen.
			if(MyEsb.mUserBean != null){
				MyEsb.mUserBean = null;
				SpUtils.saveLoginInfoToSp(getActivity(), "");
				// Called right away so the label and username show the logout without waiting for
				// a resume.
				updateLoginState();
			}else{
				startActivity(new Intent(getActivity(), UserLogin.class));
			}
			break;
		case R.id.my_order:
			if(mUserBean == null){
				startActivity(new Intent(getActivity(), UserLogin.class));
			}else{
				// Type 0 opens the order list, types 1, 2 and 3 all open QianbaoActivity, and
				// other values do nothing.
				switch (MyEsb.App.mType) {
				case 0:
					SwitchPageHelper.startOtherActivityInRight(getActivity(), MyOrderActivity.class);
					break;
				case 1:
					SwitchPageHelper.startOtherActivityInRight(getActivity(), QianbaoActivity.class);
					break;
				case 2:
					SwitchPageHelper.startOtherActivityInRight(getActivity(), QianbaoActivity.class);
					break;
				case 3:
					SwitchPageHelper.startOtherActivityInRight(getActivity(), QianbaoActivity.class);
					break;
				}
			}
			break;
		case R.id.my_launchcode:
			startActivity(new Intent(getActivity(), MyReferralCodeAct.class));
			break;
		case R.id.my_phonenumber:
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4005550199"));
			// The call starts only when CALL_PHONE is already granted; otherwise the tap has no
			// effect, since no permission is requested here.
			if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				getActivity().startActivity(intent);
			}
			break;
		}
	}



	private void updateLoginState() {
		mUserBean = MyEsb.mUserBean;
		// A user counts as logged in only with a non-null, non-empty mMobile, so a bean whose
		// mMobile is empty still gets the login/register label. INVISIBLE keeps the name's space
		// in the layout.
		if(mUserBean == null || mUserBean.mMobile == null || mUserBean.mMobile.isEmpty()){
			mUserNameTextView.setVisibility(View.INVISIBLE);
			mLoginBtn.setText("登录/注册");
		}else{
			mUserNameTextView.setVisibility(View.VISIBLE);
			mUserNameTextView.setText(mUserBean.mMobile + " 已登录");
			mLoginBtn.setText("退出登录");
		}
	}
}
