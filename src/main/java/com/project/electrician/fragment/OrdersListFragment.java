/*
 * Shows a paged list of orders for one state code, which newInstance stores and onCreate reads.
 * The view is inflated and data requested only once; later onCreateView calls return the cached
 * contentView. loadData sends the state, user id, page and page size, and its callback clears the
 * list on a refresh, appends the result, and enables pull-up loading only after a full page.
 * onRefresh and onLoadMore set page and isLoadMore before calling loadData, and tapping a row
 * opens the detail screen chosen by the state code.
 */
package com.project.electrician.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.project.edxdg.R;
import com.project.electrician.adapter.MyOrderAdapter;
import com.project.electrician.bean.OrderBean;
import com.project.electrician.bizentity.AppResponseData;
import com.project.electrician.ctrl.XListView;
import com.project.electrician.fw.HttpUtility;
import com.project.electrician.fw.MyEsb;
import com.project.electrician.fw.MyHttpRequest;
import com.project.electrician.fw.MyHttpRequestCallback;
import com.project.electrician.ui.activity.OrderDetail.CommitActivity;
import com.project.electrician.ui.activity.OrderDetail.CompletedActivity;
import com.project.electrician.ui.activity.OrderDetail.FeedbackActivity;
import com.project.electrician.ui.activity.OrderDetail.RunningActivity;
import com.project.electrician.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class OrdersListFragment extends Fragment implements XListView.IXListViewListener {
	private List<OrderBean> list_order;
	private MyOrderAdapter myOrderAdapter;
	private XListView xListView;
	protected View contentView;
    /**
     * 1-based page number sent as pageNum. Refresh resets it to 1, load-more increments it, and a
     * failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Page size sent as pageCount, and also the threshold that decides whether another page may
     * exist.
     */
    private int limit = 20;
    Handler myHandler = new Handler();
    /**
     * Tells the response callback whether to append to the list (true) or replace it (false).
     */
    private boolean isLoadMore;
    private String ORDER_URL = MyHttpRequest.getAbsUrl("/EMS/service/fault/orderlist");
    /**
     * State codes compared with state to pick the detail screen for a tapped row.
     */
    private String ISCOMMIT = "1";
    private String ISRUNNING = "3";
    private String ISCOMMPILED = "4";
    private String ISFEEDBACK = "2";
    private String state;
    private static final String ARG_STATE = "state";

    /**
     * Putting the state in the arguments bundle keeps it when the system re-creates the fragment.
     */
    public static OrdersListFragment newInstance(String state) {
        OrdersListFragment fragment = new OrdersListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STATE, state);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            state  = getArguments().getString(ARG_STATE);
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// inflate the layout for this fragment
		if (contentView == null) {
			// Because of the null check, returning to this fragment reuses the built view and does
			// not reload the list.
			contentView = inflater.inflate(R.layout.fragment_orders_list, container, false);
			initView();
			initData();
			initListener();
		}
		return contentView;
	}
// Item点击事件
	private void initListener() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is reduced by one before indexing list_order, so row 1 maps to
				// the first order. The chosen OrderBean goes in the "OrderBean" extra, and a state
				// outside the four codes opens nothing.
				if (state.equals(ISCOMMIT)) {
					Log.i("TAG","ISCOMMIT == " + list_order.get(position-1).getImage());
					Intent intent = new Intent();
					intent.putExtra("OrderBean", list_order.get(position-1));
					intent.setClass(getActivity(), CommitActivity.class);
					startActivity(intent);
				} else if (state.equals(ISRUNNING)){
					Intent intent = new Intent();
					intent.putExtra("OrderBean", list_order.get(position-1));
					intent.setClass(getActivity(), RunningActivity.class);
					startActivity(intent);
				} else if (state.equals(ISCOMMPILED)) {
					Intent intent = new Intent();
					intent.putExtra("OrderBean", list_order.get(position-1));
					intent.setClass(getActivity(), CompletedActivity.class);
					startActivity(intent);
				} else if (state.equals(ISFEEDBACK)) {
					Intent intent = new Intent();
					intent.putExtra("OrderBean", list_order.get(position-1));
					intent.setClass(getActivity(), FeedbackActivity.class);
					startActivity(intent);
				}

			}
		});

	}
// 加载数据
	private void initData() {
		loadData();

	}
	
	private void initView() {
		xListView = (XListView) contentView.findViewById(R.id.xlistview_progress_order);
		initListView();
	}

	/**
	 * 初始化listview及设置adapter
	 */
	private void initListView() {
		list_order = new ArrayList<>();
		myOrderAdapter = new MyOrderAdapter(state, getActivity(), list_order);
		// Pull-up stays off until a response fills a whole page; pull-down refresh is always
		// available.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		if (xListView != null) {
			// 设置适配器
			xListView.setAdapter(myOrderAdapter);
		} else {
			Toast.makeText(getActivity(), "listview对象为空", Toast.LENGTH_LONG).show();
		}
	}
    /**
     * 加载数据
     */
    private void loadData() {
        // Builds the query in this order: state, user.id, pageNum, pageCount. user.id comes from
        // MyEsb.mUserBean, which must be set before loading.
        String url = HttpUtility.getSingle().appendQueryString(ORDER_URL, "state", "" + state);
        url = HttpUtility.getSingle().appendQueryString(url, "user.id", "" + MyEsb.mUserBean.mId);
        url = HttpUtility.getSingle().appendQueryString(url, "pageNum", "" + page);
        url = HttpUtility.getSingle().appendQueryString(url, "pageCount", "" + limit);
        // The request body is null because every parameter is in the query string. The array class
        // in the last argument names the type the result is read as.
        HttpUtility.getSingle().httpPostRequest(url, null, new MyHttpRequestCallback<OrderBean[]>() {
            @Override
            public void onLoadResponse(AppResponseData<OrderBean[]> resp) {
                // On a refresh, the old rows are dropped before the new page is added.
                if (!isLoadMore)
                {
                    list_order.clear();
                }
                // A short page means there is no more data. For example, with limit 20, a second
                // page of 7 orders is appended, pull-up is disabled and the no-more-data toast
                // appears; on page 1 the toast is skipped. An exactly full page keeps pull-up on,
                // so the next request may return 0 rows.
                if (resp.result.length < limit) {
                    xListView.setPullLoadEnable(false);
                    if (page != 1) {
                        ToastUtils.show(getActivity(), "没有更多可加载数据");
                    }
                } else {
                    xListView.setPullLoadEnable(true);
                }

                for (int i = 0; i < resp.result.length; i++) {
                    list_order.add(resp.result[i]);
                }
                myOrderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadNetException(Exception ex, AppResponseData<OrderBean[]> error) {
                // Undoes the increment from onLoadMore so the next pull-up asks for the same page
                // again; a failed refresh changes nothing.
                if (isLoadMore) {
                    page = page - 1;
                }
            }
        }, new OrderBean[0].getClass());
    }
    @Override
	public void onRefresh() {
		// Posted to myHandler so it runs after the pull callback returns. Resetting page to 1 with
		// isLoadMore false makes the response replace the list with the first page.
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				page =1;
            //刷新需要清除以前的数据
				isLoadMore = false;
				loadData();
            xListView.stopRefresh();

            xListView.setRefreshTime(getString(R.string.just_now));

            myOrderAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onLoadMore() {
		myHandler.post(new Runnable() {
			@Override
			public void run() {

				// Advances to the next page and sets append mode before requesting it.
				page =page+1;
				isLoadMore = true;
				loadData();
				xListView.stopLoadMore();
				xListView.setRefreshTime(getString(R.string.just_now));
				myOrderAdapter.notifyDataSetChanged();
			}
		});

	}
}
