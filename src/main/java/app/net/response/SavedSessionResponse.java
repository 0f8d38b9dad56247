/*
 * Holds a reply whose JSON "data" key maps to a SavedSession object; getData returns it, and
 * toString prints it with the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import app.account.SavedSession;
import com.google.gson.annotations.SerializedName;

public class SavedSessionResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private SavedSession data;

	public final SavedSession getData() {
		return this.data;
	}

	@Override
	public final String  toString() {
		return "RestDmItem [data=" + data + "] error " +this.getError();
	}
}
