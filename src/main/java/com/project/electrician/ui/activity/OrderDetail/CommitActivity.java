/*
 * Shows a submitted repair order, passed in as the serializable "OrderBean" extra, and lets the
 * user open its full detail or revoke it. onCreate binds views, then attaches listeners, then
 * fills the fields. The listeners exist before the data but read orderBean only when clicked, by
 * which time initData has set it. Revoking goes through a confirmation dialog whose OK button
 * posts the order id to the revoke endpoint and toasts the server's reply message.
 */
package com.project.electrician.ui.activity.OrderDetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.project.edxdg.R;
import com.project.electrician.bean.CancelOrder;
import com.project.electrician.bean.OrderBean;
import com.project.electrician.fw.MyHttpRequest;
import com.project.electrician.ui.activity.OrderDetailActivity;
import com.project.electrician.utils.GsonHelper;
import com.project.electrician.utils.TimeUtils;
import com.project.electrician.utils.ToastUtils;
import com.project.electrician.utils.ValidateUtil;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class CommitActivity extends Activity {
	
	/**
	 * Set once in initData from the launching intent; every click handler reads it at click time
	 * rather than capturing it earlier.
	 */
	private OrderBean orderBean;
	private RelativeLayout head_left;
	
	private Button bt_cancel_order,bt_detail_order;
	private TextView hean_title,tv_order_no,tv_order_time,tv_category_one,tv_category_two,
					 tv_describetion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit);
		// initView must run before initListener, which calls setOnClickListener on the views
		// initView looks up.
		initView();
		initListener();
		initData();
	}
	
	
	/***********************************独立方法区*************************************/
	private void initView() {
		
		hean_title=(TextView) findViewById(R.id.hean_title);
		hean_title.setText("已提交");
		
		head_left=(RelativeLayout) findViewById(R.id.head_left);
		tv_order_no=(TextView) findViewById(R.id.tv_order_no);
		// Each label starts as its bare prefix so the screen still reads sensibly if initData
		// finds no valid order.
		tv_order_no.setText("订单号：");
		tv_order_time=(TextView) findViewById(R.id.tv_order_time);
		tv_order_time.setText("订单提交时间：");
		tv_category_one=(TextView) findViewById(R.id.tv_category_one);
		tv_category_one.setText("一级分类：");
		tv_category_two=(TextView) findViewById(R.id.tv_category_two);
		tv_category_two.setText("二级分类：");
		tv_describetion=(TextView) findViewById(R.id.tv_describetion);
		tv_describetion.setText("");
		
		bt_cancel_order=(Button) findViewById(R.id.bt_cancel_order);
		bt_detail_order=(Button) findViewById(R.id.bt_detail_order);
		
	}
	
	private void initListener() {
		bt_cancel_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setDialog();
			}
		});
		
		bt_detail_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//传递所有订单信息到订单详情页面，不单单限于引用ID
				Intent intent=new Intent();
				// The whole bean is forwarded under the same "OrderBean" key this screen was
				// started with.
				intent.putExtra("OrderBean", orderBean);
				intent.setClass(CommitActivity.this, OrderDetailActivity.class);
				startActivity(intent);
			}
		});
		
		head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void initData() {
		// getSerializableExtra returns whatever was stored under the key; the cast assumes the
		// caller put an OrderBean there.
		orderBean=(OrderBean) getIntent().getSerializableExtra("OrderBean");
		if (ValidateUtil.isValid(orderBean)) {
			tv_order_no.setText("订单号："+orderBean.getOrderNo());
			// The creation time goes through Long.valueOf before TimeUtils.getUpdateTime formats
			// it, so it must hold a number such as a millisecond count.
			tv_order_time.setText("订单提交时间："+TimeUtils.getUpdateTime(Long.valueOf(orderBean.getCreateTime())));
			tv_category_one.setText("一级分类："+orderBean.getFaultType1().getName());
			// The second-level category is optional; when it is not valid the label keeps the bare
			// prefix set in initView.
			if (ValidateUtil.isValid(orderBean.getFaultType2())) {
				tv_category_two.setText("二级分类："+orderBean.getFaultType2().getName());
			}
			tv_describetion.setText(orderBean.getDescription());
		}
	}
	
	
	private void setDialog() {
		
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog_cancel_order, null);

		// Created without title or buttons because the inflated layout supplies its own cancel and
		// OK buttons.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		// show comes before setContentView because AlertDialog installs its own content when first
		// shown; setting the custom layout afterwards keeps it from being replaced.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		
		Button btnCancel=(Button) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel path only toasts and dismisses; no request is made.
				Toast.makeText(getApplicationContext(), "cancel", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
		Button btnOK=(Button) layout.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//撤销该次故障报修
				cancelOrder();
				// cancelOrder only queues the request, so the dialog closes without waiting for
				// the server's reply.
				dialog.dismiss();
			}
		});	
	}
	/*******************************************以上撤销订单******************************************/
	
	private void cancelOrder() {
		 //服务器请求(返回的数据分别为订单状态)
        KJHttp kjh = new KJHttp();
  		HttpParams params = new HttpParams();
  		// Only the order id is sent; the resulting order state is decided by the server.
  		params.put("id",orderBean.getId());
  		// Just onSuccess is overridden, so a toast appears only for a successful response.
  		kjh.post(MyHttpRequest.getAbsUrl("/EMS/service/fault/revoke"), params, new HttpCallBack() {
  			@Override
  			public void onSuccess(String t) {
  				super.onSuccess(t);
  				CancelOrder cancelOrder=GsonHelper.fromJson(t, CancelOrder.class);
  				// Appending "" turns the message into a string; a null message shows as the text
  				// null.
  				ToastUtils.show(CommitActivity.this, cancelOrder.getMessage()+"");
  			}
  		});
		
	}

}
