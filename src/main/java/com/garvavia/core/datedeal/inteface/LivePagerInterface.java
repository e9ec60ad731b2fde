package com.garvavia.core.datedeal.inteface;

import com.garvavia.core.datedeal.bean.LivePagerBean;
import java.util.List;

/**
 * Receives a live room's content rows.
 */
public interface LivePagerInterface {
	void setLivePager(List<LivePagerBean> list, int code);
}
