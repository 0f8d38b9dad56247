package items;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One app version in the version list: its name, release note and download link.
 */
public class ItemInfo implements Serializable {

    @SerializedName("version_name")
    private String versionName;

    @SerializedName("note")
    private String note;

    @SerializedName("url")
    private String url;

    public final String getVersionName() {
        return versionName;
    }

    public final String getNote() {
        return note;
    }

    public final String getUrl() {
        return url;
    }
}
