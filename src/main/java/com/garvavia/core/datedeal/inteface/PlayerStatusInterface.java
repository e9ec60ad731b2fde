package com.garvavia.core.datedeal.inteface;

/**
 * Told when a list starts playing, so that another list can stop its player.
 */
public interface PlayerStatusInterface {
	void setPlayerStatus();
}
