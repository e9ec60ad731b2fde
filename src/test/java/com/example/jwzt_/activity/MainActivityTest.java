/*
 * Robolectric tests for the main screen's two tabs. Tapping a tab swaps which fragment is shown
 * and recolours the tab labels. The second test saves state after the second tab was chosen and
 * rebuilds the activity from that Bundle, to check that both fragments come back exactly once and
 * still work. The inherited `waitFor` is used to wait for list data that arrives asynchronously
 * from the test server.
 */
package com.example.jwzt_.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jwzt_.R;
import com.example.jwzt_.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

	@Test
	public void tabsShowTheirFragments() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View recommend = activity.findViewById(R.id.main_pull);
		TextView tabMy = (TextView) activity.findViewById(R.id.tab_my);
		assertTrue(recommend.isShown());

		tabMy.performClick();
		// The tab click posts its fragment change to the main looper, so the looper must be idled
		// before visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.bt_login).isShown());
		assertFalse(recommend.isShown());
		// The selected tab's label turns red, and it goes back to gray once the other tab is
		// chosen.
		assertEquals(Color.RED, tabMy.getCurrentTextColor());

		activity.findViewById(R.id.tab_tuijian).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(recommend.isShown());
		assertFalse(activity.findViewById(R.id.bt_login).isShown());
		assertEquals(Color.GRAY, tabMy.getCurrentTextColor());
	}

	/** After the process was killed, the system restores both tabs' fragments, each once. */
	@Test
	public void tabsAreRestoredAfterProcessDeath() throws Exception {
		ActivityController<MainActivity> killed = Robolectric.buildActivity(MainActivity.class).setup();
		killed.get().findViewById(R.id.tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Bundle state = new Bundle();
		// State is taken from the first controller and handed to a brand-new activity, as the
		// system does after the process is killed.
		killed.saveInstanceState(state);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		// Exactly two children in the content frame means each tab's fragment was restored once. A
		// second copy added on top of the restored one would make this count larger.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.fl_content)).getChildCount());
		// The restored recommend fragment must still load its list from the server.
		waitFor(() -> ((ListView) activity.findViewById(R.id.xlv_recommendcommon)).getAdapter() != null);
		activity.findViewById(R.id.tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.bt_login).performClick();
		// The login button of the restored "my" fragment must still start the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
