/*
 * Offers a logout button that sets GJTApplicationManager's client user to null, shows a toast and
 * closes the screen. Screens that check the client user, such as CollectActivity, then ask the
 * user to log in.
 */
package com.example.jwzt_.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.example.jwzt_.R;
import com.garvavia.app.manage.GJTApplicationManager;

/**
 * 设置: logging out clears the client user.
 */
public class SettingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		findViewById(R.id.bt_logout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GJTApplicationManager.setClientUser(null);
				Toast.makeText(SettingActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
