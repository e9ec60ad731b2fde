package com.garvavia.core.datedeal.inteface;

import com.garvavia.core.datedeal.bean.MediaCatalogPermissionBean;
import java.util.List;

/**
 * Receives the answer to the permission check.
 */
public interface MediaCatalogPermissionInterface {
	void setMediaCatalogPermisiion(List<MediaCatalogPermissionBean> list, int code, int biaozhi);
}
