package com.garvavia.core.datedeal.inteface;

import com.garvavia.core.datedeal.bean.JifenBean;
import java.util.List;

/**
 * Receives the user's points records.
 */
public interface JifenInterface {
	void setOnJifenInterface(List<JifenBean> list, int code, int biaoshi);
}
