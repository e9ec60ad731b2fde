/*
 * Shows the logged-in user's collected news in a ListViewAdapter and reloads them on every resume.
 * onResume reads the client user from GJTApplicationManager and starts an AsyncTask whose
 * AccessFactory call fetches the list. The callback hands the result to mHandler as message 0.
 * mHandler was created with the activity on the main thread, so handleMessage swaps both the list
 * field and the adapter's list there and redraws. A tapped row goes to
 * SubjectDetailsActivity.openDetails with the tag "collect".
 */
package com.example.jwzt_.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jwzt_.R;
import com.garvavia.adapter.ListViewAdapter;
import com.garvavia.app.manage.AccessFactory;
import com.garvavia.app.manage.GJTApplicationManager;
import com.garvavia.core.datedeal.bean.LoginBean;
import com.garvavia.core.datedeal.bean.MainJsonBean;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.DateDealMainJsonInterFace;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: the logged-in user's collected news; a row opens its detail screen.
 */
@SuppressLint("HandlerLeak")
public class CollectActivity extends Activity {
	/**
	 * Starts empty so the adapter can be built in onCreate before any data arrives; handleMessage
	 * replaces this reference, and the click listener always reads the current one.
	 */
	private List<MainJsonBean> list = new ArrayList<MainJsonBean>();
	private ListViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_title_activity);
		((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		adapter = new ListViewAdapter(this, list, dm.widthPixels, dm.heightPixels);
		ListView listView = (ListView) findViewById(R.id.lv_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list, which handleMessage keeps the same object as the
				// adapter's list, so the tapped row and the opened bean match.
				SubjectDetailsActivity.openDetails(CollectActivity.this, list.get(position), "collect");
			}
		});
	}

	// Reloaded on every resume, so a news cancelled in its detail screen leaves the list.
	@Override
	protected void onResume() {
		super.onResume();
		LoginBean user = GJTApplicationManager.getClientUser();
		// With no user, no request is sent and the list keeps whatever it last showed.
		if (user == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// The three params are Configs.collectList formatted with 1 and 100, the session id and
		// the auth token; doInBackground reads them as params[0], params[1] and params[2].
		new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				new AccessFactory(CollectActivity.this, new DateDealMainJsonInterFace() {
					@Override
					public MainJsonBean setMainJsonBean(List<MainJsonBean> mainbean, int biaozhi, int biaoshi) {
						// getMainListInfo is called from doInBackground, so the list is posted to
						// mHandler instead of being set on the adapter here; biaozhi and biaoshi
						// are not read.
						mHandler.obtainMessage(0, mainbean).sendToTarget();
						return null;
					}

					@Override
					public MainJsonBean setBaseJsonBean(List<String> idlist, int biaozhi) {
						return null;
					}
				}).getMainListInfo(params[0], params[1], params[2], 0);
				return null;
			}
		}.execute(String.format(Configs.collectList, 1, 100), user.getSessionId(), user.getAuth());
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A null list is treated as a failed request, and the rows shown before stay.
			if (msg.obj == null) {
				Toast.makeText(CollectActivity.this, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
				return;
			}
			// The field and the adapter get the same new list so clicks and rows index the same
			// data.
			list = (List<MainJsonBean>) msg.obj;
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	};
}
