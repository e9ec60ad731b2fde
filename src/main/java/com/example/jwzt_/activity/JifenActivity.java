/*
 * Lists the logged-in user's points records in two-line rows built by an inline BaseAdapter over
 * android.R.layout.simple_list_item_2. onCreate sets the adapter first. Only if there is a client
 * user does it run an AsyncTask that calls AccessFactory.getJifenList. The call uses
 * Configs.JifenList formatted with 1 and 20, plus the session id and auth token. The callback
 * posts the records to mHandler, which swaps the list field and notifies the adapter; the adapter
 * reads the field on every call.
 */
package com.example.jwzt_.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jwzt_.R;
import com.garvavia.app.manage.AccessFactory;
import com.garvavia.app.manage.GJTApplicationManager;
import com.garvavia.core.datedeal.bean.JifenBean;
import com.garvavia.core.datedeal.bean.LoginBean;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.JifenInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分: the user's points records, newest first.
 */
@SuppressLint("HandlerLeak")
public class JifenActivity extends Activity {
	/**
	 * The adapter reads this field directly, so replacing the reference and calling
	 * notifyDataSetChanged is enough to show new data.
	 */
	private List<JifenBean> list = new ArrayList<JifenBean>();
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; both text views are rewritten for every
			// position, so no old text remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(JifenActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			// Example: reason R, score 5, dateline D and total 120 give text1 "R  +5" and text2 "D
			// 积分:120".
			JifenBean bean = list.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getReason() + "  +" + bean.getScore());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getDateline() + "  积分:" + bean.getNowCount());
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_title_activity);
		((TextView) findViewById(R.id.tv_title)).setText("我的积分");
		((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
		LoginBean user = GJTApplicationManager.getClientUser();
		// Without a user no request is made and the empty list stays.
		if (user == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				new AccessFactory(JifenActivity.this, new JifenInterface() {
					@Override
					public void setOnJifenInterface(List<JifenBean> jifen, int code, int biaoshi) {
						// jifen may be null, which handleMessage shows as a network failure; code
						// and biaoshi are not read.
						mHandler.obtainMessage(0, jifen).sendToTarget();
					}
				}).getJifenList(params[0], params[1], params[2], 1);
				return null;
			}
		}.execute(String.format(Configs.JifenList, 1, 20), user.getSessionId(), user.getAuth());
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A null result keeps the rows shown before and only shows the failure toast.
			if (msg.obj == null) {
				Toast.makeText(JifenActivity.this, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
				return;
			}
			// Replacing the field is what the inline adapter sees; no separate setList is needed.
			list = (List<JifenBean>) msg.obj;
			adapter.notifyDataSetChanged();
		}
	};
}
