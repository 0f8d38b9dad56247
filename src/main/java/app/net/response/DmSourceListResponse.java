package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import channel.AgData;

/**
 * Wraps a "data" list of AgData; getData returns the field itself, not a copy.
 */
public class DmSourceListResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private ArrayList<AgData> data;

	public final ArrayList getData() {
		return this.data;
	}

	@Override
	public final String  toString() {
		return "RestAllDmSource [data=" + data + "] error " +this.getError();
	}
}
