/*
 * Holds a reply whose JSON "data" key maps to one ImageInfo object; getData returns it and
 * toString prints it with the inherited error.
 */
package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.other.ImageInfo;
import com.google.gson.annotations.SerializedName;

public class DmItemOtherResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@SerializedName("data")
	private ImageInfo data;

	public final ImageInfo getData() {
		return this.data;
	}

	@Override
	public final String  toString() {
		return "RestDmItem [data=" + data + "] error " +this.getError();
	}
}
