/*
 * Lists the logged-in worker's orders page by page from the orderlist service, filtered by a state
 * chosen in a spinner and a description keyword. loadNetData posts worker id, state, keyword,
 * pageNum and pageCount with KJHttp. Its callback appends results to orderList behind
 * SearchAdapter and enables pull-up only when a full page came back. Spinner picks, the search
 * button, pull-to-refresh and pull-up each set pageNum, isLoadMore and a clearing flag before
 * calling loadNetData, and those flags decide whether the list is replaced or extended. Tapping a
 * row opens one of three detail activities chosen by the order's state.
 */
package com.project.electrician.jiedan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.edxdg.R;
import com.project.electrician.activity.UserLogin;
import com.project.electrician.bean.SearchBean;
import com.project.electrician.ctrl.XListView;
import com.project.electrician.fw.MyEsb;
import com.project.electrician.fw.MyHttpRequest;
import com.project.electrician.jiedan.adapter.SearchAdapter;
import com.project.electrician.jiedan.ui.detail.WeiJedanActivity;
import com.project.electrician.jiedan.ui.detail.YiJedanActivity;
import com.project.electrician.jiedan.ui.detail.YiWanchengActivity;
import com.project.electrician.jiedan.utils.CommonUtil;
import com.project.electrician.utils.GsonHelper;
import com.project.electrician.utils.ToastUtils;
import com.project.electrician.utils.ValidateUtil;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class SearchActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Modes for setState, each of which leaves at most one of the loading view, the no-result text
	 * and the list visible.
	 */
	private static final int ENTER = 0;
	private static final int LOADING = 1;
	private static final int NORESULT = 2;
	private static final int RESULT = 3;
	// 抢单类型
	private static final int WEI_JIEDAN = 1;
	/**
	 * These codes are sent as order.state and compared with each order's getState. ALL (0) is both
	 * the spinner's last item and the search button's filter.
	 */
	private static final int YI_JIEDAN = 2;
	private static final int YI_WANCHENG = 3;
	private static final int ALL = 0;

	private EditText et_search_key;
	private TextView tv_compiled_search;
	private LinearLayout layout_loading;
	private TextView tv_noresult_search;
	private XListView listView_search;
	private ImageView ivDeleteText;
	private TextView hean_title;
	private MaterialBetterSpinner spinner;
	private RelativeLayout head_left;
	private List<SearchBean.Result> orderList;
	private SearchAdapter searchAdapter;
	/**
	 * Also serves as the last-page test: a reply with fewer than 10 orders disables pull-up.
	 */
	private int pageSize = 10;
	private boolean isLoadMore = false;
	/**
	 * Set by the search button so that the next successful reply replaces the list instead of
	 * extending it.
	 */
	private boolean isSearchClick = false;
	/**
	 * Blocks repeat search taps until TimeThread sets it back a second later.
	 */
	private boolean processFlag = true;
	private int CurrentType = ALL;
	private int pageNum = 1;
	/**
	 * Records the state sent with the most recent request.
	 */
	private int oldType = ALL;

	/**
	 * Set by a spinner pick so the next successful reply replaces the list.
	 */
	private boolean needRefreshList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		initView();
		initListener();
		initData();
	}

	private void initView() {
		hean_title = (TextView) findViewById(R.id.hean_title);
		hean_title.setText("接单任务列表");

		head_left = (RelativeLayout) findViewById(R.id.head_left);
		et_search_key = (EditText) findViewById(R.id.et_search_key);
		tv_compiled_search = (TextView) findViewById(R.id.tv_commpiled_search);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		tv_noresult_search = (TextView) findViewById(R.id.tv_noresult_search);
		listView_search = (XListView) findViewById(R.id.listView_search_books);
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		// Pull-up stays off until a reply brings a full page.
		listView_search.setPullLoadEnable(false);
		listView_search.setPullRefreshEnable(true);
		orderList = new ArrayList<SearchBean.Result>();
		searchAdapter = new SearchAdapter(this, orderList);
		listView_search.setAdapter(searchAdapter);
		ivDeleteText.setVisibility(View.GONE);
		spinner = (MaterialBetterSpinner) findViewById(R.id.spinner);

		initSpinner();
	}

	private void initSpinner() {
		String[] ITEMS = { "未接单", "已接单", "已完成", "全部" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.sp_item, ITEMS);
		spinner.setAdapter(adapter);

		spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions follow the ITEMS order, so 0, 1, 2 and 3 map to states 1, 2, 3 and 0.
				if (position == 0) {
					CurrentType = WEI_JIEDAN;
				} else if (position == 1) {
					CurrentType = YI_JIEDAN;
				} else if (position == 2) {
					CurrentType = YI_WANCHENG;
				} else if (position == 3) {
					CurrentType = ALL;
				}
				// A new filter restarts at page 1. The old rows are cleared only when results
				// arrive, so an empty reply just hides the list behind the no-result text.
				needRefreshList = true;
				pageNum = 1;
				isLoadMore = false;
				loadNetData();
			}
		});
	}

	private void initListener() {
		findViewById(R.id.tv_commpiled_search).setOnClickListener(this);
		findViewById(R.id.layout_back).setOnClickListener(this);

		listView_search.setXListViewListener(this);

		et_search_key.addTextChangedListener(new TextWatcher() {
			CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				this.temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon's visibility follows the length of temp, which was captured in
				// beforeTextChanged.
				if (temp.length() > 0) {
					ivDeleteText.setVisibility(View.VISIBLE);
				} else {
					ivDeleteText.setVisibility(View.GONE);
				}
			}
		});

		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_search_key.getText().clear();
			}
		});

		listView_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// List positions run one above orderList indexes, so the first row, at position 1,
				// reads orderList.get(0).
				int state = orderList.get(position - 1).getState();
				Log.i("state", "state == " + orderList.get(position - 1).getState());
				if (state == WEI_JIEDAN) {
					Intent intent = new Intent();
					intent.putExtra("SearchBean.Result", orderList.get(position - 1));
					intent.setClass(SearchActivity.this, WeiJedanActivity.class);
					startActivity(intent);
				} else if (state == YI_JIEDAN) {
					Intent intent = new Intent();
					intent.putExtra("SearchBean.Result", orderList.get(position - 1));
					intent.setClass(SearchActivity.this, YiJedanActivity.class);
					startActivity(intent);
				} else if (state == YI_WANCHENG) {
					Intent intent = new Intent();
					intent.putExtra("SearchBean.Result", orderList.get(position - 1));
					intent.setClass(SearchActivity.this, YiWanchengActivity.class);
					startActivity(intent);
				} else {
					ToastUtils.show(SearchActivity.this, "未知类型");
				}

			}
		});

		head_left.setOnClickListener(this);
	}

	public void initData() {

		// loadNetData reads MyEsb.mUserBean.mId, so without a logged-in user the page goes to
		// login and closes without any request.
		if (MyEsb.mUserBean == null) {
			startActivity(new Intent(this, UserLogin.class));
			finish();
		} else {
			loadNetData();
		}
	}

	private void loadNetData() {

		// A pull-up keeps the current rows on screen; every other load swaps in the loading view.
		if (!isLoadMore) {
			setState(LOADING);
		}

		if (ValidateUtil.isValid(et_search_key.getText().toString())) {
			ivDeleteText.setVisibility(View.VISIBLE);
		} else {
			ivDeleteText.setVisibility(View.GONE);
		}

		KJHttp kjh = new KJHttp();
		HttpParams params = new HttpParams();
		params.put("worker.id", (int) MyEsb.mUserBean.mId);
		params.put("order.state", CurrentType);
		oldType = CurrentType;
		// The keyword is sent as typed, and an empty field is sent too.
		params.put("order.description", et_search_key.getText().toString());
		params.put("pageNum", pageNum);
		params.put("pageCount", pageSize);

		kjh.post(MyHttpRequest.getAbsUrl("/EMS/service/workerfault/orderlist"), params, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("test", t);
				SearchBean searchBean = GsonHelper.fromJson(t, SearchBean.class);
				// A missing or empty result shows the no-result text, or after a pull-up turns
				// pull-up loading off, and leaves orderList as it was.
				if (CommonUtil.isEmpty(searchBean) || CommonUtil.isEmpty(searchBean.getResult())) {
					if (isLoadMore) {
						listView_search.setPullLoadEnable(false);
					} else {
						setState(NORESULT);
					}
				} else {
					// Both clearing flags are consumed before the append, so a search or filter
					// reply replaces the rows while a pull-up reply adds to them.
					if (isSearchClick) {
						orderList.clear();
						isSearchClick = false;
					}
					setState(RESULT);
					if (needRefreshList) {
						orderList.clear();
						needRefreshList = false;
					}
					orderList.addAll(searchBean.getResult());
					searchAdapter.notifyDataSetChanged();
					// With pageSize 10, a reply of 10 orders enables pull-up and a reply of 7
					// disables it.
					if (searchBean.getResult().size() < pageSize) {
						listView_search.setPullLoadEnable(false);
					} else {
						listView_search.setPullLoadEnable(true);
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// stopLoading resets both the refresh and the load-more indicators, whichever
				// gesture started the request.
				stopLoading();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);

				// A failed pull-up keeps the list and fetches the same page next time.
				if (isLoadMore) {
					pageNum--;
				} else {
					setState(NORESULT);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;

		case R.id.tv_commpiled_search:
			// A search resets the filter to ALL and restarts at page 1, whatever the spinner
			// shows.
			if (processFlag) {
				CurrentType = ALL;
				pageNum = 1;
				isLoadMore = false;
				setProcessFlag();
				isSearchClick = true;
				hideSoftKey(et_search_key);
				loadNetData();
				// Starts the one-second timer that lets the search button work again.
				new TimeThread().start();
			}
			break;
		default:
			break;
		}
	}

	private synchronized void setProcessFlag() {
		this.processFlag = false;
	}

	public void setState(int state) {
		if (state == ENTER) {
			layout_loading.setVisibility(View.GONE);
			tv_noresult_search.setVisibility(View.GONE);
			listView_search.setVisibility(View.GONE);
		}
		if (state == LOADING) {
			layout_loading.setVisibility(View.VISIBLE);
			tv_noresult_search.setVisibility(View.GONE);
			listView_search.setVisibility(View.GONE);
		}
		if (state == NORESULT) {
			layout_loading.setVisibility(View.GONE);
			tv_noresult_search.setVisibility(View.VISIBLE);
			listView_search.setVisibility(View.GONE);
		}
		if (state == RESULT) {
			layout_loading.setVisibility(View.GONE);
			tv_noresult_search.setVisibility(View.GONE);
			listView_search.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		// Refresh keeps the current filter and starts again from page 1, and the list is emptied
		// before the request returns.
		orderList.clear();
		searchAdapter.notifyDataSetChanged();
		pageNum = 1;
		isLoadMore = false;

		loadNetData();

	}

	@Override
	public void onLoadMore() {
		// pageNum moves forward before the request. If it fails, onFailure steps it back, so a
		// failed page 2 returns to 1 and the next pull-up asks for page 2 again.
		pageNum++;
		isLoadMore = true;
		loadNetData();
	}

	public void stopLoading() {
		listView_search.stopLoadMore();
		listView_search.stopRefresh();
	}

	private void hideSoftKey(EditText et_key_search) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_key_search.getWindowToken(), 0);
	}

	/**
	 * 一秒后重新允许点击搜索，防止重复提交
	 */
	private class TimeThread extends Thread {
		@Override
		public void run() {
			try {
				// If the sleep is interrupted, the catch skips the reset and processFlag stays
				// false.
				sleep(1000);
				processFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
