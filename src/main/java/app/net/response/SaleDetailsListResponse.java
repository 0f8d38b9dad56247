/*
 * Holds a reply whose JSON "data" key maps to a BillRecord list. getData returns the field itself
 * and setData swaps in another list. toString prints it with the inherited error.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import bill.BillRecord;
import com.google.gson.annotations.SerializedName;

public class SaleDetailsListResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private ArrayList<BillRecord> data;

	public final ArrayList getData() {
		return this.data;
	}

	public final void setData(ArrayList data) {
		this.data = data;
	}

	@Override
	public final String  toString() {
		return "RestAllDmSaleDetail [data=" + data + "] error " +this.getError();
	}
}
