/*
 * Holds a reply whose JSON "data" key maps to a single Promotion object; getData returns it, and
 * toString prints it beside the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.promotion.Promotion;
import com.google.gson.annotations.SerializedName;

public class PromotionResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private Promotion data;

	public final Promotion getData() {
		return this.data;
	}

	@Override
	public final String  toString() {
		return "RestDmItem [data=" + data + "] error " +this.getError();
	}
}
