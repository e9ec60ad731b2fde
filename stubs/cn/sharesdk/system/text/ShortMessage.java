// Stand-in for the share service's ShortMessage platform (not served by any registry): only its name,
// which the app passes to OnekeyShare.addHiddenPlatform.
package cn.sharesdk.system.text;

public class ShortMessage {
	public static final String NAME = "ShortMessage";
}
