/*
 * Holds a reply whose "data" key is a plain string. getData and setData read and replace it, and
 * hasData is false while it is null. toString adds getError().
 */
package app.net.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class StringResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private String data;


	public final String getData() {
		return data;
	}

	public final boolean hasData() {
		return data != null;
	}

	public final void setData(String data) {
		this.data = data;
	}

	@Override
	public final String toString() {
		return "RestString {data=" + data + "} error { " + getError() + "}";
	}
}
