package com.garvavia.core.datedeal.inteface;

/**
 * Told, on leaving full screen, the time it played to and the row it came from.
 */
public interface ExitFullscreenInterface {
	void setExitFullscreen(int currentPosition, int position);
}
