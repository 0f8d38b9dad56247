/*
 * Holds a reply whose JSON "data" key maps to a SaleVatInvoice; getData returns it, and toString
 * prints it beside the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.google.gson.annotations.SerializedName;

public class ExtraVatResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private SaleVatInvoice data;

	public final SaleVatInvoice getData() {
		return this.data;
	}

	@Override
	public final String  toString() {
		return "RestDmExtraVat [data=" + data + "] error " +this.getError();
	}
}
