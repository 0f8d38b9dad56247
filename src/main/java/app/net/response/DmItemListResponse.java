/*
 * Holds a reply whose JSON "data" key maps to a UserAccount list; getData returns that field
 * itself, and toString prints it beside the inherited error.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import app.account.UserAccount;
import com.google.gson.annotations.SerializedName;

public class DmItemListResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private ArrayList<UserAccount> data;

	public final ArrayList getData() {
		return this.data;
	}
	
	@Override
	public final String  toString() {
		return "RestAllDmItem [data=" + data + "] error " +this.getError();
	}
}
