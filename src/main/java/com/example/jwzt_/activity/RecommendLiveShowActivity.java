/*
 * Fills a live room with two lists, live content and comments. Each is loaded through its own
 * AccessFactory on an AsyncTask and delivered to mHandler by message code. The title, click count
 * and live status come straight from intent extras, and newsId is formatted into both request
 * paths. The two adapters are linked so that starting playback in one stops the other's player.
 * Content is reloaded on every onRestart, but comments only in onCreate. Requests carry the client
 * user's session id and auth, or empty strings when nobody is logged in.
 */
package com.example.jwzt_.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jwzt_.R;
import com.garvavia.adapter.LiveContentAdapter;
import com.garvavia.adapter.TalkingContentAdapter;
import com.garvavia.app.manage.AccessFactory;
import com.garvavia.app.manage.GJTApplicationManager;
import com.garvavia.core.datedeal.bean.CommentsBean;
import com.garvavia.core.datedeal.bean.LivePagerBean;
import com.garvavia.core.datedeal.bean.LoginBean;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.CommentsInterface;
import com.garvavia.core.datedeal.inteface.LivePagerInterface;
import com.garvavia.core.datedeal.inteface.PlayerStatusInterface;
import com.garvavia.core.datedeal.network.NetWorkState;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间：直播内容和评论
 */
@SuppressLint("HandlerLeak")
public class RecommendLiveShowActivity extends FragmentActivity {
	/**
	 * what codes for mHandler; FAIL is sent only by the content callback.
	 */
	private final int FAIL = 0;
	private final int CONTENT = 1;// 直播内容
	private final int COMMENTS = 2;// 评论
	private String newsId;
	private ListView lv_livecontent;
	private ListView lv_comments;
	private LiveContentAdapter contentAdapter;
	private TalkingContentAdapter commentAdapter;
	/**
	 * Written by the factory callbacks before the matching message is sent, then read in
	 * handleMessage; null until the first non-empty result.
	 */
	private List<LivePagerBean> listContent;
	private List<CommentsBean> listComments;
	/**
	 * The AsyncTasks read these fields in doInBackground, so each init method must set its factory
	 * before starting its task.
	 */
	private AccessFactory mFactoryContent;
	private AccessFactory mFactoryComments;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAIL:
				// Shown when the content list is null or empty; an empty comments list shows
				// nothing.
				Toast.makeText(RecommendLiveShowActivity.this, "没有数据",
						Toast.LENGTH_SHORT).show();
				break;
			case CONTENT:
				contentAdapter.setList(listContent);
				break;
			case COMMENTS:
				commentAdapter.setList(listComments);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendliveshow_activity);
		Intent intent = getIntent();
		newsId = intent.getStringExtra("newsId");
		((TextView) findViewById(R.id.tv_title)).setText(intent
				.getStringExtra("contentTitle"));
		((TextView) findViewById(R.id.tv_clickcount)).setText("点击量："
				+ intent.getStringExtra("clickCount"));
		((TextView) findViewById(R.id.tv_livestatus)).setText(intent
				.getStringExtra("liveStatus"));
		lv_livecontent = (ListView) findViewById(R.id.lv_livecontent);
		lv_comments = (ListView) findViewById(R.id.lv_comments);
		// Adapters start with empty lists so the list views can be set before any data arrives.
		contentAdapter = new LiveContentAdapter(this,
				new ArrayList<LivePagerBean>());
		commentAdapter = new TalkingContentAdapter(this,
				new ArrayList<CommentsBean>());
		// 一个列表开始播放时停止另一个列表的播放
		contentAdapter.setPlayerStatusInterface(new PlayerStatusInterface() {
			@Override
			public void setPlayerStatus() {
				commentAdapter.stopMediaPlayer();
			}
		});
		commentAdapter.setPlayerStatusInterface(new PlayerStatusInterface() {
			@Override
			public void setPlayerStatus() {
				contentAdapter.stopMediaPlayer();
			}
		});
		lv_livecontent.setAdapter(contentAdapter);
		lv_comments.setAdapter(commentAdapter);
		// Both requests start at once and may finish in either order; each message updates only
		// its own list.
		initDataContent();
		initDataComments();
	}

	/** 从全屏返回时重新加载内容，退出全屏的那一条接着播放 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initDataContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback in both adapters when the screen is destroyed; the content adapter uses
		// stopPageMediaPlayer.
		contentAdapter.stopPageMediaPlayer();
		commentAdapter.stopMediaPlayer();
	}

	private void initDataContent() {
		mFactoryContent = new AccessFactory(this, new LivePagerInterface() {
			@Override
			public void setLivePager(List<LivePagerBean> list, int code) {
				// Configs.isList chooses between CONTENT and FAIL; listContent is written before
				// the message so handleMessage sees it.
				if (Configs.isList(list)) {
					listContent = list;
					mHandler.sendEmptyMessage(CONTENT);
				} else {
					mHandler.sendEmptyMessage(FAIL);
				}
			}
		});
		String path = String.format(Configs.liveContent, newsId);
		// Without a network no task starts and the network-failure toast appears; the content
		// shown before stays.
		if (NetWorkState.getState(this) != NetWorkState.NONE) {
			LoginBean mUser = GJTApplicationManager.getClientUser();
			// A logged-out user still gets the content, sent with empty session and auth strings.
			if (mUser != null) {
				new GetDateAsyncTaskContent().execute(path,
						mUser.getSessionId(), mUser.getAuth());
			} else {
				new GetDateAsyncTaskContent().execute(path, "", "");
			}
		} else {
			Toast.makeText(this, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
		}
	}

	private void initDataComments() {
		mFactoryComments = new AccessFactory(this, new CommentsInterface() {
			@Override
			public void setComments(List<CommentsBean> list, int code) {
				// Null or empty comments are ignored without a message, leaving the previous
				// comments.
				if (Configs.isList(list)) {
					listComments = list;
					mHandler.sendEmptyMessage(COMMENTS);
				}
			}
		});
		String path = String.format(Configs.liveComments, newsId);
		// Unlike the content request, no toast is shown here when there is no network.
		if (NetWorkState.getState(this) != NetWorkState.NONE) {
			LoginBean mUser = GJTApplicationManager.getClientUser();
			if (mUser != null) {
				new GetDateAsyncTaskComments().execute(path,
						mUser.getSessionId(), mUser.getAuth());
			} else {
				new GetDateAsyncTaskComments().execute(path, "", "");
			}
		}
	}

	private class GetDateAsyncTaskContent extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			// params are the path, session id and auth in the order given to execute.
			mFactoryContent.getLiveContent(params[0], params[1], params[2]);
			return null;
		}
	}

	private class GetDateAsyncTaskComments extends
			AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			mFactoryComments.getLiveComments(params[0], params[1], params[2]);
			return null;
		}
	}
}
