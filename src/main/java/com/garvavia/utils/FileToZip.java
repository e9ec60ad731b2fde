package com.garvavia.utils;

import android.os.Environment;
import android.util.Xml;

import com.garvavia.core.datedeal.bean.RSSBean;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 写出上传任务的描述文件(XML): 标题、作者、文章id、类型和要上传的文件。
 */
public class FileToZip {

	/**
	 * @param textInfo
	 *            0 标题, 2 作者, 4 文章id, 5 类型
	 */
	public static RSSBean pathXML(String type, String[] textInfo,
			ArrayList<String> files) {
		File dir = new File(Environment.getExternalStorageDirectory(), "jwzt");
		dir.mkdirs();
		File xml = new File(dir, UUID.randomUUID() + ".xml");
		try {
			FileOutputStream out = new FileOutputStream(xml);
			XmlSerializer s = Xml.newSerializer();
			s.setOutput(out, "utf-8");
			s.startDocument("utf-8", true);
			s.startTag(null, "upload");
			s.attribute(null, "type", type);
			tag(s, "title", textInfo[0]);
			tag(s, "author", textInfo[2]);
			tag(s, "newsId", textInfo[4]);
			tag(s, "kind", textInfo[5]);
			for (String file : files) {
				tag(s, "file", file);
			}
			s.endTag(null, "upload");
			s.endDocument();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		RSSBean bean = new RSSBean();
		bean.setTitle(textInfo[0]);
		bean.setDataXmlPath(xml.getAbsolutePath());
		return bean;
	}

	private static void tag(XmlSerializer s, String name, String text)
			throws Exception {
		s.startTag(null, name);
		s.text(text == null ? "" : text);
		s.endTag(null, name);
	}
}
