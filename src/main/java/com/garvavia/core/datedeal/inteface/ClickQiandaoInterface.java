package com.garvavia.core.datedeal.inteface;

/**
 * Receives the server's message for a sign-in.
 */
public interface ClickQiandaoInterface {
	void setOnClickQiandaoListener(String status, int code, int biaoshi);
}
