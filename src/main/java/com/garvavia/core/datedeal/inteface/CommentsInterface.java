package com.garvavia.core.datedeal.inteface;

import com.garvavia.core.datedeal.bean.CommentsBean;
import java.util.List;

/**
 * Receives a live room's comment rows.
 */
public interface CommentsInterface {
	void setComments(List<CommentsBean> list, int code);
}
