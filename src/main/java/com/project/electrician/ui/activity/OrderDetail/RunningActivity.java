/*
 * Displays an order that is still being dispatched, showing its number and submission time from
 * the "OrderBean" extra and leaving visit time, address and fee blank. Its only actions are
 * opening the full order detail and going back.
 */
package com.project.electrician.ui.activity.OrderDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.edxdg.R;
import com.project.electrician.bean.OrderBean;
import com.project.electrician.ui.activity.OrderDetailActivity;
import com.project.electrician.utils.TimeUtils;
import com.project.electrician.utils.ValidateUtil;

public class RunningActivity extends Activity {
	
	/**
	 * Read from the intent in initData and forwarded unchanged to OrderDetailActivity.
	 */
	private OrderBean orderBean;
	private RelativeLayout head_left;
	
	private Button bt_detail_order;
	private TextView hean_title,tv_order_no,tv_order_time,
					 tv_updoor_time,tv_updoor_address,tv_fee;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_running);
		initView();
		initListener();
		// Runs last; the detail button reads orderBean only when tapped, by which time it is set.
		initData();
	}
	
	
	/***********************************独立方法区*************************************/
	private void initView() {
		
		hean_title=(TextView) findViewById(R.id.hean_title);
		hean_title.setText("派单中");
		
		head_left=(RelativeLayout) findViewById(R.id.head_left);
		tv_order_no=(TextView) findViewById(R.id.tv_order_no);
		tv_order_no.setText("订单号：");
		tv_order_time=(TextView) findViewById(R.id.tv_order_time);
		tv_order_time.setText("订单提交时间：");
		tv_updoor_time=(TextView) findViewById(R.id.tv_updoor_time);
		tv_updoor_time.setText("");
		tv_updoor_address=(TextView) findViewById(R.id.tv_updoor_address);
		tv_updoor_address.setText("");
		tv_fee=(TextView) findViewById(R.id.tv_fee);
		tv_fee.setText("");
		
		bt_detail_order=(Button) findViewById(R.id.bt_detail_order);
		
	}
	
	private void initListener() {
		bt_detail_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//传递所有订单信息到订单详情页面，不单单限于引用ID
				Intent intent=new Intent();
				intent.putExtra("OrderBean", orderBean);
				intent.setClass(RunningActivity.this, OrderDetailActivity.class);
				startActivity(intent);
			}
		});
		
		head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish returns to whichever screen opened this one.
				finish();
			}
		});
		
	}
	
	private void initData() {
		orderBean=(OrderBean) getIntent().getSerializableExtra("OrderBean");
		if (ValidateUtil.isValid(orderBean)) {
			tv_order_no.setText("订单号："+orderBean.getOrderNo());
			// Long.valueOf converts the creation time before TimeUtils.getUpdateTime formats it,
			// so the value must hold a number.
			tv_order_time.setText("订单提交时间："+TimeUtils.getUpdateTime(Long.valueOf(orderBean.getCreateTime())));
			// These three fields stay blank at this stage of the order.
			tv_updoor_time.setText("");
			tv_updoor_address.setText("");
			tv_fee.setText("");
		}
	}
}
