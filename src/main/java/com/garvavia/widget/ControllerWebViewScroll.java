/*
 * Makes the WebView scroll itself down one pixel every 5 ms by posting itself as a Runnable. It
 * jumps back to the top once the scroll offset passes the height set through setWebViewHeight, and
 * stopScroll ends the loop.
 */
package com.garvavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ControllerWebViewScroll extends WebView implements Runnable{
	private boolean isStop =false;	
	private int tag =0;
	/**
	 * Scroll target kept apart from getScrollY so restartFromTop can reset it; run advances it by
	 * one each tick.
	 */
	private  int currentScrollY;
	private int mHeight;//WebView 的高度
	public ControllerWebViewScroll(Context context) {
		super(context);
	}

	public ControllerWebViewScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ControllerWebViewScroll(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	 public void setTag(int tag){
		 this.tag = tag;
	 }
	 public void setWebViewHeight(int height){
		 mHeight = height;
	 }
	@Override
	public void run() {
		if(!isStop){
			currentScrollY++;	
			this.scrollTo(0, currentScrollY);	
			System.out.println(this.getScrollY()+ "<>"+(-mHeight));	
			// With mHeight left at 0, the first tick reaches 1, which is past 0, so it jumps
			// straight back to 0.
			if(this.getScrollY()>mHeight){
				currentScrollY = 0;
				this.scrollTo(0, currentScrollY);
			}		
			this.postDelayed(this, 5);  
		}   		
	
	}
	
	//开始滚动
	public void startScroll(){	
		isStop = false;
		// Dropping any pending tick keeps repeated calls from running two loops at double speed.
		removeCallbacks(this);
		post(this);//this代表Runnable接口
	}
	//停止滚动
	public void stopScroll(){
		// A tick already posted still runs once but sees the flag and does not repost.
		isStop = true;		
	}
	/**
	 * 从顶部重新开始滚动
	 */
	public void restartFromTop(){
		currentScrollY=0;
		this.startScroll();
	}
}
