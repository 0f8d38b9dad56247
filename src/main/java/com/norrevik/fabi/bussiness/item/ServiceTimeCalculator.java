package com.norrevik.fabi.bussiness.item;

import com.norrevik.fabi.util.CurrencyFormat;

public class ServiceTimeCalculator {

    public static final long ms1h = 1000*60*60L;

    /**
     * Tính số giờ từ số milliseconds.
     *
     * @param elapsedMs thời gian từ lần cộng giờ cuối đến bây giờ
     * @param autoTimingBlock độ dài 1 block (giờ)
     * @param timeBlockItemService true: làm tròn lên theo block
     * @return số giờ, làm tròn 4 số sau dấu phẩy
     */
    public static double computeRoundedHours(  long elapsedMs,double autoTimingBlock, boolean timeBlockItemService) {
        // Block mode always rounds up to whole blocks. With 0.5 h blocks, 31 minutes bills 2
        // blocks, which is 1.0 h.
        if (timeBlockItemService) {
            double rawHours = elapsedMs / (autoTimingBlock * ms1h);
            int roundHours = (int) Math.ceil(rawHours); // làm tròn lên số block
            return  CurrencyFormat.roundToDecimalPlaces(4,  roundHours*autoTimingBlock );
        } else {
            double rawHours = elapsedMs / (double) ms1h;
            return  CurrencyFormat.roundToDecimalPlaces(4, CurrencyFormat.roundToDecimalPlaces(4,  rawHours));
        }
    }
}
