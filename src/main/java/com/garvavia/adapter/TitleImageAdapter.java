/*
 * Backs a pager of news pictures with a near-endless page count, building a fresh ImageView for
 * each page it is asked for and loading the item's newsPic through ImageLoaderHomeShow. Each view
 * is added to the container and returned as its own key, so destroyItem removes it and
 * isViewFromObject matches it by identity.
 */
package com.garvavia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvavia.core.datedeal.bean.MainJsonBean;
import com.garvavia.utils.ImageLoaderHomeShow;

import java.util.List;

/**
 * The carousel's pages. It pages endlessly: page i shows picture i % size.
 */
public class TitleImageAdapter extends PagerAdapter {
	private List<MainJsonBean> list;
	private Context mContext;
	private ImageLoaderHomeShow loader;

	public TitleImageAdapter(List<MainJsonBean> list, Context context) {
		this.list = list;
		this.mContext = context;
		loader = new ImageLoaderHomeShow(context);
	}

	public void setList(List<MainJsonBean> list) {
		// Only pages built after this call read the new list; pages already shown keep their
		// pictures.
		this.list = list;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// With 3 items, page 7 takes item 7 % 3 = 1, the second one.
		loader.DisplayImage(list.get(position % list.size()).getNewsPic(), image);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
