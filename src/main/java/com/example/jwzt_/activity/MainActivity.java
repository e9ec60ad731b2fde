/*
 * Hosts two tab fragments in R.id.fl_content and switches between them by hiding and showing, so
 * each keeps its state once made. onCreate first looks up fragments restored by tag, then calls
 * showTab(false) to select 推荐. A click on either tab calls showTab with whether the 我的 tab was
 * hit.
 */
package com.example.jwzt_.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.example.jwzt_.R;
import com.garvavia.Fragment.MyFragment;
import com.garvavia.Fragment.TuijianFragment;

/**
 * The launcher: two tabs, 推荐 (TuijianFragment) and 我的 (MyFragment). Each fragment is made when
 * its tab is first picked and kept; the picked tab's text is red.
 */
public class MainActivity extends FragmentActivity implements OnClickListener {
	private TextView tab_tuijian, tab_my;
	/**
	 * Null until first shown or restored; the tags "tuijian" and "my" link these fields to the
	 * fragments the system restores.
	 */
	private Fragment tuijianFragment, myFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tab_tuijian = (TextView) findViewById(R.id.tab_tuijian);
		tab_my = (TextView) findViewById(R.id.tab_my);
		tab_tuijian.setOnClickListener(this);
		tab_my.setOnClickListener(this);
		// fragments that the system restored after the process was killed
		tuijianFragment = getSupportFragmentManager().findFragmentByTag("tuijian");
		myFragment = getSupportFragmentManager().findFragmentByTag("my");
		showTab(false);
	}

	@Override
	public void onClick(View v) {
		// Any id other than tab_my, including tab_tuijian, selects 推荐.
		showTab(v.getId() == R.id.tab_my);
	}

	private void showTab(boolean my) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Only the tab being shown is created, so 我的 is not built until it is first clicked.
		if (my && myFragment == null) {
			myFragment = new MyFragment(this);
			ft.add(R.id.fl_content, myFragment, "my");
		} else if (!my && tuijianFragment == null) {
			tuijianFragment = new TuijianFragment(this);
			ft.add(R.id.fl_content, tuijianFragment, "tuijian");
		}
		// Each existing fragment is shown or hidden to match the chosen tab, and a null one is
		// skipped; all changes go out in one commit.
		if (tuijianFragment != null) {
			if (my) {
				ft.hide(tuijianFragment);
			} else {
				ft.show(tuijianFragment);
			}
		}
		if (myFragment != null) {
			if (my) {
				ft.show(myFragment);
			} else {
				ft.hide(myFragment);
			}
		}
		ft.commit();
		tab_tuijian.setTextColor(my ? Color.GRAY : Color.RED);
		tab_my.setTextColor(my ? Color.RED : Color.GRAY);
	}
}
