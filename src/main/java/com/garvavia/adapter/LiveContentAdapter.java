/*
 * Binds live-room posts to list rows and plays their media: each row shows text, image, voice or
 * video content according to its item's media type. Rows are inflated fresh on every getView call,
 * and their click handlers capture the row position while sharing adapter fields. playPosition and
 * prepared track which row owns the single audio player; isPlayer and playerFlag control when a
 * video may start; msec and clickposition carry the resume point back from the full-screen screen.
 * Every play action first posts a STATUS message whose handler calls the listener from
 * setPlayerStatusInterface, so that listener must be set before any playback starts.
 */
package com.garvavia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jwzt_.R;
import com.example.jwzt_.activity.FullScreenActivity;
import com.garvavia.app.manage.GJTApplicationManager;
import com.garvavia.core.datedeal.bean.LivePagerBean;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.ExitFullscreenInterface;
import com.garvavia.core.datedeal.inteface.PlayerStatusInterface;
import com.garvavia.utils.BitmapUtils;
import com.garvavia.utils.ImageLoader;
import com.garvavia.utils.ImageLoader4BigImg;
import com.garvavia.videosmallfull.FullScreenVideoView;

import java.io.IOException;
import java.util.List;

/**
 * 直播间的内容显示
 */
@SuppressLint("HandlerLeak")
public class LiveContentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The only audio player, shared by all voice rows; it is created lazily and replaced whenever
	 * a different row is played.
	 */
	private MediaPlayer mediaPlayer;
	/** 播放器已准备好；准备中、加载失败或停止后为 false，点击时重新加载 */
	private boolean prepared;
	private ImageLoader pic_load;
	private ImageLoader4BigImg load;
	/**
	 * Row whose audio or video was started last; the initial 10000 matches no row unless the list
	 * holds that many items.
	 */
	private int playPosition = 10000;
	/**
	 * Frame animation taken from the background of the voice icon that was tapped; it runs while
	 * that row's audio plays.
	 */
	private AnimationDrawable animation;
	/**
	 * Voice icon of the row bound or tapped most recently; audioplayer reads its background as the
	 * animation to run.
	 */
	private ImageView voice;
	private List<LivePagerBean> mlist;
	private final int STATUS = 1;
	private PlayerStatusInterface playerStatusInterface;
	/**
	 * True when the next video start is a first play; false after a video has started, so the next
	 * start pauses the view first.
	 */
	private boolean playerFlag = true;
	/**
	 * Gate for video starts: set to false when a video starts and back to true on completion or
	 * after opening full screen, so further play-icon taps are ignored in between.
	 */
	private boolean isPlayer = true;
	private PopupWindow popupWindow;
	private View mMenuView;
	private int mWidth;
	private int mHeight;
	/**
	 * Set only when the full-screen play button paused the video, so the same button resumes only
	 * videos it paused.
	 */
	private boolean pause;
	/**
	 * Playback time reported when full screen closes; 0 means there is no resume point.
	 */
	private int msec = 0;
	/**
	 * Row reported when full screen closes; getView resumes the video in this row.
	 */
	private int clickposition = 10000;

	/**
	 * Reads the screen size for later text sizing and inflates the image popup once; with a null
	 * activity, mWidth and mHeight stay 0 and inflater and mMenuView stay null.
	 */
	public LiveContentAdapter(FragmentActivity activity,
			List<LivePagerBean> list) {
		mContext = activity;
		mlist = list;
		pic_load = new ImageLoader(activity);
		/**
		 * 获取分辨率
		 */
		DisplayMetrics dm = new DisplayMetrics();
		if (activity != null) {
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			mWidth = dm.widthPixels;
			mHeight = dm.heightPixels;
		}
		load = new ImageLoader4BigImg(activity, dm.widthPixels, dm.heightPixels);
		if (activity != null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.popuwindowsimageshow, null);
		}
	}

	public void setPlayerStatusInterface(
			PlayerStatusInterface playerStatusInterface) {
		this.playerStatusInterface = playerStatusInterface;
	}

	/**
	 * 更新页面的数据
	 * 
	 * @param list
	 */
	public void setList(List<LivePagerBean> list) {
		// An empty list is ignored, so the rows keep showing the previous data.
		if (list.size() > 0) {
			this.mlist = list;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 停止音频的播放
	 */
	public void stopMediaPlayer() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			prepared = false;
		} else if (mediaPlayer != null && !prepared) {// 准备中的不再播放
			mediaPlayer.reset();
		}
		if (animation != null) {
			animation.stop();
		}
	}

	/**
	 * 停止音频的播放
	 */
	public void stopPageMediaPlayer() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			prepared = false;
		} else if (mediaPlayer != null && !prepared) {// 准备中的不再播放
			mediaPlayer.reset();
		}
		if (animation != null) {
			animation.stop();
		}
	}

	@Override
	public int getCount() {
		return mlist != null && !"".equals(mlist) ? mlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the bean; callers read items from the list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so per-row views are
		// never shared between positions.
		View view = View.inflate(mContext, R.layout.live_sub_item, null);
		ImageView userImage = (ImageView) view
				.findViewById(R.id.iv_people_photo);
		TextView peopleType = (TextView) view
				.findViewById(R.id.tv_people_name);
		TextView content = (TextView) view.findViewById(R.id.tv_people_content);
		TextView tv_people_username = (TextView) view
				.findViewById(R.id.tv_people_username);
		TextView tv_webhtml = (TextView) view.findViewById(R.id.tv_webHtml);
		voice = (ImageView) view.findViewById(R.id.iv_voice_show);
		// Gives the voice icon the drawable that audioplayer later casts to AnimationDrawable.
		voice.setBackgroundResource(R.drawable.yuyinbofang);
		TextView duration = (TextView) view.findViewById(R.id.duration);
		final ImageView show_pic = (ImageView) view
				.findViewById(R.id.iv_live_show_pic);
		LinearLayout ll_voice_play = (LinearLayout) view
				.findViewById(R.id.ll_voice_play);
		RelativeLayout rl_vodeo = (RelativeLayout) view
				.findViewById(R.id.rl_video);
		TextView time = (TextView) view.findViewById(R.id.tv_fabuTime);
		// Smaller text sizes apply only on a screen of exactly 1080 by 1812 pixels.
		if (mWidth == 1080 && mHeight == 1812) {
			peopleType.setTextSize(10.0f);
			tv_people_username.setTextSize(13.0f);
			time.setTextSize(10.0f);
			content.setTextSize(10.0f);
		}
		final FullScreenVideoView mVideo = (FullScreenVideoView) view
				.findViewById(R.id.videoview);
		SeekBar mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
		View mBottomView = view.findViewById(R.id.bottom_layout);
		TextView mPlayTime = (TextView) view.findViewById(R.id.play_time);
		TextView mDurationTime = (TextView) view.findViewById(R.id.total_time);
		ImageView mPlay = (ImageView) view.findViewById(R.id.play_btn);
		ImageView scteen = (ImageView) view.findViewById(R.id.screen_btn);

		final ImageView img_background = (ImageView) view
				.findViewById(R.id.img_background);
		final ImageView img_playIcon = (ImageView) view
				.findViewById(R.id.img_playIcon);
		final ImageView play_btn = (ImageView) view.findViewById(R.id.play_btn);
		
		// Full-screen button: opens FullScreenActivity with the URL, current position and row,
		// passed as strings, and resets both video flags so that a return to this list may resume
		// playback.
		scteen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Configs.isList(mlist) && Configs.isString(mlist.get(position).getFilePath())){
				FullScreenActivity fullScreenActivity = new FullScreenActivity();
				Intent intent = new Intent(mContext,FullScreenActivity.class);
				intent.putExtra("url", mlist.get(position).getFilePath());
				intent.putExtra("current", mVideo.getCurrentPosition() + "");
				intent.putExtra("position", position+"");
				mContext.startActivity(intent);
				playerFlag = true;
				isPlayer = true;
				// The callback saves the time and row reported when full screen is left; the next
				// getView for that row resumes from that time.
				fullScreenActivity.setmessage(new ExitFullscreenInterface() {
					
					@Override
					public void setExitFullscreen(int currentposition,int position) {
						
						System.out.println("exit:退出全屏时间"+currentposition);
						 msec = currentposition;
						 clickposition = position;
						
					}
				});
			}
			}
		});
		// Wires the seek bar, time labels, play button and bottom bar into the video view before
		// any playback begins.
		mVideo.intitSettingVideo(mVideo, mContext, mSeekBar, mDurationTime,
				mPlay, mPlayTime, mBottomView);
		
		if (mlist.get(position).getUsername() != null
				&& !"".equals(mlist.get(position).getUsername())) {
			tv_people_username.setText(mlist.get(position).getUsername().trim());
		} else {
			tv_people_username.setVisibility(View.GONE);
		}

		if (Configs.isString(mlist.get(position).getUserImg())) {
			pic_load.DisplayImage(mlist.get(position).getUserImg().trim(),
					userImage);
		} else {
			userImage.setImageBitmap(BitmapUtils.readBitMap(mContext,
					R.drawable.defalutheadimg));
		}
		if (Configs.isString(mlist.get(position).getRole())) {
			peopleType.setText(mlist.get(position).getRole().trim());
		}

		if (Configs.isString(mlist.get(position).getDateline())) {
			time.setText(mlist.get(position).getDateline());
		}
		
		
		// Resuming after full screen: the row that was shown full screen restarts its video and
		// seeks to msec, but only when a time was reported and no other video holds isPlayer.
		if(clickposition == position){
			if(msec != 0 && isPlayer){
				isPlayer = false;
				playPosition = clickposition;
				img_background.setVisibility(View.GONE);
				img_playIcon.setVisibility(View.GONE);
				if (Configs.isString(mlist.get(clickposition).getFilePath())) {
					if (playerFlag) {
						img_background.setVisibility(View.GONE);
						img_playIcon.setVisibility(View.GONE);

						// Posts the status message before starting playback, as every play path
						// does.
						mHandler.sendEmptyMessage(STATUS);
						mVideo.playVideo(mlist.get(clickposition).getFilePath().trim());
						mVideo.seekTo(msec);
						playerFlag = false;
					} else {
						mVideo.pause();
						

						mHandler.sendEmptyMessage(STATUS);
						mVideo.playVideo(mlist.get(clickposition).getFilePath().trim());
						mVideo.seekTo(msec);
						img_background.setVisibility(View.GONE);
						img_playIcon.setVisibility(View.GONE);

					}
				} else {
					Toast.makeText(mContext, "播放地址无效", Toast.LENGTH_SHORT).show();
				}

				// Completion re-opens the gate for the next start and shows the play icon again.
				mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						playerFlag = true;
						isPlayer = true;
						System.out.println("==================>>播放完成");
						Log.i("tag", "==================>>播放完成");
						img_playIcon.setVisibility(View.VISIBLE);

					}
				});
			}
		}else{
			img_background.setVisibility(View.VISIBLE);
			img_playIcon.setVisibility(View.VISIBLE);
		}

		// Play-icon tap starts this row's video only while isPlayer is true; an empty file path
		// shows a toast, but isPlayer stays false until a completion or a full-screen visit sets
		// it again.
		img_playIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPlayer) {
					isPlayer = false;
					playPosition = position;
					if (Configs.isString(mlist.get(position).getFilePath())) {
						if (playerFlag) {
							img_background.setVisibility(View.GONE);
							img_playIcon.setVisibility(View.GONE);

							mHandler.sendEmptyMessage(STATUS);
							mVideo.playVideo(mlist.get(position).getFilePath()
									.trim());
							playerFlag = false;
						} else {
							// When a video has played before, the view is paused and the play is
							// reissued with this row's path.
							mVideo.pause();
							img_background.setVisibility(View.VISIBLE);
							img_playIcon.setVisibility(View.VISIBLE);

							mHandler.sendEmptyMessage(STATUS);
							mVideo.playVideo(mlist.get(position).getFilePath()
									.trim());
							img_background.setVisibility(View.GONE);
							img_playIcon.setVisibility(View.GONE);

						}
					} else {
						Toast.makeText(mContext, "播放地址无效", Toast.LENGTH_SHORT)
								.show();
					}

					mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							playerFlag = true;
							isPlayer = true;
							System.out.println("==================>>播放完成");
							Log.i("tag", "==================>>播放完成");
							img_playIcon.setVisibility(View.VISIBLE);

						}
					});
				}
			}
		});
		// 全屏的时候的播放和暂停
		play_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mVideo != null) {
					if (mVideo.isPlaying()) {
						mVideo.pause();
						play_btn.setImageBitmap(BitmapUtils
								.readBitMap(mContext, R.drawable.video_btn_on01));
						pause = true;
					} else if (pause) {
						play_btn.setImageBitmap(BitmapUtils
								.readBitMap(mContext, R.drawable.video_btn_on02));
						mVideo.start();
						pause = false;
					}
				}
			}
		});
		int type = 0;
		// Media type picks the layout: 1 text, 2 image, 3 voice, 4 video, 5 web link; a missing
		// type leaves the layout's defaults, and a non-numeric type throws NumberFormatException
		// from Integer.valueOf.
		if (Configs.isString(mlist.get(position).getMediaType())) {

			type = Integer.valueOf(mlist.get(position).getMediaType().trim());
			switch (type) {
			case 1:// 文字
				rl_vodeo.setVisibility(View.GONE);
				if (Configs.isString(mlist.get(position).getContent())) {
					content.setText(mlist.get(position).getContent().trim());
				} else {
					content.setVisibility(View.GONE);
				}

				break;
			case 2:// 图片
				show_pic.setVisibility(View.VISIBLE);
				rl_vodeo.setVisibility(View.GONE);

				if (Configs.isString(mlist.get(position).getContent())) {
					content.setText(mlist.get(position).getContent().trim());
				} else {
					content.setVisibility(View.GONE);
				}
				pic_load.DisplayImage(mlist.get(position).getFilePath().trim(),
						show_pic);
				show_pic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						System.out.println("vvv"
								+ show_pic.getDrawable().getIntrinsicWidth());
						System.out.println("vvv"
								+ show_pic.getDrawable().getIntrinsicHeight());
						int width = show_pic.getDrawable()
								.getIntrinsicWidth();
						int height = show_pic.getDrawable()
								.getIntrinsicHeight();

						// Small images (both sides under 500 pixels) get a sized popup: wider than
						// tall uses tag 1, otherwise tag 2 with the real size; larger images use
						// tag 0 and wrap their content.
						if (show_pic.getDrawable().getIntrinsicWidth() < 500
								&& show_pic.getDrawable().getIntrinsicHeight() < 500) {
							if (width > height) {
								showPopuWindows(v, position, 1, 0, 0);
							} else if (height >= width) {
								showPopuWindows(v, position, 2, height, width);
							}

						} else {
							showPopuWindows(v, position, 0, 0, 0);
						}
					}
				});
				break;
			case 3:// 语音
				ll_voice_play.setVisibility(View.VISIBLE);
				rl_vodeo.setVisibility(View.GONE);
				if (mlist.size() > 0) {
					if (Configs.isString(mlist.get(position).getContent())) {
						content.setText(mlist.get(position).getContent().trim());
					} else {
						content.setVisibility(View.GONE);
					}
				}
				if (mlist.size() > 0
						&& Configs
								.isString(mlist.get(position).getDuration())) {
					// The stored duration is taken as whole seconds, e.g. "75" is shown as 1'15″.
					String shichang = getTime(Integer.parseInt(mlist.get(
							position).getDuration().trim()));
					duration.setText(shichang);
				}
				ll_voice_play.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Points voice at the tapped row's icon so that audioplayer animates the
						// row that was touched.
						voice = (ImageView) v.findViewById(R.id.iv_voice_show);
						audioplayer(position);

					}
				});

				break;
			case 4:// 视频
				rl_vodeo.setVisibility(View.VISIBLE);
				// The row resumed after full screen hides its cover image and play icon; other
				// video rows show them.
				if(clickposition == position){
					img_background.setVisibility(View.GONE);
					img_playIcon.setVisibility(View.GONE);
				}else{
					
					img_background.setVisibility(View.VISIBLE);
					img_playIcon.setVisibility(View.VISIBLE);
				}
				
				if (Configs.isString(mlist.get(position).getContent())) {
					content.setText(mlist.get(position).getContent().trim());
				} else {
					content.setVisibility(View.GONE);
				}
				
				if (Configs.isString(mlist.get(position).getFileImg())) {
					pic_load.DisplayImage((mlist.get(position).getFileImg())
							.trim(), img_background);
				}
				break;
			case 5:// web页面
				show_pic.setVisibility(View.GONE);
				rl_vodeo.setVisibility(View.GONE);
				rl_vodeo.setVisibility(View.GONE);
				if (Configs.isString(mlist.get(position).getContent())) {
					content.setText(mlist.get(position).getContent().trim());
				} else {
					content.setVisibility(View.GONE);
				}
				if (Configs.isString(mlist.get(position).getLink())) {
					tv_webhtml.setText(mlist.get(position).getLink());
				}

				break;

			default:
				break;
			}
		}

		// Sets the raw content text after the switch, whatever media type the item has.
		content.setText(mlist.get(position).getContent());
		return view;
	}

	/**
	 * 语音播放
	 * 
	 * @param position
	 */
	private void audioplayer(final int position) {
		mHandler.sendEmptyMessage(STATUS);
		// A tap while preparing fails the prepared check, so the player is rebuilt rather than
		// toggled.
		if (playPosition == position && prepared) {
			if (mediaPlayer != null) {// 当前界面有音频播放
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					if (animation != null) {
						animation.stop();
					}
				} else {
					if (mediaPlayer != null) {
						mediaPlayer.start();
					}
					if (animation != null) {
						animation.start();
					}
				}

			}
		} else {
			if (mlist.get(position).getFilePath() != null) {
				playPosition = position;
				prepared = false;
				if (mediaPlayer != null) {// 当前界面有音频播放
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					if (animation != null) {
						animation.stop();
					}
					// The old player is released before it is replaced, so only one player holds
					// audio resources at a time.
					mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
					// Cast works because getView sets the voice background to the animated
					// drawable.
					animation = (AnimationDrawable) voice.getBackground();
					animation.start();
				} else {// 全新的
					mediaPlayer = new MediaPlayer();
					animation = (AnimationDrawable) voice.getBackground();
					animation.start();
				}
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						animation.stop();

					}
				});
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						// prepared becomes true only here, so the pause and resume branch stays
						// unused until playback really starts.
						prepared = true;
						mp.start();
					}
				});

				try {
					mediaPlayer.setDataSource(mlist.get(position).getFilePath()
							.trim());
					// prepareAsync() returns at once and the prepared listener starts playback. A
					// failure there ends in the completion listener, which stops the animation.
					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e) {
					// Each failure while setting the source stops the animation so the icon does
					// not keep running without sound.
					e.printStackTrace();
					animation.stop();
				} catch (SecurityException e) {
					e.printStackTrace();
					animation.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					animation.stop();
				} catch (IOException e) {
					e.printStackTrace();
					animation.stop();
				}
			}

		}
	}

	/**
	 * Shows the shared popup view with the item's image scaled by tag: 1 is full width by 600
	 * pixels, 2 is four times the image's size (e.g. 100 by 200 becomes 400 by 800), and any other
	 * value wraps its content.
	 */
	private void showPopuWindows(View v, final int position, int tag,
			int height, int width) {

		popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// mMenuView is inflated once in the constructor, so every popup reuses the same image
		// view.
		final ImageView imageShowBig = (ImageView) mMenuView
				.findViewById(R.id.img_showbig);
		System.out.println("imageshowpath" + mlist.get(position).getFilePath());
		String imgPath = mlist.get(position).getFilePath();
		if (tag == 1) {
			imageShowBig.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 600));

		} else if (tag == 2) {
			imageShowBig.setLayoutParams(new LinearLayout.LayoutParams(width * 4, height * 4));

		} else {

			imageShowBig.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		}
		if (Configs.isList(mlist)) {
			if (Configs.isString(mlist.get(position).getFilePath())) {
				if (imgPath != null && imgPath != "" && load != null
						&& imageShowBig != null) {
					load.DisplayImage(imgPath, imageShowBig);

				}
			}
		}

		imageShowBig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the large image frees its bitmap through the app manager and then
				// closes the popup.
				GJTApplicationManager.releaseImageView(imageShowBig);
				popupWindow.dismiss();

			}
		});

	}

	/**
	 * Formats seconds as minutes and seconds: 75 gives 1'15″, 65 gives 1'05″ with the zero
	 * padding, and 45 gives 45″.
	 */
	private String getTime(int seccond) {
		String time = "";
		if (seccond >= 60) {
			int miao = seccond % 60;
			int fen = seccond / 60;
			if (miao < 10) {
				time = fen + "'0" + miao + "″";
			} else {
				time = fen + "'" + miao + "″";
			}
		} else {
			time = seccond + "″";
		}
		return time;
	}

	/**
	 * Runs on the thread that created the adapter and forwards each STATUS message to the status
	 * listener, which it calls without a null check.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATUS:
				playerStatusInterface.setPlayerStatus();
				break;
			default:
				break;
			}
		};
	};

}
