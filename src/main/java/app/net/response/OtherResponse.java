package app.net.response;

import com.norrevik.fabi.model.other.SuccessResponse;
import java.io.Serializable;
import mc.b_2;

/**
 * Holds one SuccessResponse tagged "data", null until filled.
 */
public class OtherResponse extends BaseResponse implements Serializable {

    @b_2(value = "data")
    private SuccessResponse data = null;

    public final SuccessResponse getData() {
        return data;
    }
}
