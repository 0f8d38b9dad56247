package app.net.response;

import com.google.gson.k_2;

import json.JsonKey;

/**
 * Pairs a "data" element with its "track_id"; it has no BaseResponse error fields.
 */
public class JsonDataWithTrackIdResponse {

	@JsonKey("data")
	private k_2 data;
	
	@JsonKey("track_id")
	private String trackId;

	public final boolean hasData() {
		return data != null;
	}
}
