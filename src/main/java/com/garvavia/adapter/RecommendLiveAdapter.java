/*
 * Fills rows of a recommended-live list with each item's content as the title and its description
 * as the subtitle. Every getView call inflates a fresh row and builds a new holder, and text sizes
 * shrink on a 1080 by 1812 screen using the size passed to the constructor. getCount reads the
 * list directly, so the list must be non-null.
 */
package com.garvavia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jwzt_.R;
import com.garvavia.core.datedeal.bean.RecommendLive;
import com.garvavia.core.datedeal.config.Configs;

import java.util.List;

public class RecommendLiveAdapter extends BaseAdapter{
	
    private List<RecommendLive> liveList;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    
    public RecommendLiveAdapter(Context context ,List<RecommendLive> list,int width,int height){
    	this.liveList=list;
    	this.mContext = context;
    	this.mWidth = width;
    	this.mHeight = height;
    }

	@Override
	public int getCount() {
		return liveList.size();
	}

	@Override
	public Object getItem(int position) {
		return liveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		// Because the row is always newly inflated and never null, the holder is created on every
		// call and the else branch does not run.
		View view = LayoutInflater.from(mContext).inflate(R.layout.recommomdlive, parent,false);
		if(view != null){
		   viewHolder = new ViewHolder();
		   viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		   viewHolder.tv_fubiaoti = (TextView) view.findViewById(R.id.tv_fubiaoti);
		   if(mWidth == 1080&& mHeight== 1812){
				viewHolder.tv_title.setTextSize(13.0f);
				viewHolder.tv_fubiaoti.setTextSize(10.0f);
			}
		   view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		// Title and subtitle are set only for non-empty strings; otherwise the layout's default
		// text stays.
		if(Configs.isList(liveList)){
			
			if(Configs.isString(liveList.get(position).getLiveContent())){
				viewHolder.tv_title.setText(liveList.get(position).getLiveContent());
			}
			if(Configs.isString(liveList.get(position).getLiveDesc())){
				viewHolder.tv_fubiaoti.setText(liveList.get(position).getLiveDesc());
			}
			
		}
		return view;
	}
 /**
  * Holds the two text views of a row, stored as the row's tag.
  */
 public class ViewHolder{
	 private TextView tv_title;
	 private TextView tv_fubiaoti;
  }
}
