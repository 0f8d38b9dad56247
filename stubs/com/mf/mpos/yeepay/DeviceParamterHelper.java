// Stand-in for the MF mPOS card-reader SDK (com.mf.mpos; not served by any registry), written from its callers.
// Reads device parameters from the reader; with no reader attached it finds none.
package com.mf.mpos.yeepay;

import com.mf.yeepay.mpos.support.DeviceParamter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceParamterHelper {
    public Map<DeviceParamter, String> getParameters(List<DeviceParamter> wanted) {
        return new HashMap<>();
    }
}
