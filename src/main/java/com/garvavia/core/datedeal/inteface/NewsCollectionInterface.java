package com.garvavia.core.datedeal.inteface;

import com.garvavia.core.datedeal.bean.NewsCollectionBean;

/**
 * Receives the server's answer to collecting or cancelling.
 */
public interface NewsCollectionInterface {
	void setOnNewsCollectionInterface(NewsCollectionBean bean, int code);
}
