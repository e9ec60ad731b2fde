package com.garvavia.core.datedeal.inteface;

import com.garvavia.core.datedeal.bean.LoginBean;

/**
 * Receives the logged-in user, or null when the server refuses.
 */
public interface LoginInterface {
	void setOnLogin(LoginBean user, int code);
}
