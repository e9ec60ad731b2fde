package com.garvavia.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ControllerWebViewScrollTest {

	@Test
	public void scrollsOnePixelATickLoopsStopsAndRestartsFromTheTop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ControllerWebViewScroll view = new ControllerWebViewScroll(activity);
		activity.setContentView(view);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		view.setWebViewHeight(3);
		view.startScroll();
		looper.idle();
		assertEquals(1, view.getScrollY());
		int[] expected = { 2, 3, 0, 1 };
		for (int y : expected) {
			looper.idleFor(Duration.ofMillis(5));
			assertEquals(y, view.getScrollY());
		}
		view.stopScroll();
		looper.idleFor(Duration.ofMillis(50));
		assertEquals(1, view.getScrollY());

		view.restartFromTop();
		looper.idle();
		assertEquals(1, view.getScrollY());
		looper.idleFor(Duration.ofMillis(5));
		assertEquals(2, view.getScrollY());
	}
}
