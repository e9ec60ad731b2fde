package com.garvavia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garvavia.core.datedeal.bean.RSSBean;
import com.garvavia.core.datedeal.bean.TaskInfo;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.utils.ParseXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 上传服务: 把任务列表中排队的任务(描述文件中的字段和文件)逐个上传到服务器,
 * 并以广播"com.garvavia.guoji.UploadManagerReceiver"通知结果(what: 0 开始, 4 成功, 6 失败, 3 连接失败)。
 */
public class MainService extends Service {
	public static List<TaskInfo> allTask = Collections
			.synchronizedList(new ArrayList<TaskInfo>());
	private static final Object lock = new Object();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread() {
			public void run() {
				synchronized (lock) {
					for (TaskInfo task : allTask.toArray(new TaskInfo[0])) {
						// 排队中的任务状态为-1, 每个任务只上传一次
						if (task.getTask_statu() == -1 && !task.getTask_isok()) {
							send(0);
							int what = upload(task);
							task.setTask_statu(what);
							task.setTask_isok(what == 4);
							send(what);
						}
					}
				}
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void send(int what) {
		Intent intent = new Intent("com.garvavia.guoji.UploadManagerReceiver");
		intent.putExtra("what", what);
		sendBroadcast(intent);
	}

	/** 描述文件中的每个文件以请求体上传, 类型、文章id、用户名和文件名放在地址参数里 */
	private int upload(TaskInfo task) {
		RSSBean bean = ParseXML.getCaoGaoMsg(new File(task.getDataXmlPath()));
		if (bean == null) {
			return 6;
		}
		try {
			for (String path : bean.getFiles()) {
				File file = new File(path);
				HttpURLConnection conn = (HttpURLConnection) new URL(
						Configs.uploadUrl + "?kind=" + encode(bean.getKind())
								+ "&newsId=" + encode(bean.getNewsId())
								+ "&username=" + encode(bean.getAuthor())
								+ "&name=" + encode(file.getName()))
						.openConnection();
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode((int) file.length());
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type",
						"application/octet-stream");
				OutputStream out = conn.getOutputStream();
				FileInputStream in = new FileInputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
				int code = conn.getResponseCode();
				conn.disconnect();
				if (code != HttpURLConnection.HTTP_OK) {
					return 6;
				}
			}
			return 4;
		} catch (IOException e) {
			e.printStackTrace();
			return 3;
		}
	}

	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "utf-8");
	}
}
