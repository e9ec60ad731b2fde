package com.garvavia.core.datedeal.bean;

/**
 * The answer to the permission check: "true" grants.
 */
public class MediaCatalogPermissionBean {
	private String bSuccess;

	public String getBSuccess() {
		return bSuccess;
	}

	public void setBSuccess(String bSuccess) {
		this.bSuccess = bSuccess;
	}
}
