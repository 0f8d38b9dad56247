package app.net.response;

import app.account.SavedSession;

import com.google.gson.annotations.SerializedName;

/**
 * The login answer: the signed-in session.
 */
public class DmItemOfResponse extends BaseResponse {

    @SerializedName("data")
    private SavedSession data;

    public final SavedSession getData() {
        return data;
    }
}
