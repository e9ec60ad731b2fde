package com.garvavia.app.manage;

import android.content.Context;

import com.garvavia.core.datedeal.bean.CommentsBean;
import com.garvavia.core.datedeal.bean.JifenBean;
import com.garvavia.core.datedeal.bean.LivePagerBean;
import com.garvavia.core.datedeal.bean.LoginBean;
import com.garvavia.core.datedeal.bean.MainJsonBean;
import com.garvavia.core.datedeal.bean.MediaCatalogPermissionBean;
import com.garvavia.core.datedeal.bean.NewsCollectionBean;
import com.garvavia.core.datedeal.bean.PingLunListBean;
import com.garvavia.core.datedeal.bean.RecommendLive;
import com.garvavia.core.datedeal.bean.RecommendSubject;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.AddPingLunInterface;
import com.garvavia.core.datedeal.inteface.ClickQiandaoInterface;
import com.garvavia.core.datedeal.inteface.CommentsInterface;
import com.garvavia.core.datedeal.inteface.DateDealMainJsonInterFace;
import com.garvavia.core.datedeal.inteface.JifenInterface;
import com.garvavia.core.datedeal.inteface.LivePagerInterface;
import com.garvavia.core.datedeal.inteface.LoginInterface;
import com.garvavia.core.datedeal.inteface.MediaCatalogPermissionInterface;
import com.garvavia.core.datedeal.inteface.NewsCollectionInterface;
import com.garvavia.core.datedeal.inteface.PingLunInterface;
import com.garvavia.core.datedeal.inteface.QiandaoInterface;
import com.garvavia.core.datedeal.inteface.RecommendInterface;
import com.garvavia.core.datedeal.inteface.RecommendSubjectInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches an address of the news server and hands the answer, parsed into beans, to the callback
 * given at construction. Each call runs on the calling (background) thread and calls the callback
 * there; any failure (no connection, an error status, a bad answer) gives it null.
 */
public class AccessFactory {
	private Object callback;

	public AccessFactory(Context context, Object callback) {
		this.callback = callback;
	}

	public void getRecommendLive(String url, String sessionId, String auth) {
		((RecommendInterface) callback).setRecommendLive(
				list(get(url, sessionId, auth), RecommendLive.class), 0);
	}

	public void getRecommendSubject(String url, String sessionId, String auth) {
		((RecommendSubjectInterface) callback).setRecommendSubject(
				list(get(url, sessionId, auth), RecommendSubject.class), 0);
	}

	/** A news list, also the user's collection. */
	public void getMainListInfo(String url, String sessionId, String auth, int biaoshi) {
		((DateDealMainJsonInterFace) callback).setMainJsonBean(
				list(get(url, sessionId, auth), MainJsonBean.class), Configs.NewsStory, biaoshi);
	}

	/** The sign-in states: voice, then click. */
	public void getQiandaoStatus(String url, String sessionId, String auth) {
		((QiandaoInterface) callback).setOnClickQiandaoListener(
				list(get(url, sessionId, auth), String.class), 0);
	}

	/** The server's message for a sign-in. */
	public void getClickQiandao(String url, String sessionId, String auth, int biaoshi) {
		((ClickQiandaoInterface) callback).setOnClickQiandaoListener(
				text(get(url, sessionId, auth), "msg"), 0, biaoshi);
	}

	public void getCatalogPermissionData(String url, String sessionId, String auth, int biaoshi) {
		((MediaCatalogPermissionInterface) callback).setMediaCatalogPermisiion(
				list(get(url, sessionId, auth), MediaCatalogPermissionBean.class), 0, biaoshi);
	}

	public void getJifenList(String url, String sessionId, String auth, int biaoshi) {
		((JifenInterface) callback).setOnJifenInterface(
				list(get(url, sessionId, auth), JifenBean.class), 0, biaoshi);
	}

	/** Collects a news item or cancels it: the address decides. */
	public void AddCollection(String url, String sessionId, String auth) {
		((NewsCollectionInterface) callback).setOnNewsCollectionInterface(
				object(get(url, sessionId, auth), NewsCollectionBean.class), 0);
	}

	/** Posts a comment: the status is "success" when it was stored. */
	public void getAddPinglunList(String url, String sessionId, String auth, int code) {
		((AddPingLunInterface) callback).setOnAddPingLun(
				text(get(url, sessionId, auth), "status"), code);
	}

	/** A page of an article's comments, empty on failure. */
	public void getPinglunList(String url, String sessionId, String auth, int biaoshi) {
		List<PingLunListBean> list = list(get(url, sessionId, auth), PingLunListBean.class);
		((PingLunInterface) callback).setOnPingLun(
				list != null ? list : new ArrayList<PingLunListBean>(), 0, biaoshi);
	}

	/** The logged-in user, null when the server refuses. */
	public void getLogin(String url, String sessionId, String auth) {
		((LoginInterface) callback).setOnLogin(
				object(get(url, sessionId, auth), LoginBean.class), 0);
	}

	public void getLiveContent(String url, String sessionId, String auth) {
		((LivePagerInterface) callback).setLivePager(
				list(get(url, sessionId, auth), LivePagerBean.class), 0);
	}

	public void getLiveComments(String url, String sessionId, String auth) {
		((CommentsInterface) callback).setComments(
				list(get(url, sessionId, auth), CommentsBean.class), 0);
	}

	/** The answer to a GET of the address with the headers sessionId and auth, null on failure. */
	public static String get(String url, String sessionId, String auth) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setRequestProperty("sessionId", sessionId == null ? "" : sessionId);
			con.setRequestProperty("auth", auth == null ? "" : auth);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/** A JSON array parsed into a list of beans (or strings), null when it isn't one. */
	public static <T> List<T> list(String json, Class<T> type) {
		try {
			return list(new JSONArray(json), type);
		} catch (Exception e) {
			return null;
		}
	}

	/** A JSON object parsed into a bean, null when it isn't one. */
	public static <T> T object(String json, Class<T> type) {
		try {
			return bean(new JSONObject(json), type);
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(String json, String key) {
		try {
			return new JSONObject(json).getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> list(JSONArray array, Class<T> type) throws Exception {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(type == String.class ? (T) array.getString(i)
					: bean(array.getJSONObject(i), type));
		}
		return list;
	}

	/** Fills a new bean through the setter of each key: text, or a list from an array. */
	private static <T> T bean(JSONObject o, Class<T> type) throws Exception {
		T bean = type.newInstance();
		for (Method m : type.getMethods()) {
			String name = m.getName();
			if (!name.startsWith("set") || name.length() < 4 || m.getParameterTypes().length != 1) {
				continue;
			}
			Object v = o.opt(Character.toLowerCase(name.charAt(3)) + name.substring(4));
			Class<?> param = m.getParameterTypes()[0];
			if (param == String.class && v != null && v != JSONObject.NULL) {
				m.invoke(bean, v.toString());
			} else if (param == List.class && v instanceof JSONArray) {
				ParameterizedType t = (ParameterizedType) m.getGenericParameterTypes()[0];
				m.invoke(bean, list((JSONArray) v, (Class<?>) t.getActualTypeArguments()[0]));
			}
		}
		return bean;
	}
}
