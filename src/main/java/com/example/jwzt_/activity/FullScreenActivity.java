/*
 * Plays one video full screen in a FullScreenVideoView, starting at the millisecond offset given
 * in the intent. intitSettingVideo wires the seek bar, the time labels, the play button and the
 * bottom bar. The extras "position", "url" and "current" are strings; position and current are
 * parsed as integers, so a missing or non-numeric value throws in onCreate. Leaving through
 * finish() reports the reached playback position and the list position to the static listener set
 * by setmessage.
 */
package com.example.jwzt_.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.jwzt_.R;
import com.garvavia.core.datedeal.inteface.ExitFullscreenInterface;
import com.garvavia.videosmallfull.FullScreenVideoView;

/**
 * 全屏播放：从 "current" 毫秒处播放 "url"，退出时把播放到的时间和 "position" 交给 setmessage 的监听
 */
public class FullScreenActivity extends Activity {
	/** setmessage 在另一个实例上调用，所以监听放在静态变量里 */
	private static ExitFullscreenInterface exitFullscreenInterface;
	private FullScreenVideoView mVideo;
	private ImageView mPlay;
	/**
	 * Row index from the caller's list, passed back unchanged so the caller knows which item left
	 * full screen.
	 */
	private int position;

	/**
	 * Works on any instance, even one that is never started, because it only writes the static
	 * field; the listener stays set for later full-screen screens until replaced.
	 */
	public void setmessage(ExitFullscreenInterface exitFullscreenInterface) {
		FullScreenActivity.exitFullscreenInterface = exitFullscreenInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fullscreen_activity);
		Intent intent = getIntent();
		// Integer.parseInt throws NumberFormatException on a null or non-numeric extra, so callers
		// must pass the position as a decimal string.
		position = Integer.parseInt(intent.getStringExtra("position"));
		mVideo = (FullScreenVideoView) findViewById(R.id.videoview);
		mPlay = (ImageView) findViewById(R.id.play_btn);
		mPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// start() 和 pause() 会刷新播放按钮
				if (mVideo.isPlaying()) {
					mVideo.pause();
				} else {
					mVideo.start();
				}
			}
		});
		findViewById(R.id.screen_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Sizes the video view to the whole display in pixels, matching the window made full
		// screen without a title bar above.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mVideo.setVideoWidth(metric.widthPixels);
		mVideo.setVideoHeight(metric.heightPixels);
		mVideo.intitSettingVideo(mVideo, this,
				(SeekBar) findViewById(R.id.seekbar),
				(TextView) findViewById(R.id.total_time), mPlay,
				(TextView) findViewById(R.id.play_time),
				findViewById(R.id.bottom_layout));
		mVideo.playVideo(intent.getStringExtra("url"));
		// The seek comes after playVideo so it applies to the loaded url; current is in
		// milliseconds, e.g. "15000" resumes 15 seconds in.
		mVideo.seekTo(Integer.parseInt(intent.getStringExtra("current")));
	}

	@Override
	public void finish() {
		// Without a listener the screen just closes; the position is read before super.finish() so
		// the video view is still in place.
		if (exitFullscreenInterface != null) {
			exitFullscreenInterface.setExitFullscreen(
					mVideo.getCurrentPosition(), position);
		}
		super.finish();
	}
}
