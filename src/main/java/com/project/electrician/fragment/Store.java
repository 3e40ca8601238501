/*
 * Shows the shop tab as a two-column grid of goods fetched once from the goods list service.
 * initRecycleView attaches an adapter that reads mStoreBeanList, which stays null until the
 * response arrives, so the grid starts empty. The callback replaces the list and notifies the
 * adapter, and tapping an item opens WebActivity with that item's link URL.
 */
package com.project.electrician.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.project.edxdg.R;
import com.project.electrician.activity.WebActivity;
import com.project.electrician.bizentity.AppResponseData;
import com.project.electrician.bizentity.StoreBean;
import com.project.electrician.bll.BllHelper;
import com.project.electrician.fw.HttpUtility;
import com.project.electrician.fw.ImageUtility;
import com.project.electrician.fw.MyHttpRequest;
import com.project.electrician.fw.MyHttpRequestCallback;

import java.util.List;

public class Store extends Fragment {
	View view;

	private RecyclerView mRecycleView;
	private GridRecyclerViewAdapter mAdapter;
	private List<StoreBean> mStoreBeanList;

	@Override
	   public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
		// The inflated view is kept in view, so later calls skip setup and do not send the request
		// again.
		if(view != null)
			return view;
		else
			view=inflater.inflate(R.layout.store_web, null);
		initialLeftRightButton();
		initialTitle();
	    initRecycleView();
		return view;
	}
	private void initialTitle() {
		((TextView)view.findViewById(R.id.hean_title)).setText("商城");
	}

	private void initialLeftRightButton() {
		// Hides the header's left button on this tab.
		view.findViewById(R.id.head_left).setVisibility(View.GONE);
	}


	public class GridRecyclerViewAdapter extends RecyclerView.Adapter<GridRecyclerViewAdapter.GridViewHolder> {

		@Override
		public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new GridViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.store_grid_item, parent, false));
		}

		@Override
		public void onBindViewHolder(GridViewHolder holder, int position) {
			holder.mTitleView.setText(mStoreBeanList.get(position).getName());
			// The image URL is the goodImage upload folder plus the item's image name, made
			// absolute by getAbsUrl.
			String relativeUrl = "/EMS/resources/uploadFile/goodImage/" + mStoreBeanList.get(position).getImageUrl();
			String absUrl = MyHttpRequest.getAbsUrl(relativeUrl);
			ImageUtility.diaplsyImageWithAbsUrl(absUrl, holder.mImgView);
			String str = mStoreBeanList.get(position).getPrice() + mStoreBeanList.get(position).getUnit();
			holder.mPriceView.setText("");
		}

		@Override
		public int getItemCount() {
			// Zero while mStoreBeanList is still null, both before the response and after a failed
			// request.
			return mStoreBeanList == null?0: mStoreBeanList.size();
		}

		public class GridViewHolder extends RecyclerView.ViewHolder {

			public ImageView mImgView;
			public TextView mTitleView;
			public TextView mPriceView;

			public GridViewHolder(View itemView) {
				super(itemView);
				mImgView= (ImageView) itemView.findViewById(R.id.store_img);
				mTitleView= (TextView) itemView.findViewById(R.id.store_goods_name);
				mPriceView= (TextView) itemView.findViewById(R.id.store_goods_price);

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), WebActivity.class);
						intent.putExtra("url",
								mStoreBeanList.get(GridViewHolder.this.getAdapterPosition()).getLinkUrl());
						getActivity().startActivity(intent);
					}
				});

			}
		}
	}

	private void initRecycleView() {
		mRecycleView = (RecyclerView) view.findViewById(R.id.recycle_view_id);
		mRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		mAdapter = new GridRecyclerViewAdapter();
		mRecycleView.setAdapter(mAdapter);
		getStoreTypeList(new MyHttpRequestCallback<StoreBean[]>() {
			@Override
			public void onLoadResponse(AppResponseData<StoreBean[]> resp) {
				// A null response keeps the previous list, and the adapter is notified only when a
				// list exists.
				if (resp != null)mStoreBeanList = BllHelper.array2Lst(resp.result);
				if (mStoreBeanList != null)mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onLoadNetException(Exception ex, AppResponseData<StoreBean[]> error) {
				Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Posts to the goods list path with no parameters. The StoreBean[] class tells the request
	 * what type the result holds.
	 */
	public void getStoreTypeList(MyHttpRequestCallback<StoreBean[]> callback) {
		HttpUtility.getSingle().httpPostRequestWithRelativeUrl(
				"/EMS/service/good/list", null,
				callback, new StoreBean[0].getClass());
	}
}
