/*
 * Carries a card number, an AID list string and a transaction outcome, all filled in by callers
 * through setters rather than parsed here. EnumTransResult maps the outcome to and from the byte
 * values 1 to 4.
 */
package com.mf.mpos.pub.result;

public class EmvTransResult extends CommResult {
    private String cardNo;

    private String aidList;

    private EnumTransResult emvTransResult;

    public EnumTransResult getEmvTransResult() {
        return emvTransResult;
    }

    public void setEmvTransResult(EnumTransResult emvTransResult) {
        this.emvTransResult = emvTransResult;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAidList() {
        return aidList;
    }

    public void setAidList(String aidList) {
        this.aidList = aidList;
    }

    /**
     * Each constant's byte is what toByte returns and what toEnum matches on, so the two must
     * change together.
     */
    public static enum EnumTransResult{
        SUCCESS((byte)1),//成功
        FAIL((byte)2),   //失败
        CARD_LOCK((byte)3), //卡内该应用锁定
        APP_LOCK((byte)4);  //应用锁定

        private byte value;

        EnumTransResult(byte value){
            this.value = value;
        }

        public byte toByte(){
            return value;
        }

        /**
         * Any byte outside 1..4 maps to FAIL.
         */
        public static EnumTransResult toEnum(byte value) {
            // Because FAIL is also the default, toEnum(toByte()) round-trips for all four
            // constants, but a byte such as 0 or 5 reads back as FAIL and the original value
            // cannot be recovered.
            switch (value) {
                case 1:
                    return SUCCESS;
                case 2:
                    return FAIL;
                case 3:
                    return CARD_LOCK;
                case 4:
                    return APP_LOCK;
                default:
                    return FAIL;
            }
        }
    }
}
