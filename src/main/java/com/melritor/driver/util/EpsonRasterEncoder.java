package com.melritor.driver.util;

import java.io.ByteArrayOutputStream;

/**
 * Joins consecutive "GS v 0" raster commands of one width into a single command, so a printer
 * gets one image per block instead of several bands.
 */
public class EpsonRasterEncoder {

    /**
     * @param height total rows of the bands; when the data does not add up to it, or the input is
     *               not a run of same-width raster commands, the input is returned unchanged
     */
    public static byte[] mergeGsV0(byte[] raster, int height) {
        ByteArrayOutputStream data = new ByteArrayOutputStream(raster.length);
        int rowBytes = -1;
        int mode = 0;
        int pos = 0;
        while (pos < raster.length) {
            if (pos + 8 > raster.length || raster[pos] != 0x1D || raster[pos + 1] != 0x76 || raster[pos + 2] != 0x30) {
                return raster;
            }
            int width = (raster[pos + 4] & 0xFF) + (raster[pos + 5] & 0xFF) * 256;
            int rows = (raster[pos + 6] & 0xFF) + (raster[pos + 7] & 0xFF) * 256;
            if ((rowBytes >= 0 && width != rowBytes) || pos + 8 + width * rows > raster.length) {
                return raster;
            }
            rowBytes = width;
            mode = raster[pos + 3];
            data.write(raster, pos + 8, width * rows);
            pos += 8 + width * rows;
        }
        if (rowBytes <= 0 || data.size() != rowBytes * height) {
            return raster;
        }
        return DataForSendToPrinterPos80.gsV0(mode, rowBytes, height, data.toByteArray());
    }
}
