/*
 * Parameterized Robolectric tests that run each case twice: once for the text article screen
 * (recommend row 0) and once for the video article screen (row 1). Both are opened from the intent
 * a tap on the main screen's recommend list starts. They cover the header and body, text and voice
 * comments, collecting, sharing and the voice popup. The static helpers `tapRow`, `login`,
 * `drain`, `text` and `click` are shared with ShowDeatilsMediaTest. `login` stores a client user
 * through AccessFactory against the test server, so tests that need a signed-in user call it
 * before tapping.
 */
package com.example.jwzt_.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.jwzt_.R;
import com.example.jwzt_.ServerTest;
import com.garvavia.app.manage.AccessFactory;
import com.garvavia.app.manage.GJTApplicationManager;
import com.garvavia.core.datedeal.bean.MainJsonBean;
import com.garvavia.core.datedeal.bean.PingLunListBean;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.LoginInterface;
import com.garvavia.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.FutureTask;

/** The text and the video article screens, opened from the recommend list as the app does. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShowDeatilsTest extends ServerTest {
	/**
	 * The screen class and row come from screens(); `a` holds the screen that open built.
	 */
	private final Class<? extends Activity> screen;
	private final int row;
	private Activity a;

	@Parameters(name = "{0}")
	public static Collection<Object[]> screens() {
		// Each pair is the screen class expected for a row and that row's position in the
		// recommend common list.
		return Arrays.asList(new Object[][] { { ShowDeatilsWenbenActivity.class, 0 },
				{ ShowDeatilsActivity.class, 1 } });
	}

	public ShowDeatilsTest(Class<? extends Activity> screen, int row) {
		this.screen = screen;
		this.row = row;
	}

	/** Taps the row of the recommend tab's common list and gives the intent that it starts. */
	static Intent tapRow(int row) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.xlv_recommendcommon);
		// The list fills asynchronously; the wait lasts until it holds more than row items, so the
		// click lands on a loaded row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		// A null view is passed, with the position also used as the id.
		list.performItemClick(null, row, row);
		return shadowOf(main).getNextStartedActivity();
	}

	static void login() throws Exception {
		// Logs in as 张三 with password 123456. The name is URL-encoded into the login address, and
		// the callback stores the returned user in GJTApplicationManager.
		new AccessFactory(RuntimeEnvironment.getApplication(), (LoginInterface) (user, code) -> GJTApplicationManager
				.setClientUser(user)).getLogin(String.format(Configs.loginUrl, URLEncoder.encode("张三", "utf-8"), "123456"), "", "");
	}

	/** Waits until the background tasks queued so far have run and delivered. */
	static void drain() throws Exception {
		// A no-op task queued on AsyncTask's serial executor runs only after every task queued
		// before it. Blocking on its get() therefore waits for those tasks to finish.
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get();
		waitFor(() -> true);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(View v) {
		v.performClick();
		// Idles the view's main looper so that work the click posted runs before the caller's
		// checks.
		shadowOf(v.getContext().getMainLooper()).idle();
	}

	private void open(Intent intent) throws Exception {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		a = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
	}

	private MainJsonBean bean() {
		// The list puts the tapped MainJsonBean into the intent as the serializable extra
		// "newsbean".
		return (MainJsonBean) a.getIntent().getSerializableExtra("newsbean");
	}

	private int comments() {
		ListAdapter adapter = ((ListView) a.findViewById(R.id.commentList)).getAdapter();
		// Before the comments load, the list has no adapter; that counts as zero comments.
		return adapter == null ? 0 : adapter.getCount();
	}

	private PingLunListBean comment(int i) {
		return (PingLunListBean) ((ListView) a.findViewById(R.id.commentList)).getAdapter().getItem(i);
	}

	private PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void articleShows() throws Exception {
		open(tapRow(row));
		MainJsonBean n = bean();
		assertEquals(n.getName(), text(a, R.id.title));
		assertEquals(n.getPubtime(), text(a, R.id.time));
		assertEquals(n.getNewsSource(), text(a, R.id.source));
		Spanned abs = (Spanned) ((TextView) a.findViewById(R.id.tv_titlecontent)).getText();
		// The abstract is preceded by a label wrapped in \b characters. The background span covers
		// the first 6 characters: one \b, four label characters and one \b.
		assertEquals("\b核心事实\b\b\b" + n.getNewsAbstract(), abs.toString());
		assertEquals(1, abs.getSpans(0, 6, BackgroundColorSpan.class).length);
		assertEquals(n.getNewsArgs0(), text(a, R.id.tv_detailwebTitle));
		// The detail link is shown only when newsArgs1 is non-empty.
		assertEquals(n.getNewsArgs1().isEmpty() ? View.GONE : View.VISIBLE,
				a.findViewById(R.id.tv_detailwebHtml).getVisibility());
		waitFor(() -> shadowOf((WebView) a.findViewById(R.id.new_list_content))
				.getLastLoadDataWithBaseURL() != null);
		String html = shadowOf((WebView) a.findViewById(R.id.new_list_content))
				.getLastLoadDataWithBaseURL().data;
		// The body HTML must give its image with the server address prefixed.
		assertTrue(html, html.contains("src=\"" + Configs.server + "/cms/cms_images/a1.jpg\""));
	}

	/**
	 * An article the server lacks leaves the screen open; comments on it are refused, and a refused
	 * collection leaves the heart as it was, so the next tap tries to collect again.
	 */
	@Test
	public void unknownArticleRefusesCommentsAndCollection() throws Exception {
		login();
		Intent intent = tapRow(row);
		MainJsonBean n = (MainJsonBean) intent.getSerializableExtra("newsbean");
		// The server has no article with id 999. alreadyScribe "0" makes the heart start out
		// uncollected.
		n.setId("999");
		n.setAlreadyScribe("0");
		open(intent.putExtra("newsbean", n));
		// The voice upload for the unknown article fails, which produces the "upload failed,
		// record again" toast.
		record();
		waitFor(() -> "上传失败,请重新录音".equals(ShadowToast.getTextOfLatestToast()));
		// Draining lets the failed upload's background work finish before the checks that the
		// screen is still open and the progress view is hidden.
		drain();
		assertFalse(a.isFinishing());
		assertEquals(View.GONE, a.findViewById(R.id.rl_pbsc).getVisibility());
		click(a.findViewById(R.id.speak_et));
		((EditText) popup().getContentView().findViewById(R.id.et_content)).setText("说得好");
		click(popup().getContentView().findViewById(R.id.iv_tijiao));
		waitFor(() -> "评论提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.rl_pbsc).getVisibility());
		// The comment popup stays open after the refused submission.
		assertTrue(popup().isShowing());
		// Both taps must try to collect and be refused. If the first refusal had flipped the
		// heart, the second tap would try to cancel instead.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			click(a.findViewById(R.id.im_collectxin));
			waitFor(() -> "收藏添加失败".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void textComment() throws Exception {
		open(tapRow(row));
		// On the test server the row 0 article has two comments and the row 1 article none.
		int before = row == 0 ? 2 : 0;
		waitFor(() -> comments() == before);
		click(a.findViewById(R.id.speak_et));
		// Without a logged-in user, the comment field only shows a "please log in" toast.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login();
		click(a.findViewById(R.id.speak_et));
		View pop = popup().getContentView();
		click(pop.findViewById(R.id.iv_tijiao));
		// Empty text is refused on the screen with a toast.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) pop.findViewById(R.id.et_content)).setText("说得好");
		click(pop.findViewById(R.id.iv_tijiao));
		waitFor(() -> comments() == before + 1);
		assertFalse(popup().isShowing());
		// The new comment appears first in the list.
		assertEquals("说得好", comment(0).getContent());
		assertEquals("张三", comment(0).getUsername());
	}

	/** The heart starts from alreadyScribe (张三 has collected 202 only) or from tag "collect". */
	@Test
	public void collect() throws Exception {
		login();
		Intent intent = tapRow(row);
		open(intent);
		// Records whether the article started as collected, which decides every expected toast
		// below.
		boolean had = "1".equals(bean().getAlreadyScribe());
		click(a.findViewById(R.id.im_collectxin));
		waitFor(() -> (had ? "取消收藏成功" : "收藏成功").equals(ShadowToast.getTextOfLatestToast()));
		MainJsonBean n = bean();
		n.setAlreadyScribe(new String("")); // as a parsed answer gives it
		// With tag "collect", the heart starts as collected regardless of alreadyScribe. If had is
		// true, the first tap cancelled the collection, so this tap is told there is no
		// collection. Otherwise this tap cancels successfully, and the following tap collects
		// again.
		open(intent.putExtra("newsbean", n).putExtra("tag", "collect"));
		click(a.findViewById(R.id.im_collectxin));
		waitFor(() -> (had ? "没有收藏这条新闻" : "取消收藏成功").equals(ShadowToast.getTextOfLatestToast()));
		click(a.findViewById(R.id.im_collectxin));
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// without a network nothing is sent and the heart stays collected
		ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, the tap only shows the network failure toast. The heart stays
		// collected, so the tap after the network returns cancels.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(a.findViewById(R.id.im_collectxin));
		assertEquals(Configs.netWorkFail, ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(info);
		click(a.findViewById(R.id.im_collectxin));
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void share() throws Exception {
		open(tapRow(row));
		// a tap within 500 ms of the last share (maybe another test's) counts as a double tap
		for (int i = 0; i < 2; i++) {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			click(a.findViewById(R.id.im_share));
		}
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(bean().getName(), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the abstract followed by Configs.sharebaidu.
		assertEquals(bean().getNewsAbstract() + Configs.sharebaidu, send.getStringExtra(Intent.EXTRA_TEXT));
		MainJsonBean n = bean();
		// An article without a name is shared with an empty subject.
		n.setName(null);
		open(a.getIntent().putExtra("newsbean", n));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		click(a.findViewById(R.id.im_share));
		send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** Closing the voice popup while recording stops the recording, so the next tap records anew. */
	@Test
	public void voicePopupClosedWhileRecording() throws Exception {
		login();
		open(tapRow(row));
		// Each pass opens the voice popup, starts recording and dismisses the popup. The second
		// pass must show "recording" again, and at the end no upload task may be queued.
		for (int i = 0; i < 2; i++) {
			click(a.findViewById(R.id.iv_voicecommenttijiao));
			View pop = popup().getContentView();
			click(pop.findViewById(R.id.speak));
			assertEquals("正在录音...", ((TextView) pop.findViewById(R.id.tv_voice_recorder_tip)).getText().toString());
			popup().dismiss();
		}
		assertEquals(0, MainService.allTask.size());
	}

	@Test
	public void voiceComment() throws Exception {
		login();
		open(tapRow(row));
		int before = row == 0 ? 2 : 0;
		waitFor(() -> comments() == before);
		String path = record();
		// The WAV header is 44 bytes, and the data size sits at offset 40 in little-endian order.
		// reverseBytes turns readInt's big-endian value around, so a 1044-byte file must read
		// 1000.
		RandomAccessFile wav = new RandomAccessFile(path, "r");
		assertTrue(wav.length() > 44);
		wav.seek(40);
		assertEquals(wav.length() - 44, Integer.reverseBytes(wav.readInt()));
		wav.close();
		waitFor(() -> comments() == before + 1);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The uploaded voice comment is listed with a file address under the server's media path.
		assertTrue(comment(0).getFilePath().startsWith(Configs.server + "/media/"));
		assertFalse(popup().isShowing());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(comment(0).getFilePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ListView list = a.findViewById(R.id.commentList);
		// The row view is built straight from the adapter rather than taken from the laid-out
		// list.
		View voiceRow = list.getAdapter().getView(0, null, list);
		click(voiceRow.findViewById(R.id.ll_pinglun_voice));
		assertTrue(((AnimationDrawable) voiceRow.findViewById(R.id.iv_pinglun_voice).getBackground()).isRunning());
	}

	/** Records a voice comment from the mic button and runs the upload that the screen queues. */
	private String record() throws Exception {
		// Each microphone read fills the buffer with the byte 7 and sleeps 20 ms, so recording
		// produces data over real time.
		ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
				Arrays.fill(data, off, off + size, (byte) 7);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		click(a.findViewById(R.id.iv_voicecommenttijiao));
		View speak = popup().getContentView().findViewById(R.id.speak);
		// The first tap on speak starts recording, and after 100 ms the second tap stops it. That
		// queues the upload and starts MainService.
		click(speak);
		Thread.sleep(100);
		click(speak);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Exactly one upload task must be queued.
		assertEquals(1, MainService.allTask.size());
		// The started service is run here by hand from its captured intent, which performs the
		// queued upload. The returned path is the WAV file the recording wrote on external
		// storage.
		Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
		return new File(Environment.getExternalStorageDirectory(), "jwzt/voice_yuyipinglun.wav").getPath();
	}
}
