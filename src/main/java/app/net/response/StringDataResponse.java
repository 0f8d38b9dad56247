/*
 * Holds a reply whose "data" key is a plain string, on top of ErrorWithExtraResponse; hasData is
 * false when that string is null, and toString adds getError().
 */
package app.net.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class StringDataResponse extends ErrorWithExtraResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private String data;


	public final String getData() {
		return data;	
	}
	
	public final boolean hasData() {
		return data != null;
	}

	@Override
	public final String toString() {
		return "RestString {data=" + data + "} error { " + getError() + "}";
	}
}
