/*
 * Parses a table sync reply from raw JSON text through fromJson, which returns null instead of
 * throwing; the "data" array becomes a list of TableSync entries.
 */
package app.net.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrevik.fabi.model.other.TableSync;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class DmRevisionOtherResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "data")
    private ArrayList<TableSync> data;

    /**
     * Returns null for a null or empty string, and also for any exception Gson throws, after
     * printing its stack trace, so callers must check for null. It builds a new Gson instance on
     * each call.
     */
    public static DmRevisionOtherResponse fromJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return new Gson().fromJson(json, DmRevisionOtherResponse.class);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final ArrayList<TableSync> getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "DmRevision [data=" + data + "] error " + getError();
    }
}
