package com.melritor.driver;

/**
 * CRC of compressed ZPL graphic data (CRC-16/CCITT, polynomial 0x1021, start 0x0000), the check
 * value a ZPL printer expects after the data of a compressed graphic field.
 */
public class CRCUtil {

    /** The CRC as two bytes, high byte first. */
    public static byte[] getCRCByteValue(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }
}
