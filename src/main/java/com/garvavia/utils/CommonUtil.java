package com.garvavia.utils;

import java.util.UUID;

public class CommonUtil {

	/** 生成一个上传任务的唯一标识 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
