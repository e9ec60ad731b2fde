/*
 * Shows the shared my_title_activity layout with the title 媒资目录 and loads no data.
 */
package com.example.jwzt_.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.jwzt_.R;

/**
 * 媒资目录: a plain screen with its title.
 */
public class MediaCatalogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_title_activity);
		((TextView) findViewById(R.id.tv_title)).setText("媒资目录");
	}
}
