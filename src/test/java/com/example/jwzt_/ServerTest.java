package com.example.jwzt_;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvavia.app.manage.GJTApplicationManager;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.service.MainService;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

/** Starts the replacement news server on a free port for each test and points Configs at it. */
public abstract class ServerTest {
	protected NewsServer server;

	@Before
	public void startServer() throws Exception {
		server = NewsServer.start(0);
		Configs.setServer("http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
		GJTApplicationManager.setClientUser(null);
		MainService.allTask.clear();
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}
}
