package com.garvavia.core.datedeal.inteface;

import com.garvavia.core.datedeal.bean.NewContentJsonBean;

/**
 * Receives an article's content.
 */
public interface NewContentInface {
	void setNewsContents(NewContentJsonBean bean, int code);
}
