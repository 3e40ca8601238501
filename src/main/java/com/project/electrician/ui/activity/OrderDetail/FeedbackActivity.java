/*
 * Shows the repairer's feedback on an order (fix time, place, fee and description) and starts
 * payment for it. The user picks online or offline payment by tapping one of two icons, which sets
 * payType. Tapping pay checks that feedback exists, then hands the order and price data as strings
 * in a Bundle to PayOnlineActivity. The order comes from the "OrderBean" extra in initData, after
 * views and listeners are set up.
 */
package com.project.electrician.ui.activity.OrderDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.edxdg.R;
import com.project.electrician.bean.CancelOrder;
import com.project.electrician.bean.OrderBean;
import com.project.electrician.fw.MyHttpRequest;
import com.project.electrician.ui.activity.OrderDetailActivity;
import com.project.electrician.ui.activity.PayOnlineActivity;
import com.project.electrician.utils.GsonHelper;
import com.project.electrician.utils.SwitchPageHelper;
import com.project.electrician.utils.ToastUtils;
import com.project.electrician.utils.ValidateUtil;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class FeedbackActivity extends Activity {

	private OrderBean orderBean;
	private RelativeLayout head_left;

	private Button bt_pay, bt_detail_order;
	private ImageView iv_pay_online, iv_pay_offline;
	private TextView hean_title, tv_fix_time, tv_fix_address, tv_fix_fee,
			tv_describetion;

	/**
	 * 1 selects online and 0 offline; it starts at 1 before any icon is tapped.
	 */
	private int payType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		initListener();
		initData();
	}

	/***********************************独立方法区*************************************/
	private void initView() {

		hean_title = (TextView) findViewById(R.id.hean_title);
		hean_title.setText("已反馈");

		head_left = (RelativeLayout) findViewById(R.id.head_left);
		tv_fix_time = (TextView) findViewById(R.id.tv_fix_time);
		tv_fix_time.setText("");
		tv_fix_address = (TextView) findViewById(R.id.tv_fix_address);
		tv_fix_address.setText("");
		tv_fix_fee = (TextView) findViewById(R.id.tv_fix_fee);
		tv_fix_fee.setText("");
		tv_describetion = (TextView) findViewById(R.id.tv_describetion);
		tv_describetion.setText("");

		iv_pay_online = (ImageView) findViewById(R.id.iv_pay_online);
		iv_pay_offline = (ImageView) findViewById(R.id.iv_pay_offline);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		bt_detail_order = (Button) findViewById(R.id.bt_detail_order);

	}

	private void initListener() {
		
		bt_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 没有反馈就没有维修费用可付
				if (!ValidateUtil.isValid(orderBean.getFeedback())) {
					ToastUtils.show(FeedbackActivity.this, "暂无维修费用");
					return;
				}
				//携带支付方式和订单信息进入支付页面
				Bundle bundle=new Bundle();
				// Every value except state is sent as a string; concatenating with "" turns a null
				// field into the text null.
				bundle.putString("payType", payType+"");
				bundle.putBoolean("state", true);
				bundle.putString("id", orderBean.getId()+"");
				bundle.putString("orderNo", orderBean.getOrderNo()+"");
				bundle.putString("contactTel", orderBean.getContactTel()+"");
				bundle.putString("contactAddress", orderBean.getContactAddress()+"");
				// The amount to pay comes from the feedback, not from the order itself.
				bundle.putString("price", orderBean.getFeedback().getPrice()+"");
				SwitchPageHelper.startOtherActivityInRight(FeedbackActivity.this, PayOnlineActivity.class, bundle);
			}
		});

		bt_detail_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 传递所有订单信息到订单详情页面，不单单限于引用ID
				Intent intent = new Intent();
				intent.putExtra("OrderBean", orderBean);
				intent.setClass(FeedbackActivity.this, OrderDetailActivity.class);
				startActivity(intent);
			}
		});

		head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_pay_online.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = 1;
				// The two icons act as a pair: the tapped one gets yixuanzhong and the other gets
				// xuanzhong, so only one shows as chosen.
				iv_pay_offline.setBackgroundResource(R.drawable.xuanzhong);
				iv_pay_online.setBackgroundResource(R.drawable.yixuanzhong);
			}
		});

		iv_pay_offline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0 marks offline payment and reaches the pay screen as the string "0".
				payType = 0;
				iv_pay_offline.setBackgroundResource(R.drawable.yixuanzhong);
				iv_pay_online.setBackgroundResource(R.drawable.xuanzhong);
			}
		});

	}

	private void initData() {
		orderBean = (OrderBean) getIntent().getSerializableExtra("OrderBean");
		// Fields are filled only when feedback is valid; otherwise they keep the blank text from
		// initView.
		if (ValidateUtil.isValid(orderBean.getFeedback())) {
			tv_fix_time.setText(orderBean.getFeedback().getTime());
			tv_fix_address.setText(orderBean.getFeedback().getPlace());
			// Converting to a string keeps setText from taking a numeric price as a resource id.
			tv_fix_fee.setText((orderBean.getFeedback().getPrice()+""));
			tv_describetion.setText(orderBean.getFeedback().getDescription());
		}
	}

	private void cancelOrder() {
		// 服务器请求(返回的数据分别为订单状态)
		KJHttp kjh = new KJHttp();
		HttpParams params = new HttpParams();
		params.put("id", orderBean.getId());
		kjh.post(MyHttpRequest.getAbsUrl("/EMS/service/fault/revoke"), params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						CancelOrder cancelOrder = GsonHelper.fromJson(t,
								CancelOrder.class);
						ToastUtils.show(FeedbackActivity.this, cancelOrder.getMessage() + "");
					}
				});

	}

}
