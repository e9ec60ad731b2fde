/*
 * Robolectric tests for the live-show screen. It is opened the way a tap on the main screen's live
 * list opens it, and its two lists are checked: `content` (the live's posts) and `comments`. The
 * tests cover each kind of row: text, picture, voice, video and web link. They also cover the
 * picture popup, voice playback shared between the two lists' adapters, inline video and the
 * full-screen round trip. `open` (usually through `openFirstLive`) must run before any helper,
 * because it sets the `controller`, `content` and `comments` fields. `setUpMedia` gives every
 * media source a shadow duration before each test.
 */
package com.example.jwzt_.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.jwzt_.R;
import com.example.jwzt_.ServerTest;
import com.garvavia.adapter.LiveContentAdapter;
import com.garvavia.adapter.TalkingContentAdapter;
import com.garvavia.core.datedeal.bean.CommentsBean;
import com.garvavia.core.datedeal.bean.LivePagerBean;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.videosmallfull.FullScreenVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
/** Tall enough that a voice row and the row after it are on screen together. */
@Config(qualifiers = "h800dp")
public class RecommendLiveShowActivityTest extends ServerTest {
	/**
	 * Holds the screen under test; each call to open replaces it along with the two list fields
	 * below.
	 */
	private ActivityController<RecommendLiveShowActivity> controller;
	private ListView content;
	private ListView comments;

	@Before
	public void setUpMedia() {
		// Every data source reports a 75000 ms duration and a 0 ms preparation delay unless a test
		// installs another provider.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(75000, 0);
			}
		});
		// a call in a state the real player refuses fails as it does there
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(
				ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	/** Opens the first live of the recommend tab the way a tap on it does. */
	private void openFirstLive() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final ListView lives = (ListView) main.findViewById(R.id.lv_recommendlive);
		// The recommend tab loads its live list from the server in the background; the test server
		// serves two lives.
		waitFor(() -> lives.getAdapter() != null && lives.getAdapter().getCount() == 2);
		// A click with a null view at position 0 reaches the list's item listener, which starts
		// the live screen for the first live.
		lives.performItemClick(null, 0, 0);
		open(shadowOf(main).getNextStartedActivity());
		// The first live on the test server has 7 posts and 4 comments. Waiting for both counts
		// ensures every row the tests read is loaded.
		waitFor(() -> content.getCount() == 7 && comments.getCount() == 4);
	}

	private void open(Intent intent) {
		controller = Robolectric.buildActivity(RecommendLiveShowActivity.class, intent).setup();
		content = (ListView) controller.get().findViewById(R.id.lv_livecontent);
		comments = (ListView) controller.get().findViewById(R.id.lv_comments);
	}

	/**
	 * Scrolls the position into view and lays the list out. A ListView keeps child views only for
	 * visible rows, so the child index is the position minus the first visible position; for
	 * example, position 6 with first visible 3 gives child 3.
	 */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Images load asynchronously. Waiting for a given intrinsic width (96 for an avatar, 400 or
	 * other sizes for pictures) confirms that the expected image has arrived.
	 */
	private static void waitForWidth(final ImageView view, final int width) throws Exception {
		waitFor(() -> view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() == width);
	}

	@Test
	public void showsTheLiveAndEveryKindOfRow() throws Exception {
		openFirstLive();
		RecommendLiveShowActivity activity = controller.get();
		assertEquals("新闻直播间", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.tv_clickcount)).getText().toString().contains("1280"));
		assertEquals("直播中", ((TextView) activity.findViewById(R.id.tv_livestatus)).getText().toString());

		View row = row(content, 0);
		assertEquals("主持人小王", text(row, R.id.tv_people_username));
		assertEquals("主持人", text(row, R.id.tv_people_name));
		assertEquals("2016-03-20 09:00", text(row, R.id.tv_fabuTime));
		assertEquals("欢迎收看新闻直播间。", text(row, R.id.tv_people_content));
		// A plain text post keeps its video frame hidden.
		assertEquals(View.GONE, row.findViewById(R.id.rl_video).getVisibility());
		waitForWidth((ImageView) row.findViewById(R.id.iv_people_photo), 96);
		row = row(content, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_live_show_pic).getVisibility());
		waitForWidth((ImageView) row.findViewById(R.id.iv_live_show_pic), 400);
		row = row(content, 4);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_voice_play).getVisibility());
		// The voice length is shown as minutes and seconds; 1'15″ is 75 seconds.
		assertEquals("1'15″", text(row, R.id.duration));
		row = row(content, 5);
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_video).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_playIcon).getVisibility());
		waitForWidth((ImageView) row.findViewById(R.id.img_background), 400);
		row = row(content, 6);
		// The web link row shows the server's share address as its link text.
		assertEquals(Configs.server + "/share", text(row, R.id.tv_webHtml));
		assertEquals("相关报道", text(row, R.id.tv_people_content));

		row = row(comments, 0);
		assertEquals("张三", text(row, R.id.tv_people_username));
		assertEquals("2016-03-20 09:30", text(row, R.id.tv_fabuTime));
		assertEquals("直播很精彩!", text(row, R.id.tv_people_content));
		waitForWidth((ImageView) row.findViewById(R.id.iv_people_photo), 96);
		row = row(comments, 1);
		waitForWidth((ImageView) row.findViewById(R.id.iv_live_show_pic), 400);
		row = row(comments, 2);
		assertEquals("2″", text(row, R.id.duration));
		// A voice comment hides the text view and shows only its length.
		assertEquals(View.GONE, row.findViewById(R.id.tv_people_content).getVisibility());
		assertEquals(View.VISIBLE, row(comments, 3).findViewById(R.id.rl_video).getVisibility());
	}

	@Test
	public void anUnknownLiveSaysThereIsNoData() throws Exception {
		// The intent is built by hand with newsId 999, for which the test server has no live.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendLiveShowActivity.class);
		intent.putExtra("newsId", "999");
		open(intent);
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		// After the "no data" toast, the post list stays empty.
		assertEquals(0, content.getCount());
	}

	@Test
	public void aPictureTapOpensItSizedByItsSidesAndATapClosesIt() throws Exception {
		openFirstLive();
		// The three picture rows give the popup image three different layouts: full width at 600
		// high, a fixed 800 by 1600, and wrap content.
		int[][] cases = { // row, picture width, popup width and height
				{ 1, 400, ViewGroup.LayoutParams.MATCH_PARENT, 600 },
				{ 2, 200, 800, 1600 },
				{ 3, 800, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT } };
		for (int[] c : cases) {
			assertPopup(content, c);
		}
		// The comments list's picture row at position 1 also has a width of 400 and must open the
		// same sized popup as the first case.
		assertPopup(comments, cases[0]);
	}

	private void assertPopup(ListView list, int[] c) throws Exception {
		ImageView pic = (ImageView) row(list, c[0]).findViewById(R.id.iv_live_show_pic);
		waitForWidth(pic, c[1]);
		pic.performClick();
		// The application shadow records the most recent PopupWindow that was shown, which is the
		// one the picture tap opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View big = popup.getContentView().findViewById(R.id.img_showbig);
		assertEquals(c[2], big.getLayoutParams().width);
		assertEquals(c[3], big.getLayoutParams().height);
		// A tap on the enlarged image dismisses the popup.
		big.performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void voiceTapsPlayPauseAndResumeAndPlayingStopsTheOtherList() throws Exception {
		openFirstLive();
		// the voice takes a second to load; the tap does not wait for it
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(75000, 1000));
		View bar = row(content, 4).findViewById(R.id.ll_voice_play);
		long tapped = SystemClock.uptimeMillis();
		bar.performClick();
		// The shadow clock has not moved across the click, so the click returned without sitting
		// through the 1000 ms preparation.
		assertEquals(tapped, SystemClock.uptimeMillis());
		// Advancing the looper by one second lets the preparation finish and playback begin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The adapter keeps its player in a private field named mediaPlayer, which is read here by
		// reflection.
		MediaPlayer player = ReflectionHelpers.getField(content.getAdapter(), "mediaPlayer");
		assertEquals(DataSource.toDataSource(Configs.server + "/media/voice.wav"),
				shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		assertTrue(((AnimationDrawable) bar.findViewById(R.id.iv_voice_show).getBackground()).isRunning());
		// The second tap on the same bar pauses, and the third resumes on the same player.
		bar.performClick();
		assertFalse(player.isPlaying());
		bar.performClick();
		assertTrue(player.isPlaying());

		// The comments list has its own adapter and player; its voice row is at position 2.
		View otherBar = row(comments, 2).findViewById(R.id.ll_voice_play);
		tapped = SystemClock.uptimeMillis();
		otherBar.performClick();
		assertEquals(tapped, SystemClock.uptimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MediaPlayer other = ReflectionHelpers.getField(comments.getAdapter(), "mediaPlayer");
		assertTrue(other.isPlaying());
		assertTrue(((AnimationDrawable) otherBar.findViewById(R.id.iv_voice_show).getBackground()).isRunning());
		// Starting a voice in the comments list stops the one in the post list.
		assertFalse(player.isPlaying());

		// a row stopped by the other list plays again, on a new player; the old one is released
		bar.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(content.getAdapter(), "mediaPlayer")).isPlaying());
		// The END state shows that the content list's earlier player was released when the row
		// played again.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		otherBar.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(comments.getAdapter(), "mediaPlayer")).isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(other).getState());
	}

	@Test
	public void aVoiceThatCannotLoadLeavesItsIconStillAndLoadsAgainOnTheNextTap() throws Exception {
		openFirstLive();
		// setDataSource on the voice address now throws IOException, so loading fails on every tap
		// until the static state is reset.
		ShadowMediaPlayer.addException(DataSource.toDataSource(Configs.server + "/media/voice.wav"), new IOException());
		// Taps 0 and 1 fail in both lists and must leave the player silent and the icon animation
		// stopped. Tap 2, after the reset, must load and play. This shows that a failed load does
		// not leave the row stuck.
		for (int tap = 0; tap < 3; tap++) {
			if (tap == 2) {// the file can be had again
				// Resetting clears the added exception and also the providers, so setUpMedia must
				// install them again.
				ShadowMediaPlayer.resetStaticState();
				setUpMedia();
			}
			for (ListView list : new ListView[] { content, comments }) {
				View bar = row(list, list == content ? 4 : 2).findViewById(R.id.ll_voice_play);
				bar.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(tap == 2, ((MediaPlayer) ReflectionHelpers.getField(list.getAdapter(), "mediaPlayer")).isPlaying());
				assertEquals(tap == 2, ((AnimationDrawable) bar.findViewById(R.id.iv_voice_show).getBackground()).isRunning());
			}
		}
	}

	/** Fields a server leaves out arrive as null. */
	@Test
	public void aTextRowWithoutContentShowsAndAVoiceRowWithoutFileTapsQuietly() throws Exception {
		openFirstLive();
		// These beans have only a media type set; every other field stays null. Type "1" is the
		// text row and type "3" the voice row in this list.
		LivePagerBean text = new LivePagerBean();
		text.setMediaType("1");
		LivePagerBean voice = new LivePagerBean();
		voice.setMediaType("3");
		((LiveContentAdapter) content.getAdapter()).setList(Arrays.asList(text, voice));
		assertEquals(View.GONE, row(content, 0).findViewById(R.id.tv_people_content).getVisibility());
		row(content, 1).findViewById(R.id.ll_voice_play).performClick();
		CommentsBean said = new CommentsBean();
		said.setComment_auth("张三");
		said.setUserImg("");
		said.setCommentTime("");
		said.setMediaType("3");
		said.setComment_contents("");
		((TalkingContentAdapter) comments.getAdapter()).setList(Arrays.asList(said));
		// This voice comment has an empty content and no file. The test passes as long as tapping
		// it throws nothing.
		row(comments, 0).findViewById(R.id.ll_voice_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void videoPlaysInlineOnceAndResumesWhereFullScreenLeftIt() throws Exception {
		openFirstLive();
		final String url = Configs.server + "/media/clip.mp4";
		View row = row(content, 5);
		FullScreenVideoView video = (FullScreenVideoView) row.findViewById(R.id.videoview);
		View icon = row.findViewById(R.id.img_playIcon);
		// The first tap on the play icon sets the clip's path, starts it and hides the icon.
		icon.performClick();
		assertEquals(url, shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, icon.getVisibility());
		video.pause();
		// The icon is hidden while the clip has not finished, so a tap on it now does not start
		// the paused video.
		icon.performClick();
		assertFalse(video.isPlaying());
		// The completion listener is called by hand to act as the clip reaching its end; that
		// shows the icon again and lets the next tap play.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		assertTrue(video.isPlaying());

		video.seekTo(5000);
		// Seeking to 5000 ms and then pressing the screen button starts the full-screen activity,
		// whose intent is captured for the next step.
		row.findViewById(R.id.screen_btn).performClick();
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		// The live screen is paused and stopped as it would be when the full-screen activity
		// covers it.
		controller.pause().stop();
		FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
		FullScreenVideoView big = (FullScreenVideoView) full.findViewById(R.id.videoview);
		assertEquals(url, shadowOf(big).getVideoPath());
		// Full screen picks up the path and the 5000 ms position it was handed.
		assertEquals(5000, big.getCurrentPosition());
		assertTrue(big.isPlaying());
		// Seeking to 9000 ms and pressing the screen button again finishes the full-screen
		// activity.
		big.seekTo(9000);
		full.findViewById(R.id.screen_btn).performClick();
		assertTrue(full.isFinishing());

		controller.restart().resume();
		// After restart and resume, the row's video must reach 9000 ms, where full screen left
		// off. The row is fetched again on each check because the list may have rebuilt it.
		waitFor(() -> ((FullScreenVideoView) row(content, 5).findViewById(R.id.videoview))
				.getCurrentPosition() == 9000);
		FullScreenVideoView resumed = (FullScreenVideoView) row(content, 5).findViewById(R.id.videoview);
		assertEquals(url, shadowOf(resumed).getVideoPath());
		assertTrue(resumed.isPlaying());
	}
}
