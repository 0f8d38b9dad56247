package com.tordedex.financial.emv;

import android.os.Bundle;

import com.tordedex.financial.aidl.emv.EmvAid;
import com.tordedex.financial.aidl.emv.EmvCapk;
import com.tordedex.financial.aidl.emv.EmvExceptionFile;
import com.tordedex.financial.aidl.emv.EmvRevocationIPK;

import java.util.List;

/**
 * EMV认证及相关配置
 */
public interface IEmvManager {

    /**
     * 获取各内核的版本号<br>
     *
     * @param type 内核类型<br>
     */
    public String getVersion(int type);

    /**
     * 获取内核数据
     *
     * @param name 要获取的内核名称<br>
     */
    public byte[] getKernel(String[] name);

    /**
     * 设置内核数据<br>
     *
     * @param data
     */
    public int setKernel(byte[] data);

    /**
     * 设置本机设备EMV终端参数<br>
     *
     * @param mode
     * @param bundle
     */
    public int setTerminal(int mode, Bundle bundle);

    /**
     * 获取本机设备EMV终端参数<br>
     *
     * @param mode
     * @param bundle
     */
    public int getTerminal(int mode, Bundle bundle);

    /**
     * 设置DRL参数<br>
     *
     * @param mode
     * @param bundle
     */
    public int setDRL(int mode, Bundle bundle);

    /**
     * 获取DRL参数
     *
     * @param mode
     * @param bundle
     */
    public int getDRL(int mode, Bundle bundle);

    /**
     * 设置EMV的Service参数
     *
     * @param bundle
     */
    public int setService(Bundle bundle);

    /**
     * 获取EMV的Service参数
     *
     * @param bundle
     */
    public int getService(Bundle bundle);

    /**
     * 删除EMV的Service参数
     */
    public int deleteService();

    /**
     * 删除DRL参数
     *
     * @param mode
     */
    public int deleteDRL(int mode);

    /**
     * 设置本机APPLE参数<br>
     *
     * @param bundle
     */
    public int setAppleTerminal(Bundle bundle);

    /**
     * 获取本机APPLE参数<br>
     *
     * @param bundle
     */
    public int getAppleTerminal(Bundle bundle);

    /**
     * 设置商户参数<br>
     *
     * @param bundle
     */
    public int setAppleMerchant(Bundle bundle);

    /**
     * 删除商户参数<br>
     */
    public int deleteAppleMerchant();

    /**
     * 获取商户参数
     *
     * @param bundle
     */
    public int getAppleMerchant(Bundle bundle);

    /**
     * 设置异常文件<br>
     */
    public int setExceptionFile(EmvExceptionFile file);

    /**
     * 删除异常文件<br>
     */
    public int deleteExceptionFile();

    /**
     * 获取异常文件列表<br>
     */
    public List<EmvExceptionFile> getExceptionFile();

    /**
     * 设置回收公钥<br>
     */
    public int setRevocationIPK(EmvRevocationIPK revocationIPK);

    /**
     * 删除回收公钥<br>
     */
    public int deleteRevocationIPK();

    /**
     * 获取回收公钥列表<br>
     */
    public List<EmvRevocationIPK> getRevocationIPK();

    /**
     * @param aid
     * @return
     */
    public int setAid(EmvAid aid);

    /**
     * 删除AID表<br>
     */
    public int deleteAid();

    /**
     * 获取AID<br>
     */
    public List<EmvAid> getAid();

    /**
     * 下载CAPK<br>
     *
     * @param capk
     * @return
     */
    public int setCapk(EmvCapk capk);

    /**
     * 删除CAPK<br>
     */
    public int deleteCapk();

    /**
     * 获取CAPK<br>
     */
    public List<EmvCapk> getCapk();

    /**
     * 启动交易
     *
     * @param bundle       交易参数
     * @param iEmvListener 交易回调
     */
    public int startTransaction(Bundle bundle, IEmvListener iEmvListener);

    /**
     * 停止交易
     */
    public int stopTransaction();

    /**
     * 选择应用 返回选中的aid对应的index
     *
     * @param result
     */
    public int setSelectApplicationResponse(int result);

    /**
     * 设置卡信息确认结果<br>
     *
     * @param bundle
     */
    public int setCardInfoResponse(Bundle bundle);

    /**
     * 设置密码输入结果<br>
     *
     * @param bundle
     */
    public int setPinResponse(Bundle bundle);

    /**
     * 设置联机回应 结果<br>
     *
     * @param bundle
     */
    public int setOnlineResponse(Bundle bundle);
}
