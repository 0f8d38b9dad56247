/*
 * Holds a reply whose JSON "data" key maps to a list of BankTransaction entries; getData returns
 * the field itself, and toString prints it beside the inherited error.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.paymentmethold.BankTransaction;
import com.google.gson.annotations.SerializedName;

public class PaymentMethodListResponse2 extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	
	@SerializedName("data")
	private ArrayList<BankTransaction> data;

	public final ArrayList getData() {
		return this.data;
	}

	@Override
	public final String  toString() {
		return "DmRevision [data=" + data + "] error " +this.getError();
	}
}
