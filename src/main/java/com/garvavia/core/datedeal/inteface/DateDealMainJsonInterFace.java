package com.garvavia.core.datedeal.inteface;

import com.garvavia.core.datedeal.bean.MainJsonBean;
import java.util.List;

/**
 * Receives a news list: biaozhi is the request code, biaoshi what the caller marked it with.
 */
public interface DateDealMainJsonInterFace {
	MainJsonBean setMainJsonBean(List<MainJsonBean> mainbean, int biaozhi, int biaoshi);
	MainJsonBean setBaseJsonBean(List<String> idlist, int biaozhi);
}
