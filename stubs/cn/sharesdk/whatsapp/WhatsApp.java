// Stand-in for the share service's WhatsApp platform (not served by any registry): only its name,
// which the app passes to OnekeyShare.addHiddenPlatform.
package cn.sharesdk.whatsapp;

public class WhatsApp {
	public static final String NAME = "WhatsApp";
}
