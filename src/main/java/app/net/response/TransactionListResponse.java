/*
 * Holds a reply whose JSON "data" key maps to a list of Transaction entries; getData returns the
 * field itself, and toString prints it with the inherited error.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import debt.Transaction;
import com.google.gson.annotations.SerializedName;

public class TransactionListResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	

	@SerializedName("data")
	private ArrayList<Transaction> data;

	public final ArrayList getData() {
		return this.data;
	}

	@Override
	public final String  toString() {
		return "RestAllDmSaleDetail [data=" + data + "] error " +this.getError();
	}
}
