/*
 * Holds a reply whose JSON "data" key maps to a list of CanteenStockReport entries; getData
 * returns the field itself, and toString prints it with the inherited error.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.canteen.CanteenStockReport;
import com.google.gson.annotations.SerializedName;

public class InboxListResponse2 extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	
	@SerializedName("data")
	private ArrayList<CanteenStockReport> data;

	public final ArrayList getData() {
		return this.data;
	}

	@Override
	public final String  toString() {
		return "RestAllDmInbox [data=" + data + "] error " +this.getError();
	}
}
