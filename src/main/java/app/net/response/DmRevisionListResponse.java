/*
 * Holds a reply whose JSON "data" key maps to a DiningTable list. getData returns the field itself
 * and setData swaps in another list. toString prints it with the inherited error.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.table.DiningTable;
import com.google.gson.annotations.SerializedName;

public class DmRevisionListResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private ArrayList<DiningTable> data;

	public final ArrayList getData() {
		return this.data;
	}

	public final void setData(ArrayList data) {
		this.data = data;
	}

	@Override
	public final String  toString() {
		return "DmRevision [data=" + data + "] error " +this.getError();
	}
}
