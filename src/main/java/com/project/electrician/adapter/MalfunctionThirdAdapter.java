package com.project.electrician.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.project.electrician.bean.MalfuncCategoryBean;

import java.util.List;

/**
 * Grid of third-level fault categories, drawn like MalfunctionAdapter's cells.
 */
public class MalfunctionThirdAdapter extends BaseAdapter {

	private Context context;
	private List<MalfuncCategoryBean.ChildEntity.ChildSecEntity> list;
	private int select = 0;

	public MalfunctionThirdAdapter(Context context, List<MalfuncCategoryBean.ChildEntity.ChildSecEntity> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelect(int position) {
		select = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return MalfunctionAdapter.getCell(context, convertView, list.get(position).getName(), position == select);
	}
}
