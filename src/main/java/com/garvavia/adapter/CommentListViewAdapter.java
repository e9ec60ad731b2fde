/*
 * Builds comment rows for a news item and plays voice comments with one MediaPlayer shared by all
 * rows. getView inflates a fresh row on each call and fills name, time and content. It makes the
 * voice bar visible and clickable only when the comment has a file path. play stops whatever is
 * playing, takes the tapped row's animation from the voice icon's background, and prepares the
 * file asynchronously. Playback and animation start together once the file is prepared. Completion
 * or a failed setup calls stop, which releases the player and halts the animation.
 */
package com.garvavia.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jwzt_.R;
import com.garvavia.core.datedeal.bean.PingLunListBean;

import java.util.List;

/**
 * 新闻评论列表: 用户名、时间和内容; 语音评论显示语音条, 点击播放。
 */
public class CommentListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<PingLunListBean> mList;
	/**
	 * At most one player exists; stop releases it and sets this to null, so every play starts with
	 * a new player.
	 */
	private MediaPlayer mediaPlayer;
	private AnimationDrawable animation;

	public CommentListViewAdapter(Context context, List<PingLunListBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * Replaces the context as well as the list, and redraws at once.
	 */
	public void setList(Context context, List<PingLunListBean> list) {
		this.mContext = context;
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so no voice bar or
		// listener carries over from another comment.
		View view = View.inflate(mContext, R.layout.pinglun_item, null);
		final PingLunListBean bean = mList.get(position);
		((TextView) view.findViewById(R.id.tv_pinglun_name)).setText(bean
				.getUsername());
		((TextView) view.findViewById(R.id.tv_pinglun_time)).setText(bean
				.getPubtime());
		((TextView) view.findViewById(R.id.tv_pinglun_content)).setText(bean
				.getContent());
		// A null or empty file path means a text-only comment, and the voice bar is left as the
		// layout defines it.
		if (bean.getFilePath() != null && bean.getFilePath().length() > 0) {
			View voiceBar = view.findViewById(R.id.ll_pinglun_voice);
			final ImageView voice = (ImageView) view
					.findViewById(R.id.iv_pinglun_voice);
			voiceBar.setVisibility(View.VISIBLE);
			voiceBar.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					play(bean.getFilePath().trim(), voice);
				}
			});
		}
		return view;
	}

	/** 播放一条语音评论, 正在播放的先停下 */
	private void play(String path, ImageView voice) {
		// Stopping first also halts the previous row's animation, since animation still points at
		// that drawable.
		stop();
		// The cast requires the voice icon's background to be an AnimationDrawable; any other
		// background throws ClassCastException.
		animation = (AnimationDrawable) voice.getBackground();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				stop();
			}
		});
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				animation.start();
			}
		});
		// A failure in setDataSource or prepareAsync goes to stop, so the new player is released
		// before it ever plays.
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	private void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (animation != null) {
			animation.stop();
		}
	}
}
