package com.garvavia.utils;

import android.os.SystemClock;

public class CommonUtils {
	private static long lastClickTime;

	/** 500毫秒内的再次点击算作连击 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		boolean fast = lastClickTime != 0 && now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}
}
