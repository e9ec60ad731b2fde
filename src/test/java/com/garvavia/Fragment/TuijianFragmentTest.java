/*
 * Drives the launcher's recommend tab through Robolectric against the ServerTest news server: the
 * carousel and its dots, the live, subject and common lists, reload and paging by drag, behaviour
 * without a network, and the screens each row opens. open builds MainActivity and waits until all
 * three lists have adapters; drag sends synthetic touches to the pull view, and tap clicks a row.
 * Some tests replace the AsyncTask executor to count or hold back background loads. Two read
 * TuijianFragment's private mHandler and timer fields by reflection to drive or inspect the
 * carousel.
 */
package com.garvavia.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.jwzt_.R;
import com.example.jwzt_.ServerTest;
import com.example.jwzt_.activity.MainActivity;
import com.example.jwzt_.activity.RecommendLiveShowActivity;
import com.example.jwzt_.activity.ShowDeatilsActivity;
import com.example.jwzt_.activity.ShowDeatilsAudioActivity;
import com.example.jwzt_.activity.ShowDeatilsWenbenActivity;
import com.example.jwzt_.activity.ShowDtailOfNewsTujiActivity;
import com.example.jwzt_.activity.SubjectDetailsActivity;
import com.garvavia.core.datedeal.bean.MainJsonBean;
import com.garvavia.core.datedeal.bean.RecommendLive;
import com.garvavia.core.datedeal.bean.RecommendSubject;
import com.garvavia.core.datedeal.config.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** The recommend tab as the launcher hosts it, against the replacement news server. */
@RunWith(RobolectricTestRunner.class)
public class TuijianFragmentTest extends ServerTest {
	/**
	 * Detail screen for each news attribute, indexed by the parsed newsAttr value, which must be 0
	 * to 3 to land in the array.
	 */
	private static final Class<?>[] DETAILS = { ShowDeatilsWenbenActivity.class,
			ShowDeatilsActivity.class, ShowDtailOfNewsTujiActivity.class,
			ShowDeatilsAudioActivity.class };
	private MainActivity activity;
	/**
	 * The tab's live, subject and common lists, set by open and by nextPageAfterAFailedFirstPage.
	 */
	private ListView live, subject, common;

	private void open() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		live = (ListView) activity.findViewById(R.id.lv_recommendlive);
		subject = (ListView) activity.findViewById(R.id.lv_recommendsubject);
		common = (ListView) activity.findViewById(R.id.xlv_recommendcommon);
		waitFor(() -> common.getAdapter() != null && live.getAdapter() != null
				&& subject.getAdapter() != null);
	}

	/**
	 * Drawables loaded from one resource id share a ConstantState, so comparing them tells which
	 * resource an ImageView currently shows without comparing pixels.
	 */
	private static boolean shows(ImageView view, int resId) {
		return view.getDrawable().getConstantState() == view.getResources().getDrawable(resId)
				.getConstantState();
	}

	/** Drags across the pull view from y 300 by dy pixels, held still before release (no fling). */
	private void drag(int dy) {
		View pull = activity.findViewById(R.id.main_pull);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		int[] ys = { 300, 300 + dy / 4, 300 + dy, 300 + dy };
		for (int i = 0; i < actions.length; i++) {
			// Events land at t, t+100, t+400 and t+900 ms (i*i*100); for dy -400 the y values are
			// 300, 200, -100, -100, so the last move and the release share a position 500 ms
			// apart.
			MotionEvent e = MotionEvent.obtain(t, t + i * i * 100, actions[i], 100, ys[i], 0);
			pull.dispatchTouchEvent(e);
			e.recycle();
		}
		// Runs the reload or paging work the release posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(ListView list, int position) {
		// getChildAt counts from the first laid-out row, so position names the right view only
		// while every row has a view, as listsShowEveryRow checks.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void carouselShowsNodePicturesAndMovesAround() throws Exception {
		open();
		waitFor(() -> activity.findViewById(R.id.pager) != null);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		LinearLayout points = (LinearLayout) activity.findViewById(R.id.points);
		TextView title = (TextView) activity.findViewById(R.id.title);
		String[] names = { "春日花海迎来赏花高峰", "新地铁线路今日开通", "古城墙修缮完工" };
		assertEquals(names.length, points.getChildCount());
		ImageView first = (ImageView) pager.getChildAt(0);
		waitFor(() -> !shows(first, R.drawable.img_loading));

		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		Field f = TuijianFragment.class.getDeclaredField("mHandler");
		f.setAccessible(true);
		Handler timerTarget = (Handler) f.get(fragment);
		// the test sends the timer's ticks itself, from wherever a slow start left the carousel
		f = TuijianFragment.class.getDeclaredField("timer");
		f.setAccessible(true);
		((Timer) f.get(fragment)).cancel();
		// Drains any tick posted before the cancel, so the starting item is settled.
		shadowOf(Looper.getMainLooper()).idle();
		int start = pager.getCurrentItem();
		// Four positions from start to start+3: each tick moves the pager one item forward while
		// the title and selected dot follow shown mod 3, so from start 0 the last step, item 3,
		// shows the first title and dot again.
		for (int shown = start; shown <= start + names.length; shown++) {
			if (shown > start) {
				timerTarget.sendEmptyMessage(1);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(shown, pager.getCurrentItem());
			assertEquals(names[shown % names.length], title.getText().toString());
			for (int i = 0; i < names.length; i++) {
				ImageView dot = (ImageView) points.getChildAt(i);
				// Only the current dot shows point; all others show point_light.
				assertEquals(i == shown % names.length, shows(dot, R.drawable.point));
				assertEquals(i != shown % names.length, shows(dot, R.drawable.point_light));
			}
		}
	}

	@Test
	public void listsShowEveryRow() throws Exception {
		open();
		assertEquals(2, live.getChildCount());
		assertEquals(2, subject.getChildCount());
		assertEquals(20, common.getChildCount());
		View row = subject.getChildAt(0);
		assertEquals("两会专题", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("聚焦全国两会", ((TextView) row.findViewById(R.id.tv_fubiaoti)).getText().toString());
		ImageView picture = (ImageView) row.findViewById(R.id.img_title);
		waitFor(() -> !shows(picture, R.drawable.img_loading));
		row = common.getChildAt(0);
		assertEquals("全市中小学启动春季开学", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("2016-03-20 08:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
	}

	@Test
	public void pullsReloadAndPage() throws Exception {
		List<Runnable> asked = new ArrayList<>();
		// Each AsyncTask submission is recorded and still run on the serial executor, so asked
		// counts background loads without stopping them.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			asked.add(r);
			AsyncTask.SERIAL_EXECUTOR.execute(r);
		});
		open();
		ScrollView content = (ScrollView) activity.findViewById(R.id.sv_content);
		// Drops the loads made while opening.
		asked.clear();
		// None of these may trigger a load: a short pull down and a pull up at the top, then a
		// pull down at the bottom.
		drag(100);
		drag(-400);
		content.scrollTo(0, content.getChildAt(0).getHeight());
		drag(400);
		assertTrue(asked.isEmpty());

		content.scrollTo(0, content.getChildAt(0).getHeight());
		drag(-400);
		// One task pages the common list from 20 to 22 rows, and selection lands on row 20, the
		// first new one.
		assertEquals(1, asked.size());
		waitFor(() -> common.getAdapter().getCount() == 22);
		assertEquals(20, common.getSelectedItemPosition());

		Adapter oldLive = live.getAdapter(), oldSubject = subject.getAdapter(), oldCommon = common.getAdapter();
		content.scrollTo(0, 0);
		drag(400);
		// Three more tasks, one per list, make 4 in all; each list gets a new adapter and the
		// common list goes back to its first 20 rows.
		assertEquals(4, asked.size());
		waitFor(() -> live.getAdapter() != oldLive && subject.getAdapter() != oldSubject
				&& common.getAdapter() != oldCommon);
		assertEquals(20, common.getAdapter().getCount());

		content.scrollTo(0, content.getChildAt(0).getHeight());
		drag(-400);
		waitFor(() -> common.getAdapter().getCount() == 22);
		content.scrollTo(0, content.getChildAt(0).getHeight());
		// A further page finds nothing, so the toast shows and the count stays 22.
		drag(-400);
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(22, common.getAdapter().getCount());
	}

	@Test
	public void withoutNetworkNothingIsAsked() throws Exception {
		// The executor only collects, so any task submitted would be seen; with no active network
		// the tab submits none and shows the network-failure toast four times.
		List<Runnable> asked = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(asked::add);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(asked.isEmpty());
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals(Configs.netWorkFail, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapsOpenTheirScreens() throws Exception {
		open();
		tap(live, 0);
		RecommendLive l = (RecommendLive) live.getAdapter().getItem(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecommendLiveShowActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(l.getNewsId(), intent.getStringExtra("newsId"));
		assertEquals(l.getLiveContent(), intent.getStringExtra("contentTitle"));
		assertEquals(l.getClickCount(), intent.getStringExtra("clickCount"));
		assertEquals(l.getStartStatus(), intent.getStringExtra("liveStatus"));

		boolean[] seen = new boolean[DETAILS.length];
		for (int i = 0; i < common.getAdapter().getCount(); i++) {
			MainJsonBean bean = (MainJsonBean) common.getAdapter().getItem(i);
			int attr = Integer.parseInt(bean.getNewsAttr());
			// Only the first row of each attribute is tapped.
			if (seen[attr]) {
				continue;
			}
			tap(common, i);
			intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(DETAILS[attr].getName(), intent.getComponent().getClassName());
			assertEquals(bean.getId(), ((MainJsonBean) intent.getSerializableExtra("newsbean")).getId());
			assertEquals("isnocollect", intent.getStringExtra("tag"));
			seen[attr] = true;
		}
		assertTrue(seen[0] && seen[1] && seen[2] && seen[3]);

		tap(subject, 0);
		RecommendSubject s = (RecommendSubject) subject.getAdapter().getItem(0);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubjectDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(s.getId(), intent.getStringExtra("id"));
		SubjectDetailsActivity details = Robolectric.buildActivity(SubjectDetailsActivity.class, intent)
				.setup().get();
		assertEquals(s.getName(), ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(s.getProp1(), ((TextView) details.findViewById(R.id.tv_prop1)).getText().toString());
		ListView news = (ListView) details.findViewById(R.id.lv_news);
		waitFor(() -> news.getAdapter() != null && news.getChildCount() == 2);
		MainJsonBean bean = (MainJsonBean) news.getAdapter().getItem(1);
		assertEquals(s.getId(), bean.getNodeid());
		tap(news, 1);
		intent = shadowOf(details).getNextStartedActivity();
		assertEquals(DETAILS[Integer.parseInt(bean.getNewsAttr())].getName(), intent.getComponent().getClassName());
		assertEquals(bean.getId(), ((MainJsonBean) intent.getSerializableExtra("newsbean")).getId());
	}

	/** A recreated view gets a carousel of its own; the old one's timer stops with its view. */
	@Test
	public void recreatedViewGetsItsOwnCarousel() throws Exception {
		open();
		waitFor(() -> activity.findViewById(R.id.pager) != null);
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		// Detaching destroys the fragment's view while keeping the fragment.
		activity.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		Field f = TuijianFragment.class.getDeclaredField("timer");
		f.setAccessible(true);
		// java.util.Timer throws IllegalStateException on schedule once cancelled, so reaching
		// fail means the old view's timer was left running.
		try {
			((Timer) f.get(fragment)).schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			fail("the carousel timer still runs");
		} catch (IllegalStateException cancelled) {
		}
		// Reattaching builds a new view, which must get a pager with its own adapter.
		activity.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
		waitFor(() -> activity.findViewById(R.id.pager) != null
				&& ((ViewPager) activity.findViewById(R.id.pager)).getAdapter() != null);
	}

	/** When the first page never came, the next page pulled from the footer fills the list. */
	@Test
	public void nextPageAfterAFailedFirstPage() throws Exception {
		String server = Configs.server;
		// Points requests at port 1 on the loopback address so the first loads fail and the
		// no-data toast shows; the real server is restored before the pull.
		Configs.setServer("http://127.0.0.1:1");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		common = (ListView) activity.findViewById(R.id.xlv_recommendcommon);
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		Configs.setServer(server);
		// No scroll is done first; the pull up asks for the next page, which arrives as the list's
		// first 2 rows.
		drag(-400);
		waitFor(() -> common.getAdapter() != null && common.getAdapter().getCount() == 2);
	}
}
