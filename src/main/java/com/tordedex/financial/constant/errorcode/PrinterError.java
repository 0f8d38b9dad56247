package com.tordedex.financial.constant.errorcode;

/**
 * 打印错误码
 */
public class PrinterError {
    /**
     * 打印初始化失敗
     */
    public static final int PRINTER_ERROR_INIT = -50000;
    /**
     * 沒有打印機存在
     */
    public static final int PRINTER_ERROR_NO_PRINTER = -50001;
    /**
     * 没有把打印機打開
     */
    public static final int PRINTER_ERROR_NOT_OPENED = -50002;
    /**
     * 打印機打印异常
     */
    public static final int PRINTER_ERROR_PRINT = -50003;
    /**
     * 打印機超温异常
     */
    public static final int PRINTER_ERROR_OVERHEAT = -50004;
    /**
     * 沒有紙張
     */
    public static final int PRINTER_ERROR_NO_PAPER = -50005;
    /**
     * 電量低
     */
    public static final int PRINTER_ERROR_LOW_POWER = -50006;
    /**
     * 打印内容為空
     */
    public static final int PRINTER_ERROR_NO_CONTENT = -50007;
    /**
     * 其他錯誤
     */
    public static final int PRINTER_ERROR_OTHER = -50008;
    /**
     * 打印任务队列满
     */
    public static final int PRINTER_ERROR_QUEUE_OVER_FLOW = -50009;
    /**
     * 系統待機無法列印
     */
    public static final int PRINTER_ERROR_SCREEN_OFF = -50010;
}
