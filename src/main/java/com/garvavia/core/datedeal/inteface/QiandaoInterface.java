package com.garvavia.core.datedeal.inteface;

import java.util.List;

/**
 * Receives the sign-in states: voice, then click; "0" means signed in today.
 */
public interface QiandaoInterface {
	void setOnClickQiandaoListener(List<String> status, int code);
}
