package com.garvavia.core.datedeal.inteface;

/**
 * Receives the status of a posted comment.
 */
public interface AddPingLunInterface {
	void setOnAddPingLun(String status, int code);
}
