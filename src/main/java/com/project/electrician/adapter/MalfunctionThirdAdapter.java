package com.project.electrician.adapter;

import android.content.Context;

import com.project.electrician.bean.MalfuncCategoryBean;

import java.util.List;

/**
 * Grid of third-level fault categories, drawn like MalfunctionAdapter's cells.
 */
public class MalfunctionThirdAdapter extends MalfunctionAdapter {

	public MalfunctionThirdAdapter(Context context, List<MalfuncCategoryBean.ChildEntity.ChildSecEntity> list) {
		super(context, list);
	}
}
