package com.tordedex.financial.constant.errorcode;

/**
 * 讀卡機錯誤碼
 */
public class CardReaderError {
    /**
     * 卡别錯误
     */
    public static final int CARD_TYPE_ERROR = -70001;
    /**
     * 其他错误
     */
    public static final int CARD_READER_OFF_OTHER_ERROR = -70002;
    /**
     * 其他错误
     */
    public static final int CARD_CHECK_OTHER_ERROR = -70003;
    /**
     * APDU 结果未完成
     */
    public static final int CARD_APDU_OTHER_ERROR = -70004;
    /**
     * 卡片状态其他錯誤
     */
    public static final int CARD_EXIST_STATUS_OTHER_ERROR = -70005;

    /**
     * 不支援磁條卡讀取
     */
    public static final int CARD_MAG_NO_SUPPORT = -71000;
    /**
     * 磁條卡 未读到資料
     */
    public static final int CARD_MAG_NO_DATA_ERROR = -71001;
    /**
     * 磁條卡 沒刷卡,需重新刷卡
     */
    public static final int CARD_MAG_NEED_RETRY_ERROR = -71002;
    /**
     * 磁條卡 没有 3 磁道资料
     */
    public static final int CARD_MAG_INVALID_ERROR = -71003;
    /**
     * 其他錯誤
     */
    public static final int CARD_MAG_OTHERS_ERROR = -71004;
    /**
     * 讀卡機磁條開啟失敗
     */
    public static final int CARD_READER_MAG_OPEN_ERROR = -71005;
    /**
     * 讀卡機磁條其他錯誤
     */
    public static final int CARD_READER_MAG_CHECK_ERROR = -71006;
    /**
     * 讀卡機磁條關閉失敗
     */
    public static final int CARD_READER_MAG_OFF_ERROR = -71007;

    /**
     * 不支援接触式讀取
     */
    public static final int CARD_CONTACT_NO_SUPPORT = -72000;
    /**
     * 接触式ATR错误
     */
    public static final int CARD_CONTACT_ATR_ERROR = -72001;
    /**
     * 其他错误
     */
    public static final int CARD_CONTACT_OTHERS_ERROR = -72002;
    /**
     * 讀卡機接触式開啟失敗
     */
    public static final int CARD_READER_CONTACT_OPEN_ERROR = -72003;
    /**
     * 讀卡機接触式其他錯誤
     */
    public static final int CARD_READER_CONTACT_CHECK_ERROR = -72004;
    /**
     * 讀卡機接触式關閉失敗
     */
    public static final int CARD_READER_CONTACT_OFF_ERROR = -72005;
    /**
     * 讀卡機接触式已經關閉
     */
    public static final int CARD_READER_CONTACT_ALREADY_CLOSE = -72006;

    /**
     * 不支援非接触式讀取
     */
    public static final int CARD_CONTACTLESS_NO_SUPPORT = -73000;
    /**
     * 非接触式ATS错误
     */
    public static final int CARD_CONTACTLESS_ATS_ERROR = -73001;
    /**
     * 非接触式其他错误
     */
    public static final int CARD_CONTACTLESS_OTHERS_ERROR = -73002;
    /**
     * 讀卡機非接触式開啟失敗
     */
    public static final int CARD_READER_CONTACTLESS_OPEN_ERROR = -73003;
    /**
     * 讀卡機非接触式其他錯誤
     */
    public static final int CARD_READER_CONTACTLESS_CHECK_ERROR = -73004;
    /**
     * 讀卡機非接触式關閉失敗
     */
    public static final int CARD_READER_CONTACTLESS_OFF_ERROR = -73005;
    /**
     * 讀卡機非接触式已經關閉
     */
    public static final int CARD_READER_CONTACTLESS_ALREADY_CLOSE = -73006;
    /**
     * 多張卡
     */
    public static final int CARD_READER_CONTACTLESS_MULTI_CARD = -73007;
    /**
     * 不支援非接觸式和felica同時開啟檢卡
     */
    public static final int NOT_SUPPORT_CHECK_CONTACTLESS_AND_FELICA_SIMULTANEOUS = -73008;
    /**
     * 不支援非接觸式和felica同時開啟
     */
    public static final int NOT_SUPPORT_OPEN_CONTACTLESS_AND_FELICA_SIMULTANEOUS = -73009;

    /**
     * 不支援felica讀取
     */
    public static final int CARD_FELICA_NO_SUPPORT = -74000;
    /**
     * felica錯誤
     */
    public static final int CARD_FELICA_ATS_ERROR = -74001;
    /**
     * 其他错误
     */
    public static final int CARD_FELICA_OTHERS_ERROR = -74002;
    /**
     * 讀卡機felica開啟失敗
     */
    public static final int CARD_READER_FELICA_OPEN_ERROR = -74003;
    /**
     * 讀卡機felica其他錯誤
     */
    public static final int CARD_READER_FELICA_CHECK_ERROR = -74004;
    /**
     * 讀卡機felica關閉失敗
     */
    public static final int CARD_READER_FELICA_OFF_ERROR = -74005;
    /**
     * 讀卡機felica已經關閉
     */
    public static final int CARD_READER_FELICA_ALREADY_CLOSE = -74006;

    /**
     * NFC不支援
     */
    public static final int NFC_TAG_NO_SUPPORT = -75000;
    /**
     * NFC開啟失敗
     */
    public static final int NFC_TAG_OPEN_ERROR = -75001;
    /**
     * NFC關閉失敗
     */
    public static final int NFC_TAG_OFF_ERROR = -75002;
    /**
     * NFC寫入資料失敗
     */
    public static final int NFC_TAG_WRITE_MESSAGE_ERROR = -75003;
    /**
     * NFC Tag 空白或不相容
     */
    public static final int NFC_TAG_NDEF_MESSAGE_ERROR = -75004;
    /**
     * NFC Tag容量不足
     */
    public static final int NFC_TAG_NDEF_MESSAGE_LENGTH_ERROR = -75005;
    /**
     * NFC已經關閉
     */
    public static final int NFC_TAG_ALREADY_CLOSE = -75006;
    /**
     * 其它錯誤
     */
    public static final int NFC_TAG_OTHERS_ERROR = -75007;
}
