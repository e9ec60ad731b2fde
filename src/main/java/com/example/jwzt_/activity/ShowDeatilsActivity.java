/*
 * Shows one news item from the "newsbean" intent extra. It fills the header and a styled abstract,
 * fetches the article body and renders it as HTML in a WebView, and plays the item's video,
 * opening a small floating player once the page is scrolled far enough down. Below that it lists
 * comments and lets a logged-in user post text or recorded voice comments, collect or uncollect
 * the item, and share it. Network calls finish on background threads, store their result in a
 * field and post a numbered message; the handler then does the UI work on the main thread. Voice
 * uploads go through per-task SharedPreferences, the shared MainService.allTask list and
 * upload-status broadcasts.
 */
package com.example.jwzt_.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.whatsapp.WhatsApp;

import com.example.jwzt_.R;
import com.garvavia.adapter.CommentListViewAdapter;
import com.garvavia.app.manage.AccessFactory;
import com.garvavia.app.manage.GJTApplicationManager;
import com.garvavia.core.datedeal.InteractHttpUntils_3;
import com.garvavia.core.datedeal.bean.LoginBean;
import com.garvavia.core.datedeal.bean.MainJsonBean;
import com.garvavia.core.datedeal.bean.NewContentJsonBean;
import com.garvavia.core.datedeal.bean.NewsCollectionBean;
import com.garvavia.core.datedeal.bean.PingLunListBean;
import com.garvavia.core.datedeal.bean.RSSBean;
import com.garvavia.core.datedeal.bean.TaskInfo;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.AddPingLunInterface;
import com.garvavia.core.datedeal.inteface.NewContentInface;
import com.garvavia.core.datedeal.inteface.NewsCollectionInterface;
import com.garvavia.core.datedeal.inteface.PingLunInterface;
import com.garvavia.core.datedeal.network.NetWorkState;
import com.garvavia.service.MainService;
import com.garvavia.utils.BitmapUtils;
import com.garvavia.utils.CommonUtil;
import com.garvavia.utils.CommonUtils;
import com.garvavia.utils.FileToZip;
import com.garvavia.utils.ImageLoader;
import com.garvavia.utils.ParseXML;
import com.garvavia.utils.ScrollListView;
import com.garvavia.videosmallfull.FullScreenVideoView;
import com.zc.RecordDemo.MyAudioRecorder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Because it implements NewsCollectionInterface, mFactory (built in onCreate with this activity as
 * callback) reports add and cancel collection results to setOnNewsCollectionInterface.
 */
@SuppressLint("InflateParams")
@TargetApi(11)
@SuppressWarnings("deprecation")
public class ShowDeatilsActivity extends Activity implements OnClickListener,
		NewsCollectionInterface {
	private WebView wb_content;
	private TextView title;
	private TextView time;
	private TextView source;
	/**
	 * Measured once in onCreate, before findView, in whatever orientation the activity starts in.
	 * They are compared against 1080x1812 to pick smaller fonts, and swapped when the video goes
	 * landscape.
	 */
	private int screenHeight;
	private int screenWidth;
	private FullScreenVideoView mVideo;// 播放大窗口
	private ImageView collection, back, share;
	private TextView tv_thing_dec;
	private RelativeLayout rl_pb;
	private RelativeLayout rl_pbsc;
	private RelativeLayout pb_huanchong;
	private ProgressBar pb_videoview;
	private TextView tv_statussc;
	/**
	 * Null until the content request in initData returns a non-null bean; only after that is
	 * message 1 posted, so initView and the small player can read its play paths.
	 */
	private NewContentJsonBean bean;
	private String text;
	/**
	 * True while the small floating player is hidden. The web view's touch listener returns it, so
	 * the page swallows touches in that state; the scroll handler flips it when the small player
	 * opens or closes.
	 */
	private boolean kaiqixiaoping = true;
	private LinearLayout ll_titlecontent;
	private TextView tv_titlecontent, tv_detailwebHtml, tv_detailwebTitle;
	private SpannableStringBuilder tvStyle;
	/**
	 * Both are set together, and only when the bean has both a node id and an id; initData skips
	 * the content request if either is still null.
	 */
	private String newsid, noidid;
	private MainJsonBean mainbean;
	/**
	 * Tracks the orientation last forced by either full-screen button, so each press switches to
	 * the other one.
	 */
	private boolean landscapeFlag;
	private String contentbean;
	private DisplayMetrics dm;
	private LinearLayout newsTimeandSource, ll_webHtml;
	/**
	 * True means the item is not collected yet, so a tap adds it; false means collected, so a tap
	 * cancels. Starts from the "tag" extra and the bean's subscribe value.
	 */
	private boolean collectflag = true;
	/**
	 * False while a recording is in progress; the speak button and the voice popup's dismiss
	 * listener both read it.
	 */
	private boolean luYinFlag = true;// 判断音频是否录音

	private RelativeLayout rl;

	private ImageView mPlay;
	private RelativeLayout rl_edit, rl_comment;
	private RelativeLayout rl_fujiagongneng;
	private RelativeLayout rl_video;
	private LinearLayout scll_layout;
	// 大控件
	private View mBottomView;
	private ScrollView scrollView1;
	private AccessFactory mFactory;
	private NewsCollectionBean mNewsCollectionBean;
	private AccessFactory mFactorySetPingLun, mFactoryGetPinglun;
	/**
	 * Status from the last comment submission; stays null until the first submit callback, which
	 * lets message 2 ignore the content-fetch failure path.
	 */
	private String mStatus;
	private List<PingLunListBean> pinglunList;
	private ListView commentList;
	private CommentListViewAdapter adapter;
	/**
	 * True once initViewPinglun has built an adapter; refresh uses it to choose between updating
	 * that adapter and building a new one.
	 */
	private boolean dateFlag;
	private EditText speak_et;
	private PopupWindow popupWindow;
	private PopupWindow popupWindowVoice;
	/**
	 * Created on the main thread, so every message posted here from a network callback runs on the
	 * UI thread. Cases 1 to 6 are the result codes that the callbacks in this activity send.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				initView();
				break;
			case 2:
				// A "success" status closes the comment popup, hides the progress overlay and
				// reloads the list. Any other status hides the overlay and keeps the popup for a
				// retry. The null-content case from initData (no comment sent yet) does nothing.
				if ("success".equals(mStatus)) {
					Toast.makeText(ShowDeatilsActivity.this, "评论提交成功", Toast.LENGTH_SHORT)
							.show();
					popupWindow.dismiss();
					rl_pbsc.setVisibility(View.GONE);
					getPingLunDataRefresh();// 刷新列表
				} else if (mStatus != null) {
					rl_pbsc.setVisibility(View.GONE);
					Toast.makeText(ShowDeatilsActivity.this, "评论提交失败", Toast.LENGTH_SHORT).show();
				}
				break;
			// A non-null collection result: the server's message is shown and the optimistic icon
			// change made by addCollection or cancelCollection is kept.
			case 3:
				rl_pbsc.setVisibility(View.GONE);
				Toast.makeText(ShowDeatilsActivity.this,
						mNewsCollectionBean.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			// A null collection result: negating the flag undoes whichever optimistic change was
			// made, so this works for both add and cancel. Example: after adding, collectflag is
			// false, and it becomes true again with the empty icon.
			case 4:
				rl_pbsc.setVisibility(View.GONE);
				collectflag = !collectflag;
				collection.setImageBitmap(BitmapUtils.readBitMap(ShowDeatilsActivity.this,
						collectflag ? R.drawable.collectxin : R.drawable.collectxin1));
				Toast.makeText(ShowDeatilsActivity.this, "收藏添加失败", Toast.LENGTH_SHORT).show();
				break;
			// First comment load builds the adapter; the refresh after posting a comment (case 6)
			// reuses it when one exists.
			case 5:
				initViewPinglun();
				break;
			case 6:
				refresh();
				break;
			default:
				break;
			}
		}
	};
	private TextView commentnum;
	private String mp3Path;
	private ImageLoader load;
	private ImageView img_yulanpic, img_playbutton, iv_voicecommenttijiao;
	private RelativeLayout lin_samll_video;
	private FullScreenVideoView mVideo_small;
	private String videoUrl = "http://media.example/CardImage/21/video/20140305/20140305124807_37734.mp4";
	/**
	 * UUID of the current voice upload task; it names the task's SharedPreferences file.
	 */
	private String fileID;
	private IntentFilter filter;
	private MyAudioRecorder recorder;
	private LinearLayout ll_audioView;
	/**
	 * Only page 1 is ever requested, with 20 comments per page, in both the first load and the
	 * refresh.
	 */
	private int currpage = 1;
	private int pageSize = 20;
	/**
	 * The task queued by the last voice upload; the upload receiver removes it from
	 * MainService.allTask on success.
	 */
	private TaskInfo taskInfo;
	private String userId;
	/**
	 * Set just before each comment fetch is started and read inside GetDateAsyncTaskPinglun, which
	 * passes it to the factory: 0 for the first load, 1 for the refresh.
	 */
	private int biaoshi;
	private HomeBroadcast mHomeBroadcast;
	private View v_light;
	private FrameLayout fl_newsContent;
	/**
	 * A new instance is registered for every voice upload and unregistered by itself once the
	 * upload ends.
	 */
	private UploadManagerReceiver upmanageReceiver;
	@SuppressWarnings("rawtypes")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showdetail_activity);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Screen size must be known before findView, which compares it against 1080x1812 when
		// choosing text sizes.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenHeight = metric.heightPixels;
		screenWidth = metric.widthPixels;
		System.out.println("screenHeight:screenWidth" + screenHeight + ":"
				+ screenWidth);
		// Registered at the end of onCreate and unregistered in onDestroy, so a Home press while
		// this screen is open runs release().
		mHomeBroadcast = new HomeBroadcast();
		recorder = new MyAudioRecorder("voice_yuyipinglun");
		// The same object acts as context and as callback, so collection results come back to
		// setOnNewsCollectionInterface.
		mFactory = new AccessFactory(this, this);
		pinglunList = new ArrayList();
		load = new ImageLoader(this);
		findView();
		registerReceiver(mHomeBroadcast, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
	}

	@Override
	public void onBackPressed() {
		// The superclass call finishes the activity; release then frees the images and stops any
		// video still playing.
		super.onBackPressed();
		release();
	}

	@Override
	protected void onDestroy() {
		// Dismissing the voice popup also runs its dismiss listener, which stops and releases the
		// recorder if a recording is still in progress.
		super.onDestroy();
		// 取消注册
		if (mHomeBroadcast != null) {
			unregisterReceiver(mHomeBroadcast);
		}
		if (popupWindowVoice != null) {
			popupWindowVoice.dismiss();
		}
	}

	/**
	 * 关闭页面并释放图片和视频
	 */
	private void release() {
		// finish() only schedules the close, so the releases below still run on the live views.
		// Playback is stopped only when the player is playing.
		finish();
		// 释放图片
		if (img_yulanpic != null) {
			GJTApplicationManager.releaseImageView(img_yulanpic);
		}

		if (iv_voicecommenttijiao != null) {
			GJTApplicationManager
					.releaseImageView(iv_voicecommenttijiao);
		}

		if (mPlay != null) {
			GJTApplicationManager
					.releaseImageView(mPlay);
		}

		if (share != null) {
			GJTApplicationManager
					.releaseImageView(share);
		}
		// 释放视频
		if (mVideo != null) {
			if (mVideo.isPlaying()) {
				mVideo.stopPlayback();
			}
		}
		if (mVideo_small != null) {
			if (mVideo_small.isPlaying()) {
				mVideo_small.stopPlayback();
			}
		}

	}

	/**
	 * Binds views and listeners, applies fixed pixel sizes, fills the header from the intent's
	 * bean, then starts the article request and the first comment load.
	 */
	private void findView() {
		wb_content = (WebView) findViewById(R.id.new_list_content);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		source = (TextView) findViewById(R.id.source);
		tv_thing_dec = (TextView) findViewById(R.id.tv_thing_dec);
		collection = (ImageView) findViewById(R.id.im_collectxin);
		back = (ImageView) findViewById(R.id.im_back);
		share = (ImageView) findViewById(R.id.im_share);
		pb_videoview = (ProgressBar) findViewById(R.id.pb_videoview);
		rl_pb = (RelativeLayout) findViewById(R.id.rl_pb);
		rl_pbsc = (RelativeLayout) findViewById(R.id.rl_pbsc);
		tv_statussc = (TextView) findViewById(R.id.tv_statussc);
		ll_titlecontent = (LinearLayout) findViewById(R.id.ll_titlecontent);
		tv_titlecontent = (TextView) findViewById(R.id.tv_titlecontent);
		tv_detailwebHtml = (TextView) findViewById(R.id.tv_detailwebHtml);
		tv_detailwebTitle = (TextView) findViewById(R.id.tv_detailwebTitle);
		rl = (RelativeLayout) findViewById(R.id.rl);
		// Only this exact resolution gets the smaller text sizes; every other screen keeps the
		// layout's sizes.
		if ((screenWidth == 1080) && (screenHeight == 1812)) {
			title.setTextSize(14f);
			time.setTextSize(12f);
			source.setTextSize(12f);
			tv_thing_dec.setTextSize(12f);
		}

		pb_huanchong = (RelativeLayout) findViewById(R.id.pb_huanchong);
		img_yulanpic = (ImageView) findViewById(R.id.img_yulanpic);
		img_playbutton = (ImageView) findViewById(R.id.img_playbutton);
		pb_huanchong.setVisibility(View.GONE);
		collection.setOnClickListener(this);
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		img_playbutton.setOnClickListener(this);
		commentnum = (TextView) findViewById(R.id.commentnum);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		iv_voicecommenttijiao = (ImageView) findViewById(R.id.iv_voicecommenttijiao);
		collection.setImageBitmap(BitmapUtils.readBitMap(this,
				R.drawable.collectxin));
		share.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.share1));
		ll_audioView = (LinearLayout) findViewById(R.id.il_audio);
		ll_audioView.setVisibility(View.GONE);
		newsTimeandSource = (LinearLayout) findViewById(R.id.newsTimeandSource);
		ll_webHtml = (LinearLayout) findViewById(R.id.ll_webHtml);
		v_light = findViewById(R.id.v_light);
		fl_newsContent = (FrameLayout) findViewById(R.id.fl_newsContent);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_fujiagongneng = (RelativeLayout) findViewById(R.id.rl_fujiagongneng);
		scll_layout = (LinearLayout) findViewById(R.id.scll_layout);
		FrameLayout.LayoutParams frameParams = (LayoutParams) scll_layout
				.getLayoutParams();
		// Fixed pixel values; setVisibilityGone sets these margins to zero for landscape, and
		// setVisibilityXianShi restores the video height to 380.
		frameParams.setMargins(0, 10, 0, 0);
		scll_layout.setLayoutParams(frameParams);
		rl_video = (RelativeLayout) findViewById(R.id.video);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_video
				.getLayoutParams();
		linearParams.height = 380;
		rl_video.setLayoutParams(linearParams);

		iv_voicecommenttijiao.setOnClickListener(new OnClickListener() {
			// 语音评论
			public void onClick(View arg0) {
				if (Configs
						.isLogin(ShowDeatilsActivity.this)) {
					popwindow(arg0);
				} else {
					Toast.makeText(ShowDeatilsActivity.this, "请先登录", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		speak_et = (EditText) findViewById(R.id.speak_et);
		rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) speak_et
				.getLayoutParams();
		layoutParams.bottomMargin = 20;
		speak_et.setLayoutParams(layoutParams);
		// Not focusable, so a tap opens the comment popup instead of the keyboard; the real input
		// field is inside that popup.
		speak_et.setFocusable(false);

		speak_et.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (Configs.isLogin(ShowDeatilsActivity.this)) {
					showpopu(arg0);
				} else {
					Toast.makeText(ShowDeatilsActivity.this, "请先登录", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		commentList = (ListView) findViewById(R.id.commentList);
		// Every header field is checked for null on its own, so a bean that lacks one field still
		// shows the others.
		mainbean = (MainJsonBean) getIntent().getSerializableExtra("newsbean");
		if (mainbean != null) {
			if (mainbean.getName() != null) {
				title.setText(mainbean.getName().trim());
			}
			if (mainbean.getPubtime() != null) {
				time.setText(mainbean.getPubtime().trim());
			}
			if (mainbean.getNewsSource() != null) {
				source.setText(mainbean.getNewsSource().trim());
			}
			if (mainbean.getNodeid() != null && mainbean.getId() != null) {
				noidid = mainbean.getNodeid();
				newsid = mainbean.getId();
			}

			kongzhihexin();

			if (mainbean.getNewsArgs0() != null
					&& mainbean.getNewsArgs0().length() > 0) {
				tv_detailwebTitle.setText(mainbean.getNewsArgs0().trim());
			} else {
				tv_detailwebTitle.setVisibility(View.GONE);
			}

			if (mainbean.getNewsArgs1() != null
					&& mainbean.getNewsArgs1().length() > 0) {
				tv_detailwebHtml.setText(mainbean.getNewsArgs1().trim());
			} else {
				tv_detailwebHtml.setVisibility(View.GONE);
			}

			if (mainbean.getNewsPic() != null) {
				load.DisplayImage(mainbean.getNewsPic().trim(), img_yulanpic);
			}
			// The "collect" tag shows the item as collected. The subscribe value below overrides
			// this only when it is "0" or "1".
			if (getIntent().getStringExtra("tag").equals("collect")) {
				collection.setImageBitmap(BitmapUtils.readBitMap(ShowDeatilsActivity.this,
						R.drawable.collectxin1));
				// 1表示收藏成功
				collectflag = false;
			}

			// "0" means not collected and "1" means collected; any other non-empty value keeps the
			// state set above.
			if (mainbean.getAlreadyScribe() != null
					&& !"".equals(mainbean.getAlreadyScribe())) {
				if (Integer.parseInt(mainbean.getAlreadyScribe()) == 0) {
					collection.setImageBitmap(BitmapUtils.readBitMap(ShowDeatilsActivity.this,
							R.drawable.collectxin));
					// 0表示取消收藏
					collectflag = true;
				} else if (Integer.parseInt(mainbean.getAlreadyScribe()) == 1) {
					collection.setImageBitmap(BitmapUtils.readBitMap(ShowDeatilsActivity.this,
							R.drawable.collectxin1));
					// 1表示收藏成功
					collectflag = false;
				}
			}
			initData();
		}
		// Runs even when the bean is missing; the comment list needs only the news id, and no
		// login.
		getPingLunData();

	}

	/**
	 * 根据控制是否显示核心控件
	 */
	private void kongzhihexin() {
		// Shows the abstract panel only for a non-empty abstract. It is called again from
		// setVisibilityXianShi so that restoring portrait hides the panel again when there is no
		// abstract.
		if (mainbean.getNewsAbstract() != null
				&& mainbean.getNewsAbstract().trim() != null
				&& mainbean.getNewsAbstract().length() > 0) {
			ll_titlecontent.setVisibility(View.VISIBLE);
			// Plain text is set first so that getText() below returns the trimmed abstract, whose
			// length sets where the content span ends.
			tv_titlecontent.setText(mainbean.getNewsAbstract().trim());

			// Layout: index 0 is a backspace, 1 to 4 the four label characters, 5 to 7 three
			// backspaces, and the abstract starts at 8. Example: a 20-character abstract makes a
			// 28-character string; the label style covers 0 to 6 and the content style covers 8 to
			// 28.
			tvStyle = new SpannableStringBuilder("\b" + "核心事实" + "\b\b\b"
					+ mainbean.getNewsAbstract().trim());

			// 前6位设置几号字体和背景颜色
			tvStyle.setSpan(new BackgroundColorSpan(Color.RED), 0, 6,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if ((screenWidth == 1080) && (screenHeight == 1812)) {

				tvStyle.setSpan(
						new TextAppearanceSpan(ShowDeatilsActivity.this,
								R.style.stylehexin1), 0, 6,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvStyle.setSpan(
						new TextAppearanceSpan(ShowDeatilsActivity.this,
								R.style.stylecontent1), 8, 8
								+ tv_titlecontent.getText().toString().length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// 除前6位，后面几位设置客户端的大小和背景颜色
				tvStyle.setSpan(
						new TextAppearanceSpan(ShowDeatilsActivity.this,
								R.style.stylehexin), 0, 6,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvStyle.setSpan(
						new TextAppearanceSpan(ShowDeatilsActivity.this,
								R.style.stylecontent), 8, 8
								+ tv_titlecontent.getText().toString().length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv_titlecontent.setText(tvStyle);
		} else {
			ll_titlecontent.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the voice-comment popup. Its speak button toggles between starting a recording and
	 * stopping it to upload.
	 */
	public void popwindow(View v) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = mLayoutInflater.inflate(R.layout.popwindows, null);

		ImageView add = (ImageView) mMenuView.findViewById(R.id.add);
		final ImageView speak = (ImageView) mMenuView.findViewById(R.id.speak);
		final TextView tv_voice_recorder_tip = (TextView) mMenuView.findViewById(R.id.tv_voice_recorder_tip);
		LinearLayout popup = (LinearLayout) mMenuView.findViewById(R.id.popup);
		popup.setBackgroundColor(Color.parseColor("#eeffffff"));
		popup.setPadding(0, 0, 0, 25);
		add.setVisibility(View.GONE);
		// Focusable (the last argument), so the Back key closes the popup first and its dismiss
		// listener runs.
		popupWindowVoice = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置popwindow显示位置
		popupWindowVoice.setAnimationStyle(R.style.AnimationFade);
		popupWindowVoice.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 录音中关闭弹出框(返回键或退出页面)时停止录音
		popupWindowVoice.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// Closing while recording throws the recording away: the recorder is stopped and
			// released and nothing is uploaded.
			public void onDismiss() {
				if (!luYinFlag) {
					luYinFlag = true;
					recorder.stopRecording();
					recorder.release();
				}
			}
		});

		add.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(ShowDeatilsActivity.this, "点击添加", Toast.LENGTH_SHORT).show();
			}
		});

		speak.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// First tap: mark recording, pause the main video if it has been created, and
				// start the recorder, creating a new one if none exists.
				if (luYinFlag) {
					luYinFlag = false;
					if (mVideo != null) {
						mVideo.pause();
						mPlay.setImageResource(R.drawable.video_btn_on01);
					}
					System.out.println("按下操作");
					tv_voice_recorder_tip.setText("正在录音...");
					if (recorder != null) {
						recorder.prepare();
						recorder.startRecording();
					} else {
						recorder = new MyAudioRecorder("voice_yuyipinglun");
						recorder.prepare();
						recorder.startRecording();
					}
				} else {
					luYinFlag = true;
					tv_voice_recorder_tip.setText("点击录音");
					System.out.println("抬起操作");
					speak.setBackgroundResource(R.drawable.speak);
					mp3Path = recorder.stopRecording();
					recorder.release();
					if (popupWindowVoice != null && popupWindowVoice.isShowing()) {
						popupWindowVoice.dismiss();
					}
					rl_pbsc.setVisibility(View.VISIBLE);
					tv_statussc.setText("正在上传...");
					// The overlay stays visible until UploadManagerReceiver gets a final status
					// for this upload.
					uploadVoice(mp3Path);
				}
			}
		});

	}

	/**
	 * Registers a fresh status receiver, packs the recording into a data XML through FileToZip,
	 * stores it as a task under a new UUID, and queues it for MainService.
	 */
	protected void uploadVoice(String mp3Path) {
		// 通过广播接收来获取上传情况
		upmanageReceiver = new UploadManagerReceiver();
		filter = new IntentFilter();
		filter.addAction(UploadManagerReceiver.ACTION);
		registerReceiver(upmanageReceiver, filter);
		if (GJTApplicationManager.getClientUser() != null
				&& !"".equals(GJTApplicationManager.getClientUser())) {
			String username = GJTApplicationManager.getClientUser()
					.getUsername();
			// Seven fields passed to FileToZip.pathXML with the recording path; their meaning is
			// set by that method.
			String[] textInfo = new String[] { "语音评论", "", username, "",
					newsid, "2", "" };

			ArrayList voicePath = new ArrayList();
			voicePath.add(mp3Path);
			RSSBean bean = FileToZip.pathXML(Configs.voiceType, textInfo,
					voicePath);
			if (bean != null && !"".equals(bean)) {
				// 生成一个任务 UUID, 后续根据 UUID 进行相关操作
				fileID = CommonUtil.getUUID();
				Configs.uploadUUID = fileID;
				String dataXmlPath = bean.getDataXmlPath();
				// 添加任务
				System.out.println("=============== 开始 添加任务 =============== ");
				addTasks(fileID, null, dataXmlPath);
				// Only the task just added is read and queued.
				getUploadInfo(fileID);
			}
		} else {
			Toast.makeText(this, "请先登陆", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 添加任务
	 * 
	 * @param uuid
	 *            全局唯一标识符
	 * @param object
	 *            未使用
	 * @param dataXmlPath
	 *            dataXML文件路径
	 */
	protected void addTasks(String uuid, Object object, String dataXmlPath) {
		SharedPreferences preferences = getSharedPreferences(
				uuid, Context.MODE_PRIVATE);

		Editor ed = preferences.edit();
		ed.putString("task_name", uuid);
		ed.putString("task_length", "0");
		ed.putString("task_upsize", "0");
		ed.putString("task_path", "");
		ed.putString("data_xml_path", dataXmlPath);
		ed.putBoolean("task_isok", false);
		ed.putInt("task_statu", 0); // 设置该任务的状态
		ed.commit();
	}

	/**
	 * 获取上传的信息
	 * 
	 * @param uuidName
	 *            任务的全局唯一标识符
	 */
	protected void getUploadInfo(String uuidName) {
		SharedPreferences preferences = getSharedPreferences(
				uuidName, Context.MODE_PRIVATE);
		String task_name = preferences.getString("task_name", "");
		String task_path = preferences.getString("task_path", "");
		String task_length = preferences.getString("task_length", "");
		String task_upsize = preferences.getString("task_upsize", "");
		boolean task_isok = preferences.getBoolean("task_isok", false);
		String dataXmlPath = preferences.getString("data_xml_path", "");
		int task_statu = preferences.getInt("task_statu", 0);

		if (!"".equals(task_name) && !"".equals(dataXmlPath)) {
			RSSBean bean = ParseXML.getCaoGaoMsg(new File(
					dataXmlPath));
			if (bean != null) {
				taskInfo = new TaskInfo();
				taskInfo.setTask_title(bean.getTitle());
				taskInfo.setTask_name(task_name);
				taskInfo.setTask_path(task_path);
				taskInfo.setDataXmlPath(dataXmlPath);
				taskInfo.setTask_length(task_length);
				taskInfo.setTask_upsize(task_upsize);
				taskInfo.setTask_isok(task_isok);
				taskInfo.setTask_statu(task_statu);
				task_statu = taskInfo.getTask_statu();

				// Status -1 is what the task carries into the service list.
				taskInfo.setTask_statu(-1);
				init(taskInfo);
			}
		}

	}

	// 加入上传任务列表并启动上传服务
	private void init(TaskInfo taskInfo) {

		// 对alltask 进行遍历，若缓存中已存在则不添加
		if (MainService.allTask.size() > 0) {
			boolean exists = false;
			// Duplicates are matched by name. Example: two calls with the same UUID leave a single
			// entry, but both calls start the service.
			for (int i = 0; i < MainService.allTask.size(); i++) {
				TaskInfo info = MainService.allTask.get(i);
				if (info.getTask_name().equals(taskInfo.getTask_name())) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				MainService.allTask.add(taskInfo);
			}
		} else {
			MainService.allTask.add(taskInfo);
		}

		Intent intent = new Intent();
		intent.setClass(ShowDeatilsActivity.this, MainService.class);
		intent.putExtra("tag", Configs.voiceType);
		startService(intent);
	}

	/**
	 * Builds the text-comment popup. Cancel closes it; submit sends the text and leaves the popup
	 * open until message 2 reports the result.
	 */
	private void showpopu(View v) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = mLayoutInflater.inflate(R.layout.pinglupop, null);
		ImageView quxiao = (ImageView) mMenuView.findViewById(R.id.iv_quxiao);
		ImageView tijiao = (ImageView) mMenuView.findViewById(R.id.iv_tijiao);
		final EditText et_content = (EditText) mMenuView
				.findViewById(R.id.et_content);
		popupWindow = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置popwindow显示位置
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Pan mode keeps the input field above the keyboard without resizing the page behind it.
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		quxiao.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		tijiao.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String content = et_content.getText().toString();
				// Empty text is rejected with a toast; whitespace-only text is not trimmed and is
				// still sent.
				if (content.length() > 0) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
					rl_pbsc.setVisibility(View.VISIBLE);
					tv_statussc.setText("正在提交评论...");
					setPIngLUnData(content);
				} else {
					Toast.makeText(ShowDeatilsActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * A new factory and callback are made for every submission, and the callback stores the status
	 * and posts message 2.
	 */
	private void setPIngLUnData(String content) {
		mFactorySetPingLun = new AccessFactory(this,
				new AddPingLunInterface() {

					public void setOnAddPingLun(String status, int code) {
						// A failed request gives a null status; it is kept as "" so that message 2
						// reports the failure.
						mStatus = status != null ? status : "";
						handler.sendEmptyMessage(2);
					}
				});
		if (this != null) {
			if (NetWorkState.getState(this) != NetWorkState.NONE) {

				if (Configs.isLogin(this)) {

					LoginBean userInfo = GJTApplicationManager
							.getClientUser();
					try {
						// Content and user name are URL-encoded as UTF-8 before being put into the
						// URL. Example: "good news" becomes "good+news", since URLEncoder writes
						// spaces as plus signs.
						String encodedContent = URLEncoder.encode(content, "utf-8");
						String userName = URLEncoder.encode(userInfo
								.getUsername(), "utf-8");
						// The news id fills the first three placeholders of the format string,
						// then the encoded name, the encoded content and the user id.
						String path = String.format(
								Configs.addPingLunUrl,
								mainbean.getId(), mainbean.getId(),
								mainbean.getId(), userName, encodedContent,
								userInfo.getUserId());
						new GetDateAsyncTaskAddPinglun().execute(path,
								userInfo.getSessionId(), userInfo.getAuth());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * First comment load, sent without session or auth. An empty result leaves the list unset and
	 * dateFlag false, so a later refresh builds the adapter itself.
	 */
	private void getPingLunData() {
		mFactoryGetPinglun = new AccessFactory(this, new PingLunInterface() {
			public void setOnPingLun(List<PingLunListBean> list, int code,
					int biaoshi) {
				if (list.size() > 0) {
					pinglunList = list;
					handler.sendEmptyMessage(5);
				} else {
					dateFlag = false;
				}
			}
		});

		String path = String.format(Configs.pingLunUrl, mainbean.getId(),
				currpage, pageSize);
		biaoshi = 0;
		new GetDateAsyncTaskPinglun().execute(path, "", "");
	}

	/**
	 * Reload after posting a comment; it needs a login and sends the session and auth. An empty
	 * result changes nothing, so the old list stays on screen.
	 */
	private void getPingLunDataRefresh() {
		mFactoryGetPinglun = new AccessFactory(this, new PingLunInterface() {
			public void setOnPingLun(List<PingLunListBean> list, int code,
					int biaoshi) {
				if (list.size() > 0) {
					pinglunList = list;
					handler.sendEmptyMessage(6);
				}
			}
		});

		if (this != null) {
			if (NetWorkState.getState(this) != NetWorkState.NONE) {
				if (Configs
						.isLogin(this)) {
					LoginBean userInfo = GJTApplicationManager
							.getClientUser();
					String path = String.format(Configs.pingLunUrl, mainbean
							.getId(), currpage, pageSize);
					biaoshi = 1;
					new GetDateAsyncTaskPinglun().execute(path, userInfo
							.getSessionId(), userInfo.getAuth());
				} else {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Runs the blocking comment submission off the main thread; the factory's callback fires on
	 * this worker thread, which is why it reports through the handler.
	 */
	private class GetDateAsyncTaskAddPinglun extends
			AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			mFactorySetPingLun.getAddPinglunList(params[0], params[1],
					params[2], 1);
			return null;
		}
	}

	/**
	 * Shared by the first load and the refresh; whichever factory was created last receives the
	 * result.
	 */
	private class GetDateAsyncTaskPinglun extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			mFactoryGetPinglun.getPinglunList(params[0], params[1], params[2],
					biaoshi);
			return null;
		}
	}

	/**
	 * Builds a new adapter over the current list and marks it as built. The list height is
	 * recomputed after every change here and in refresh.
	 */
	private void initViewPinglun() {
		dateFlag = true;
		adapter = new CommentListViewAdapter(this, pinglunList);
		commentList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		ScrollListView.setListViewHeightBasedOnChildren(commentList);
	}

	/**
	 * Updates the existing adapter when there is one; otherwise, after an empty first load, it
	 * builds one.
	 */
	private void refresh() {
		if (pinglunList != null && pinglunList.size() > 0) {
			if (dateFlag) {
				adapter.setList(this, pinglunList);
				ScrollListView.setListViewHeightBasedOnChildren(commentList);
			} else {
				initViewPinglun();
			}
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 为了使显示出来的图片小些 令图片宽度 为屏幕宽度 - 20，高度设置为 200
		int width = ShowDeatilsActivity.px2dip(ShowDeatilsActivity.this,
				dm.widthPixels) - 20;
		int height = 200;
		if (bean != null) {
			if (bean.getContent() != null) {
				contentbean = bean.getContent().trim();
				// Turns escaped quotes back into plain quotes so that the attribute matching below
				// sees real HTML. Only the text "background-color" is removed; any value after it
				// stays.
				text = contentbean.replace("\\\"", "\"");
				text = text.replaceAll("background-color", "");
				// These rewrites turn server-relative image paths into paths under the Configs
				// base URLs, because the page is loaded with a null base URL.
				text = text.replaceAll("/CMSNEWSIMG/", Configs.imagUrl
						+ "/CMSNEWSIMG/");
				// This adds width 300 and a height to baseline images. The "height=" strip below
				// runs later and removes every height= token, including this one.
				text = text.replaceAll("align=baseline", " align=baseline width=\"300 \"  height= \""+height+"\"");
				text = text.replaceAll("/cms/cms_images", Configs.addUrl
						+ "/cms/cms_images");

				text = text.replaceAll("CMSArticleMultiPage", "");
				text = text.replaceAll("/cms/system/editor/multipage.jpg", "");
				// Every piece except the last ended in a .jpg closing quote. Example: src="a.jpg"
				// and src="b.jpg" split into three pieces; the first two each get width="340"
				// added right after the closing quote.
				String[] arr = text.split(".jpg" + "\"");

				for (int i = 0; i < arr.length; i++) {
					String str1 = arr[i] + ".jpg" + "\"";
					if (i != arr.length - 1) {
						text = text.replace(str1,
								str1 + "width=\"" + width + "\"");
					}
				}
				// Removes the text "height=" everywhere, including the one added for baseline
				// images; the value that followed stays in the markup.
				text = text.replaceAll("height=", "");
				String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
						+ " \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
						+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" >"
						+ "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
						+ "<title></title></head><body>" + text
						+ "</body></html>";
				System.out.println("url:" + html);

				wb_content.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				// JavaScript is enabled for the article's own markup; the HTML is wrapped in a
				// UTF-8 XHTML page so that Chinese text renders with the stated charset.
				wb_content.getSettings().setJavaScriptEnabled(true);
				wb_content.getSettings().setDefaultTextEncodingName("utf-8");

				// A transparent page lets the activity background show through.
				wb_content.setBackgroundColor(Color.TRANSPARENT);
				wb_content.getSettings().setBlockNetworkImage(false);
				wb_content.getSettings().setUseWideViewPort(false);
				wb_content.loadDataWithBaseURL(null, html, "text/html", "UTF-8",
						null);
			}
		}
		// 未开启小屏时拦截网页的触摸事件
		wb_content.setOnTouchListener(new OnTouchListener() {

			// Read on every touch, so the page starts or stops swallowing touches as soon as the
			// scroll handler changes the flag.
			public boolean onTouch(View v, MotionEvent event) {
				return kaiqixiaoping;
			}
		});
		wb_content.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// The loading overlay stays until the WebView reports the page finished.
				rl_pb.setVisibility(View.GONE);
			}
		});

		mVideo = (FullScreenVideoView) findViewById(R.id.videoview);
		final TextView mPlayTime = (TextView) findViewById(R.id.play_time);
		final TextView mDurationTime = (TextView) findViewById(R.id.total_time);
		mPlay = (ImageView) findViewById(R.id.play_btn);
		// A single button switches between pause and play and changes its icon to match.
		mPlay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mVideo.isPlaying()) {
					mVideo.pause();
					mPlay.setImageResource(R.drawable.video_btn_on01);
				} else {
					mVideo.start();
					mPlay.setImageResource(R.drawable.video_btn_on02);
				}
			}
		});
		final SeekBar mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mBottomView = findViewById(R.id.bottom_layout);

		ImageView scteen = (ImageView) findViewById(R.id.screen_btn);
		// Landscape hides everything except the video and swaps the stored dimensions, because
		// they were measured in portrait. Portrait restores the layout through
		// setVisibilityXianShi.
		scteen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (landscapeFlag) {

					setVisibilityXianShi();

					// 强制为竖屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					landscapeFlag = false;

				} else {

					setVisibilityGone();
					// 强制为横屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					mVideo.setVideoHeight(screenWidth);
					mVideo.setVideoWidth(screenHeight);
					landscapeFlag = true;
				}
			}
		});
		// Hands the player its seek bar, time labels, play button and bottom bar.
		mVideo.intitSettingVideo(mVideo, ShowDeatilsActivity.this, mSeekBar,
				mDurationTime, mPlay, mPlayTime, mBottomView);

		lin_samll_video = (RelativeLayout) findViewById(R.id.linelayout_line);
		lin_samll_video.setVisibility(View.GONE);
		// A finger lift does not mean the scroll has ended, so the lift starts a poll that
		// re-reads scrollY every millisecond until two reads match, and only then decides which
		// player to show.
		scrollView1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {

				int eventAction = motionEvent.getAction();

				switch (eventAction) {

				case MotionEvent.ACTION_UP:
					// 离开屏幕表示touch事件结束，并不能保证scrollview已经结束滚动
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);

					break;

				}

				// Returns false so that the ScrollView still gets the touch and scrolls normally.
				return false;
			}

			private int lastY = 0;

			// A private message code so this handler only reacts to its own scroll polls.
			private int touchEventId = -9983761;

			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;

					if (msg.what == touchEventId) {

						// The first poll compares the starting 0 with the current offset. Example:
						// a fling that comes to rest at 1200 keeps polling until two reads give
						// 1200, then the branch for more than 800 runs.
						if (lastY == scroller.getScrollY()) {

							// Past 800 px the main player pauses and the small one is shown once;
							// exactly 800 leaves both players as they are.
							if (lastY > 800) {
								if (kaiqixiaoping) {

									mVideo.pause();
									// The first time builds the small player, which starts the
									// first play path; later times resume it.
									if (mVideo_small == null) {
										initsmallviewo();
									} else {
										mVideo_small.start();
										;
									}
									lin_samll_video.setVisibility(View.VISIBLE);
									kaiqixiaoping = false;
								}

							} else if (lastY < 800) {
								// Back above 800 px, and only if a small player was ever made:
								// hide it and resume the main video.
								if (mVideo_small != null) {
									kaiqixiaoping = true;
									lin_samll_video.setVisibility(View.GONE);
									mVideo_small.pause();
									mVideo.start();
								}

							}

						} else {

							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId, scroller),
									1);

							lastY = scroller.getScrollY();
						}

					}

				}
			};

		});

	}

	/**
	 * Landscape layout: hides every section except the video, makes it as tall as the portrait
	 * width, drops margins and goes full screen.
	 */
	private void setVisibilityGone() {

		title.setVisibility(View.GONE);
		newsTimeandSource.setVisibility(View.GONE);
		v_light.setVisibility(View.GONE);
		ll_titlecontent.setVisibility(View.GONE);
		fl_newsContent.setVisibility(View.GONE);
		ll_webHtml.setVisibility(View.GONE);
		rl_comment.setVisibility(View.GONE);
		rl_edit.setVisibility(View.GONE);
		commentList.setVisibility(View.GONE);
		rl_fujiagongneng.setVisibility(View.GONE);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_video
				.getLayoutParams();
		linearParams.height = screenWidth;
		linearParams.setMargins(0, 0, 0, 0);
		rl_video.setLayoutParams(linearParams);

		FrameLayout.LayoutParams frameParams = (LayoutParams) scll_layout
				.getLayoutParams();
		frameParams.setMargins(0, 0, 0, 0);
		scll_layout.setLayoutParams(frameParams);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Undoes setVisibilityGone. kongzhihexin is called after the abstract panel is made visible so
	 * that it hides the panel again when there is no abstract.
	 */
	private void setVisibilityXianShi() {
		title.setVisibility(View.VISIBLE);
		newsTimeandSource.setVisibility(View.VISIBLE);
		v_light.setVisibility(View.VISIBLE);
		ll_titlecontent.setVisibility(View.VISIBLE);
		fl_newsContent.setVisibility(View.VISIBLE);
		ll_webHtml.setVisibility(View.VISIBLE);
		rl_comment.setVisibility(View.VISIBLE);
		rl_edit.setVisibility(View.VISIBLE);
		commentList.setVisibility(View.VISIBLE);
		rl_fujiagongneng.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_video
				.getLayoutParams();
		linearParams.height = 380;
		linearParams.setMargins(10, 10, 20, 0);
		rl_video.setLayoutParams(linearParams);
		rl.setPadding(0, 50, 0, 0);
		kongzhihexin();
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	/**
	 * 设置小屏控制的所有控件属性，和大屏控制一样
	 */
	private void initsmallviewo() {
		mVideo_small = (FullScreenVideoView) findViewById(R.id.videoview_small);
		final TextView mPlayTime = (TextView) findViewById(R.id.play_time_small);
		final TextView mDurationTime = (TextView) findViewById(R.id.total_time_small);
		final ImageView mPlay = (ImageView) findViewById(R.id.play_btn_small);
		final SeekBar mSeekBar = (SeekBar) findViewById(R.id.seekbar_small);
		final View mBottomView = findViewById(R.id.bottom_layout_small);
		System.out.println("screenHeight:screenWidth" + screenHeight + ":"
				+ screenWidth);
		RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 80);
		parm.setMargins(0, 150, 0, 0);
		mBottomView.setLayoutParams(parm);
		ImageView scteen = (ImageView) findViewById(R.id.screen_btn_small);

		mPlay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mVideo_small.isPlaying()) {
					mVideo_small.pause();
					mPlay.setImageResource(R.drawable.video_btn_on01);
				} else {
					mVideo_small.start();
					mPlay.setImageResource(R.drawable.video_btn_on02);
				}
			}
		});

		// This button only switches orientation; unlike the main one it does not change the
		// layout.
		scteen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (landscapeFlag) {
					// 强制为竖屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					landscapeFlag = false;

				} else {
					// 强制为横屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					landscapeFlag = true;
				}
			}
		});

		mVideo_small.intitSettingVideo(mVideo_small, ShowDeatilsActivity.this,
				mSeekBar, mDurationTime, mPlay, mPlayTime, mBottomView);
		if (bean.getPlaypath().size() > 0) {
			mVideo_small
					.playVideo(bean.getPlaypath().get(0).getUrl().trim());
		}
	}

	/**
	 * Requests the article body when both ids are present and a network is available; the ids are
	 * parsed as integers for the request.
	 */
	private void initData() {
		if (noidid != null && newsid != null) {
			if (this != null) {
				// 判断网络是否可用
				if (NetWorkState.getState(this) != NetWorkState.NONE) {
					// 使用AsyncTask通过HTTP get请求获取新闻详细信息

					new InteractHttpUntils_3(ShowDeatilsActivity.this,
							new NewContentInface() {
								@Override
								public void setNewsContents(
										NewContentJsonBean contentbean, int code) {
									// Results carrying any other code are ignored. A null bean
									// posts message 2, which does nothing while mStatus is still
									// null.
									if (code == Configs.NewContentCode) {
										if (contentbean != null) {
											bean = contentbean;
											Message message = new Message();
											message.what = 1;
											handler.sendMessage(message);
										} else {
											// 更新UI显示获取新闻信息的异常情况
											Message message = new Message();
											message.what = 2;
											handler.sendMessage(message);
										}
									}
								}
							}, Configs.NewContentCode, Integer.valueOf(noidid),
							Integer.valueOf(newsid)).execute();
				} else {
					// 更新UI显示无网络情况
					Toast.makeText(this, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
				}

			}
		}

	}

	/**
	 * Converts pixels to dp, rounding half up for positive values. Example: 1081 px at density
	 * 2.75 is 393.09, plus 0.5 is 393.59, which truncates to 393.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * The preview play button does nothing until the article bean has loaded with at least one
	 * play path; then it plays the first one and hides the preview.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_playbutton:// 播放
			if (bean != null) {
				if (bean.getPlaypath().size() > 0) {
					mVideo.playVideo(bean.getPlaypath().get(0).getUrl()
							.trim());
					img_playbutton.setVisibility(View.GONE);
					img_yulanpic.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.im_back:
			finish();
			// Both players are stopped without first checking whether they are playing.
			if(mVideo!=null){
				mVideo.stopPlayback();
			}
			if(mVideo_small != null){
				mVideo_small.stopPlayback();
			}
			break;
		case R.id.im_collectxin:
			if (Configs
					.isLogin(ShowDeatilsActivity.this)) {
				// The flag and icon flip once the request is sent, before it finishes. Message 4
				// flips them back.
				if (collectflag) {
					addCollection();
				} else {
					cancelCollection();
				}

			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.im_share:
			// Repeated share taps that come too quickly are dropped by
			// CommonUtils.isFastDoubleClick.
			if (!CommonUtils.isFastDoubleClick()) {
				showShare(false, null, false);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 添加收藏
	 */
	private void addCollection() {
		if (this != null) {
			if (NetWorkState.getState(this) != NetWorkState.NONE) {
				if (Configs
						.isLogin(this)) {
					LoginBean userInfo = GJTApplicationManager
							.getClientUser();
					rl_pbsc.setVisibility(View.VISIBLE);
					tv_statussc.setText("正在收藏...");
					String path = String.format(Configs.NewsCollection, newsid,
							noidid);
					new GetDateAsyncTask().execute(path, userInfo
							.getSessionId(), userInfo.getAuth());
					collectflag = false;
					collection.setImageBitmap(BitmapUtils.readBitMap(this,
							R.drawable.collectxin1));

				} else {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 取消收藏
	 */
	private void cancelCollection() {
		if (this != null) {
			if (NetWorkState.getState(this) != NetWorkState.NONE) {
				if (Configs
						.isLogin(this)) {
					LoginBean userInfo = GJTApplicationManager
							.getClientUser();
					rl_pbsc.setVisibility(View.VISIBLE);
					tv_statussc.setText("正在取消收藏...");
					String path = String.format(Configs.PiLiangDeleteCollect,
							newsid);
					new GetDateAsyncTask().execute(path, userInfo
							.getSessionId(), userInfo.getAuth());
					collectflag = true;
					collection.setImageBitmap(BitmapUtils.readBitMap(this,
							R.drawable.collectxin));

				} else {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Used for both add and cancel; only the URL differs, and the factory reports to
	 * setOnNewsCollectionInterface.
	 */
	private class GetDateAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			mFactory.AddCollection(params[0], params[1], params[2]);
			return null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideo != null && mVideo.isPlaying()) {
			mVideo.stopPlayback();
		}
		if (mVideo_small != null && mVideo_small.isPlaying()) {
			mVideo_small.stopPlayback();
		}
	}

	/**
	 * Called by mFactory from the request's thread: a non-null bean posts message 3 and keeps the
	 * UI change, and a null bean posts message 4 to undo it.
	 */
	public void setOnNewsCollectionInterface(NewsCollectionBean newsCollectionBean,
			int code) {
		if (newsCollectionBean != null && !"".equals(newsCollectionBean)) {
			mNewsCollectionBean = newsCollectionBean;
			Message message = new Message();
			message.what = 3;
			handler.sendMessage(message);
		} else {
			mNewsCollectionBean = newsCollectionBean;
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
		}
	}

	// 按下Home键时释放资源
	private class HomeBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")
					&& TextUtils.equals(intent.getStringExtra("reason"), "homekey")) {
				release();
			}
		}
	}

	/**
	 * Listens for upload status from the upload service. Codes 3, 4 and 6 end the upload and
	 * unregister this receiver; any other code, such as progress, is ignored.
	 */
	private class UploadManagerReceiver extends BroadcastReceiver {
		private static final String ACTION = "com.garvavia.guoji.UploadManagerReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			int what = intent.getIntExtra("what", 0);
			System.out.println("what==" + what);
			switch (what) {
			case 3:// 链接失败
				Toast.makeText(context, "链接失败", Toast.LENGTH_SHORT).show();
				rl_pbsc.setVisibility(View.GONE);
				context.unregisterReceiver(upmanageReceiver);
				break;
			// On success the comments reload and the task is taken out of the shared task list.
			case 4:// 上传成功
				System.out.println("===========================上传成功============================");
				Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
				popupWindowVoice.dismiss();
				rl_pbsc.setVisibility(View.GONE);
				context.unregisterReceiver(upmanageReceiver);
				getPingLunDataRefresh();//刷新列表
				MainService.allTask.remove(taskInfo);
				
				break;
			case 6:// 上传失败
				System.out.println("====================================上传失败=========================");
				// 解除注册
				context.unregisterReceiver(upmanageReceiver);
				Toast.makeText(context, "上传失败,请重新录音", Toast.LENGTH_SHORT).show();
				rl_pbsc.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 一键分享
	 * 
	 * @param silent
	 * @param platform
	 * @param captureView
	 */
	private void showShare(boolean silent, String platform,
			boolean captureView) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		// 去除QQ微信SSO
		oks.disableSSOWhenAuthorize();
		oks.setDialogMode();
		// The bean's name may be null, as onCreate allows.
		String name = mainbean.getName() != null ? mainbean.getName().trim() : "";
		oks.setTitle(name);
		if (mainbean != null) {
			if (mainbean.getNewsAbstract() != null
					&& mainbean.getNewsAbstract().length() > 0

			) {
				oks.setText(mainbean.getNewsAbstract() + Configs.sharebaidu);
			} else {
				oks.setText(name + Configs.sharebaidu);
			}
		}
		oks.setUrl(Configs.sharebaidu);

		// 隐藏特定的平台
		oks.addHiddenPlatform(WhatsApp.NAME);
		oks.addHiddenPlatform(Email.NAME);
		oks.addHiddenPlatform(ShortMessage.NAME);
		oks.show(this);
	}

}
