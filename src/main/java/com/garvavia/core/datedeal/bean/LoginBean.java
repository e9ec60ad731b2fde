/*
 * Holds the user described by a login answer. AccessFactory.getLogin fills it from a JSON object,
 * and GJTApplicationManager keeps it as the shared logged-in user. sessionId and auth are what
 * later requests send back: InteractHttpUntils_3 passes them to AccessFactory.get as headers,
 * which sends a null one as an empty header.
 */
package com.garvavia.core.datedeal.bean;

/**
 * The logged-in user, as the server answers a login.
 */
public class LoginBean {
	private String sessionId;
	private String auth;
	private String userId;
	private String username;
	private String voicestatus;
	private String contentstatus;
	private String avatarPath;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVoicestatus() {
		return voicestatus;
	}

	public void setVoicestatus(String voicestatus) {
		this.voicestatus = voicestatus;
	}

	public String getContentstatus() {
		return contentstatus;
	}

	public void setContentstatus(String contentstatus) {
		this.contentstatus = contentstatus;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}
}
