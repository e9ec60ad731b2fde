package com.garvavia.core.datedeal.inteface;

import com.garvavia.core.datedeal.bean.RecommendLive;
import java.util.List;

/**
 * Receives the recommended lives.
 */
public interface RecommendInterface {
	void setRecommendLive(List<RecommendLive> list, int tag);
}
