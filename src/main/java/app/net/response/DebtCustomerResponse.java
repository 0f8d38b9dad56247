package app.net.response;

import java.io.Serializable;

import debt.Customer;
import json.JsonKey;

/**
 * Single debt.Customer from "data"; the list form is DebtCustomerListResponse.
 */
public class DebtCustomerResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonKey(value = "data")
    private Customer data;

    public final debt.Customer getData() {
        return data;
    }

    @Override
    public final String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }

}
