/*
 * Robolectric tests for three media article screens: the video article's big and small players,
 * the audio article and the picture set. Each screen is reached by tapping a recommend list row
 * through ShowDeatilsTest.tapRow: row 1 is the video article, row 2 the picture set and row 3 the
 * audio article. `open` stores the screen in field `a`, and every other helper reads it, so `open`
 * must be called first in each test.
 */
package com.example.jwzt_.activity;

import static com.example.jwzt_.activity.ShowDeatilsTest.click;
import static com.example.jwzt_.activity.ShowDeatilsTest.tapRow;
import static com.example.jwzt_.activity.ShowDeatilsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.example.jwzt_.R;
import com.example.jwzt_.ServerTest;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.videosmallfull.FullScreenVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The video article's players, the audio article and the picture set, opened from the recommend list. */
@RunWith(RobolectricTestRunner.class)
public class ShowDeatilsMediaTest extends ServerTest {
	private Activity a;

	/**
	 * Checks that the tapped row routes to the expected screen class before building that screen
	 * from the same intent.
	 */
	private Activity open(int row, Class<?> screen) throws Exception {
		Intent intent = tapRow(row);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		a = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
		return a;
	}

	private void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private int icon(int id) {
		// Gives the resource id that an ImageView's drawable was created from, which shows whether
		// the play or pause picture is displayed.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Scrolls and then delivers a finger-up event straight to the scroll view's touch listener,
	 * because the screen reacts to the scroll when the touch ends. Idling 100 ms lets work posted
	 * from that listener run.
	 */
	private void restScrollAt(int y) {
		ScrollView scroll = a.findViewById(R.id.scrollView1);
		scroll.scrollTo(0, y);
		shadowOf(scroll).getOnTouchListener().onTouch(scroll, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle(100);
	}

	@Test
	public void videoPlayers() throws Exception {
		open(1, ShowDeatilsActivity.class);
		waitFor(() -> shadowOf((WebView) a.findViewById(R.id.new_list_content)).getLastLoadDataWithBaseURL() != null);
		FullScreenVideoView big = a.findViewById(R.id.videoview);
		click(a.findViewById(R.id.img_playbutton));
		String clip = Configs.server + "/media/clip.mp4";
		assertEquals(clip, shadowOf(big).getVideoPath());
		assertTrue(big.isPlaying());
		assertEquals(View.GONE, a.findViewById(R.id.img_playbutton).getVisibility());

		// With a 90000 ms duration, the total time reads 01:30.
		shadowOf(big).setDuration(90000);
		SeekBar seek = a.findViewById(R.id.seekbar);
		// The seek bar listener is driven as if the user dragged to 65000 ms. Idling 600 ms lets
		// the periodic update redraw the time as 01:05.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 65000, true);
		idle(600);
		assertEquals("01:05", text(a, R.id.play_time));
		assertEquals("01:30", text(a, R.id.total_time));
		assertEquals(65000, seek.getProgress());
		// The on02 picture shows while playing, and on01 shows after the pause tap.
		assertEquals(R.drawable.video_btn_on02, icon(R.id.play_btn));
		click(a.findViewById(R.id.play_btn));
		assertFalse(big.isPlaying());
		assertEquals(R.drawable.video_btn_on01, icon(R.id.play_btn));

		click(a.findViewById(R.id.screen_btn));
		// The screen button toggles between landscape with the title hidden and portrait with the
		// title shown.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(View.GONE, a.findViewById(R.id.title).getVisibility());
		click(a.findViewById(R.id.screen_btn));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertEquals(View.VISIBLE, a.findViewById(R.id.title).getVisibility());
		idle(100);
		View frame = (View) big.getParent();
		// After returning to portrait, the video must fit inside its parent frame. The message
		// prints both sizes if it does not.
		assertTrue(big.getMeasuredWidth() + "x" + big.getMeasuredHeight() + " in " + frame.getWidth() + "x" + frame.getHeight(),
				big.getMeasuredWidth() <= frame.getWidth() && big.getMeasuredHeight() <= frame.getHeight());

		click(a.findViewById(R.id.play_btn));
		// A 5000 px minimum height makes the page tall enough to scroll 1000 px down.
		a.findViewById(R.id.scll_layout).setMinimumHeight(5000);
		idle(10);
		// Resting the scroll past the big player shows the small player line, which continues the
		// same clip while the big player stops. Scrolling back to the top pauses the small player
		// and resumes the big one.
		restScrollAt(1000);
		FullScreenVideoView small = a.findViewById(R.id.videoview_small);
		assertEquals(View.VISIBLE, a.findViewById(R.id.linelayout_line).getVisibility());
		assertEquals(clip, shadowOf(small).getVideoPath());
		assertTrue(small.isPlaying());
		assertFalse(big.isPlaying());
		restScrollAt(0);
		assertEquals(View.GONE, a.findViewById(R.id.linelayout_line).getVisibility());
		assertEquals(ShadowVideoView.PAUSE, shadowOf(small).getCurrentVideoState());
		assertTrue(big.isPlaying());
	}

	@Test
	public void audioPlaysAndPauses() throws Exception {
		// The voice file reports 2000 ms with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Configs.server + "/media/voice.wav"),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		open(3, ShowDeatilsAudioActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.il_audio).getVisibility());
		// The click is repeated on every check until the status reads "playing", since a tap
		// before the audio is ready may not start it.
		waitFor(() -> {
			click(a.findViewById(R.id.iv_audioplay));
			return "正在播放".equals(text(a, R.id.tv_audiostatus));
		});
		assertEquals(R.drawable.video_btn_on02, icon(R.id.iv_audioplay));
		click(a.findViewById(R.id.iv_audioplay));
		assertEquals("已暂停", text(a, R.id.tv_audiostatus));
	}

	@Test
	public void pictureSetShowsAsText() throws Exception {
		open(2, ShowDtailOfNewsTujiActivity.class);
		assertEquals("城市公园改造图集", text(a, R.id.title));
		waitFor(() -> shadowOf((WebView) a.findViewById(R.id.new_list_content)).getLastLoadDataWithBaseURL() != null);
		// The picture set's HTML must refer to its image by the server-prefixed address.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.new_list_content)).getLastLoadDataWithBaseURL().data
				.contains("src=\"" + Configs.server + "/CMSNEWSIMG/a1.jpg\""));
	}
}
