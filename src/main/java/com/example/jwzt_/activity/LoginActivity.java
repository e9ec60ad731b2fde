/*
 * Logs a user in. The click handler checks that both fields are filled and that the network state
 * allows it. LoginAsyncTask then builds the login URL from the URL-encoded name and password and
 * calls AccessFactory.getLogin. The callback stores the returned LoginBean in the user field and
 * posts LOGIN_SUCCESS or LOGIN_FAILURE. handleMessage runs on the main thread and either publishes
 * the user through GJTApplicationManager.setClientUser and closes the screen, or shows an error.
 */
package com.example.jwzt_.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.example.jwzt_.R;
import com.garvavia.app.manage.AccessFactory;
import com.garvavia.app.manage.GJTApplicationManager;
import com.garvavia.core.datedeal.bean.LoginBean;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.LoginInterface;
import com.garvavia.core.datedeal.network.NetWorkState;

import java.net.URLEncoder;

/**
 * 登录: the server checks the name and password and answers the user, who becomes the client user.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity {
	/**
	 * what codes sent to mHandler by the login callback and the exception path.
	 */
	private static final int LOGIN_SUCCESS = 0, LOGIN_FAILURE = 1;
	private EditText et_username, et_password;
	private LoginBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.bt_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the name is trimmed; the password is sent exactly as typed, spaces
				// included.
				String name = et_username.getText().toString().trim();
				String password = et_password.getText().toString();
				if (!Configs.isString(name) || !Configs.isString(password)) {
					Toast.makeText(LoginActivity.this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (NetWorkState.getState(LoginActivity.this) == 3) {
					Toast.makeText(LoginActivity.this, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
				} else {
					new LoginAsyncTask().execute(name, password);
				}
			}
		});
	}

	private class LoginAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				// Encoding with UTF-8 keeps characters such as & or spaces from breaking the
				// query, e.g. "a b" becomes "a+b".
				String path = String.format(Configs.loginUrl, URLEncoder.encode(params[0], "UTF-8"), URLEncoder.encode(params[1], "UTF-8"));
				new AccessFactory(LoginActivity.this, new LoginInterface() {
					@Override
					public void setOnLogin(LoginBean bean, int code) {
						// Written before the message is sent so handleMessage reads this bean; a
						// null bean means failure.
						user = bean;
						mHandler.sendEmptyMessage(bean != null ? LOGIN_SUCCESS : LOGIN_FAILURE);
					}
				}).getLogin(path, "", "");
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a failed encode or request, is shown to the user as a
				// wrong name or password.
				mHandler.sendEmptyMessage(LOGIN_FAILURE);
			}
			return null;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				// The user becomes visible to other screens only here, on the main thread, after a
				// non-null answer.
				GJTApplicationManager.setClientUser(user);
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case LOGIN_FAILURE:
				Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
