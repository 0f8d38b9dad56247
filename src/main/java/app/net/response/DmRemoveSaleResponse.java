package app.net.response;

import java.io.Serializable;

import com.norrevik.fabi.model.pdanet.SaleCheckResult;

import json.JsonKey;

/**
 * SaleCheckResult read from "data"; getData returns null when none was parsed.
 */
public class DmRemoveSaleResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonKey(value = "data")
    private SaleCheckResult data;

    public final com.norrevik.fabi.model.pdanet.SaleCheckResult getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "DmRemoveSale [data=" + data + "] error " + getError();
    }

}
