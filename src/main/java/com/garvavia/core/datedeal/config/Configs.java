package com.garvavia.core.datedeal.config;

import android.content.Context;

import com.garvavia.app.manage.GJTApplicationManager;

import java.util.List;

/**
 * The app's settings: the news server's addresses, request codes and shared checks. Every address
 * is built on one base address, the system property "jwzt.server" (by default this machine);
 * setServer points them all elsewhere.
 */
public class Configs {
	public static final String netWorkFail = "网络连接失败,请检查网络";
	/** The id of the upload last queued. */
	public static String uploadUUID;
	/** The kind of upload that the voice screens queue: intent extra "tag" of MainService. */
	public static final String voiceType = "voice";
	/** Request codes. */
	public static final int NewsStory = 1;
	public static final int NewContentCode = 2;
	/** The node whose news make the carousel. */
	public static final int indexImageNodeid = 1;

	public static String server;
	public static String sharebaidu;
	public static String imagUrl, addUrl;
	public static String recommendLive, recommendSubject, recommendCommon;
	/** News of a node (nodeId, page, pageSize) and an article's content (nodeId, newsId). */
	public static String newsList, newsContent;
	public static String MyVoiceQiandao, MyClickQiandao, JifenList, catalogPermission, headImgUpload;
	public static String pingLunUrl, addPingLunUrl, NewsCollection, PiLiangDeleteCollect;
	/** Login (url-encoded name, url-encoded password), the user's collection (page, pageSize). */
	public static String loginUrl, collectList;
	/** A live room's content rows and comment rows (newsId). */
	public static String liveContent, liveComments;
	/** Where MainService sends an upload. */
	public static String uploadUrl;

	static {
		setServer(System.getProperty("jwzt.server", "http://127.0.0.1:8080"));
	}

	/** Builds every address on the given base address. */
	public static void setServer(String base) {
		server = base;
		sharebaidu = base + "/share";
		imagUrl = base;
		addUrl = base;
		recommendLive = base + "/recommend/live";
		recommendSubject = base + "/recommend/subject";
		recommendCommon = base + "/recommend/common?page=%d&pageSize=%d";
		newsList = base + "/news/list?nodeId=%d&page=%d&pageSize=%d";
		newsContent = base + "/news/content?nodeId=%d&newsId=%d";
		MyVoiceQiandao = base + "/user/qiandao/status";
		MyClickQiandao = base + "/user/qiandao/click";
		JifenList = base + "/user/jifen?page=%d&pageSize=%d";
		catalogPermission = base + "/user/permission";
		headImgUpload = base + "/user/avatar?userId=%s";
		pingLunUrl = base + "/comment/list?newsId=%s&page=%d&pageSize=%d";
		addPingLunUrl = base + "/comment/add?newsId=%s&nodeId=%s&topicId=%s&userName=%s&content=%s&userId=%s";
		NewsCollection = base + "/collect/add?newsId=%s&nodeId=%s";
		PiLiangDeleteCollect = base + "/collect/delete?newsId=%s";
		loginUrl = base + "/user/login?username=%s&password=%s";
		collectList = base + "/collect/list?page=%d&pageSize=%d";
		liveContent = base + "/live/content?newsId=%s";
		liveComments = base + "/live/comments?newsId=%s";
		uploadUrl = base + "/upload";
	}

	public static boolean isList(List<?> list) {
		return list != null && list.size() > 0;
	}

	public static boolean isString(String s) {
		return s != null && s.length() > 0;
	}

	public static boolean isLogin(Context context) {
		return GJTApplicationManager.getClientUser() != null;
	}
}
