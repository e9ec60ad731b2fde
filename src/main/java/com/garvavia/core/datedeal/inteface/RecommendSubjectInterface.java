package com.garvavia.core.datedeal.inteface;

import com.garvavia.core.datedeal.bean.RecommendSubject;
import java.util.List;

/**
 * Receives the recommended subjects.
 */
public interface RecommendSubjectInterface {
	void setRecommendSubject(List<RecommendSubject> list, int tag);
}
