/*
 * Supplies list rows for recommended subjects, each showing the name as title, prop1 as subtitle
 * and a picture from the subject's node pictures. The caller's list is kept by reference, so
 * getCount, getItem and getView all read it directly. One ImageLoaderHomeShow, created with the
 * adapter, is shared by every row.
 */
package com.garvavia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jwzt_.R;
import com.garvavia.core.datedeal.bean.RecommendSubject;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.utils.ImageLoaderHomeShow;

import java.util.List;

public class RecommendSubjectAdapter extends BaseAdapter {

	private Context mContext;

	private List<RecommendSubject> subjectList;

	private int mWidth;
	private int mHeight;
	
	//加载图片类
	private ImageLoaderHomeShow loader;
	
	public RecommendSubjectAdapter(Context mContext,
			List<RecommendSubject> subjectList, int mWidth,int mHeight) {
		super();

		// The list is not copied, so changes the caller makes show up on the next getCount or
		// getView.
		this.subjectList = subjectList;
		this.mContext = mContext;

		this.mWidth= mWidth;
		this.mHeight= mHeight;

		loader = new ImageLoaderHomeShow(mContext);


	}

	@Override
	public int getCount() {
		return subjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return subjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids move when items are inserted or removed.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call; attachToRoot false lets the parent supply layout
		// params without adding the row to it.
		View view = LayoutInflater.from(mContext).inflate(R.layout.recommomdsubject, parent, false);
		ViewHolder viewHolder = null;
		if (view!=null) {
			viewHolder = new ViewHolder();
			viewHolder.img_title = (ImageView) view
					.findViewById(R.id.img_title);
			viewHolder.tv_title = (TextView) view
					.findViewById(R.id.tv_title);
			viewHolder.tv_fubiaoti=(TextView)view.findViewById(R.id.tv_fubiaoti);
			// Text shrinks only when the width and height given to the constructor match these
			// values exactly.
			if (mWidth==1080 && mHeight==1812) {
				viewHolder.tv_title.setTextSize(13f);
				viewHolder.tv_fubiaoti.setTextSize(10f);
			}
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Each field is set only when its Configs check passes; otherwise the layout's default
		// text or image stays.
		if (Configs.isList(subjectList)) {
			if (Configs.isString(subjectList.get(position).getName())) {
				viewHolder.tv_title.setText(subjectList.get(position).getName());
			}
			if (Configs.isString(subjectList.get(position).getProp1())) {
				viewHolder.tv_fubiaoti.setText(subjectList.get(position).getProp1());
			}
			// Only the first node picture is loaded.
			if (Configs.isList(subjectList.get(position).getNodePics())) {
				if(Configs.isString(subjectList.get(position).getNodePics().get(0))) {
					loader.DisplayImage(subjectList.get(position).getNodePics().get(0), viewHolder.img_title);
				}
			}
		}
		
		
		
		return view;
	}
	
	
	public class ViewHolder {

		private ImageView img_title;

		private TextView tv_title;
		private TextView tv_fubiaoti;
	}

}
