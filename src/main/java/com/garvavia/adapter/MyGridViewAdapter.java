/*
 * Fills a fixed grid of five text cells: getCount, getItem and getView all index the one NAMES
 * array. getView reuses the view the grid passes back, so a cell's layout is inflated only when no
 * old view is offered.
 */
package com.garvavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jwzt_.R;

/**
 * The me tab's grid, in the order of MyFragment.onItemClick.
 */
public class MyGridViewAdapter extends BaseAdapter {
	private static final String[] NAMES = { "我的声音", "我的积分", "我的订阅", "设置", "媒资目录" };
	private Context context;

	public MyGridViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, which holds only because the list never changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the cell the grid's layout params and
			// leaves adding the cell to the grid.
			convertView = LayoutInflater.from(context).inflate(R.layout.my_grid_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_grid)).setText(NAMES[position]);
		return convertView;
	}
}
