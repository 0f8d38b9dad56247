// Stand-in for the elink mPOS SDK (com.elink.sdk; not served by any registry), written from its callers.
// Data carried by the reader calls.
package com.elink.sdk.entity;

public class YLBatchSerialSn {
    private String batchNo;
    private String serialNo;
    private String custormerSN;

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setCustormerSN(String custormerSN) {
        this.custormerSN = custormerSN;
    }
}
