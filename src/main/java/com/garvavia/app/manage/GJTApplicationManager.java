package com.garvavia.app.manage;

import android.widget.ImageView;

import com.garvavia.core.datedeal.bean.LoginBean;

/**
 * The app's shared state: the logged-in user.
 */
public class GJTApplicationManager {
	private static volatile LoginBean clientUser;

	/** The logged-in user, null when logged out. */
	public static LoginBean getClientUser() {
		return clientUser;
	}

	public static void setClientUser(LoginBean user) {
		clientUser = user;
	}

	/** Drops the view's picture, so that its bitmap can be freed. */
	public static void releaseImageView(ImageView view) {
		if (view != null) {
			view.setImageDrawable(null);
		}
	}
}
