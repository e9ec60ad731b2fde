/*
 * Shows one news article passed in as the "newsbean" intent extra. The header and abstract come
 * from that bean, the body HTML is fetched by node id and news id and rendered in a WebView, and
 * the first page of comments fills a list inside a ScrollView. Network callbacks post numbered
 * messages to the handler, which does the view updates: 1 renders the body, 2 reports a text
 * comment, 3 and 4 report a favorite toggle, and 5 and 6 build or refresh the comment list. A
 * voice comment is recorded, packed into a task stored in SharedPreferences under a fresh UUID,
 * and handed to MainService; upload results come back through a broadcast.
 */
package com.example.jwzt_.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.garvavia.utils.ParseXML;
import com.garvavia.utils.ScrollListView;
import com.zc.RecordDemo.MyAudioRecorder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShowDeatilsWenbenActivity extends Activity implements OnClickListener,NewsCollectionInterface{

	/**
	 * Rebuilt on every voice upload and used to register upmanageReceiver for the upload status
	 * action.
	 */
	private IntentFilter filter;
	private WebView wb_content;
	private NewContentJsonBean bean;
	/**
	 * Returned by the WebView touch listener; while true, touches are consumed there and never
	 * reach the WebView's own handling.
	 */
	private boolean kaiqixiaoping = true;
	private TextView title, time, source, tv_thing_dec, commentnum,
			tv_titlecontent;
	private ImageView collection, back, share, voiceComment;
	private ListView commentList;
	/**
	 * Direction of the next favorite tap: true means the tap adds the favorite (icon collectxin),
	 * false means it cancels it (icon collectxin1).
	 */
	private boolean collectflag;
	private ScrollView scrollView1;
	/**
	 * Set together, and only when the bean carries both ids; initData skips the content request
	 * while either is null.
	 */
	private String newsid, noidid;
	private DisplayMetrics dm;
	private int screenWidth, screenHeight;
	private List<PingLunListBean> pinglunList;
	private CommentListViewAdapter adapter;
	private MainJsonBean mainbean;
	private SpannableStringBuilder tvStyle;
	private RelativeLayout rl_pb, rl_pbsc;
	private TextView tv_statussc;
	/**
	 * Status from the last comment submission; the callback stores "" when the server gave null,
	 * and case 2 stays silent while it is still null.
	 */
	private String mStatus;
	private LinearLayout ll_titlecontent;
	private EditText speak_et;
	private PopupWindow popupWindow, popupWindowVoice;
	private TextView tv_detailwebTitle, tv_detailwebHtml;
	private RelativeLayout pb_huanchong;
	private RelativeLayout rl_video;
	private LinearLayout ll_audioView;
	private AccessFactory mFactory;
	private NewsCollectionBean mNewsCollectionBean;
	private ImageView img_yulanpic, img_playbutton;
	private MyAudioRecorder recorder;
	/**
	 * True while idle and false while recording; the speak button flips it, and the voice popup's
	 * dismiss listener reads it.
	 */
	private boolean luYinFlag = true;
	private TaskInfo taskInfo;
	private String mp3Path;
	private UploadManagerReceiver upmanageReceiver;
	/**
	 * UUID of the current voice upload; it also names the SharedPreferences file that holds the
	 * task fields.
	 */
	private String fileID;
	private AccessFactory mFactorySetPingLun;
	private AccessFactory mFactoryGetPinglun;
	private HomeBroadcast mHomeBroadcast;
	private String contentbean;
	private String text;
	
	/**
	 * True once initViewPinglun has built an adapter; case 6 uses it to choose between updating
	 * that adapter and creating one.
	 */
	private boolean dateFlag;
	/**
	 * Neither paging value is changed anywhere here, so every comment request asks for page 1 with
	 * 20 items.
	 */
	private int currpage = 1;
	private int pageSize = 20;

	/**
	 * Created as a field, so it is bound to the main thread; every callback routes view changes
	 * through it instead of touching views directly.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				initView();
				break;
			case 2:
				// initData also sends 2 when the content bean is null; if no comment has been
				// submitted, mStatus is still null and neither branch runs.
				if ("success".equals(mStatus)) {
					rl_pbsc.setVisibility(View.GONE);
					Toast.makeText(ShowDeatilsWenbenActivity.this, "评论提交成功",
							Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();
					// Reloads the list with the session credentials so the new comment appears.
					getPingLunDataRefresh();

				} else if (mStatus != null) {
					// 评论提交失败: 关闭进度条, 输入框留着可以重试
					rl_pbsc.setVisibility(View.GONE);
					Toast.makeText(ShowDeatilsWenbenActivity.this, "评论提交失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				rl_pbsc.setVisibility(View.GONE);
				Toast.makeText(ShowDeatilsWenbenActivity.this,
						mNewsCollectionBean.getMsg(), Toast.LENGTH_SHORT)
						.show();

				break;
			case 4:
				rl_pbsc.setVisibility(View.GONE);
				// 没有改变收藏, 还原状态和图标
				collectflag = !collectflag;
				collection.setImageBitmap(BitmapUtils.readBitMap(
						ShowDeatilsWenbenActivity.this,
						collectflag ? R.drawable.collectxin : R.drawable.collectxin1));
				Toast.makeText(ShowDeatilsWenbenActivity.this, "收藏添加失败",
						Toast.LENGTH_SHORT).show();
				break;

			case 5:
				initViewPinglun();
				break;
			case 6:

				// The refresh callback only sends 6 for a non-empty list, so this check only
				// guards the shared field.
				if (pinglunList != null && pinglunList.size() > 0) {
					if (dateFlag) {

						adapter.setList(ShowDeatilsWenbenActivity.this,
								pinglunList);
						// The list sits inside a ScrollView, so its height is recomputed from its
						// children after each data change.
						ScrollListView.setListViewHeightBasedOnChildren(commentList);
					} else {
						initViewPinglun();
					}
				}
				break;

			default:
				break;
			}
		};

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showdetail_activity);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		// Created up front; the speak button builds a new recorder only if this field is null.
		recorder = new MyAudioRecorder("voice_yuyipinglun");
		mFactory = new AccessFactory(this, this);
		pinglunList = new ArrayList<PingLunListBean>();
		mHomeBroadcast = new HomeBroadcast();
		// findView reads the intent and starts the content and comment requests, so the views and
		// the factories above must exist before it runs.
		findView();
		// The system sends this broadcast when the home key is pressed; it is unregistered in
		// onDestroy.
		registerReceiver(mHomeBroadcast, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes the activity; release only calls finish again.
		release();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHomeBroadcast!=null) {
			unregisterReceiver(mHomeBroadcast);
		}
		// Dismissing triggers the popup's dismiss listener, which stops and releases the recorder
		// if recording is still running.
		if (popupWindowVoice != null) {
			popupWindowVoice.dismiss();
		}
	}

	/**
	 * 
	 * 此方法描述的是：点击返回好时的释放资源
	 */
	private void release() {
		finish();
	}

	private void findView() {
		wb_content = (WebView) findViewById(R.id.new_list_content);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		source = (TextView) findViewById(R.id.source);
		tv_thing_dec = (TextView) findViewById(R.id.tv_thing_dec);
		tv_titlecontent = (TextView) findViewById(R.id.tv_titlecontent);
		collection = (ImageView) findViewById(R.id.im_collectxin);
		back = (ImageView) findViewById(R.id.im_back);
		share = (ImageView) findViewById(R.id.im_share);
		voiceComment = (ImageView) findViewById(R.id.iv_voicecommenttijiao);
		rl_pb = (RelativeLayout) findViewById(R.id.rl_pb);
		rl_pbsc = (RelativeLayout) findViewById(R.id.rl_pbsc);
		tv_statussc = (TextView) findViewById(R.id.tv_statussc);
		ll_titlecontent = (LinearLayout) findViewById(R.id.ll_titlecontent);
		tv_detailwebTitle = (TextView) findViewById(R.id.tv_detailwebTitle);

		tv_detailwebHtml = (TextView) findViewById(R.id.tv_detailwebHtml);

		pb_huanchong = (RelativeLayout) findViewById(R.id.pb_huanchong);
		img_yulanpic = (ImageView) findViewById(R.id.img_yulanpic);
		img_playbutton = (ImageView) findViewById(R.id.img_playbutton);
		pb_huanchong.setVisibility(View.GONE);
		img_yulanpic.setVisibility(View.GONE);
		img_playbutton.setVisibility(View.GONE);
		collection.setOnClickListener(this);
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		voiceComment.setOnClickListener(this);
		commentnum = (TextView) findViewById(R.id.commentnum);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		// Exact match on a 1080 by 1812 display; every other size keeps the layout's text sizes.
		if (screenWidth == 1080 && screenHeight == 1812) {
			title.setTextSize(14);
			time.setTextSize(12);
			source.setTextSize(12);
			tv_thing_dec.setTextSize(12);
		}
		rl_video = (RelativeLayout) findViewById(R.id.video);
		rl_video.setVisibility(View.GONE);
		ll_audioView = (LinearLayout) findViewById(R.id.il_audio);
		ll_audioView.setVisibility(View.GONE);

		// 判断用户收藏的图标显示的样式

		collection.setImageBitmap(BitmapUtils.readBitMap(this,
				R.drawable.collectxin));
		share.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.share1));
		speak_et = (EditText) findViewById(R.id.speak_et);
		// Not focusable, so a tap runs the click listener and opens the comment popup instead of
		// raising the keyboard here.
		speak_et.setFocusable(false);
		speak_et.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 提交评论

				// 这里是弹出了菜单
				if (Configs.isLogin(ShowDeatilsWenbenActivity.this)) {
					showpopu(arg0);
				} else {
					Toast.makeText(ShowDeatilsWenbenActivity.this, "请先登录",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		commentList = (ListView) findViewById(R.id.commentList);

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

			if (mainbean.getNewsAbstract() != null
					&& mainbean.getNewsAbstract().length() > 0) {
				ll_titlecontent.setVisibility(View.VISIBLE);
				tv_titlecontent.setText(mainbean.getNewsAbstract().trim());
				// 内容样式设置
				tvStyle = new SpannableStringBuilder("\b核心事实\b\b\b"
						+ mainbean.getNewsAbstract().trim());
				tvStyle.setSpan(new BackgroundColorSpan(Color.RED), 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (screenWidth == 1080 && screenHeight == 1812) {
					tvStyle.setSpan(new TextAppearanceSpan(this,
							R.style.stylehexin1), 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvStyle.setSpan(new TextAppearanceSpan(this,
							R.style.stylecontent1), 8, tv_titlecontent
							.getText().toString().length() + 8,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					tvStyle.setSpan(new TextAppearanceSpan(this,
							R.style.stylehexin), 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvStyle.setSpan(new TextAppearanceSpan(this,
							R.style.stylecontent), 8, tv_titlecontent
							.getText().toString().length() + 8,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				tv_titlecontent.setText(tvStyle);
			} else {
				ll_titlecontent.setVisibility(View.GONE);
			}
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
			// 判断是否收藏过
			if (getIntent().getStringExtra("tag").equals("collect")) {
				// 表示是从我的收藏跳过来的直接显示收藏
				collection.setImageBitmap(BitmapUtils.readBitMap(this,
						R.drawable.collectxin1));
				collectflag = false;
			}

			if (mainbean.getAlreadyScribe() != null
					&& !"".equals(mainbean.getAlreadyScribe())) {
				// 0 means not saved (next tap adds) and 1 means saved (next tap cancels); any
				// other number leaves the state as set above, and non-numeric text makes parseInt
				// throw NumberFormatException.
				if (Integer.parseInt(mainbean.getAlreadyScribe()) == 0) {
					collection.setImageBitmap(BitmapUtils.readBitMap(this,
							R.drawable.collectxin));
					collectflag = true;
				} else if (Integer.parseInt(mainbean.getAlreadyScribe()) == 1) {
					collection.setImageBitmap(BitmapUtils.readBitMap(this,
							R.drawable.collectxin1));
					collectflag = false;
				}
			}

			// 这里设置浏览器
			initData();
		}

		// Runs whether or not the intent carried a bean, and requests comments without login
		// credentials.
		getPingLunData();
	}

	// 这里弹出的是输入框
	private void showpopu(View v) {
		// Builds a new focusable popup on each call and overwrites the field, so handler case 2
		// dismisses the most recent popup.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载布局
		View mMenuView = inflater.inflate(R.layout.pinglupop, null);
		ImageView quxiao = (ImageView) mMenuView.findViewById(R.id.iv_quxiao);
		ImageView tijiao = (ImageView) mMenuView.findViewById(R.id.iv_tijiao);
		final EditText et_content = (EditText) mMenuView
				.findViewById(R.id.et_content);
		// new一个PopuWindow 对象
		popupWindow = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// 这里是取消请求
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});

		// 这里进行提交

		tijiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String content = et_content.getText().toString();
				// Only a zero-length comment is rejected; whitespace-only text is submitted.
				if (content.length() > 0) {
					InputMethodManager imm = (InputMethodManager) ShowDeatilsWenbenActivity.this
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
					rl_pbsc.setVisibility(View.VISIBLE);
					tv_statussc.setText("正在提交评论...");

					setPIngLUnData(content);
				} else {
					Toast.makeText(ShowDeatilsWenbenActivity.this, "评论内容不能为空",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * 此方法描述的是：提交评论
	 */
	private void setPIngLUnData(String content) {
		// A new factory per submission; its callback stores the status and posts 2, and the task
		// below reads this field when it runs.
		mFactorySetPingLun = new AccessFactory(this,
				new AddPingLunInterface() {

					@Override
					public void setOnAddPingLun(String status, int statecode) {
						// 请求失败时status为null, 记为""交给handler提示失败
						mStatus = status != null ? status : "";
						handler.sendEmptyMessage(2);
					}
				});
		if (this != null) {
			if (NetWorkState.getState(this) != NetWorkState.NONE) {

				if (Configs.isLogin(this)) {
					LoginBean userInfo = GJTApplicationManager
							.getClientUser();
					String encodedContent = null;
					try {
						// Content and user name are URL-encoded before going into the query
						// string; the article id fills the first three placeholders of
						// addPingLunUrl, and the user id fills the last.
						encodedContent = URLEncoder.encode(content, "utf-8");
						String userName = URLEncoder.encode(
								userInfo.getUsername(), "utf-8");
						String path = String.format(Configs.addPingLunUrl,
								mainbean.getId(), mainbean.getId(),
								mainbean.getId(), userName, encodedContent,
								userInfo.getUserId());
						// Parameter order is path, session id, auth; doInBackground passes them on
						// as params[0] to params[2].
						new GetDateAsyncTaskAddPinglun().execute(
								path,
								userInfo.getSessionId(),
								userInfo.getAuth());

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, Configs.netWorkFail, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private class GetDateAsyncTaskAddPinglun extends
			AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			mFactorySetPingLun.getAddPinglunList(params[0], params[1],
					params[2], 1);
			return null;
		}
	}

	// 这里是进行评论加载获取数据
	/**
	 * 此方法描述的是：获取评论数据
	 */
	private void getPingLunData() {
		// Only callbacks with biaoshi 0 are handled. A non-empty list is stored and posts 5; an
		// empty list clears dateFlag and posts nothing.
		mFactoryGetPinglun = new AccessFactory(this,
				new PingLunInterface() {

					@Override
					public void setOnPingLun(List<PingLunListBean> list,
							int statecode, int biaoshi) {
						if (biaoshi == 0) {

							// 获取到了数据
							if (list.size() > 0) {
								pinglunList = list;

								handler.sendEmptyMessage(5);

							} else {
								// 没有获取到数据
								dateFlag = false;
							}
						}

					}
				});
		String path = String.format(Configs.pingLunUrl, mainbean.getId(),
				currpage, pageSize);
		// Empty session and auth strings make this the anonymous request.
		new GetDateAsyncTaskPinglun().execute(path, "", "");
	}
	private class GetDateAsyncTaskPinglun extends
			AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			// Reads mFactoryGetPinglun when the task runs, so whichever method last assigned the
			// field receives the result.
			mFactoryGetPinglun.getPinglunList(params[0], params[1],
					params[2], 0);
			return null;
		}
	}

	/**
	 * 此方法描述的是：提交评论之后获取数据刷新显示
	 */
	private void getPingLunDataRefresh() {
		// Replaces the shared factory field before executing, so the task's result goes to this
		// listener, which posts 6 instead of 5.
		mFactoryGetPinglun = new AccessFactory(this,
				new PingLunInterface() {

					@Override
					public void setOnPingLun(List<PingLunListBean> list,
							int statecode, int biaoshi) {

						// 获取到了数据
						if (list.size() > 0) {
							pinglunList = list;

							handler.sendEmptyMessage(6);

						}
					}
				});
		if (this != null) {
			if (NetWorkState.getState(this) != NetWorkState.NONE) {

				// Unlike the first load, the refresh requires login and sends the session id and
				// auth.
				if (Configs.isLogin(this)) {
					LoginBean userInfo = GJTApplicationManager
							.getClientUser();
					String path = String.format(Configs.pingLunUrl,
							mainbean.getId(), currpage, pageSize);
					new GetDateAsyncTaskPinglun().execute(path,
							userInfo.getSessionId(), userInfo.getAuth());
				} else {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, Configs.netWorkFail, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 此方法描述的是：这里设置一下adapter
	 */
	private void initViewPinglun() {
		// Marks the adapter as built, so later refreshes through case 6 update it instead of
		// replacing it.
		dateFlag = true;
		adapter = new CommentListViewAdapter(this, pinglunList);
		commentList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		ScrollListView.setListViewHeightBasedOnChildren(commentList);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initView() {

		// 设置图片自适应
		int width = px2dip(this, dm.widthPixels) - 20;

		String html;
		if (bean.getContent() != null) {
			if (null != bean && null != bean.getContent()) {
				contentbean = bean.getContent().trim();
				// Turns escaped quotes back into plain quotes so the attribute matching below sees
				// normal HTML.
				text = contentbean.replace("\\\"", "\"");
				text = text.replaceAll("background-color", "");
				// Relative image paths get the server host prepended, because the page is loaded
				// with a null base URL and could not resolve them.
				text = text.replaceAll("/CMSNEWSIMG/", Configs.imagUrl
						+ "/CMSNEWSIMG/");
				text = text.replaceAll("/cms/cms_images", Configs.addUrl
						+ "/cms/cms_images");
				text = text.replaceAll("CMSArticleMultiPage", "");
				text = text
						.replaceAll("/cms/system/editor/multipage.jpg", "");
				// Splits on .jpg followed by a quote; every piece except the last had that suffix,
				// and the replace appends a width attribute after each such occurrence in the
				// text. Example with width 340: src="a.jpg" becomes src="a.jpg"width="340".
				if (text.contains(".jpg")) {
					String[] arr = text.split(".jpg\"");
					for (int i = 0; i < arr.length; i++) {
						String str1 = arr[i] + ".jpg\"";
						if (i != arr.length - 1) {
							text = text.replace(str1, str1 + "width" + "=\""
									+ width + "\"");
						}
					}
				}
				// Renames style, height and width attributes so the browser ignores them as
				// unknown attributes, leaving the style injected into uppercase <IMG tags below as
				// the size rule; lowercase <img tags do not get that style.
				text = text.replaceAll("style=", "stayle=");
				text = text.replaceAll("height=", "heighdt=");
				text = text.replaceAll("width=", "wadth=");
				System.out.println("text=====" + text);
				text = text.replaceAll("<IMG", "<IMG  style=\"width:" + width
						+ "px;\"");
				// Wraps the fragment in a full XHTML page whose viewport is fixed at device width
				// with user scaling turned off.
				html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" ><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/><title></title></head><body>"
						+ text + "</body></html>";
				System.out.println("url=====" + html);
				wb_content
						.getSettings()
						.setLayoutAlgorithm(
								WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				wb_content.getSettings().setJavaScriptEnabled(true);
				wb_content.getSettings().setDefaultTextEncodingName("utf-8");
				wb_content.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
				wb_content.getSettings().setUseWideViewPort(true);
				wb_content.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
				// 设置可以支持缩放
				wb_content.getSettings().setSupportZoom(true);
				// 允许加载网络图片
				wb_content.getSettings().setBlockNetworkImage(false);
				// Null base URL and no history URL, so only the absolute URLs written above can
				// load.
				wb_content.loadDataWithBaseURL(null, html, "text/html", "UTF-8",
						null);
			}
			// Set even when the content is null, because only the outer null check guards this
			// block.
			wb_content.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return kaiqixiaoping;
				}
			});
			wb_content.setWebViewClient(new WebViewClient() {

				public void onPageFinished(WebView view, String url) {
					// Hides the loading overlay once the page has loaded.
					rl_pb.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private void initData() {

		if (this != null) {
			if (NetWorkState.getState(this) != NetWorkState.NONE) {
				if (noidid != null && newsid != null) {
					// Ids are parsed with Integer.valueOf, so non-numeric ids throw
					// NumberFormatException. Only callbacks carrying Configs.NewContentCode are
					// handled: a bean posts 1, and null posts 2.
					new InteractHttpUntils_3(
							this, new NewContentInface() {

								public void setNewsContents(NewContentJsonBean contentbean,
										int statecode) {

									if (statecode == Configs.NewContentCode) {
										if (contentbean != null) {
											bean = contentbean;
											Message message = new Message();
											message.what = 1;
											handler.sendMessage(message);

										} else {

											Message message = new Message();
											message.what = 2;
											handler.sendMessage(message);
										}

									}

								}
							}, Configs.NewContentCode,
							Integer.valueOf(noidid), Integer.valueOf(newsid)).execute();
				}
			} else {
				Toast.makeText(this, Configs.netWorkFail, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// 将px转换成dp
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest dp. Example: 1080 / 3 = 360.0, and
		// 360.5 truncates to 360.
		return (int) (pxValue / scale + 0.5f);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_voicecommenttijiao:
			// 语音评论
			// 1.判断是否登陆.
			if (Configs.isLogin(this)) {
				popwindow(v);
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.im_back:
			finish();
			break;
		case R.id.im_collectxin:
			if (Configs.isLogin(this)) {
				// 请求发出后才切换收藏状态和图标
				if (collectflag) {
					addCollection();// 添加收藏
				} else {
					cancelCollection();
				}
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.im_share:
			// Ignores taps that come in quick succession so only one share dialog opens.
			if (!CommonUtils.isFastDoubleClick()) {
				// 分享
				showShare(false, null, false);
			}
			break;

		}
	}

	/**
	 * 此方法描述的是：这里是语音评论，弹出的是语音条
	 */
	public void popwindow(View v) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载布局
		View mMenuView = inflater.inflate(R.layout.popwindows, null);
		ImageView add = (ImageView) mMenuView.findViewById(R.id.add);
		final ImageView speak = (ImageView) mMenuView.findViewById(R.id.speak);
		final TextView tv_voice_recorder_tip = (TextView) mMenuView
				.findViewById(R.id.tv_voice_recorder_tip);

		LinearLayout popup = (LinearLayout) mMenuView.findViewById(R.id.popup);
		// Semi-opaque white background; the add button is hidden, so only the speak button is
		// usable.
		popup.setBackgroundColor(Color.parseColor("#eeffffff"));
		popup.setPadding(0, 0, 0, 25);
		add.setVisibility(View.GONE);
		// new一个PopuWindow 对象
		popupWindowVoice = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindowVoice.setAnimationStyle(R.style.AnimationFade);
		popupWindowVoice.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 录音中关闭弹出框(返回键或退出页面)时停止录音
		popupWindowVoice.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (!luYinFlag) {
					luYinFlag = true;
					recorder.stopRecording();
					recorder.release();
				}
			}
		});
		// 这里是进行测试
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(ShowDeatilsWenbenActivity.this, "点击添加",
						Toast.LENGTH_SHORT).show();

			}
		});
		speak.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// First tap starts recording; the second tap stops it, closes the popup, shows the
				// progress overlay and starts the upload with the returned file path.
				if (luYinFlag) {
					luYinFlag = false;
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
					mp3Path = recorder.stopRecording();// 返回的是文件的路径
					recorder.release();
					if (popupWindowVoice != null) {
						if (popupWindowVoice.isShowing()) {
							popupWindowVoice.dismiss();
						}
					}
					rl_pbsc.setVisibility(View.VISIBLE);
					tv_statussc.setText("正在上传...");
					uploadVoice(mp3Path);

				}

			}
		});

	}

	/**
	 * 此方法描述的是：这里提交语音评论
	 * 
	 * @param mp3Name
	 *            语音文件的路径
	 */
	protected void uploadVoice(String mp3Name) {
		// A receiver is registered on each upload; it unregisters itself only when it gets result
		// 3, 4 or 6.
		upmanageReceiver = new UploadManagerReceiver();
		filter = new IntentFilter();
		filter.addAction("com.garvavia.guoji.UploadManagerReceiver");
		registerReceiver(upmanageReceiver, filter);// 注册广播接收器
		if (GJTApplicationManager.getClientUser() != null
				&& !"".equals(GJTApplicationManager.getClientUser())) {
			String username = GJTApplicationManager.getClientUser()
					.getUsername();

			// 传递参数
			String[] textInfo = { "语音评论", "", username, "", newsid, "2", "" };
			// 要添加的资源文件
			ArrayList<String> voicePathList = new ArrayList<String>();
			voicePathList.add(mp3Name);

			RSSBean bean = FileToZip.pathXML(

			Configs.voiceType, textInfo,

			voicePathList

			);
			if (bean != null && !"".equals(bean)) {
				// 获取到uuid
				fileID = CommonUtil.getUUID();
				Configs.uploadUUID = fileID;
				String dataXmlPath = bean.getDataXmlPath();
				System.out.println("=============== 开始 添加任务 =============== ");
				// The order matters: getUploadInfo reads the preferences file that addTasks has
				// just written, and commit writes it synchronously.
				addTasks(fileID, null, dataXmlPath);
				// 获取任务信息
				getUploadInfo(fileID);
			}
		} else {
			Toast.makeText(this, "请先登陆", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * 此方法描述的是：参数保存
	 */
	protected void addTasks(String uuid, Object object, String dataXmlPath) {
		// One preferences file per upload, named by its UUID; the counters start at "0", the done
		// flag at false and the status at 0.
		SharedPreferences preferences = getSharedPreferences(uuid,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString("task_name", uuid);
		ed.putString("task_length", "0");
		ed.putString("task_upsize", "0");
		ed.putString("task_path", "");
		ed.putString("data_xml_path", dataXmlPath);
		ed.putBoolean("task_isok", false);
		ed.putInt("task_statu", 0);
		ed.commit();

	}

	/**
	 * 此方法描述的是：获取任务信息
	 */
	protected void getUploadInfo(String uuidName) {
		SharedPreferences preferences = getSharedPreferences(uuidName,
				Activity.MODE_PRIVATE);

		String task_name = preferences.getString("task_name", "");
		String task_path = preferences.getString("task_path", "");
		String task_length = preferences.getString("task_length", "");
		String task_upsize = preferences.getString("task_upsize", "");
		boolean task_isok = preferences.getBoolean("task_isok", false);
		String dataXmlPath = preferences.getString("data_xml_path", "");
		int task_statu = preferences.getInt("task_statu", 0);
		// Needs both the task name and the data XML path; without them no task is built and
		// nothing is uploaded.
		if (!"".equals(task_name) && !"".equals(dataXmlPath)) {
			// 获取到标题
			RSSBean bean = ParseXML.getCaoGaoMsg(new File(dataXmlPath));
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
				// 修改任务的状态
				task_statu = -1;
				taskInfo.setTask_statu(task_statu);

				// 上传
				init(taskInfo);
			}
		}

	}

	// 上传录音
	private void init(TaskInfo taskInfo) {

		// MainService.allTask is a static list; a task is added only if no entry already has the
		// same task name. The service is started with the voice type tag in either case.
		if (MainService.allTask.size() > 0) {
			// 只有任务列表中还没有同名任务时才添加
			boolean exists = false;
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
		intent.setClass(ShowDeatilsWenbenActivity.this, MainService.class);
		intent.putExtra("tag", Configs.voiceType);
		startService(intent);

	}

	// 这里是收藏
	private void addCollection() {
		// 1.判断一下网络
		if (this != null) {
			if (NetWorkState.getState(this) != NetWorkState.NONE) {
				if (Configs.isLogin(this)) {
					LoginBean userInfo = GJTApplicationManager
							.getClientUser();
					// 2.开始请求
					rl_pbsc.setVisibility(View.VISIBLE);
					tv_statussc.setText("正在收藏...");
					String path = String.format(Configs.NewsCollection,
							newsid, noidid);
					new GetDateAsyncTask().execute(path,
							userInfo.getSessionId(), userInfo.getAuth());
					collectflag = false;
					collection.setImageBitmap(BitmapUtils.readBitMap(
							ShowDeatilsWenbenActivity.this,
							R.drawable.collectxin1));
				} else {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, Configs.netWorkFail, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void cancelCollection() {
		// 1.判断一下网络
		if (this != null) {
			if (NetWorkState.getState(this) != NetWorkState.NONE) {
				if (Configs.isLogin(this)) {
					LoginBean userInfo = GJTApplicationManager
							.getClientUser();
					// 2.开始请求
					rl_pbsc.setVisibility(View.VISIBLE);
					tv_statussc.setText("正在取消收藏...");
					// Cancel sends only the news id, while add sends both the news id and the node
					// id.
					String path = String.format(Configs.PiLiangDeleteCollect,
							newsid);
					new GetDateAsyncTask().execute(path,
							userInfo.getSessionId(), userInfo.getAuth());
					collectflag = true;
					collection.setImageBitmap(BitmapUtils.readBitMap(
							ShowDeatilsWenbenActivity.this,
							R.drawable.collectxin));
				} else {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, Configs.netWorkFail, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Used for both add and cancel, which differ only in URL; the result comes back to
	 * setOnNewsCollectionInterface because mFactory was built with this activity as its listener.
	 */
	private class GetDateAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			mFactory.AddCollection(params[0], params[1], params[2]);
			return null;
		}
	}

	@Override
	public void setOnNewsCollectionInterface(NewsCollectionBean newsCollectionBean,
			int statecode) {

		// A non-null bean posts 3, which shows the server's message; null posts 4, which reverts
		// the optimistic toggle.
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

	/**
	 * 这里是分享
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 设置对话框主题
		oks.setDialogMode();
		// 标题可能为空(见onCreate)
		String name = mainbean.getName() != null ? mainbean.getName().trim() : "";
		oks.setTitle(name);
		if (mainbean != null) {
			if (mainbean.getNewsAbstract() != null
					&& mainbean.getNewsAbstract().length() > 0) {
				// Text is the abstract when one exists, otherwise the title, with
				// Configs.sharebaidu appended in both cases.
				oks.setText(mainbean.getNewsAbstract() + Configs.sharebaidu);
			} else {
				oks.setText(name + Configs.sharebaidu);
			}

		}
		oks.setImageUrl(mainbean.getNewsPic());
		oks.setUrl(Configs.sharebaidu);
		// 隐藏某个分享平台
		oks.addHiddenPlatform(WhatsApp.NAME);
		// 隐藏某个分享平台
		oks.addHiddenPlatform(Email.NAME);
		oks.addHiddenPlatform(ShortMessage.NAME);

		oks.show(this);

	}

	/**
	 * 
	 * 此广播是录音上传的广播
	 * 
	 */
	private class UploadManagerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Result codes from the upload broadcast: 3 is a connection failure, 6 an upload
			// failure and 4 success; any other value is only printed and the receiver stays
			// registered.
			int what = intent.getIntExtra("what", 0);
			System.out.println("what==" + what);
			switch (what) {
			case 3:
				Toast.makeText(context, "链接失败", Toast.LENGTH_SHORT).show();
				rl_pbsc.setVisibility(View.GONE);
				context.unregisterReceiver(upmanageReceiver);
				break;
			case 6:

				System.out
						.println("====================================上传失败=========================");
				context.unregisterReceiver(upmanageReceiver);
				Toast.makeText(context, "上传失败,请重新录音", Toast.LENGTH_SHORT).show();
				rl_pbsc.setVisibility(View.GONE);
				break;
			case 4:
				System.out
						.println("===========================上传成功============================");
				Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
				rl_pbsc.setVisibility(View.GONE);
				// 关闭弹出框
				popupWindowVoice.dismiss();
				// On success the popup is closed, the comments are reloaded with credentials, and
				// the task built in getUploadInfo is removed from the service's list.
				getPingLunDataRefresh();
				context.unregisterReceiver(upmanageReceiver);
				MainService.allTask.remove(taskInfo);
				break;

			}

		}
	}
	
	private class HomeBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("广播：被调用");
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) { 
				String reason = intent.getStringExtra("reason");
				// Only the "homekey" reason finishes the activity; other reasons for closing
				// system dialogs are ignored.
				if (TextUtils.equals(reason, "homekey")) { 
					//表示按了home键
					release();
				}
			}
		}
	}
}
