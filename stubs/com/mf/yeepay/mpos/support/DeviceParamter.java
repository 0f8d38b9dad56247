// Stand-in for the MF/Yeepay mPOS SDK (com.mf.yeepay; not served by any registry), written from its callers.
// The device parameters the code asks for.
package com.mf.yeepay.mpos.support;

public enum DeviceParamter {
    DeviceParamBatchNo, DeviceParamFlowNo
}
