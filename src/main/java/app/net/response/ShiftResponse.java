/*
 * Holds a reply whose JSON "data" key maps to a Shift object. getData reads it and setData
 * replaces it. toString prints it with the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import app.report2.Shift;
import com.google.gson.annotations.SerializedName;

public class ShiftResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private Shift data;

	public final Shift getData() {
		return this.data;
	}

	public final void setData(Shift data) {
		this.data = data;
	}

	@Override
	public final String  toString() {
		return "RestDmItem [data=" + data + "] error " +this.getError();
	}
}
