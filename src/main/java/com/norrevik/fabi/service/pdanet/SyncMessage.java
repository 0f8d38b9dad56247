/*
 * Gson-mapped sync payload whose tran_id and session_order JSON fields fill its two strings; only
 * the session order has a getter.
 */
package com.norrevik.fabi.service.pdanet;

import com.norrevik.fabi.model.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class SyncMessage extends BaseEntity {

	private static final long VERSION_ID = -8864565244201876856L;

	@SerializedName("tran_id")
	private String tranId;

	@SerializedName("session_order")
	private String sessionOrder;

	public final String getSessionOrder() {
		return sessionOrder;
	}

}
