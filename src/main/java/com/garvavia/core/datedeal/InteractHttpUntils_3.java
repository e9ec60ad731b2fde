package com.garvavia.core.datedeal;

import android.content.Context;
import android.os.AsyncTask;

import com.garvavia.app.manage.AccessFactory;
import com.garvavia.app.manage.GJTApplicationManager;
import com.garvavia.core.datedeal.bean.LoginBean;
import com.garvavia.core.datedeal.bean.MainJsonBean;
import com.garvavia.core.datedeal.bean.NewContentJsonBean;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.DateDealMainJsonInterFace;
import com.garvavia.core.datedeal.inteface.NewContentInface;

import java.util.List;

/**
 * Fetches a node's news list or an article's content in the background and hands it to the
 * callback on the main thread (null on failure or for an unknown article).
 */
public class InteractHttpUntils_3 extends AsyncTask<String, Void, Object> {
	private DateDealMainJsonInterFace listCallback;
	private NewContentInface contentCallback;
	private int code;
	private int biaoshi;
	private String url;

	/** A page of a node's news, to setMainJsonBean(list, code, biaoshi). */
	public InteractHttpUntils_3(Context context, DateDealMainJsonInterFace callback, int code,
			int nodeId, int page, int pageSize, int biaoshi) {
		this.listCallback = callback;
		this.code = code;
		this.biaoshi = biaoshi;
		this.url = String.format(Configs.newsList, nodeId, page, pageSize);
	}

	/** An article's content, to setNewsContents(bean, code). */
	public InteractHttpUntils_3(Context context, NewContentInface callback, int code, int nodeId,
			int newsId) {
		this.contentCallback = callback;
		this.code = code;
		this.url = String.format(Configs.newsContent, nodeId, newsId);
	}

	@Override
	protected Object doInBackground(String... params) {
		LoginBean user = GJTApplicationManager.getClientUser();
		String json = user != null ? AccessFactory.get(url, user.getSessionId(), user.getAuth())
				: AccessFactory.get(url, "", "");
		if (listCallback != null) {
			return AccessFactory.list(json, MainJsonBean.class);
		}
		return AccessFactory.object(json, NewContentJsonBean.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		if (listCallback != null) {
			listCallback.setMainJsonBean((List<MainJsonBean>) result, code, biaoshi);
		} else {
			contentCallback.setNewsContents((NewContentJsonBean) result, code);
		}
	}
}
