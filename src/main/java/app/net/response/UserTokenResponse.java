/*
 * Holds a reply whose JSON "data" key maps to a single Member object; getData returns it, and
 * toString prints it beside the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.other.Member;
import com.google.gson.annotations.SerializedName;

public class UserTokenResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private Member data;

	public final Member getData() {
		return this.data;
	}

	@Override
	public final String  toString() {
		return "RestUserToken [data=" + data + "] error " +this.getError();
	}
}
