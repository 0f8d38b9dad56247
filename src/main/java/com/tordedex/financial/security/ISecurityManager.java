package com.tordedex.financial.security;

/**
 * 秘钥相关方法 用于接口加解密功能
 */
public interface ISecurityManager {

    /**
     * 密钥导入
     *
     * @param keyType     密钥类型 defined in Constant
     * @param keyIndex    密钥索引 defined in Constant
     * @param keyLength   密钥长度
     * @param algorithm   密钥算法
     * @param key         密钥
     * @param keyChecksum 密钥KCV，可选
     * @return 返回码
     */
    int writeKey(int keyType, int keyIndex, int keyLength, int algorithm, byte[] key, byte[] keyChecksum);

    /**
     * 密钥导入 MKSK
     *
     * @param masterKeyIndex 主密钥索引<br>
     * @param keyType        密钥类型 defined in Constant<br>
     * @param keyIndex       密钥索引 defined in Constant<br>
     * @param keyLength      密钥长度<br>
     * @param algorithm      算法<br>
     * @param key            密钥<br>
     * @param keyChecksum    密钥KCV
     * @return 返回码
     */
    int writeKeyMKSK(int masterKeyIndex, int keyType, int keyIndex, int keyLength, int algorithm, byte[] key, byte[] keyChecksum);

    /**
     * dukpt密钥注入
     *
     * @param keyIndex    密钥索引<br>
     * @param key         密钥<br>
     * @param ksn         ksn值，可通过 {@link #getKsnDukpt} 获取当前ksn
     * @param keyChecksum 密钥校验值
     * @return 返回码
     */
    int writeKeyDukpt(int keyIndex, byte[] key, byte[] ksn, byte[] keyChecksum);

    /**
     * 导入DUKPT密钥<br>
     *
     * @param keyIndex    密钥索引
     * @param algorithm   密钥算法 defined in Constant
     * @param key         密钥数据
     * @param ksn         ksn值
     * @param keyChecksum 密钥校验值
     * @return 返回码
     */
    int writeKeyDukptDes(int keyIndex, int algorithm, byte[] key, byte[] ksn, byte[] keyChecksum);

    /**
     * 获取Ksn值<br>
     *
     * @param keyIndex   密钥索引
     * @param keyCMDResp ksn值
     * @return 返回码
     */
    int getKsnDukpt(int keyIndex, byte[] keyCMDResp);

    /**
     * ksn值加1<br>
     *
     * @param keyIndex 密钥槽索引
     */
    int increaseKsnDukpt(int keyIndex);

    /**
     * 擦除所有密钥<br>
     */
    int eraseAllKey();

    /**
     * 计算密钥校验值<br>
     *
     * @param keyType     密钥类型
     * @param keyIndex    密钥槽索引
     * @param keyChecksum KCV 密钥校验值
     * @return 返回码
     */
    int getKCV(int keyType, int keyIndex, byte[] keyChecksum);

    /**
     * 获取随机数<br>
     *
     * @param length  随机数长度
     * @param cmdCode 随机数输出
     * @return 返回码
     */
    int getRandom(int length, byte[] cmdCode);

    /**
     * 数据加密计算<br>
     *
     * @param keyIndex   密钥索引
     * @param algorithm  算法
     * @param data       源数据
     * @param resultData 结果数据
     * @return 返回码
     */
    int calcDes(int keyIndex, int algorithm, byte[] data, byte[] resultData);

    /**
     * 写入RSA密钥<br>
     *
     * @param keyType     密钥类型 <br>
     * @param publicKey   rsa模数<br>
     * @param publicKeyEx rsa指数<br>
     * @return 返回码
     */
    int writeRsaKey(int keyType, byte[] publicKey, byte[] publicKeyEx);

    /**
     * 生成RSA密钥<br>
     *
     * @param keyType   密钥类型 <br>
     * @param keyLength 密钥长度<br>
     * @param exponent  指数<br>
     * @return 返回码<br>
     */
    int generateRsaKey(int keyType, int keyLength, int exponent);

    /**
     * 读取RSA密钥<br>
     *
     * @param keyIndxe   密钥槽索引
     * @param modulus    rsa模数
     * @param publickey  rsa公钥
     * @param privateKey rsa私钥
     */
    int readRsaKey(int keyIndxe, byte[] modulus, byte[] publickey, byte[] privateKey);

    /**
     * rsa加密计算
     *
     * @param tag     加解密方式
     * @param keyType 密钥类型 <br>
     * @param indata  源数据
     * @param outData 结果数据
     * @return 返回码
     */
    int calcRsa(int tag, int keyType, byte[] indata, byte[] outData);

    /**
     * dukpt加解密计算
     *
     * @param tag       算法
     * @param keyIndex  密钥索引
     * @param isDecrypt 是否解密
     * @param padding   填充方式
     * @param in        源数据
     * @param out       结果数据
     * @param iv        初始向量
     * @return 返回码
     */
    int calcDukpt(int tag, int keyIndex, int isDecrypt, int padding, byte[] in, byte[] out, byte[] iv);

    /**
     * dukpt的DES/TDES 加密
     *
     * @param tag
     * @param keyIndex
     * @param isDecrypt
     * @param padding
     * @param algorithm
     * @param in
     * @param out
     * @param IV
     * @param ksn
     * @return
     */
    int calcDukptDes(int tag, int keyIndex, int isDecrypt, int padding, int algorithm, byte[] in, byte[] out, byte[] IV, byte[] ksn);

    /**
     * mac计算
     *
     * @param calcTagval  计算方式
     * @param algorithm   算法
     * @param macKeyIndex macKeyIndex
     * @param macSrcData  源数据
     * @param calcDataCMD 结果数据
     * @return 返回码
     */
    int calcMac(int calcTagval, int algorithm, byte[] macKeyIndex, byte[] macSrcData, byte[] calcDataCMD);

    /**
     * mac计算 dukpt
     *
     * @param calcTag    计算方式
     * @param algorithm  密钥算法
     * @param startIndex startIndex
     * @param macSrcData 源数据
     * @param macResp    结果数据
     */
    int calcMacDukpt(int calcTag, int algorithm, int startIndex, byte[] macSrcData, byte[] macResp);

    /**
     * mac计算 dukpt des
     *
     * @param useKeyTag   密钥标识
     * @param algorithm   密钥算法
     * @param calcTag     计算方式
     * @param startIndex  startIndex
     * @param macSrcData  源数据
     * @param calcDataCMD 结果数据
     * @param ksnResp     ksn
     */
    int calcMacDukptDes(int useKeyTag, int algorithm, int calcTag, int startIndex, byte[] macSrcData, byte[] calcDataCMD, byte[] ksnResp);
}
