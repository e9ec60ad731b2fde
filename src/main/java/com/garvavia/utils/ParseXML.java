package com.garvavia.utils;

import android.util.Xml;

import com.garvavia.core.datedeal.bean.RSSBean;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读回FileToZip写出的上传描述文件。
 */
public class ParseXML {

	public static RSSBean getCaoGaoMsg(File file) {
		RSSBean bean = new RSSBean();
		List<String> files = new ArrayList<String>();
		bean.setFiles(files);
		bean.setDataXmlPath(file.getAbsolutePath());
		try {
			FileInputStream in = new FileInputStream(file);
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, "utf-8");
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				String name = p.getName();
				if ("title".equals(name)) {
					bean.setTitle(p.nextText());
				} else if ("author".equals(name)) {
					bean.setAuthor(p.nextText());
				} else if ("newsId".equals(name)) {
					bean.setNewsId(p.nextText());
				} else if ("kind".equals(name)) {
					bean.setKind(p.nextText());
				} else if ("file".equals(name)) {
					files.add(p.nextText());
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bean;
	}
}
