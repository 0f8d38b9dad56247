/*
 * Wraps a reply whose "data" array Gson turns into order info entries; toString joins that list
 * with getError() for logging.
 */
package app.net.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrevik.fabi.model.foodbook.AhamoveOrderInfo;

import com.google.gson.annotations.SerializedName;

public class AhamoveOrderListResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<AhamoveOrderInfo> data;

    /**
     * Returns the deserialized list as is, or null if the reply carried no "data" array.
     */
    public final ArrayList<AhamoveOrderInfo> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestAllDmAllData [data=" + data + "] error " + getError();
    }

}
