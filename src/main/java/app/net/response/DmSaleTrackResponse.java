/*
 * Holds a reply whose JSON "data" key maps to a SaleTrack object; within this class only toString
 * reads it, next to the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import tracking.SaleTrack;

public class DmSaleTrackResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private SaleTrack data;
	
	@Override
	public final String  toString() {
		return "RestDmSaleTrack [data=" + data + "] error " +this.getError();
	}
}
