// Stand-in for the share service's Email platform (not served by any registry): only its name,
// which the app passes to OnekeyShare.addHiddenPlatform.
package cn.sharesdk.system.email;

public class Email {
	public static final String NAME = "Email";
}
