/*
 * Holds a reply whose JSON "data" key maps to a single PromotionRule object; getData returns it,
 * and toString prints it beside the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.promotion.PromotionRule;
import com.google.gson.annotations.SerializedName;

public class PromotionItemResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private PromotionRule data;

	public final PromotionRule getData() {
		return this.data;
	}

	@Override
	public final String  toString() {
		return "RestDmItem [data=" + data + "] error " +this.getError();
	}
}
