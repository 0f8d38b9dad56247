/*
 * Holds a reply whose JSON "data" key maps to a SessionInfo object. getData reads it and setData
 * replaces it. toString prints it with the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import app.config.SessionInfo;
import com.google.gson.annotations.SerializedName;

public class DmItemResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private SessionInfo data;

	public final SessionInfo getData() {
		return this.data;
	}

	public final void setData(SessionInfo data) {
		this.data = data;
	}

	@Override
	public final String  toString() {
		return "RestDmItem [data=" + data + "] error " +this.getError();
	}
}
