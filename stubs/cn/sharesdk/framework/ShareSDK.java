// Stand-in for the share service's SDK (not served by any registry): written from the app's calls
// alone. Sharing goes through Android's own share chooser, which needs no setup.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
