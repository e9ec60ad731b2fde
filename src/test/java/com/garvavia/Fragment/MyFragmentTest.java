/*
 * Drives the launcher's me tab through Robolectric against the news server that ServerTest
 * provides, covering login and logout, the two daily sign-ins, the avatar from camera or album,
 * the collection list, the grid's screens and the media-catalog permission. Each test builds
 * MainActivity with open or openAs and acts through click, which idles the main looper after each
 * click. Results are read back through text, shown and the latest toast or started intent. The
 * signed-in user lives in GJTApplicationManager, and tests that change it call
 * controller.pause().resume() so the tab redraws from it. Network-backed results arrive later, so
 * their checks sit inside waitFor.
 */
package com.garvavia.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.jwzt_.R;
import com.example.jwzt_.ServerTest;
import com.example.jwzt_.activity.CollectActivity;
import com.example.jwzt_.activity.JifenActivity;
import com.example.jwzt_.activity.LoginActivity;
import com.example.jwzt_.activity.MainActivity;
import com.example.jwzt_.activity.MediaCatalogActivity;
import com.example.jwzt_.activity.OrderActivity;
import com.example.jwzt_.activity.SettingActivity;
import com.example.jwzt_.activity.ShowDeatilsActivity;
import com.example.jwzt_.activity.VoiceActivity;
import com.garvavia.app.manage.AccessFactory;
import com.garvavia.app.manage.GJTApplicationManager;
import com.garvavia.core.datedeal.bean.LoginBean;
import com.garvavia.core.datedeal.bean.MainJsonBean;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.LoginInterface;
import com.garvavia.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/** The me tab as the launcher hosts it, against the replacement news server. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends ServerTest {
	/**
	 * Two accounts on the test server: USER is let into the media catalog, while OTHER is refused
	 * it in mediaCatalogNeedsThePermission.
	 */
	private static final String USER = "张三", PASSWORD = "123456", OTHER = "李四", OTHER_PASSWORD = "654321";
	/**
	 * Kept so tests can pause and resume the launcher, the step that makes the me tab re-read the
	 * signed-in user.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/**
	 * Builds and fully sets up the launcher, then switches to the me tab; no user is set here, so
	 * the tab shows whatever GJTApplicationManager holds at that moment.
	 */
	private void open() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		click(main.findViewById(R.id.tab_my));
	}

	/**
	 * Signs in on the server first and stores the user before opening, then waits until the
	 * integral text ends in 分 and the avatar bitmap is 96 pixels wide, so later steps start from a
	 * loaded profile.
	 */
	private void openAs(String name, String password) throws Exception {
		GJTApplicationManager.setClientUser(login(name, password));
		open();
		waitFor(() -> text(R.id.myIntegral).endsWith("分") && shown().getWidth() == 96);
	}

	/**
	 * The one-element array lets the anonymous callback hand back its bean, since captured locals
	 * must be effectively final. It is read as soon as getLogin returns, so the result is null
	 * unless the callback has run by then; a refused login returns the null bean the callback
	 * received.
	 */
	private static LoginBean login(String name, String password) throws Exception {
		final LoginBean[] user = new LoginBean[1];
		new AccessFactory(RuntimeEnvironment.getApplication(), new LoginInterface() {
			@Override
			public void setOnLogin(LoginBean bean, int code) {
				user[0] = bean;
			}
		}).getLogin(String.format(Configs.loginUrl, URLEncoder.encode(name, "UTF-8"), password), "", "");
		return user[0];
	}

	/**
	 * Idling the main looper runs whatever the click posted, so assertions right after a click see
	 * its effects.
	 */
	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the most recent toast has exactly this text; an older toast with the same text
	 * would satisfy it at once.
	 */
	private static void waitToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Compares class names only, so the intent must carry an explicit component or getComponent()
	 * gives null.
	 */
	private static void assertStarts(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Finds a view inside the most recently shown popup window, where the voice recorder and the
	 * avatar source buttons are looked up.
	 */
	private View popup(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	@Test
	public void loginShowsTheUserOnTheTab() throws Exception {
		open();
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_login).getVisibility());
		assertEquals("", text(R.id.myName));
		click(main.findViewById(R.id.bt_login));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertStarts(LoginActivity.class, intent);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		EditText name = (EditText) login.findViewById(R.id.et_username);
		EditText password = (EditText) login.findViewById(R.id.et_password);
		View submit = login.findViewById(R.id.bt_submit);
		name.setText(USER);
		click(submit);
		// Checked without waiting, so the empty-field refusal is shown before any server answer.
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		password.setText("wrong");
		click(submit);
		waitToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertNull(GJTApplicationManager.getClientUser());
		password.setText(PASSWORD);
		click(submit);
		waitFor(() -> login.isFinishing());
		// Pause and resume make the tab pick up the user the login screen stored.
		controller.pause().resume();
		assertEquals(View.GONE, main.findViewById(R.id.bt_login).getVisibility());
		assertEquals(USER, text(R.id.myName));
		waitFor(() -> text(R.id.myIntegral).equals("15分") && shown().getWidth() == 96);
		assertEquals("积分:", text(R.id.tv_thing_type));
		assertEquals("点击签到", text(R.id.tv_clickqiandao));
		assertEquals("声音签到", text(R.id.tv_voiceqiandao));
	}

	@Test
	public void clickSignInOncePerDay() throws Exception {
		open();
		click(main.findViewById(R.id.clicksignin));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		GJTApplicationManager.setClientUser(login(USER, PASSWORD));
		controller.pause().resume();
		waitFor(() -> text(R.id.myIntegral).equals("15分"));
		click(main.findViewById(R.id.clicksignin));
		waitFor(() -> "已签到".equals(text(R.id.tv_clickqiandao)));
		assertEquals("签到成功,积分+5", ShadowToast.getTextOfLatestToast());
		click(main.findViewById(R.id.clicksignin));
		// Asserted right after the click, so the repeat refusal is shown without waiting for the
		// server.
		assertEquals("今天已签过", ShadowToast.getTextOfLatestToast());
		controller.pause().resume();
		// 20 is the starting 15 plus the 5 from this sign-in, read back after the tab reloads.
		waitFor(() -> "已签到".equals(text(R.id.tv_clickqiandao)) && text(R.id.myIntegral).equals("20分"));
	}

	@Test
	public void voiceSignInUploadsTheRecording() throws Exception {
		// Fake microphone: each read blocks for size/16 milliseconds, e.g. 3200 bytes for 200 ms,
		// so recording takes real time, and an interrupt ends the stream by returning 0 bytes.
		ShadowAudioRecord.setSource(new AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] buffer, int offset, int size, boolean block) {
				try {
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		});
		openAs(USER, PASSWORD);
		// Opens the recording popup; two taps on speak 200 ms apart bracket the recording.
		click(main.findViewById(R.id.voicesignin));
		View speak = popup(R.id.speak);
		click(speak);
		Thread.sleep(200);
		click(speak);
		// Robolectric only records startService, so the test creates MainService from that intent
		// and delivers the start command itself, which runs the upload.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
		waitToast("声音签到成功");
		assertEquals("已签到", text(R.id.tv_voiceqiandao));
		controller.pause().resume();
		waitFor(() -> "已签到".equals(text(R.id.tv_voiceqiandao)));
	}

	@Test
	public void cameraPictureBecomesTheAvatar() throws Exception {
		// Registers the media store with a null path; the camera flow takes its picture from the
		// result intent instead.
		mediaStore(null);
		openAs(USER, PASSWORD);
		String before = GJTApplicationManager.getClientUser().getAvatarPath();
		click(main.findViewById(R.id.myheadportrait));
		click(popup(R.id.bt_paizhao));
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		// Without EXTRA_OUTPUT the camera hands the picture back as the data extra, which the
		// result below supplies.
		assertFalse(started.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
		Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
		// A 1200x900 bitmap goes in and the avatar shown afterwards is 300 wide, so the tab scales
		// the photo down before showing it.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(300, shown().getWidth());
		// Logs in again on each poll until the server reports a new avatar path, then downloads
		// that file to check the stored copy is also 300 wide.
		waitFor(() -> !before.equals(login(USER, PASSWORD).getAvatarPath()));
		InputStream in = new URL(login(USER, PASSWORD).getAvatarPath()).openStream();
		Bitmap kept = BitmapFactory.decodeStream(in);
		in.close();
		assertEquals(300, kept.getWidth());
	}

	@Test
	public void albumPictureIsReadFromTheMediaStore() throws Exception {
		// Writes a 200x100 PNG and makes the media store report its path for any query.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		writePicture(file, 200, 100);
		mediaStore(file.getPath());
		openAs(USER, PASSWORD);
		click(main.findViewById(R.id.myheadportrait));
		click(popup(R.id.bt_xiangce));
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		Bitmap before = shown();
		// A cancelled pick must leave the same bitmap on screen.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
		assertEquals(before, shown());
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, picked);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(200, shown().getWidth());
	}

	/** The media store, which Android has and the test host hasn't: a scan keeps the file's Uri. */
	private static void mediaStore(final String path) {
		ContentProvider provider = new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
				// Ignores the Uri, selection and sort and returns one row holding path under the
				// first requested column.
				MatrixCursor cursor = new MatrixCursor(projection);
				cursor.addRow(new Object[] { path });
				return cursor;
			}

			@Override
			public Bundle call(String method, String arg, Bundle extras) {
				// Answers any call by wrapping the file named by arg in a file Uri under
				// EXTRA_STREAM.
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}

			@Override
			public String getType(Uri uri) {
				// This and the remaining operations are no-ops returning null or 0.
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		provider.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal("media", provider);
	}

	private Bitmap shown() {
		// The chain of casts expects the avatar ImageView to hold a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.myheadportrait)).getDrawable()).getBitmap();
	}

	private static void writePicture(File file, int width, int height) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality of 100 has no effect and the file decodes to exactly
		// width by height.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void collectionRowsOpenTheirDetailScreen() throws Exception {
		// The collection list should hold one row; tapping it opens the detail screen tagged
		// collect with the saved news item whose id is 202.
		openAs(USER, PASSWORD);
		click(main.findViewById(R.id.collect));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertStarts(CollectActivity.class, intent);
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, intent).setup().get();
		ListView list = (ListView) collect.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(collect).getNextStartedActivity();
		assertStarts(ShowDeatilsActivity.class, detail);
		assertEquals("collect", detail.getStringExtra("tag"));
		assertEquals("202", ((MainJsonBean) detail.getSerializableExtra("newsbean")).getId());
	}

	@Test
	public void gridOpensItsScreensAndLogsOut() throws Exception {
		openAs(USER, PASSWORD);
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		Class<?>[] screens = { VoiceActivity.class, JifenActivity.class, OrderActivity.class, SettingActivity.class };
		Intent[] started = new Intent[screens.length];
		for (int i = 0; i < screens.length; i++) {
			// Passes i as both the position and the id of the clicked item.
			grid.performItemClick(null, i, i);
			started[i] = shadowOf(main).getNextStartedActivity();
			assertStarts(screens[i], started[i]);
		}
		JifenActivity jifen = Robolectric.buildActivity(JifenActivity.class, started[1]).setup().get();
		ListView records = (ListView) jifen.findViewById(R.id.lv_list);
		waitFor(() -> records.getAdapter().getCount() == 2);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started[3]).setup().get();
		click(setting.findViewById(R.id.bt_logout));
		assertTrue(setting.isFinishing());
		assertNull(GJTApplicationManager.getClientUser());
		controller.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_login).getVisibility());
		assertEquals("", text(R.id.myName));
	}

	@Test
	public void mediaCatalogNeedsThePermission() throws Exception {
		openAs(OTHER, OTHER_PASSWORD);
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		grid.performItemClick(null, 4, 4);
		waitToast("您没有权限");
		GJTApplicationManager.setClientUser(login(USER, PASSWORD));
		grid.performItemClick(null, 4, 4);
		// peek leaves the intent queued so the next line can take it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertStarts(MediaCatalogActivity.class, shadowOf(main).getNextStartedActivity());
	}
}
