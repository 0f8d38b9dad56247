package com.tordedex.financial.general;

/**
 * Device-wide settings, with int returns as result codes. Times are milliseconds since the epoch,
 * the unit of System.currentTimeMillis, so 1000 means one second after it. Time zone IDs take the
 * form "Asia/Shanghai". reboot and shutdown act on the whole device.
 */
public interface IGeneralManager {

    /**
     * 获取默认时区
     *
     * @return 默认时区ID，如 "Asia/Shanghai"
     */
    String getTimeZone();

    /**
     * 设置默认时区
     *
     * @param params 默认时区ID，如 "Asia/Shanghai"
     * @return 返回码
     */
    int setTimeZone(final String params);

    /**
     * 获取1970年至今的毫秒数
     *
     * @return 1970年至今的毫秒数
     */
    long getTime();

    /**
     * 设置当前时间
     *
     * @param params 1970年至今的毫秒数
     * @return 返回码
     */
    int setTime(final long params);

    /**
     * 设置Beep开启与关闭
     *
     * @param params true-开启   false--关闭
     */
    int setBeep(boolean params, int type, int duration);


    /**
     * 设置导航栏按键的开启与关闭
     *
     * @param params 按键类型
     */
    int setNavigationBar(final int params, final boolean flag);

    /**
     * 设置状态栏的开启与关闭
     *
     * @param params true-开启   false--关闭
     * @return 返回码
     */
    int setStatusBar(final boolean params);

    /**
     * 设置旋转屏的开启与关闭
     *
     * @param params true-开启   false--关闭
     * @return 返回码
     */
    int setScreenRotation(final boolean params);

    /**
     * 从本机获取System.properties中的参数<br>
     *
     * @param params
     */
    String getSystemProperty(final String params);

    /**
     * 设置System.properties中的参数<br>
     */
    int setSystemProperty(final String key, final String params);

    /**
     * 重启设备<br>
     */
    int reboot();

    /**
     * 关闭设备
     */
    int shutdown();
}
