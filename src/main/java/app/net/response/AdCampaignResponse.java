/*
 * Gson-mapped reply that carries one CampaignTrackingEvent under the JSON key "data", next to the
 * error inherited from BaseResponse.
 */
package app.net.response;

import com.norrevik.fabi.model.adcampaigns.CampaignTrackingEvent;
import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class AdCampaignResponse extends BaseResponse implements Serializable {
	
	@SerializedName(value = "data")
    private CampaignTrackingEvent data = null;

}
