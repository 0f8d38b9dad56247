package app.net.response;

import com.norrevik.fabi.model.adcampaigns.CampaignTrackingEvent;
import java.io.Serializable;
import mc.b_2;

/**
 * Holds one CampaignTrackingEvent tagged "data", null until filled, beside the error.
 */
public class AdCampaignResponse extends BaseResponse implements Serializable {
	
	@b_2(value = "data")
    private CampaignTrackingEvent data = null;

}
