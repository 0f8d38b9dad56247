/*
 * Holds a reply whose JSON "data" key maps to a SaleTrackInfo object; within this class only
 * toString reads it, beside the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import tracking.SaleTrackInfo;

public class SaleTrackResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private SaleTrackInfo data;

	@Override
	public final String  toString() {
		return "RestDmSaleTrack [data=" + data + "] error " +this.getError();
	}
}
