package com.garvavia.videosmallfull;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.jwzt_.R;

/**
 * 可以指定大小(全屏时)的VideoView, 带进度条、播放时间和播放/暂停按钮的控制。
 */
public class FullScreenVideoView extends VideoView {
	private int videoWidth, videoHeight;
	private final Handler handler = new Handler();
	private Runnable ticker;

	public FullScreenVideoView(Context context) {
		super(context);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoWidth(int width) {
		videoWidth = width;
		requestLayout();
	}

	public void setVideoHeight(int height) {
		videoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (videoWidth > 0 && videoHeight > 0) {
			// 指定的大小只是请求, 不超出父布局给的空间
			setMeasuredDimension(resolveSize(videoWidth, widthMeasureSpec),
					resolveSize(videoHeight, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** 绑定控制条: 拖动进度条跳转, 播放时每半秒刷新时间、进度和播放按钮 */
	public void intitSettingVideo(final FullScreenVideoView video,
			Context context, final SeekBar seekBar, final TextView duration,
			final ImageView play, final TextView playTime, final View bottomBar) {
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress,
					boolean fromUser) {
				if (fromUser) {
					video.seekTo(progress);
				}
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		video.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				bottomBar.setVisibility(bottomBar.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
			}
		});
		video.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				tick();
			}
		});
		ticker = new Runnable() {
			public void run() {
				int total = Math.max(video.getDuration(), 0);
				int now = video.getCurrentPosition();
				seekBar.setMax(total);
				seekBar.setProgress(now);
				duration.setText(format(total));
				playTime.setText(format(now));
				play.setImageResource(video.isPlaying() ? R.drawable.video_btn_on02
						: R.drawable.video_btn_on01);
				if (video.isPlaying()) {
					handler.postDelayed(this, 500);
				}
			}
		};
	}

	@Override
	public void start() {
		super.start();
		tick();
	}

	@Override
	public void pause() {
		super.pause();
		tick();
	}

	private void tick() {
		if (ticker != null) {
			handler.removeCallbacks(ticker);
			handler.post(ticker);
		}
	}

	public void playVideo(String url) {
		setVideoPath(url);
		start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(ticker);
	}

	private static String format(int ms) {
		int s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
