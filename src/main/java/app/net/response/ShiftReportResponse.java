/*
 * Holds a reply whose JSON "data" key maps to a single ShiftReport object; getData returns it, and
 * toString prints it beside the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import app.report2.ShiftReport;
import com.google.gson.annotations.SerializedName;

public class ShiftReportResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private ShiftReport data;

	/**
	 * @return the data
	 */
	public final ShiftReport getData() {
		return data;
	}

	
	@Override
	public final String  toString() {
		return "RestDmShiftReport [data=" + data + "] error " +this.getError();
	}
}
