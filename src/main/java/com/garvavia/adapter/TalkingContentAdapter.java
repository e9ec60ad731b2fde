/*
 * Builds rows for a list of comments, with each row's layout chosen by its media type: text, image
 * with text, voice clip or video. Tapping an image opens a full-screen popup sized from the
 * image's intrinsic dimensions. Tapping a voice row goes to audioplayer, which shares a single
 * MediaPlayer, animation, playPosition and prepared flag across all rows, so only one clip plays
 * at a time. Each voice tap also posts STATUS to mHandler, which calls the PlayerStatusInterface,
 * so setPlayerStatusInterface must be called before any voice row is tapped. Outside callers use
 * stopMediaPlayer to halt playback and its animation.
 */
package com.garvavia.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jwzt_.R;
import com.garvavia.app.manage.GJTApplicationManager;
import com.garvavia.core.datedeal.bean.CommentsBean;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.PlayerStatusInterface;
import com.garvavia.utils.BitmapUtils;
import com.garvavia.utils.ImageLoader;
import com.garvavia.utils.ImageLoader4BigImg;

import java.io.IOException;
import java.util.List;

public class TalkingContentAdapter extends BaseAdapter {
	private List<CommentsBean> mList;
	private Context mContext;
	private PopupWindow popupWindow;
	private ImageLoader load;
	/**
	 * Overwritten by every getView and again by each voice tap, so it holds the icon of the row
	 * bound or tapped last; audioplayer takes its animation from it.
	 */
	private ImageView voice;
	/**
	 * Starts at 10000, so the first tap on any row whose position is below that takes the new-clip
	 * path in audioplayer.
	 */
	private int playPosition = 10000;
	private MediaPlayer mediaPlayer;
	/** 播放器已准备好；准备中、加载失败或停止后为 false，点击时重新加载 */
	private boolean prepared;
	private ImageLoader4BigImg loader;
	private View mMenuView;
	private LayoutInflater inflater;
	private int mWidth;
	private int mHeight;
	private PlayerStatusInterface playerStatusInterface;
	private final int STATUS = 0x1;
	
	private AnimationDrawable animation;
	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATUS:
				System.out.println("被调用了");
				playerStatusInterface.setPlayerStatus();
				break;
			default:
				break;
			}
		}
	};

	public void setPlayerStatusInterface(PlayerStatusInterface playerStatusInterface){

		this.playerStatusInterface = playerStatusInterface;

	}

	/**
	 * Leaves mList and the loaders null, so setList must supply a list before the list view asks
	 * for a count.
	 */
	public TalkingContentAdapter() {
		super();
	}

	public TalkingContentAdapter(FragmentActivity context,List<CommentsBean> m_List) {
		super();
		this.mContext = context;
		this.mList = m_List;
		load = new ImageLoader(context);
		DisplayMetrics dm = new DisplayMetrics();
		// With a null context, loader, inflater and mMenuView stay null and mWidth and mHeight
		// stay 0.
		if (context!=null) {
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			mWidth = dm.widthPixels;
			mHeight = dm.heightPixels;
			loader = new ImageLoader4BigImg(context,
					dm.widthPixels,
					dm.heightPixels);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The popup content is inflated once here and reused by every showPopuWindows call.
			mMenuView = inflater.inflate(R.layout.popuwindowsimageshow, null);
		}

	}
	
	/*
	 * setList方法
	 * @return void
	 */
	public void setList(List<CommentsBean> list) {
		// An empty list is ignored and the previous data stays; a null list throws
		// NullPointerException.
		if (list.size()>0) {
			this.mList = list;
			notifyDataSetChanged();
		}
		
	}
	
	/*
	 * 停止背景帧动画和播放器
	 * @parameters null
	 * @return void
	 */
	public void stopMediaPlayer(){
		// Playback stops only if it is running; a player still preparing is reset so it never
		// starts. Either way a later tap on the same row loads the clip again on a new player.
		if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			prepared = false;
		} else if (mediaPlayer!=null&&!prepared) {
			mediaPlayer.reset();
		}
		
		if (animation!=null) {
			animation.stop();
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so the listeners set
		// below belong only to this row's view.
		View view=View.inflate(mContext, R.layout.live_sub_item, null);
		ImageView userImage=(ImageView) view.findViewById(R.id.iv_people_photo);
		TextView peopleType=(TextView) view.findViewById(R.id.tv_people_name);
		TextView content=(TextView) view.findViewById(R.id.tv_people_content);
		TextView tv_people_username=(TextView) view.findViewById(R.id.tv_people_username);
		voice = (ImageView) view.findViewById(R.id.iv_voice_show);
		voice.setBackgroundResource(R.drawable.yuyinbofang);
		final ImageView show_pic = (ImageView) view.findViewById(R.id.iv_live_show_pic);
		LinearLayout ll_voice_play=(LinearLayout) view.findViewById(R.id.ll_voice_play);
		TextView duration = (TextView) view.findViewById(R.id.duration);
		TextView time = (TextView) view.findViewById(R.id.tv_fabuTime);
		RelativeLayout rl_vodeo=(RelativeLayout) view.findViewById(R.id.rl_video);
		ImageView img_background=(ImageView) view.findViewById(R.id.img_background);
		ImageView img_playIcon=(ImageView) view.findViewById(R.id.img_playIcon);
		// mWidth and mHeight are the display's pixel size read in the constructor; text shrinks
		// only on a display of exactly 1080 by 1812.
		if (mWidth==1080 && mHeight==1812) {
			peopleType.setTextSize(10f);
			tv_people_username.setTextSize(13f);
			time.setTextSize(10f);
			content.setTextSize(10f);
		}
		//用户名
		if (mList.get(position).getComment_auth().trim()!=null&&!"".equals(mList.get(position).getComment_auth().trim())) {
			tv_people_username.setText(mList.get(position).getComment_auth().trim());
		}else {
			tv_people_username.setVisibility(View.GONE);
		}
		
		//头像
		if (Configs.isString(mList.get(position).getUserImg())) {
			load.DisplayImage(mList.get(position).getUserImg().trim(),
					userImage);
		}else {
			userImage.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.defalutheadimg));
		}
		
		//发布时间设置
		if (mList.get(position).getCommentTime().length()>0) {
			time.setText(mList.get(position).getCommentTime());
		}
		if (mList.get(position).getMediaType().trim()!=null&&!"".equals(mList.get(position).getMediaType().trim())) {
			// Integer.valueOf throws NumberFormatException for non-numeric text. Types 1 to 4
			// select text, image, voice and video; any other number keeps the layout defaults.
			int type=Integer.valueOf(mList.get(position).getMediaType().trim());
			switch (type) {
			case 1:
				//文字
				rl_vodeo.setVisibility(View.GONE);//隐藏视频界面;
				if (mList.get(position).getComment_contents().trim().length()>0) {
					content.setText(mList.get(position).getComment_contents().trim());
				}else{
					content.setVisibility(View.GONE);
				}
				break;
			case 2:
				//图文
				rl_vodeo.setVisibility(View.GONE);//隐藏视频界面;
				show_pic.setVisibility(View.VISIBLE);
				if (mList.get(position).getComment_contents().trim().length()>0) {
					content.setText(mList.get(position).getComment_contents().trim());
				}else{
					content.setVisibility(View.GONE);
				}
				load.DisplayImage(mList.get(position).getFilePath().trim(), show_pic);
				//点击图片
				show_pic.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						System.out.println("vvv"+show_pic.getDrawable().getIntrinsicWidth());
						System.out.println("vvv"+show_pic.getDrawable().getIntrinsicHeight());
						// The case is chosen from the drawable's intrinsic size. For example, 300
						// by 200 goes to tag 1 with a fixed height of 600. 200 by 300, or an equal
						// 400 by 400, goes to tag 2, scaled four times (800 by 1200 for the
						// first). Any side of 500 or more goes to tag 0 with wrap_content.
						int width=show_pic.getDrawable().getIntrinsicWidth();
						int height=show_pic.getDrawable().getIntrinsicHeight();
						if (show_pic.getDrawable().getIntrinsicWidth()<500&&
								show_pic.getDrawable().getIntrinsicHeight()<500) {
							if (width>height) {
								showPopuWindows(v,position,1,0,0);
							}else if (height>=width) {
								showPopuWindows(v,position,2,height,width);
							}
						}else{
							showPopuWindows(v,position,0,0,0);
						}
					}
				});
				break;
			case 3:
				ll_voice_play.setVisibility(View.VISIBLE);
				rl_vodeo.setVisibility(View.GONE);//隐藏视频界面;
				if (mList.get(position).getComment_contents().length()>0) {
					content.setText(mList.get(position).getComment_contents().trim());
				}else{
					content.setVisibility(View.GONE);
				}
				if (mList.size()>0&&mList.get(position).getDuration()!=null) {
					// The duration text is parsed as whole seconds, for example "75" becomes
					// 1'15″; non-numeric text throws NumberFormatException.
					String shichang=getTime(Integer.parseInt(mList.get(position).getDuration().trim()));
					duration.setText(shichang);
				}
				//点击开始播放
				ll_voice_play.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks up the icon inside the tapped layout so the animation runs on the
						// row that was touched.
						voice = (ImageView) v.findViewById(R.id.iv_voice_show);
						audioplayer(position);
					}
				});
				break;
			case 4:
				//视频
				rl_vodeo.setVisibility(View.VISIBLE);
				img_background.setVisibility(View.VISIBLE);
				img_playIcon.setVisibility(View.VISIBLE);
				if (mList.get(position).getComment_contents().trim().length()>0) {
					content.setText(mList.get(position).getComment_contents().trim());
				}else {
					content.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
		
		// Runs for every media type, so the content text ends up as the trimmed comment_contents,
		// even in branches that hid the view.
		content.setText(mList.get(position).getComment_contents().trim());
		
		
		return view;
	}
	
	/*
	 * 音频播放
	 */
	private void audioplayer(int position) {
		// Posted on every tap, before any player state changes.
		mHandler.sendEmptyMessage(STATUS);
		// A second tap on the same row toggles pause and resume on the existing player without
		// preparing it again, once that player is prepared.
		if (playPosition == position && prepared) {// 再次点击同一条
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {// 播放时暂停
					mediaPlayer.pause();
					if (animation != null) {
						animation.stop();
					}
				} else {
					if (mediaPlayer != null) {// 再次点击后接着播放
						mediaPlayer.start();
					}
					if (animation != null) {
						animation.start();
					}
				}
			}
		} else {

			if (mList.get(position).getFilePath() != null) {// 点击播放另外一条
				playPosition = position;// 获得点击的第几个
				// Cleared so that a second tap on this row before preparation finishes takes the
				// new-clip path again instead of toggling.
				prepared = false;

				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					if (animation != null) {
						animation.stop();
					}
					// The old player is released and a new one created for the new data source.
					mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
					// The background set in getView is cast to AnimationDrawable; any other
					// drawable type throws ClassCastException.
					animation = (AnimationDrawable) voice.getBackground();
					animation.start();
				} else {// 第一次
					mediaPlayer = new MediaPlayer();
					animation = (AnimationDrawable) voice.getBackground();
					animation.start();
				}
				mediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// The player is kept with prepared still true, so a later tap on
								// the same row calls start(), which MediaPlayer restarts from the
								// beginning after completion.
								animation.stop();
							}
						});
				// 准备好后播放
				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Set only here, so the toggle path in audioplayer is reachable only once
						// preparation succeeds.
						prepared = true;
						mp.start();// 播放
					}
				});

				try {
					mediaPlayer.setDataSource(mList.get(position)
							.getFilePath().trim());// 设置播放源
					// prepareAsync() returns at once; the prepared listener starts playback. A
					// failure there ends in the completion listener, which stops the animation.
					mediaPlayer.prepareAsync();// 准备
				} catch (IllegalArgumentException e) {
					// Each failure stops the animation and leaves prepared false, so the next tap
					// tries to load the clip again.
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
	
	/*
	 * 时间
	 */
	private String getTime(int seccond) {
		// Formats whole seconds: 45 gives 45″, 60 gives 1'00″, 125 gives 2'05″; the seconds are
		// zero-padded only after a minute.
		String time;
		if (seccond >= 60) {
			int miao = seccond % 60;
			int fen = seccond / 60;
			if (miao < 10) {
				 time=fen+"'0"+miao+"″";
			}else {
				 time=fen+"'"+miao+"″";
			}
		} else {
			time=seccond+"″";
		}
		return time;
	}
	
	
	/*
	 *   初始化弹出框
	 * @return void
	 */
	private void showPopuWindows(View v, int position, int tag, int height, int width) {
		// A new focusable popup is made on each tap, always wrapping the single shared mMenuView.
		popupWindow = new PopupWindow(mMenuView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		final ImageView imageShowBig = (ImageView) mMenuView
				.findViewById(R.id.img_showbig);
		//动态修改imageview高度
		if (tag==1) {
			imageShowBig.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 600));
		}else if (tag==2) {
			imageShowBig.setLayoutParams(new LinearLayout.LayoutParams(
					width * 4, height * 4));
		}else{
			imageShowBig.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		//加载图片
		if (Configs.isList(mList)) {
			if (Configs.isString(mList.get(
					position).getFilePath())) {
				String imgPath = mList
						.get(position)
						.getFilePath();
				// Loading is skipped when loader is null, which happens when the adapter was built
				// with a null context.
				if (imgPath != null && imgPath != "" && loader != null && imageShowBig != null) {
					loader.DisplayImage(imgPath,
							imageShowBig);
				}
			}

		}
		imageShowBig.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image is released through GJTApplicationManager before the popup closes, so
				// each opening reloads it through the loader.
				GJTApplicationManager.releaseImageView(imageShowBig);
				popupWindow.dismiss();
			}
		});
	}
}
