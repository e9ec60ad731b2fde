/*
 * Shows the logged-in user's profile page: name, points, avatar, two daily sign-in actions, a
 * favorites link and a grid of shortcuts. onResume drives each refresh. When a client user exists,
 * it starts background AccessFactory requests for points and sign-in status. Their callbacks store
 * results in fields and post a what-code to mHandler, which then updates the views. Voice sign-in
 * records audio, packages it with FileToZip, and saves a task description in SharedPreferences
 * named by a fresh UUID. It then queues that task in MainService.allTask, starts the service and
 * follows progress through UploadManagerReceiver broadcasts. Avatar changes go through
 * CreateBmpFactory, onActivityResult and a multipart POST on a plain thread.
 */
package com.garvavia.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jwzt_.R;
import com.example.jwzt_.activity.CollectActivity;
import com.example.jwzt_.activity.JifenActivity;
import com.example.jwzt_.activity.LoginActivity;
import com.example.jwzt_.activity.MediaCatalogActivity;
import com.example.jwzt_.activity.OrderActivity;
import com.example.jwzt_.activity.SettingActivity;
import com.example.jwzt_.activity.VoiceActivity;
import com.garvavia.adapter.MyGridViewAdapter;
import com.garvavia.app.manage.AccessFactory;
import com.garvavia.app.manage.GJTApplicationManager;
import com.garvavia.core.datedeal.bean.JifenBean;
import com.garvavia.core.datedeal.bean.LoginBean;
import com.garvavia.core.datedeal.bean.MediaCatalogPermissionBean;
import com.garvavia.core.datedeal.bean.RSSBean;
import com.garvavia.core.datedeal.bean.TaskInfo;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.ClickQiandaoInterface;
import com.garvavia.core.datedeal.inteface.JifenInterface;
import com.garvavia.core.datedeal.inteface.MediaCatalogPermissionInterface;
import com.garvavia.core.datedeal.inteface.QiandaoInterface;
import com.garvavia.core.datedeal.network.NetWorkState;
import com.garvavia.service.MainService;
import com.garvavia.utils.BitmapUtils;
import com.garvavia.utils.CommonUtil;
import com.garvavia.utils.CreateBmpFactory;
import com.garvavia.utils.FileToZip;
import com.garvavia.utils.ImageLoader;
import com.garvavia.utils.ImageLoaderHead;
import com.garvavia.utils.ParseXML;
import com.garvavia.widget.CircleImageView;
import com.zc.RecordDemo.MyAudioRecorder;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener for its own buttons, OnItemClickListener for the shortcut grid, and
 * ClickQiandaoInterface so that mFactory can report sign-in replies back through
 * setOnClickQiandaoListener.
 */
@SuppressLint({ "ValidFragment", "ResourceAsColor", "HandlerLeak" })
public class MyFragment extends Fragment implements OnClickListener,
		OnItemClickListener, ClickQiandaoInterface {
	// Root of the inflated layout; findView looks up every widget against it, so it must be set
	// before findView runs.
	private View view;
	private IntentFilter filter;
	private ImageView iv_clickqiandao,iv_voiceqiandao, iv_collect;
	private CircleImageView myheadportrait;
	// Sign-in status strings from the status request: index 0 is read for voice sign-in and index
	// 1 for click sign-in, and "0" means already signed.
	private List<String> list;
	private List<JifenBean> Jifenlist;
	private List<MediaCatalogPermissionBean> mCPermission;
	private LinearLayout voicesignin, clicksignin, collect;
	private TextView tv_voiceqiandao,tv_clickqiandao, myName, myIntegral, tv_thing_type;
	private RelativeLayout rl_background;
	private Context context;
	private GridView gridView;
	private MyGridViewAdapter adapter;
	// status holds the reply or error text that the GETDATA_SUCCESS and GETDATA_FAILURE handler
	// cases show as a toast; fileID is the UUID of the current voice upload task; mp3Path is the
	// last recording.
	private String status, fileID, mp3Path;
	private ImageLoader load;
	private Button bt_login;
	private AccessFactory mInitFactory;
	private PopupWindow popupWindow,popupWindowxiangce;
	// 录音对象
	private MyAudioRecorder recorder;
	private UploadManagerReceiver upmanageReceiver;
	// clickFlag and voiceFlag become true once that sign-in is done, so onClick shows a toast
	// instead of sending again; luYinFlag starts true and flips on each tap of the speak button,
	// choosing between start and stop recording.
	private boolean clickFlag, voiceFlag,luYinFlag = true;
	// 接口对象
	private AccessFactory mFactory, mJiFenFactory, mFactoryPermission;
	// 网络请求成功接收到对象后习惯分发数
	private final int GETDATA_SUCCESS = 0, GETDATA_FAILURE = 1,GETDATA_SUCCESSVOICE=2, GETDATA_QIANDAOSTATU = 3, GETDATA_GETJIFENDATE = 4, GETDATA_JIFENFAILURE = 5,UPDATE_HEADIMG=6,ISPERMISSION=7;
	// Decoded avatar picture handed from onActivityResult to the UPDATE_HEADIMG case of mHandler.
	private Bitmap bmp;
	private ImageLoaderHead upLoad;
	private CreateBmpFactory mCreateBmpFactory;
	// Last permission result; isPermission keeps it unchanged when the reply has no usable success
	// value.
	private Boolean permission=false;

	// context comes from this constructor, or from onAttach when the system restores the
	// fragment. All factories, toasts, receivers and intents use it.
	public MyFragment(Context context) {
		this.context = context;
	}

	// Delegates with a null context, so in this case context is only filled by onAttach.
	public MyFragment() {
		this(null);
	}

	// Replaces any constructor context with the attached activity, which is what the factories,
	// toasts and intents then use.
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	// Creates the lists, recorder and request helpers each time the view is built; mFactory gets
	// this fragment as its callback, so click sign-in replies arrive in setOnClickQiandaoListener.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_fragment, container, false);
		list = new ArrayList<String>();
		Jifenlist = new ArrayList<JifenBean>();
		mCPermission = new ArrayList<MediaCatalogPermissionBean>();
		recorder = new MyAudioRecorder("voice_qiandao");
		mFactory = new AccessFactory(context, this);
		load =new ImageLoader(getActivity());
		upLoad=new ImageLoaderHead(getActivity());
		mCreateBmpFactory=new CreateBmpFactory(getActivity(), this);
		findView();
		return view;
	}
    //获取签到状态
	public void initView() {
		mInitFactory = new AccessFactory(context, new QiandaoInterface() {
			@Override
			public void setOnClickQiandaoListener(List<String> status, int code) {
				// A null or empty reply leaves the previous list in place and posts nothing, so
				// the views keep their current state.
				if (status != null && status.size() > 0) {
					list = status;
					mHandler.sendEmptyMessage(GETDATA_QIANDAOSTATU);
				}
			}
		});
		if (context != null) {
			if (NetWorkState.getState(context) != NetWorkState.NONE) {
				if (Configs.isLogin(context)) {
					LoginBean userInfo=GJTApplicationManager.getClientUser();
					String path = String.format(Configs.MyVoiceQiandao);
					// Arguments are path, session id and auth in this order;
					// GetDateAsyncTaskStatus reads them as params[0], params[1] and params[2].
					new GetDateAsyncTaskStatus().execute(path,userInfo.getSessionId(),userInfo.getAuth());
				} else {
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 获取积分
	private int biaoshi;

	// Fetches the points list. A non-empty reply is stored in Jifenlist and shown as the first
	// bean's count; an empty or null reply shows zero points.
	private void jiFen() {
		mJiFenFactory = new AccessFactory(context, new JifenInterface() {
			@Override
			public void setOnJifenInterface(List<JifenBean> mJifenbean,
					int code, int biaoshi) {
				if (mJifenbean != null && mJifenbean.size() > 0) {
					Jifenlist = mJifenbean;
					mHandler.sendEmptyMessage(GETDATA_GETJIFENDATE);
				} else {
					mHandler.sendEmptyMessage(GETDATA_JIFENFAILURE);
				}
			}
		});
		if (context != null) {
			if (NetWorkState.getState(context) != NetWorkState.NONE) {
				if (Configs.isLogin(context)) {
					LoginBean userInfo=GJTApplicationManager.getClientUser();
					// Fills the two format placeholders of Configs.JifenList with 1 each before
					// the request runs in GetDateAsyncTaskAdd.
					String path = String.format(Configs.JifenList, 1, 1);
					new GetDateAsyncTaskAdd().execute(path,userInfo.getSessionId(),userInfo.getAuth());
				} else {
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 初始化
	private void findView() {
		// 我的积分模块
		myName = (TextView) view.findViewById(R.id.myName);
		myIntegral = (TextView) view.findViewById(R.id.myIntegral);
		tv_thing_type = (TextView) view.findViewById(R.id.tv_thing_type);
		gridView = (GridView) view.findViewById(R.id.gridView1);

		// 签到模块
		voicesignin = (LinearLayout) view.findViewById(R.id.voicesignin);
		clicksignin = (LinearLayout) view.findViewById(R.id.clicksignin);
		iv_clickqiandao = (ImageView) view.findViewById(R.id.iv_clickqiandao);
		iv_voiceqiandao = (ImageView) view.findViewById(R.id.iv_voiceqiandao);
		iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
		// Icons are set from code through BitmapUtils.readBitMap rather than from the layout; the
		// handler later swaps the same views between signed and unsigned images.
		iv_clickqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.clicksignin));
		iv_voiceqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.voicesignin));
		iv_collect.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.collect));
		tv_clickqiandao = (TextView) view.findViewById(R.id.tv_clickqiandao);
		tv_voiceqiandao = (TextView) view.findViewById(R.id.tv_voiceqiandao);
		bt_login = (Button) view.findViewById(R.id.bt_login);
		collect = (LinearLayout) view.findViewById(R.id.collect);
		myheadportrait = (CircleImageView) view.findViewById(R.id.myheadportrait);
		rl_background=(RelativeLayout) view.findViewById(R.id.rl_background);
		rl_background.setBackgroundDrawable(BitmapUtils.readBitMap2Drawable(context, R.drawable.titlebg));
		myheadportrait.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.defalutheadimg));
		voicesignin.setOnClickListener(this);
		clicksignin.setOnClickListener(this);
		collect.setOnClickListener(this);
		myheadportrait.setOnClickListener(this);
		bt_login.setOnClickListener(this);

		// A transparent selector removes the default highlight drawn on a pressed grid cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new MyGridViewAdapter(context);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.setOnItemClickListener(this);
	}
	
	// Asks the server whether the user may open the media catalog. A non-empty reply is stored in
	// mCPermission and checked in the ISPERMISSION handler case; an empty reply posts
	// GETDATA_FAILURE. When no user is logged in, nothing is sent and no message appears.
	private void getPermission(){
		mFactoryPermission=new AccessFactory(context, new MediaCatalogPermissionInterface(){
			@Override
			public void setMediaCatalogPermisiion(
					List<MediaCatalogPermissionBean> mediacatalogPermisiion,
					int code, int biaozhi) {
				if (mediacatalogPermisiion != null && mediacatalogPermisiion.size() > 0) {
					mCPermission = mediacatalogPermisiion;
					mHandler.sendEmptyMessage(ISPERMISSION);
				} else {
					mHandler.sendEmptyMessage(GETDATA_FAILURE);
				}
			}
		});
		if (context != null) {
			if (NetWorkState.getState(context) != NetWorkState.NONE) {
				if (Configs.isLogin(context)) {
					LoginBean userInfo=GJTApplicationManager.getClientUser();
					// The current biaoshi value, left by the last sign-in request, is passed along
					// as the fourth argument.
					new GetDatePermissionAsyncTask().execute(Configs.catalogPermission,userInfo.getSessionId(),userInfo.getAuth());
				} 
			} else {
				Toast.makeText(context, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 头像弹出popwindow
	public void popwindowXiangce(View v) {
		LayoutInflater Inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载布局popwindow main
		View mMenuView = Inflater.inflate(R.layout.popuwindow_xiangce, null);
		// 找到布局Button
		Button bt_xiangce = (Button) mMenuView.findViewById(R.id.bt_xiangce);
		Button bt_paizhao = (Button) mMenuView.findViewById(R.id.bt_paizhao);
		Button bt_quxiao = (Button) mMenuView.findViewById(R.id.bt_quxiao);

		// The last argument makes the popup focusable, so it takes key and touch input while
		// shown.
		popupWindowxiangce = new PopupWindow(mMenuView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindowxiangce.setAnimationStyle(R.style.AnimationFade);
		popupWindowxiangce.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		bt_xiangce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCreateBmpFactory.OpenGallery();
				popupWindowxiangce.dismiss();
			}
		});
		bt_paizhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCreateBmpFactory.OpenCamera();
				popupWindowxiangce.dismiss();
			}
		});
		bt_quxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindowxiangce.dismiss();
				
			}
		});
		// Touches the buttons do not consume reach this listener and close the popup; the field is
		// set to null so later checks see it as gone. Returning false leaves the event unconsumed.
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != popupWindowxiangce && popupWindowxiangce.isShowing()) {
					popupWindowxiangce.dismiss();
					popupWindowxiangce = null;
				}
				return false;
			}
		});
	}
	// CreateBmpFactory turns the request and result codes plus the returned intent into a file
	// path. Only an existing file is used: it is previewed first through UPDATE_HEADIMG and then
	// uploaded to the user's avatar URL.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String picPath = mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data);
			if (picPath != null && new File(picPath).exists()) {
				bmp=mCreateBmpFactory.getBitmapByOpt(picPath);
				mHandler.sendEmptyMessage(UPDATE_HEADIMG);
				LoginBean loginBean=GJTApplicationManager.getClientUser();
				// Configs.headImgUpload is filled with the logged-in user's id, so this needs a
				// non-null client user.
				String uplodPath=String.format(Configs.headImgUpload, loginBean.getUserId());
				uploadFile(uplodPath, picPath);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
//   上传头像
	public void uploadFile(final String actionUrl, final String filePath) {
		new Thread(new Runnable() {
		@Override
		public void run() {
		try {
			String BOUNDARY = "*****";
		URL url = new URL(actionUrl);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestMethod("POST");
		con.setRequestProperty("Connection", "Keep-Alive");
		con.setRequestProperty("Charset", "UTF-8");
		// The boundary in this header must match the delimiter lines written into the body: the
		// part opens with "--*****" and the body closes with "--*****--".
		con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + BOUNDARY);
		DataOutputStream ds = new DataOutputStream(con.getOutputStream());
		File file = new File(filePath);
	    file.length();
		// The bytes sent come from the stream returned by upLoad.decodeFileYasuo, not directly
		// from the picked file.
		FileInputStream fStream = upLoad.decodeFileYasuo(file);
		// 图片是multipart的唯一一段
		ds.writeBytes("--" + BOUNDARY + "\r\n");
		ds.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n\r\n");
		// Copies in 1024-byte chunks; a 2500-byte stream, for example, is written as 1024, 1024
		// and 452 bytes.
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int length = -1;
		while ((length = fStream.read(buffer)) != -1) {
		ds.write(buffer, 0, length);
		}
		fStream.close();
		ds.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
		ds.flush();
		InputStream is = con.getInputStream();
		int ch;
		StringBuffer b = new StringBuffer();
		while ((ch = is.read()) != -1) {
		b.append((char) ch);
		}
		is.close();
		con.disconnect();
		// Posts the same message as the local preview, so the picture picked earlier stays shown.
		// On an exception the failure is shown as a toast.
		mHandler.sendEmptyMessage(UPDATE_HEADIMG);
		if (null != popupWindowxiangce) {
			popupWindowxiangce.dismiss();
		}
		ds.close();
		
		} catch (Exception e) {
		e.printStackTrace();
		System.out.println("上传失败" + e);
		status = "头像上传失败";
		mHandler.sendEmptyMessage(GETDATA_FAILURE);
		}
		}
		}).start();
		}
	// 作用　弹出popwindow
	public void popwindow(View v) {
		LayoutInflater Inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载布局popwindow main
		View mMenuView = Inflater.inflate(R.layout.popwindows, null);
		// 找到布局Button
		ImageView add = (ImageView) mMenuView.findViewById(R.id.add);
		final ImageView speak = (ImageView) mMenuView.findViewById(R.id.speak);
		final TextView tv_voice_recorder_tip = (TextView) mMenuView
				.findViewById(R.id.tv_voice_recorder_tip);
		LinearLayout popup = (LinearLayout) mMenuView
				.findViewById(R.id.popup);
		// The ARGB value "#eeffffff" gives a mostly opaque white background.
		popup.setBackgroundColor(Color.parseColor("#eeffffff"));
		popup.setPadding(0, 0, 0, 25);
		// The add button is hidden here, so its click handler below only runs if something makes
		// it visible.
		add.setVisibility(View.GONE);
		popupWindow = new PopupWindow(mMenuView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "点击添加", Toast.LENGTH_SHORT).show();
			}
		});

		speak.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// luYinFlag true means idle, so this tap starts recording; the recorder is created
				// again when the field is null.
				if (luYinFlag) {
					luYinFlag = false;
					System.out.println("按下操作");
					tv_voice_recorder_tip.setText("正在录音...");
					if (recorder != null) {
						recorder.prepare();
						recorder.startRecording();
					} else {
						recorder = new MyAudioRecorder("voice_qiandao");
						recorder.prepare();
						recorder.startRecording();
					}
				} else {
					luYinFlag = true;
					tv_voice_recorder_tip.setText("按住说话");
					System.out.println("抬起操作");
					speak.setBackgroundResource(R.drawable.speak);
					if (popupWindow != null && popupWindow.isShowing()) {
						
						popupWindow.dismiss();
					}
					// stopRecording returns the path of the recorded file, which is queued as the
					// voice sign-in upload after release.
					mp3Path = recorder.stopRecording();
					recorder.release();
					uploadVoice(mp3Path);
				}
			}
		});
	}

	// Queues a recorded voice sign-in for upload by MainService. The receiver is registered before
	// the task is queued so that start, success and failure broadcasts for the action string are
	// caught.
	protected void uploadVoice(String mp3Path) {
		upmanageReceiver = new UploadManagerReceiver();
		filter = new IntentFilter();
		filter.addAction("com.garvavia.guoji.UploadManagerReceiver");
		context.registerReceiver(upmanageReceiver, filter);
		if (GJTApplicationManager.getClientUser() != null&& !"".equals(GJTApplicationManager.getClientUser())) {
			String username = GJTApplicationManager.getClientUser().getUsername();
			// Seven-slot text array handed to FileToZip.pathXML together with the audio path; the
			// sign-in title is at index 0 and the user name at index 2.
			String[] textInfo = new String[] { "声音签到", "", username, "", "", "4", "" };
			ArrayList<String> voicePath = new ArrayList<String>();
			voicePath.add(mp3Path);
			RSSBean bean = FileToZip.pathXML(Configs.voiceType, textInfo,voicePath);
			if (bean != null && !"".equals(bean)) {
				// The new UUID names both the SharedPreferences file and the task, and is also
				// published in Configs.uploadUUID.
				fileID = CommonUtil.getUUID();
				Configs.uploadUUID=fileID;
				String dataXmlPath = bean.getDataXmlPath();
				System.out.println("=============== 开始 添加任务 =============== ");
				// addTasks must run before getUploadInfo, because getUploadInfo reads back the
				// preferences that addTasks commits and builds the queued TaskInfo from them.
				addTasks(fileID, null, dataXmlPath);
				getUploadInfo(fileID);
			}
		} else {
			Toast.makeText(context, "请先登陆", Toast.LENGTH_SHORT).show();
		}
	}

	// 单击事件
	@Override
	public void onClick(View v) {
		// Avatar, click sign-in and voice sign-in need a login; the login button and favorites
		// open their activities without one.
		switch (v.getId()) {
		case R.id.myheadportrait:
			if (Configs.isLogin(context)) {
				popwindowXiangce(v);
			} else {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_login:
			Intent intent=new Intent(context,LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.clicksignin:
			if (Configs.isLogin(context)) {
				if (clickFlag) {
					Toast.makeText(context, "今天已签过", Toast.LENGTH_SHORT).show();
				} else {
					ClickQiandao();
				}
			} else {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.voicesignin:
			if (Configs.isLogin(context)) {
				if (voiceFlag) {
					Toast.makeText(context, "今天已签过", Toast.LENGTH_SHORT).show();
				} else{
					popwindow(v);
				}
			} else {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.collect:
			Intent intent1=new Intent(context,CollectActivity.class);
			startActivity(intent1);
			break;
		}
	}

	// 点击签到接口
	private void ClickQiandao() {
		if (context != null) {
			if (NetWorkState.getState(context) != NetWorkState.NONE) {
				if (Configs.isLogin(context)) {
					biaoshi = 0;
					LoginBean userInfo=GJTApplicationManager.getClientUser();
					String path = String.format(Configs.MyClickQiandao);
					new GetDateAsyncTask().execute(path,userInfo.getSessionId(),userInfo.getAuth());
				} else {
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 获取声音签到接口
	private void VoiceQiandao() {
		if (context != null) {
			if (NetWorkState.getState(context) != NetWorkState.NONE) {
				if (Configs.isLogin(context)) {
					biaoshi = 1;
					LoginBean userInfo=GJTApplicationManager.getClientUser();
					String path = String.format(Configs.MyVoiceQiandao);
					new GetDateAsyncTask().execute(path,userInfo.getSessionId(),userInfo.getAuth());
				} else {
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Grid positions 0 to 3 open activities directly. Position 4 first asks the server for
		// permission, and the ISPERMISSION handler case opens MediaCatalogActivity only on
		// success. Other positions do nothing.
		switch (position) {
		case 0:
			intent.setClass(context, VoiceActivity.class);
			context.startActivity(intent);
			break;
		case 1:
			intent.setClass(context, JifenActivity.class);
			context.startActivity(intent);
			break;
		case 2:
			intent.setClass(context, OrderActivity.class);
			startActivity(intent);
			break;
		case 3:
			intent.setClass(context, SettingActivity.class);
			context.startActivity(intent);
			break;
		case 4:
			Toast.makeText(context, "正在获取用户权限", Toast.LENGTH_SHORT).show();
			getPermission();
			break;

		}
	}
    // Reads only the first permission bean: the exact text "true" gives true, any other non-empty
    // text gives false. An empty list or value, as judged by Configs.isList and Configs.isString,
    // keeps the earlier result.
    private boolean isPermission(){
		if (Configs.isList(mCPermission)&&Configs.isString(mCPermission.get(0).getBSuccess())) {
				if (mCPermission.get(0).getBSuccess().equals("true")) {
					permission=true;
				}else{
					permission=false;
				}
		}
		return permission;
	}
	
	// Handler created with the no-argument constructor, so messages run on the Looper of the
	// thread that constructs the fragment; every view update from background work goes through
	// here.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETDATA_SUCCESS:
				clickFlag = true;
				tv_clickqiandao.setText("已签到");
				iv_clickqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.clickqiandao));
				Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
				break;
			case GETDATA_FAILURE:
				Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
				break;
			case GETDATA_SUCCESSVOICE:
				voiceFlag=true;
				iv_voiceqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.voicesignin1));
				break;
			case ISPERMISSION:
				if (isPermission()) {
					Intent intent=new Intent();
					intent.setClass(context, MediaCatalogActivity.class);
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "您没有权限", Toast.LENGTH_SHORT).show();
				}
				break;
			case GETDATA_QIANDAOSTATU:
				// Needs at least two numeric entries in list: index 0 sets the voice sign-in views
				// and index 1 the click sign-in views, with 0 meaning already signed. For example,
				// ["0","1"] marks voice as done and click as still open.
				if (Integer.parseInt(list.get(0)) == 0) {
					tv_voiceqiandao.setText("已签到");
					iv_voiceqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.voicesignin1));
					voiceFlag = true;
				} else {
					tv_voiceqiandao.setText("声音签到");
					iv_voiceqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.voicesignin));
					voiceFlag = false;
				}
				if (Integer.parseInt(list.get(1)) == 0) {
					tv_clickqiandao.setText("已签到");
					iv_clickqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.clickqiandao));
					clickFlag = true;
				} else {
					tv_clickqiandao.setText("点击签到");
					iv_clickqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.clicksignin));
					clickFlag = false;
				}
				break;
			case GETDATA_GETJIFENDATE:
				tv_thing_type.setText("积分:");
				// Shows the current count of the first points bean followed by the unit text.
				myIntegral.setText(Jifenlist.get(0).getNowCount() + "分");
				break;
			case GETDATA_JIFENFAILURE:
				myIntegral.setText("积分:0分");
				break;
			case UPDATE_HEADIMG:
				myheadportrait.setImageBitmap(bmp);
			    break;
			}
		}
	};

	// When a client user exists, this hides the login button and starts the points and status
	// requests. It then paints sign-in state at once from the cached user's voicestatus and
	// contentstatus (0 means signed). The GETDATA_QIANDAOSTATU case overwrites that state when the
	// server reply arrives. Logged out, texts are cleared and default images restored.
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("我的onResumeonResume");
		if (GJTApplicationManager.getClientUser() != null) {
			bt_login.setVisibility(View.GONE);
			jiFen();
			initView();
			int voicestatus = Integer.parseInt(GJTApplicationManager.getClientUser().getVoicestatus());
			int contentstatus = Integer.parseInt(GJTApplicationManager.getClientUser().getContentstatus());
			if (voicestatus == 0) {
				tv_voiceqiandao.setText("已签到");
				iv_voiceqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.voicesignin1));
				voiceFlag = true;
			} else {
				tv_voiceqiandao.setText("声音签到");
				iv_voiceqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.voicesignin));
				voiceFlag = false;
			}
			if (contentstatus == 0) {
				tv_clickqiandao.setText("已签到");
				iv_clickqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.clickqiandao));
				clickFlag = true;
			} else {
				tv_clickqiandao.setText("点击签到");
				iv_clickqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.clicksignin));
				clickFlag = false;
			}
			String avatarPath=GJTApplicationManager.getClientUser().getAvatarPath();
			System.out.println("sss:"+avatarPath);
			GJTApplicationManager.getClientUser().getUsername();
			myName.setText(GJTApplicationManager.getClientUser().getUsername());
			String trimmedAvatarPath=GJTApplicationManager.getClientUser().getAvatarPath().trim();
			System.out.println("sss:"+trimmedAvatarPath);
			// A trimmed avatar path with at least one character is loaded through ImageLoader;
			// otherwise the default head image is shown.
			if (GJTApplicationManager.getClientUser().getAvatarPath().trim()!=null&&GJTApplicationManager.getClientUser().getAvatarPath().trim()!=""&&GJTApplicationManager.getClientUser().getAvatarPath().trim().length()>0) {
				load.DisplayImage(GJTApplicationManager.getClientUser().getAvatarPath(), myheadportrait);
			}else{
				myheadportrait.setImageBitmap(BitmapUtils.readBitMap(context,R.drawable.defalutheadimg ));
			}
		} else {
			myName.setText("");
			tv_thing_type.setText("");
			myIntegral.setText("");
			bt_login.setVisibility(View.VISIBLE);
			iv_voiceqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.voicesignin));
			iv_clickqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.clicksignin));
			myheadportrait.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.defalutheadimg));
		}

	}

	// 获取签到状态
	private class GetDateAsyncTaskStatus extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			mInitFactory.getQiandaoStatus(params[0],params[1],params[2]);
			return null;
		}
	}

	// Runs the sign-in request off the main thread and passes the biaoshi field as read at that
	// moment.
	private class GetDateAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			mFactory.getClickQiandao(params[0],params[1],params[2], biaoshi);
			return null;
		}
	}
	// Runs the permission request off the main thread with the current biaoshi as the fourth
	// argument.
	private class GetDatePermissionAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			mFactoryPermission.getCatalogPermissionData(params[0],params[1],params[2], biaoshi);
			return null;
		}
	}

	// 获取积分
	private class GetDateAsyncTaskAdd extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			mJiFenFactory.getJifenList(params[0],params[1],params[2], 1);
			return null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// Reply for either sign-in kind, coming from mFactory. Kind 0 posts GETDATA_SUCCESS and kind 1
	// posts GETDATA_SUCCESSVOICE when s is non-null, storing s in status for the toast. A null s
	// posts GETDATA_FAILURE, and any other kind is ignored.
	@Override
	public void setOnClickQiandaoListener(String s, int code, int biaoshi) {
		if (biaoshi == 0) {
			if (s != null) {
				status = s;
				mHandler.sendEmptyMessage(GETDATA_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(GETDATA_FAILURE);
			}
		} else if (biaoshi == 1) {
			if (s != null) {
				status = s;
				mHandler.sendEmptyMessage(GETDATA_SUCCESSVOICE);
			} else {
				mHandler.sendEmptyMessage(GETDATA_FAILURE);
			}
		}

	}

	// Follows the voice upload through the what extra of broadcasts from the upload side. An
	// intent without the extra counts as 0, the start notice. Cases 3 (connection failure), 4
	// (success) and 6 (upload failure) unregister the receiver, so the next uploadVoice registers
	// a fresh one; other values are ignored.
	private class UploadManagerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int what = intent.getIntExtra("what", 0);
			System.out.println("what==" + what);
			switch (what) {
			case 3:
				Toast.makeText(context, "链接失败", Toast.LENGTH_SHORT).show();
				context.unregisterReceiver(upmanageReceiver);
				break;
			case 4:
				System.out.println("===========================上传成功============================");
				Toast.makeText(context, "声音签到成功", Toast.LENGTH_SHORT).show();
				// On success the voice sign-in is marked done, the popup is closed, and the queued
				// task built in getUploadInfo is removed from MainService.allTask.
				voiceFlag = true;
				popupWindow.dismiss();
				context.unregisterReceiver(upmanageReceiver);
				iv_voiceqiandao.setImageBitmap(BitmapUtils.readBitMap(context, R.drawable.voicesignin1));
				tv_voiceqiandao.setText("已签到");
				MainService.allTask.remove(taskInfo);

				break;

			case 0:
				Toast.makeText(context, "开始上传", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				System.out.println("====================================上传失败=========================");
				context.unregisterReceiver(upmanageReceiver);
				Toast.makeText(context, "上传失败,请重新录音", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	// Writes the initial task record into a private SharedPreferences file named by the UUID:
	// length and uploaded size as the string "0", an empty path, not finished, and status 0.
	protected void addTasks(String uuid, Object object, String dataXmlPath) {
		SharedPreferences preferences = context.getSharedPreferences(uuid,context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		/**
		 * 任务信息的自定义的名字
		 */
		ed.putString("task_name", uuid);
		/**
		 * 任务总长度
		 */
		ed.putString("task_length", "0");
		/**
		 * 任务上传大小totalSize
		 */
		ed.putString("task_upsize", "0");
		/**
		 * 任务路径
		 */
		ed.putString("task_path", "");
		/**
		 * 任务文本信息的描述
		 */
		ed.putString("data_xml_path", dataXmlPath);
		/**
		 * 任务是否完成
		 */
		ed.putBoolean("task_isok", false);
		/**
		 * 任务状态
		 */
		ed.putInt("task_statu", 0);
		// commit writes synchronously, so getUploadInfo, called right after, reads these values
		// back.
		ed.commit();
	}

	private TaskInfo taskInfo;

	// Rebuilds a TaskInfo from the preferences named uuidName and queues it. It needs a non-empty
	// task name and data XML path, and ParseXML.getCaoGaoMsg must return a bean, whose title
	// becomes the task title. Otherwise nothing is queued.
	protected void getUploadInfo(String uuidName) {
		SharedPreferences preferences = context.getSharedPreferences(uuidName,context.MODE_PRIVATE);
		String task_name = preferences.getString("task_name", "");
		String task_path = preferences.getString("task_path", "");
		String task_length = preferences.getString("task_length", "");
		String task_upsize = preferences.getString("task_upsize", "");
		boolean task_isok = preferences.getBoolean("task_isok", false);
		String dataXmlPath = preferences.getString("data_xml_path", "");
		int task_statu = preferences.getInt("task_statu", 0);
		if (!"".equals(task_name) && !"".equals(dataXmlPath)) {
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
				taskInfo.getTask_statu();
				// The stored status is replaced with -1 before queueing, so the task enters the
				// queue with that value.
				taskInfo.setTask_statu(-1);
				init(taskInfo);
			}
		}
	}

	// Adds the task only when no queued task has the same name. For example, with "a" and "b"
	// queued, a new "b" is skipped. The service is started with the voice type tag either way.
	private void init(TaskInfo taskInfo) {
		if (MainService.allTask.size() > 0) {
			// 只在队列中没有同名任务时加入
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
		intent.setClass(context, MainService.class);
		intent.putExtra("tag", Configs.voiceType);
		context.startService(intent);
	}

}
