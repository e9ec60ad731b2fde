/*
 * Binds MainJsonBean items to listview_item rows with the ViewHolder pattern and loads each
 * picture through ImageLoader. The picture size comes from the width passed in. setList only swaps
 * the reference, so callers follow it with notifyDataSetChanged, as CollectActivity does.
 */
package com.garvavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jwzt_.R;
import com.garvavia.core.datedeal.bean.MainJsonBean;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.utils.ImageLoader;

import java.util.List;

/**
 * Rows of a news list: the news picture, its name, its abstract and time. The picture is a third
 * of the screen width wide.
 */
public class ListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<MainJsonBean> list;
	private int mWidth;
	private ImageLoader loader;

	public ListViewAdapter(Context context, List<MainJsonBean> list, int width, int height) {
		this.mContext = context;
		this.list = list;
		this.mWidth = width;
		loader = new ImageLoader(context);
	}

	/**
	 * Does not redraw; callers must call notifyDataSetChanged afterwards.
	 */
	public void setList(List<MainJsonBean> list) {
		this.list = list;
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
		ViewHolder holder;
		// The holder and picture size are set once per inflated row, and recycled rows reuse both.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item, parent, false);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_abstract = (TextView) convertView.findViewById(R.id.tv_abstract);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// The picture is a third of the width at a 3:2 ratio: on a 1080-pixel-wide screen it
			// is 360 by 240.
			holder.iv_pic.getLayoutParams().width = mWidth / 3;
			holder.iv_pic.getLayoutParams().height = mWidth * 2 / 9;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainJsonBean bean = list.get(position);
		holder.tv_name.setText(bean.getName());
		holder.tv_abstract.setText(bean.getNewsAbstract());
		holder.tv_time.setText(bean.getPubtime());
		// Visibility is set both ways because a recycled row may have hidden the picture for an
		// earlier item.
		if (Configs.isString(bean.getNewsPic())) {
			holder.iv_pic.setVisibility(View.VISIBLE);
			loader.DisplayImage(bean.getNewsPic(), holder.iv_pic);
		} else {
			holder.iv_pic.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Kept in the row's tag so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		private ImageView iv_pic;
		private TextView tv_name;
		private TextView tv_abstract;
		private TextView tv_time;
	}
}
