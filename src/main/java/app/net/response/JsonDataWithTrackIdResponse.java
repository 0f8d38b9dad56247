/*
 * Maps a reply's "data" JSON object and "track_id" string; hasData is false when "data" was absent
 * or null.
 */
package app.net.response;

import com.google.gson.JsonObject;

import com.google.gson.annotations.SerializedName;

public class JsonDataWithTrackIdResponse {

	@SerializedName("data")
	private JsonObject data;
	
	@SerializedName("track_id")
	private String trackId;

	public final boolean hasData() {
		return data != null;
	}
}
