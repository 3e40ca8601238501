/*
 * Shows a finished order from the "OrderBean" extra and lets the user rate it and leave a written
 * evaluation. The star count arrives through the RatingBar listener into ratingCount, and the text
 * is read when the submit button is tapped. Both are then posted with the user and order ids to
 * the evaluate endpoint, and the reply message is toasted. Views are bound before listeners, and
 * the order is loaded last, before any click can read it.
 */
package com.project.electrician.ui.activity.OrderDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.edxdg.R;
import com.project.electrician.bean.CancelOrder;
import com.project.electrician.bean.OrderBean;
import com.project.electrician.fw.MyHttpRequest;
import com.project.electrician.ui.activity.OrderDetailActivity;
import com.project.electrician.utils.GsonHelper;
import com.project.electrician.utils.TimeUtils;
import com.project.electrician.utils.ToastUtils;
import com.project.electrician.utils.ValidateUtil;
import com.project.electrician.view.RatingBar;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class CompletedActivity extends Activity {
	
	private OrderBean orderBean;
	private RelativeLayout head_left;
	private EditText edt_comments;
	
	private Button bt_detail_order,bt_comments_commit;
	private TextView hean_title,tv_order_no,tv_order_time,
					 tv_updoor_time,tv_updoor_address,tv_fee;
	private RatingBar mRatingBar;
	
	/**
	 * Stays 0 until the RatingBar reports a change, so an untouched bar submits a score of 0.
	 */
	private int ratingCount=0;
	/**
	 * Overwritten on each submit tap with the trimmed text before commitComments reads it.
	 */
	private String comments="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completed);
		initView();
		initListener();
		initData();
	}
	
	
	/***********************************独立方法区*************************************/
	private void initView() {
		
		hean_title=(TextView) findViewById(R.id.hean_title);
		hean_title.setText("已完成");
		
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
		edt_comments=(EditText) findViewById(R.id.edt_comments);
		
		bt_detail_order=(Button) findViewById(R.id.bt_detail_order);
		bt_comments_commit=(Button) findViewById(R.id.bt_comments_commit);
		mRatingBar=(RatingBar) findViewById(R.id.ratingbar);
		
	}
	
	private void initListener() {
		bt_detail_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//传递所有订单信息到订单详情页面，不单单限于引用ID
				Intent intent=new Intent();
				intent.putExtra("OrderBean", orderBean);
				intent.setClass(CompletedActivity.this, OrderDetailActivity.class);
				startActivity(intent);
			}
		});
		
		bt_comments_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取评价内容，不为空时提交
				comments=edt_comments.getText().toString().trim();
				if (ValidateUtil.isValid(comments)) {
					commitComments();
				}else {
					ToastUtils.show(CompletedActivity.this, "评价内容不可为空！");
				}
				
			}
		});
		
		head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The app's own RatingBar, whose callback passes the selected count as an int.
		mRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(int count) {
				ratingCount=count;
			}
		});
		
	}
	
	private void initData() {
		orderBean=(OrderBean) getIntent().getSerializableExtra("OrderBean");
		if (ValidateUtil.isValid(orderBean)) {
			tv_order_no.setText("订单号："+orderBean.getOrderNo());
			tv_order_time.setText("订单提交时间："+TimeUtils.getUpdateTime(Long.valueOf(orderBean.getCreateTime())));
			// Visit time, address and fee are left blank here, as in initView.
			tv_updoor_time.setText("");
			tv_updoor_address.setText("");
			tv_fee.setText("");
		}
	}
	
	
	
	private void commitComments() {
		//服务器请求(返回的数据分别为订单状态)
        KJHttp kjh = new KJHttp();
  		HttpParams params = new HttpParams();
  		// score is ratingCount as last reported, e.g. 4 after the user selects four stars.
  		params.put("score", ratingCount);
  		params.put("description", comments);
  		// Reads the nested user from the order, so the order must carry a user for the request to
  		// be built.
  		params.put("user.id",orderBean.getUser().getId());
  		params.put("order.id",orderBean.getId());
  		kjh.post(MyHttpRequest.getAbsUrl("/EMS/service/user/evaluate"), params, new HttpCallBack() {
  			@Override
  			public void onSuccess(String t) {
  				super.onSuccess(t);
  				// The reply is parsed with the same CancelOrder type as the revoke call, and only
  				// its message is shown.
  				CancelOrder cancelOrder=GsonHelper.fromJson(t, CancelOrder.class);
  				ToastUtils.show(CompletedActivity.this, cancelOrder.getMessage()+"");
  			}
  		});
		
	}
}
