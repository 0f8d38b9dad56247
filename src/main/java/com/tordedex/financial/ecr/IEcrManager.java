/*
 * Opens or connects an external-device port described by a params string and returns an
 * EcrConnector for byte I/O; close takes a params string too.
 */
package com.tordedex.financial.ecr;

import java.util.ArrayList;

/**
 * 和外接设备通讯，如外部POS软件，外接打印机等
 */
public interface IEcrManager {

    EcrConnector openOrConnect(String params);

    /**
     * 获取本机支持的端口类型
     */
    ArrayList<String> getLocal();

    /**
     * @param params 端口类型及端口参数
     */
    int close(final String params);
}
