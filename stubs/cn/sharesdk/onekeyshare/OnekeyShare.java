// Stand-in for the share service's one-tap share dialog (not served by any registry): written
// from the app's calls alone. show() hands the title, text and link to Android's share chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
	private String title, text, imageUrl, url;
	private boolean silent;
	private final List<String> hiddenPlatforms = new ArrayList<String>();

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** The chooser signs in to nothing, so there is no single sign-on to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	/** The chooser is always a dialog. */
	public void setDialogMode() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void addHiddenPlatform(String name) {
		hiddenPlatforms.add(name);
	}

	public void show(Context context) {
		String body = text == null ? "" : text;
		if (url != null && !body.contains(url)) {
			body = body + " " + url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(send, title));
	}
}
