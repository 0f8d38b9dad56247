/*
 * Holds a reply whose JSON "data" key maps to a single PromotionDetail object; getData returns it,
 * and toString prints it beside the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.google.gson.annotations.SerializedName;

public class PromotionDetailResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private PromotionDetail data;

	public final PromotionDetail getData() {
		return this.data;
	}


	@Override
	public final String  toString() {
		return "RestDmItem [data=" + data + "] error " +this.getError();
	}
}
