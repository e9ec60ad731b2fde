package com.garvavia.core.datedeal.inteface;

import com.garvavia.core.datedeal.bean.PingLunListBean;
import java.util.List;

/**
 * Receives a page of an article's comments.
 */
public interface PingLunInterface {
	void setOnPingLun(List<PingLunListBean> list, int code, int biaoshi);
}
