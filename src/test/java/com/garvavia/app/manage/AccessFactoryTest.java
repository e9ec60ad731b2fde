/*
 * Calls AccessFactory, InteractHttpUntils_3 and NetWorkState directly against the ServerTest news
 * server, collecting each callback's value in got and comparing the whole list. Covers login and
 * the session that click sign-in needs, what failed or empty responses deliver, and how network
 * state maps to a number.
 */
package com.garvavia.app.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.example.jwzt_.ServerTest;
import com.garvavia.core.datedeal.InteractHttpUntils_3;
import com.garvavia.core.datedeal.bean.LivePagerBean;
import com.garvavia.core.datedeal.bean.LoginBean;
import com.garvavia.core.datedeal.bean.NewContentJsonBean;
import com.garvavia.core.datedeal.bean.PingLunListBean;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.ClickQiandaoInterface;
import com.garvavia.core.datedeal.inteface.LivePagerInterface;
import com.garvavia.core.datedeal.inteface.LoginInterface;
import com.garvavia.core.datedeal.inteface.NewContentInface;
import com.garvavia.core.datedeal.inteface.PingLunInterface;
import com.garvavia.core.datedeal.network.NetWorkState;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccessFactoryTest extends ServerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Every callback appends here and tests compare the whole list, so the order of calls matters.
	 */
	private final List<Object> got = new ArrayList<Object>();

	/**
	 * Logs in as 张三; got is read right after getLogin, so the callback must have run by then.
	 */
	private LoginBean login(String password) {
		got.clear();
		new AccessFactory(context, new LoginInterface() {
			public void setOnLogin(LoginBean user, int code) {
				got.add(user);
			}
		}).getLogin(String.format(Configs.loginUrl, Uri.encode("张三"), password), "", "");
		return (LoginBean) got.get(0);
	}

	@Test
	public void loginIsRefusedOrGivesTheSessionThatUserCallsNeed() {
		assertNull(login("654321"));
		LoginBean user = login("123456");
		assertEquals("1", user.getContentstatus());
		assertTrue(user.getAvatarPath().startsWith(Configs.server + "/media/"));
		AccessFactory click = new AccessFactory(context, new ClickQiandaoInterface() {
			public void setOnClickQiandaoListener(String status, int code, int biaoshi) {
				got.add(status);
			}
		});
		got.clear();
		click.getClickQiandao(Configs.MyClickQiandao, "", "", 0);
		click.getClickQiandao(Configs.MyClickQiandao, user.getSessionId(), "x", 0);
		click.getClickQiandao(Configs.MyClickQiandao, user.getSessionId(), user.getAuth(), 0);
		assertEquals(Arrays.asList(null, null, "签到成功,积分+5"), got);
		assertEquals("0", login("123456").getContentstatus());
	}

	@Test
	public void failuresGiveNullAndCommentsAnEmptyList() throws Exception {
		// Starting and stopping a server leaves a port with nothing listening, for a request that
		// cannot connect.
		NewsServer gone = NewsServer.start(0);
		gone.stop();
		AccessFactory comments = new AccessFactory(context, new PingLunInterface() {
			public void setOnPingLun(List<PingLunListBean> list, int code, int biaoshi) {
				got.add(list);
			}
		});
		comments.getPinglunList(Configs.sharebaidu, "", "", 0);
		comments.getPinglunList("http://127.0.0.1:" + gone.getPort() + "/comment/list", "", "", 0);
		new AccessFactory(context, new LivePagerInterface() {
			public void setLivePager(List<LivePagerBean> list, int code) {
				got.add(list);
			}
		}).getLiveContent(String.format(Configs.liveContent, "999"), "", "");
		new InteractHttpUntils_3(context, new NewContentInface() {
			public void setNewsContents(NewContentJsonBean bean, int code) {
				// Records the bean only when delivered on the main looper, so the expected null
				// also shows where the callback ran.
				got.add(Looper.myLooper() == Looper.getMainLooper() ? bean : "off main");
			}
		}, Configs.NewContentCode, 2, 999).execute();
		// The task runs asynchronously, so wait for all four results.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return got.size() == 4;
			}
		});
		// Comment lists come back empty rather than null; the live page and news content give
		// null.
		assertEquals(Arrays.asList(Collections.emptyList(), Collections.emptyList(), null, null), got);
	}

	@Test
	public void noConnectedNetworkIsState3() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertEquals(NetWorkState.MOBILE, NetWorkState.getState(context));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertEquals(3, NetWorkState.getState(context));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(3, NetWorkState.getState(context));
	}
}
