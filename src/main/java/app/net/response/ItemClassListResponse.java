/*
 * Holds a reply whose JSON "data" key maps to a list of ItemClass entries; getData returns the
 * field itself, and toString prints it with the inherited error.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.item.ItemClass;
import com.google.gson.annotations.SerializedName;

public class ItemClassListResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	

	@SerializedName("data")
	private ArrayList<ItemClass> data;

	public final ArrayList getData() {
		return this.data;
	}

	@Override
	public final String  toString() {
		return "RestAllDmItem [data=" + data + "] error " +this.getError();
	}
}
