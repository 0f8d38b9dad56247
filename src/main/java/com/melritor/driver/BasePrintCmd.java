/*
 * Builds printer command streams and sends them through the four abstract WriteCmd overloads,
 * which subclasses bind to a connection. There are text commands for the label dialects that the
 * method prefixes name Cpcl, Tsc and zpl, and raw escape-byte sequences for receipt printing.
 * Bitmaps are scaled, turned into 1-bit rows and sent in one of two ways: as a whole label bitmap,
 * or as row blocks each led by a header holding the row width in bytes and the block's row count.
 * Block output can be sliced and paced, and a counter calls waitPrintReady after every
 * maxTotalLine blocks. The public static label settings are shared by every instance, and sbCmdStr
 * keeps a text log of the Cpcl commands while isDebug is set. The hooks beginLowLatency,
 * endLowLatency, waitPrintReady and stop do nothing here, so subclasses can add flow control.
 */
package com.melritor.driver;

import android.graphics.Bitmap;

import com.norrevik.fabi.app.App;
import com.melritor.driver.util.BitmapToByteData;
import com.melritor.driver.util.DataForSendToPrinterPos80;
import com.melritor.driver.util.DataForSendToPrinterTSC;
import com.melritor.driver.util.EpsonRasterEncoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config2.PrintAction;
import app.config2.PrinterDevice;

/**
 * Subclasses must supply the four WriteCmd overloads. Every other method only assembles bytes or
 * text and hands them over. The booleans that the image methods return come straight from these
 * WriteCmd calls.
 */
public abstract class BasePrintCmd {
    private static final char ESC_CHAR = (char) 0x1B;
    private final String TAG = BasePrintCmd.class.getCanonicalName();

    /**
     * mState is compared with STATE_CONNECTED in InitPrinter. Only subclasses assign mState, so
     * InitPrinter and Begin send nothing until a subclass reports a connection.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_LISTEN = 3;

    public static final int HECONENT = 220;
    public static final int HECONENT_LARGE = 220;
    public static final int HECONENT_LARGE_6x4 = 260;

    public static final byte[] GET_STATUS_PRINT = new byte[]{};
    private static final byte[] SELECT_BIT_IMAGE_MODE = new byte[]{};
    private static final byte[] SET_LINE_SPACE_24 = new byte[]{};
    private static final byte[] SET_LINE_SPACE_30 = new byte[]{};
    /**
     * FEED_LINE is public, static and not final: it holds one 0x0A byte that every instance
     * shares. Replacing the array changes the feed written after each raster block by
     * printRasterImage and after each band by printImage.
     */
    public static byte[] FEED_LINE = new byte[]{10};
    private static final byte[] RESET_BUFFER1 = new byte[]{};
    /**
     * printRasterImageBackpressure writes this once per copy, after the last block of that copy.
     * CutPaper builds the same four bytes.
     */
    private static final byte[] FEED_AND_CUT_GSV = new byte[]{0x1D, 0x56, 0x42, 0x00};
    public static final String CPCL_CMD_BARSENSE = "BAR-SENSE";
    public static final String CPCL_CMD_GAPSENSE = "GAP-SENSE";

    /**
     * isDebug starts as true, so each Cpcl method that checks it appends its command text to
     * sbCmdStr. The log keeps growing until the next Cpcl_Begin clears it.
     */
    private boolean isDebug = true;
    private static final byte[] RESET_BUFFER = new byte[]{};
    protected int mState;
    /**
     * printString passes mCharsetName to String.getBytes. setmCharsetName must first set the name
     * of a charset the runtime supports, or printString writes nothing.
     */
    protected String mCharsetName = "";
    /**
     * These label settings are public static fields, so a change made through one printer object
     * affects all of them. Tsc_InitLabelPrint and the printLabel paths read labelGap and
     * labelDirection. Cpcl_Begin reads Lateral_Resolution and Vertical_Resolution.
     */
    public static String labelSizeStr = "38 * 30";
    public static String labelWidth = "38";
    public static String labelHeight = "30";
    public static String labelWidthLarge = "50";
    public static String labelHeightLarge = "35";
    public static String labelGap = "3";
    public static String labelCopies = "1";
    public static String labelSpeed = "2";
    public static String labelDensity = "0";
    public static String labelDirection = "0";
    public static String labelPadding = "0";
    public static String Lateral_Resolution = "200";
    public static String Vertical_Resolution = "200";

    /**
     * Debug log of Cpcl command text. Many builder methods declare a local StringBuffer with the
     * same name that shadows this field, so only the writes qualified with this., or made in
     * methods without such a local, reach the log.
     */
    public StringBuffer sbCmdStr = new StringBuffer("");

    /**
     * totalLine counts raster blocks sent by printRasterImage(int, ...) and carries over between
     * calls. It goes back to 0 each time it reaches maxTotalLine, right before waitPrintReady is
     * called.
     */
    protected int totalLine = 0;
    protected long delayPrinter = 30;
    /**
     * synExtraPrinter replaces timeDeplay only when the device's delay command value is above 100.
     * Otherwise it keeps its current value, 1000 unless changed.
     */
    protected long timeDeplay = 1000;

    /**
     * maxTotalLine is the number of raster blocks between waitPrintReady calls. At the default of
     * 50 blocks of 30 rows, that is one call per 1500 rows. synExtraPrinter replaces it only with
     * device values above 10.
     */
    protected int maxTotalLine = 50;

    public abstract boolean WriteCmd(byte[] out);

    public abstract boolean WriteCmd(byte[] out, int size);

    public abstract boolean WriteCmd(String mess);

    public abstract boolean WriteCmd(String outStr, boolean cmd);

    /**
     * Sends three writes in a fixed order: the "BITMAP x,y,width,height,mode," header, then the
     * raw bitmap bytes, then CRLF. The binary data must come right after the trailing comma. The
     * local buffer shadows the field, so this command is not logged.
     */
    public void drawBitMap(String x, String y, String bwidth, String height,
                           String thre, byte[] data) {
        StringBuffer sbCmdStr = new StringBuffer();

        sbCmdStr.append("BITMAP" + " ");
        sbCmdStr.append(x + ",");
        sbCmdStr.append(y + ",");
        sbCmdStr.append(bwidth + ",");
        sbCmdStr.append(height + ",");
        sbCmdStr.append(thre + ",");

        WriteCmd(sbCmdStr.toString());

        WriteCmd(data);
        WriteCmd("\r\n".toString());
    }

    /**
     * Renders each byte as two lowercase hex digits. For example, {0x0A, (byte) 0xFF} gives
     * "0aff". The mask b & 0xff stops negative bytes from sign-extending into "ffffffff", and the
     * zero pad keeps single-digit values two characters wide. The buffer's capacity is only a
     * starting size; it grows as needed.
     */
    public static String bytesToHexStr(byte[] data) {
        StringBuffer hex = new StringBuffer(data.length);
        for (byte b : data) {
            String digits = Integer.toHexString(b & 0xff);
            if (digits.length() < 2) {
                hex.append(0);
            }
            hex.append(digits.toLowerCase());
        }
        return hex.toString();
    }

    /**
     * 蜂鸣
     */
    public void Cpcl_TONE(String onTime) {
        // Each Cpcl command line ends with CRLF. When isDebug is set, the same text is appended to
        // the log before the bytes are written, so the log shows commands in send order.
        String command = "TONE " + onTime + "\r\n";
        if (isDebug) {
            sbCmdStr.append(command);
        }
        WriteCmd(command.getBytes());
    }

    /**
     * 自动续纸
     */
    public void Cpcl_AUTOPACE() {
        String command = "AUTO-PACE" + "\r\n";
        if (isDebug) {
            sbCmdStr.append(command);
        }
        WriteCmd(command.getBytes());
    }

    /**
     * 不续纸
     */
    public void Cpcl_NOPACE() {
        String command = "NO-PACE" + "\r\n";
        if (isDebug) {
            sbCmdStr.append(command);
        }
        WriteCmd(command.getBytes());
    }

    /**
     * 续纸
     */
    public void Cpcl_PACE() {
        String command = "PACE" + "\r\n";
        if (isDebug) {
            sbCmdStr.append(command);
        }
        WriteCmd(command.getBytes());
    }

    /**
     * 设置打印机速度
     */
    public void Cpcl_SPEED(String speed) {
        String command = "SPEED " + speed + "\r\n";
        if (isDebug) {
            sbCmdStr.append(command);
        }
        WriteCmd(command.getBytes());
    }

    /**
     * 送纸
     */
    public void Cpcl_ONFEED(String cmd) {
        String command = "ON-FEED " + cmd + "\r\n";
        if (isDebug) {
            sbCmdStr.append(command);
        }
        WriteCmd(command.getBytes());
    }

    public void Cpcl_SETFF(String cmd1, String cmd2) {
        String command = "SETFF " + cmd1 + " " + cmd2 + "\r\n";
        if (isDebug) {
            sbCmdStr.append(command);
        }
        WriteCmd(command.getBytes());
    }

    /**
     * 设置打印机分辨率
     */
    public void Cpcl_Begin(String pageHeight, String comNum) {
        // Builds the page header "! 0 <Lateral_Resolution> <Vertical_Resolution> <pageHeight>
        // <comNum>". With the default resolutions, pageHeight "240" and comNum "1", it sends "! 0
        // 200 200 240 1\r\n".
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("!" + " ");
        sbCmdStr.append("0" + " ");
        sbCmdStr.append(Lateral_Resolution + " ");
        sbCmdStr.append(Vertical_Resolution + " ");
        sbCmdStr.append(pageHeight + " ");
        sbCmdStr.append(comNum + "\r\n");

        String cmd = sbCmdStr.toString();
        if (isDebug) {
            // The log is cleared here rather than appended to, so after Cpcl_Begin, sbCmdStr holds
            // only the commands of the current page.
            this.sbCmdStr.setLength(0);
            this.sbCmdStr.append(cmd);
        }

        WriteCmd(cmd);
    }

    /**
     * 设置形式
     */
    public void Cpcl_SetPageWeight(String pageWidth) {
        String command = "" + pageWidth + "\r\n";
        if (isDebug) {
            sbCmdStr.append(command);
        }
        WriteCmd(command);
    }

    /**
     * Fields are space-separated with the text last, so text containing spaces still stays the
     * final field of the line. The text is logged before it is written.
     */
    public void Cpcl_PrintText(String code, String width, String height, String haut, String text) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("" + " ");
        sbCmdStr.append(code + " ");
        sbCmdStr.append(width + " ");
        sbCmdStr.append(height + " ");
        sbCmdStr.append(haut + " ");
        sbCmdStr.append(text + "\r\n");

        String command = sbCmdStr.toString();
        if (isDebug) {
            this.sbCmdStr.append(command);
        }
        WriteCmd(command);


    }

    /**
     * Unlike most Cpcl builders, this one does not log its text, because it writes only its local
     * buffer.
     */
    public void CPCL_SETBOLD(String text) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("!U1" + " ");
        sbCmdStr.append("SETBOLD" + " ");
        sbCmdStr.append(text + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void Cpcl_BARCODETEXT(String font, String size, String text) {
        String command = "" + font + " " + size + " " + text + "\r\n";
        if (isDebug) {
            sbCmdStr.append(command);
        }
        WriteCmd(command.getBytes());
    }

    /**
     * Non-blank text gets a leading space so that it is separated from the keyword. Types 0, 1 and
     * 2 choose LEFT, CENTER and RIGHT. Any other alignType matches no case, so no keyword or text
     * is built for it. Nothing is logged.
     */
    public void Cpcl_Align(int alignType, String text) {
        String alignParameter = "";
        if (!text.trim().equals("")) {
            text = " " + text;
        }
        switch (alignType) {
            case 0:
                alignParameter = "LEFT";
                alignParameter = alignParameter + text + "\r\n";
                break;
            case 1:
                alignParameter = "CENTER";
                alignParameter = alignParameter + text + "\r\n";
                break;
            case 2:
                alignParameter = "RIGHT";
                alignParameter = alignParameter + text + "\r\n";
                break;

        }
        WriteCmd(alignParameter.getBytes());

    }

    /**
     * 打印条码
     */

    public void Cpcl_BARCODE(String code, String height, String text,
                             String type, String width, String haut, String written) {
        // Seven space-separated arguments are written in parameter order after the keyword, with
        // CRLF after the last one. The line goes to the debug log as well as to the printer.
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("BARCODE" + " ");
        sbCmdStr.append(code + " ");
        sbCmdStr.append(height + " ");
        sbCmdStr.append(text + " ");
        sbCmdStr.append(type + " ");
        sbCmdStr.append(width + " ");
        sbCmdStr.append(haut + " ");
        sbCmdStr.append(written + "\r\n");

        String command = sbCmdStr.toString();
        if (isDebug) {
            this.sbCmdStr.append(command);
        }
        WriteCmd(command);
    }

    /**
     * 完成setform,print命令
     */
    public void Cpcl_endPro() {

        // FORM and PRINT close the page that Cpcl_Begin opened, so a page needs Cpcl_Begin first,
        // then its drawing commands, then this call.
        String command = "FORM\r\nPRINT\r\n";
        if (isDebug) {
            sbCmdStr.append(command);
            String cmds = sbCmdStr.toString();
        }
        WriteCmd(command.getBytes());
    }

    public void CPCL_ABORT() {
        WriteCmd("ABORT\r\n");
    }

    public void CPCL_End() {
        WriteCmd("END\r\n");
    }

    public void Cpcl_SelftestPrint() {
        SelftestPrint();
    }

    public void Tsc_Begin() {
        Begin();
    }

    /**
     * Order matters here. WakeUpPritner writes and sleeps 100 ms before InitPrinter sends its
     * reset bytes, and InitPrinter sends nothing unless mState is STATE_CONNECTED.
     */
    public void Begin() {
        this.WakeUpPritner();
        this.InitPrinter();
    }

    /**
     * 设置打印图片
     */
    public void TSC_Print(Bitmap bitmap1, String labelCopies, String labelWidth, String labelHeight) {
        // Bytes per bitmap row, rounded up to whole bytes. A 300-pixel-wide bitmap gives (300 + 7)
        // / 8 = 38.
        int bitmapBwidth = (bitmap1.getWidth() + 7) / 8;
        int bitmapHeight = bitmap1.getHeight();
        byte[] data = BitmapConvertUtil.convert2Fixed(bitmap1);

        // The sequence is label setup (size, gap, direction, clear), then the bitmap at 0,0, then
        // PRINT with one set of labelCopies copies, then endPro. The labelWidth and labelHeight
        // parameters shadow the static fields of the same name.
        Tsc_InitLabelPrint(this, labelWidth, labelHeight);

        Tsc_drawBitMap("0", "0", String.valueOf(bitmapBwidth),
                String.valueOf(bitmapHeight), "0", data);

        SetPRINT("1", labelCopies);

        endPro();
    }

    /**
     * 初始化打印纸
     */
    public static void Tsc_InitLabelPrint(BasePrintCmd printCmd, String labelWidth, String labelHeight) {
        // Static so it can set up any printer object. It uses the shared static labelGap and
        // labelDirection, and always passes "0" as the second gap value. SetCLS runs last so the
        // buffer is cleared after the size is set.
        printCmd.SetSize(labelWidth, labelHeight);
        printCmd.SetGAP(labelGap, "0");
        printCmd.SetDIRECTION(labelDirection);
        printCmd.SetCLS();
    }

    public void Tsc_drawBitMap(String x, String y, String bwidth, String height,
                               String thre, byte[] data) {
        drawBitMap(x, y, bwidth, height, thre, data);
    }

    /**
     * The parameters are forwarded by position: f becomes font, xm becomes rotation, ym becomes
     * xMultiplier and xx becomes yMultiplier. All spaces in text are removed by PrintText.
     */
    public void Tsc_PrintText(String x, String y, String f, String xm, String ym, String xx, String text) {
        PrintText(x, y, f, xm, ym, xx, text);

    }

    public void Tsc_CodePrint(String x, String y, String codeType, String height, String human,
                              String rotation, String narrow, String wide, String text) {
        CodePrint(x, y, codeType, height, human, rotation, narrow, wide, text);
    }

    /**
     * Tsc commands separate arguments with commas, not spaces, and end with CRLF. BAR, BOX,
     * REVERSE and ERASE below all follow this layout.
     */
    public void Tsc_SetBAR(String x, String y, String width, String height) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("BAR" + " ");
        sbCmdStr.append(x + ",");
        sbCmdStr.append(y + ",");
        sbCmdStr.append(width + ",");
        sbCmdStr.append(height + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void Tsc_drawBox(String x, String y, String xend, String yend, String thickness) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("BOX" + " ");
        sbCmdStr.append(x + ",");
        sbCmdStr.append(y + ",");
        sbCmdStr.append(xend + ",");
        sbCmdStr.append(yend + ",");
        sbCmdStr.append(thickness + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * The limit is sent with a literal " mm" unit, so limitV must be a bare number.
     */
    public void Tsc_SetLIMITFEED(String limitV) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("LIMITFEED" + " ");
        sbCmdStr.append(limitV + " ");
        sbCmdStr.append("mm" + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void Tsc_SetReverse(String x, String y, String width, String height) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("REVERSE" + " ");
        sbCmdStr.append(x + ",");
        sbCmdStr.append(y + ",");
        sbCmdStr.append(width + ",");
        sbCmdStr.append(height + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void Tsc_ClearData(String x, String y, String width, String height) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("ERASE" + " ");
        sbCmdStr.append(x + ",");
        sbCmdStr.append(y + ",");
        sbCmdStr.append(width + ",");
        sbCmdStr.append(height + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * The file name is wrapped in double quotes. A name that itself contains a quote would end the
     * argument early.
     */
    public void Tsc_KILL(String fileName) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("KILL" + " ");
        sbCmdStr.append("\"" + fileName + "\"");
        sbCmdStr.append("\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * Layout is DOWNLOAD "name",size,content. The caller must pass a size that matches the content
     * length, because this method does not compute it.
     */
    public void Tsc_loadDateFile(String fileName, String size, String content) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("DOWNLOAD" + " ");
        sbCmdStr.append("\"" + fileName + "\"");
        sbCmdStr.append("," + size + ",");
        sbCmdStr.append(content + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void Tsc_loadProFile(String fileName) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("DOWNLOAD" + " ");
        sbCmdStr.append(fileName + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void Tsc_setCounter(String counter, String step) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("SET COUNTER" + " ");
        sbCmdStr.append("@" + counter + ",");
        sbCmdStr.append(step + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * Reads a local file and sends it with a DOWNLOAD header. The size announced in the header is
     * the value of available() taken right after the stream opens.
     */
    public void Tsc_downloadfile(String filePath, String fileName) {
        try {
            FileInputStream in = new FileInputStream(filePath);
            int filesize = in.available();
            byte[] mFile = new byte[filesize];
            int[] pixels = new int[filesize];

            // The header ends with a comma so the raw file bytes written next follow it directly.
            byte[] commd = ("DOWNLOAD \"" + fileName + "\"," + filesize + ",").getBytes();

            while (in.read(mFile) != -1) {

            }
            // The order is header, raw bytes, then CRLF. If the file cannot be opened or read, the
            // catch is reached before any of these writes, so nothing is sent.
            WriteCmd(commd);
            WriteCmd(mFile);
            WriteCmd("\r\n");
            in.close();
        } catch (Exception e) {
            // Errors are printed to standard output and swallowed. The caller gets no signal that
            // the download failed.
            System.out.print(e.getMessage());
        }
    }

    public void Tsc_SelftestPrint() {
        WriteCmd("SELFTEST\r\n".getBytes());
    }

    public void Tsc_SetREFERENCE(String x, String y) {
        SetREFERENCE(x, y);
    }

    public void Tsc_SetSHIFT(String vorizon) {
        SetSHIFT(vorizon);
    }

    public void Tsc_SetCLS() {
        SetCLS();
    }

    public void SetCLS() {
        WriteCmd("".getBytes());
    }

    public void Tsc_SetPRINT(String sets, String printCopies) {
        SetPRINT(sets, printCopies);
    }

    public void Tsc_SetSize(String w, String h) {
        SetSize(w, h);
    }

    public void Tsc_SetGAP(String w, String h) {
        SetGAP(w, h);
    }

    public void Tsc_SetCODEPAGE(String cpss) {
        SetCODEPAGE(cpss);
    }

    public void Tsc_SetFEED(String len) {
        SetFEED(len);
    }

    public void Tsc_SetDIRECTION(String direction) {
        SetDIRECTION(direction);
    }

    public void Tsc_SetFORMFEED() {
        SetFORMFEED();
    }

    public void Tsc_SetHOME() {
        SetHOME();
    }

    public void Tsc_SetDENSITY(String pd) {
        SetDENSITY(pd);
    }

    public void Tsc_SetBACKFEED(String len) {
        SetBACKFEED(len);
    }

    public void Tsc_SetOFFSET(String offset) {
        SetOFFSET(offset);
    }

    public void Tsc_SetSOUND(String level, String interval) {
        SetSOUND(level, interval);
    }

    public void Tsc_SetSPEED(String speed) {
        SetSPEED(speed);
    }

    public void Tsc_endPro() {
        endPro();
    }

    public void endPro() {
        WriteCmd("".getBytes());
    }

    /**
     * Layout is PUTBMP x,y,"path". The path must name a file already stored on the printer, for
     * example one sent with Tsc_downloadfile.
     */
    public void Tsc_PutBmp(String x, String y, String bitmappath) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("PUTBMP" + " ");
        sbCmdStr.append(x + ",");
        sbCmdStr.append(y + ",");
        sbCmdStr.append("\"" + bitmappath + "\"");
        sbCmdStr.append("\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * PCX putpcx
     */
    public void Tsc_PutPcx(String x, String y, String pcxpath) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("" + " ");
        sbCmdStr.append(x + ",");
        sbCmdStr.append(y + ",");
        sbCmdStr.append("\"" + pcxpath + "\"");
        sbCmdStr.append("\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * Straight line print "STRAIGHT_LINE"
     */
    public void CPCL_LINE(String Xa, String Ya, String Xb, String Yb, String Linewidth) {
        // Space-separated Xa Ya Xb Yb Linewidth, following the Cpcl convention rather than the
        // comma layout of the Tsc methods. Not logged.
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("" + Xa + " ");
        sbCmdStr.append(Ya + " ");
        sbCmdStr.append(Xb + " ");
        sbCmdStr.append(Yb + " ");
        sbCmdStr.append(Linewidth + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * 打印盒子"BOX"
     */
    public void CPCL_BOX(String Xa, String Ya, String Xb, String Yb, String Linewidth) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("BOX" + " ");
        sbCmdStr.append(Xa + " ");
        sbCmdStr.append(Ya + " ");
        sbCmdStr.append(Xb + " ");
        sbCmdStr.append(Yb + " ");
        sbCmdStr.append(Linewidth + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * 反转区域
     */

    public void CPCL_INVERSELINE(String Xa, String Ya, String Xb, String Yb, String Linewidth) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("" + Xa + " ");
        sbCmdStr.append(Ya + " ");
        sbCmdStr.append(Xb + " ");
        sbCmdStr.append(Yb + " ");
        sbCmdStr.append(Linewidth + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * 打印二维码
     */

    public void CPCL_QRCODE(String command, String x, String y, String level, String wideth, String text) {
        // The header line, the text and the ENDQR terminator go out in three separate writes, in
        // that order. The text gets no line ending of its own.
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append(command + " ");
        sbCmdStr.append("" + " ");
        sbCmdStr.append(x + " ");
        sbCmdStr.append(y + " ");
        sbCmdStr.append("" + level + "");
        sbCmdStr.append(" ");
        sbCmdStr.append("" + wideth + "");
        sbCmdStr.append("\r\n");

        String cmds = sbCmdStr.toString();
        WriteCmd(cmds);
        WriteCmd("" + text);
        WriteCmd("ENDQR\r\n");
        // The log is updated only after the writes, and it records the header and the text but not
        // ENDQR.
        if (isDebug) {
            this.sbCmdStr.append(cmds);
            this.sbCmdStr.append(text);
        }
    }

    /**
     * 设置宽度和高度倍数"SETMAG"
     */
    public void CPCL_SETMAG(String width, String height) {
        // The command and its CRLF are sent as two writes. The printer sees one line only if the
        // subclass does not put anything between consecutive writes.
        WriteCmd("SETMAG " + width + " " + height);
        WriteCmd("\r\n");
    }

    /**
     * 打印PCX文件
     */

    public void CPCL_PrintPCX(String filePath, String x, String Y) {

        // The whole file is sent as lowercase hex text through bytesToHexStr, so the payload is
        // twice the file size. The buffer size comes from available().
        try {
            FileInputStream in = new FileInputStream(filePath);
            byte[] mFile;
            int filesize = in.available();
            mFile = new byte[filesize];
            int[] pixels = new int[mFile.length];

            String paramte = "" + x + " " + Y + " ";
            byte[] commd = paramte.getBytes();

            while (in.read(mFile) != -1) {

            }
            if (isDebug) {
                sbCmdStr.append(paramte);
            }
            // The coordinate prefix is written before the hex data and CRLF last, matching the
            // order the log records.
            WriteCmd(commd);
            WriteCmd(bytesToHexStr(mFile));
            WriteCmd("\r\n");
            in.close();
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }

    }

    /**
     * Unlike the file overload above, this one writes mFile as raw bytes without hex encoding. The
     * caller must supply data in the format the printer expects.
     */
    public void CPCL_PrintPCX(String x, String Y, byte[] mFile) {
        try {
            int[] pixels = new int[mFile.length];
            WriteCmd(("" + x + " " + Y + " ").getBytes());
            WriteCmd(mFile);
            WriteCmd("\r\n");
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }
    }

    /**
     * 打印图像数据
     */

    public void CPCL_PrintEGImage(String x, String y, String morex, String morey,
                                  byte[] mdata) {

        // The image bytes are hex-encoded, doubling their size, and followed by CRLF. The log
        // receives only the header line, not the data.
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("" + " ");
        sbCmdStr.append(x + " ");
        sbCmdStr.append(y + " ");
        sbCmdStr.append(morex + " ");
        sbCmdStr.append(morey + " " + "\r\n");

        String cmds = sbCmdStr.toString();
        WriteCmd(cmds);
        WriteCmd(bytesToHexStr(mdata));
        WriteCmd("\r\n");
        if (isDebug) {
            this.sbCmdStr.append(cmds);
        }

    }

    public void Cpcl_JOURNAL() {
        String command = "JOURNAL\r\n";
        if (isDebug) {
            sbCmdStr.append(command);
        }
        WriteCmd(command.getBytes());
    }

    /**
     * A pass-through: any command text is sent with CRLF added, without logging.
     */
    public void Cpcl_ExecCMD(String cmd) {
        WriteCmd((cmd + "\r\n").getBytes());
    }

    /**
     * 此处是初始化纸张
     *
     * @param labelWidth  纸张宽度
     * @param labelHeight 纸张高度
     */
    public void SetSize(String labelWidth, String labelHeight) {
        // Produces for example "SIZE 38 mm,30 mm\r\n" for widths and heights given in millimetres.
        // Label print paths call this before SetGAP and SetCLS.
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("SIZE" + " ");
        sbCmdStr.append(labelWidth + " ");
        sbCmdStr.append("mm" + ",");
        sbCmdStr.append(labelHeight + " ");
        sbCmdStr.append("mm" + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * The second argument is written as the gap offset in mm even though its parameter is named
     * labelWidthLarge. Every caller shown passes "0".
     */
    public void SetGAP(String labelGap, String labelWidthLarge) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("GAP" + " ");
        sbCmdStr.append(labelGap + " ");
        sbCmdStr.append("mm" + ",");
        sbCmdStr.append(labelWidthLarge + " ");
        sbCmdStr.append("mm" + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void SetDIRECTION(String labelDirection) {
        // An empty direction falls back to "0". A null direction throws a NullPointerException at
        // equals.
        if (labelDirection.equals("")) {
            labelDirection = "0";
        }
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("DIRECTION" + " ");
        sbCmdStr.append(labelDirection + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void SetFEED(String len) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("FEED" + " ");
        sbCmdStr.append(len + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void SetFORMFEED() {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("FORMFEED" + "\r\n");

        WriteCmd(sbCmdStr.toString().getBytes());
    }

    public void SetHOME() {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("HOME" + "\r\n");

        WriteCmd(sbCmdStr.toString().getBytes());
    }

    /**
     * Sends "PRINT sets,copies". The calls here pass "1" as sets with the caller's copy count, for
     * example "PRINT 1,3".
     */
    public void SetPRINT(String sets, String printCopies) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("PRINT" + " ");
        sbCmdStr.append(sets + ",");
        sbCmdStr.append(printCopies + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void SetDENSITY(String density) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("DENSITY" + " ");
        sbCmdStr.append(density + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * 参考坐标
     */
    public void SetREFERENCE(String rx, String ry) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("REFERENCE" + " ");
        sbCmdStr.append(rx + ",");
        sbCmdStr.append(ry + "\r\n");

        WriteCmd(sbCmdStr.toString());

    }

    public void SetSHIFT(String vorizon) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("SHIFT" + " ");
        sbCmdStr.append(vorizon + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * The font and the text are quoted, while coordinates, rotation and multipliers are not.
     */
    public void PrintText(String x, String y, String font, String rotation,
                          String xMultiplier, String yMultiplier, String text) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("TEXT" + " ");
        sbCmdStr.append(x + ",");
        sbCmdStr.append(y + ",");
        sbCmdStr.append("\"" + font + "\"");
        sbCmdStr.append("," + rotation + ",");
        sbCmdStr.append(xMultiplier + ",");
        sbCmdStr.append(yMultiplier + ",");
        // Every space is removed from the text, so "A B" prints as "AB". Text that contains a
        // double quote is not escaped.
        sbCmdStr.append("\"" + text.replaceAll(" ", "") + "\"");
        sbCmdStr.append("\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * The barcode type and the data are quoted. Height, human-readable flag, rotation and bar
     * widths stay bare numbers in that fixed order.
     */
    public void CodePrint(String x, String y, String codeType, String height, String human,
                          String rotation, String narrow, String wide, String text) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("BARCODE" + " ");
        sbCmdStr.append(x + ",");
        sbCmdStr.append(y + ",");
        sbCmdStr.append("\"" + codeType + "\"");
        sbCmdStr.append("," + height + ",");
        sbCmdStr.append(human + ",");
        sbCmdStr.append(rotation + ",");
        sbCmdStr.append(narrow + ",");
        sbCmdStr.append(wide + ",");
        sbCmdStr.append("\"" + text + "\"");
        sbCmdStr.append("\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void hsPaperState() {
        byte[] paper = new byte[]{};
        WriteCmd(paper);
    }

    /**
     * 设置打印机速度
     */
    public void SetSPEED(String speed) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("SPEED" + " ");
        sbCmdStr.append(speed + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * 设置打印机反向距离
     */
    public void SetBACKFEED(String speed) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("BACKFEED" + " ");
        sbCmdStr.append(speed + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void SetCODEPAGE(String codepage) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("CODEPAGE" + " ");
        sbCmdStr.append(codepage + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    /**
     * Appends " mm" after the offset value, so callers pass a bare number.
     */
    public void SetOFFSET(String offest) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("OFFSET" + " ");
        sbCmdStr.append(offest + " mm" + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void Tsc_Beep() {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("BEEP" + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void SetSOUND(String level, String interval) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("SOUND" + " ");
        sbCmdStr.append(level + ",");
        sbCmdStr.append(interval + "\r\n");

        WriteCmd(sbCmdStr.toString());
    }

    public void Cpcl_VBARCODE(String code, String height, String text,
                              String type, String width, String haut, String written) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("VBARCODE" + " ");
        sbCmdStr.append(code + " ");
        sbCmdStr.append(height + " ");
        sbCmdStr.append(text + " ");
        sbCmdStr.append(type + " ");
        sbCmdStr.append(width + " ");
        sbCmdStr.append(haut + " ");
        sbCmdStr.append(written + "\r\n");

        String command = sbCmdStr.toString();
        if (isDebug) {
            this.sbCmdStr.append(command);
        }
        WriteCmd(command);
    }

    public void Cpcl_PrintText180(String code, String width, String height,
                                  String haut, String text) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("" + " ");
        sbCmdStr.append(code + " ");
        sbCmdStr.append(width + " ");
        sbCmdStr.append(height + " ");
        sbCmdStr.append(haut + " ");
        sbCmdStr.append(text + "\r\n");

        String command = sbCmdStr.toString();
        if (isDebug) {
            this.sbCmdStr.append(command);
        }
        WriteCmd(command);

    }

    public void Cpcl_PrintText270(String code, String width, String height,
                                  String haut, String text) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("" + " ");
        sbCmdStr.append(code + " ");
        sbCmdStr.append(width + " ");
        sbCmdStr.append(height + " ");
        sbCmdStr.append(haut + " ");
        sbCmdStr.append(text + "\r\n");

        String command = sbCmdStr.toString();
        if (isDebug) {
            this.sbCmdStr.append(command);
        }
        WriteCmd(command);

    }

    public void Cpcl_PrintText90(String code, String width, String height,
                                 String haut, String text) {
        StringBuffer sbCmdStr = new StringBuffer();
        sbCmdStr.append("" + " ");
        sbCmdStr.append(code + " ");
        sbCmdStr.append(width + " ");
        sbCmdStr.append(height + " ");
        sbCmdStr.append(haut + " ");
        sbCmdStr.append(text + "\r\n");

        String command = sbCmdStr.toString();
        if (isDebug) {
            this.sbCmdStr.append(command);
        }
        WriteCmd(command);

    }

    public void SetAlignMode(byte mode) {
        // A three-byte sequence with mode as its last byte. The value is passed through unchecked.
        byte[] align = new byte[]{0x1B, 0x61, mode};
        WriteCmd(align);
    }

    /**
     * 钱箱松开
     */
    public void OpenDrawer() {
        // Uses fixed arguments 0, 5 and 0 for the three-parameter overload.
        this.OpenDrawer((byte) 0x00, (byte) 0x05, (byte) 0x00);
    }

    public void OpenDrawer(byte m, byte t1, byte t2) {
        // Three zero bytes come before the 0x1B 0x70 sequence, and m, t1 and t2 are appended in
        // that order.
        byte[] data = new byte[]{0x00, 0x00, 0x00, 0x1B, 0x70, m, t1, t2};
        this.WriteCmd(data);
    }

    /**
     * 右边间距
     *
     * @param n
     */
    public void SetRightSpacing(byte n) {
        byte[] rightSpacing = new byte[]{0x1B, 0x20, n};
        this.WriteCmd(rightSpacing);
    }

    /**
     * @param nL
     * @param nH
     */
    public void SetLeftStartSpacing(byte nL, byte nH) {
        // The two-byte argument follows the low-byte-first split used by the raster code here. For
        // example, 300 is sent as nL 44 and nH 1, because 44 + 1 × 256 = 300.
        byte[] leftSpacing = new byte[]{0x1D, 0x4C, nL, nH};
        WriteCmd(leftSpacing);
    }

    /**
     * @param nL
     * @param nH
     */
    public void SetAreaWidth(byte nL, byte nH) {
        byte[] areaWidth = new byte[]{0x1D, 0x57, nL, nH};
        WriteCmd(areaWidth);
    }

    /**
     * @param nL
     * @param nH
     */
    public void SetAbsolutePrintPosition(byte nL, byte nH) {
        byte[] absolute = new byte[]{0x1B, 0x24, nL, nH};
        WriteCmd(absolute);
    }

    /**
     * @param nL
     * @param nH
     */
    public void SetRelativePrintPosition(byte nL, byte nH) {
        byte[] relativePosition = new byte[]{0x1B, 0x5C, nL, nH};
        this.WriteCmd(relativePosition);
    }

    /**
     * 蜂鸣
     */
    public void Beep(byte ring, byte time) {
        byte[] beep = new byte[]{0x1B, 0x42, ring, time};
        this.WriteCmd(beep);
    }

    public boolean InitPrinter() {
        byte[] init = new byte[]{0x1B, 0x40};
        // Returns false without writing anything unless mState is STATE_CONNECTED. This is the
        // only method here that checks the connection state before writing.
        if (mState != BasePrintCmd.STATE_CONNECTED) {
            return false;
        }
        WriteCmd(init);
        return true;
    }

    public void SetDefaultSetting() {
        WriteCmd(new byte[]{});
    }

    /**
     * 设置打印字体
     */
    public void SetCharacterFont(byte n) {
        byte[] fontCode = new byte[]{0x1B, 0x4D, n};
        WriteCmd(fontCode);
    }

    /**
     * 选择汉字模式
     */
    public void SetChineseMode() {
        byte[] chineseMode = new byte[0];
        WriteCmd(chineseMode);
    }

    /**
     * 字符边线
     */
    public void SetUnderline(byte n) {
        byte[] underline = new byte[]{0x1B, 0x2D, n};
        WriteCmd(underline);
    }

    /**
     * 设置行间距
     */
    public void SetLineSpacing(byte n) {
        byte[] spacing = new byte[]{0x1B, 0x33, n};
        WriteCmd(spacing);
    }

    /**
     * 汉字倍数设置
     */
    public void SetFontEnlarge(byte n) {
        byte[] chineseMultiple = new byte[]{0x1D, 0x21, n};
        WriteCmd(chineseMultiple);
    }

    /**
     * 汉字边线
     */
    public void SetChineseUnderline(byte n) {
        byte[] chineseUnderline = new byte[]{0x1C, 0x2D, n};
        WriteCmd(chineseUnderline);
    }

    /**
     * 关闭汉字
     */
    public void CancelChineseCodepage() {
        byte[] cancelChinese = new byte[0];
        WriteCmd(cancelChinese);
    }

    /**
     * 设置汉字模式
     */
    public void SetChineseCharacterMode(byte n) {
        byte[] chineseCharacter = new byte[]{0x1C, 0x21, n};
        WriteCmd(chineseCharacter);
    }

    /**
     * 设置字符打印模式
     */
    public void SetCharacterPrintMode(byte n) {
        byte[] numberCharacter = new byte[]{0x1B, 0x21, n};
        WriteCmd(numberCharacter);
    }

    public void SetBold(byte n) {
        byte[] boldCode = new byte[]{0x1B, 0x45, n};
        WriteCmd(boldCode);
    }

    /**
     * 字符倒转设置
     */
    public void SetInvertPrint(byte n) {
        byte[] invertPrint = new byte[]{0x1B, 0x7B, n};
        WriteCmd(invertPrint);
    }

    /**
     * 切纸
     *
     * @param m
     */
    public void FeedAndCutPaper(byte m) {
        // The three-byte form takes only m. The overload below also appends n.
        byte[] cut = new byte[]{0x1D, 0x56, m};
        this.WriteCmd(cut);
    }

    /**
     * 打印并切纸
     */
    public void FeedAndCutPaper(byte m, byte n) {
        byte[] cut = new byte[]{0x1D, 0x56, m, n};
        this.WriteCmd(cut);
    }

    public void PartialCutPaper() {
        byte[] cutPaper = new byte[]{};
        this.WriteCmd(cutPaper);
    }

    public void CutPaper() {
        // printRasterImage(Bitmap, int) and printRasterImageNewAlth send this after the line feeds
        // of each copy.
        byte[] cutPaper = new byte[]{0x1D, 0x56, 0x42, 0x00};
        this.WriteCmd(cutPaper);
    }

    public void CutPaperGsV() {
        byte[] cutPaper = new byte[]{};
        this.WriteCmd(cutPaper);
    }

    /**
     * 默认行间距
     */
    public void SetDefaultLineSpacing() {
        byte[] defaultLineCode = new byte[]{};
        WriteCmd(defaultLineCode);
    }

    /**
     * 回车换行
     */
    public void LFCR() {
        byte[] lfcr = new byte[]{};
        WriteCmd(lfcr);
    }

    /**
     * 换行
     */
    public void LF() {
        // LF and CR are single-byte writes. The image paths call them in pairs to feed paper
        // before cutting.
        byte[] lf = new byte[]{0x0A};
        WriteCmd(lf);
    }

    /**
     * 回车
     */
    public void CR() {
        byte[] cr = new byte[]{0x0D};
        WriteCmd(cr);
    }

    /**
     * 自检打印
     */
    public void SelftestPrint() {
        byte[] hsSelf = new byte[]{};
        WriteCmd(hsSelf);
    }

    public void SelChineseCodepage() {
        byte[] codePage = new byte[]{};
        WriteCmd(codePage);
    }

    @Deprecated
    public void StatusInquiry() {
        WriteCmd(new byte[]{});
    }

    public void SetHRIPosition(byte n) {
        byte[] HRIPosition = new byte[]{0x1D, 0x48, n};
        WriteCmd(HRIPosition);
    }

    public void SetPrintRotate(byte n) {
        byte[] printRotate = new byte[]{0x1F, 0x6A, n};
        WriteCmd(printRotate);
    }

    public void SetRotate(byte n) {
        byte[] rotate = new byte[]{0x1B, 0x56, n};
        WriteCmd(rotate);
    }

    public void SetCodeMarginLeft(byte nL, byte nH) {
        byte[] Code = new byte[]{0x1D, 0x78, nL, nH};
        WriteCmd(Code);
    }

    public void SetBlackReversePrint(byte n) {
        byte[] blackReverse = new byte[]{0x1D, 0x42, n};
        WriteCmd(blackReverse);
    }

    public boolean printImageNew(Bitmap image, int bwidth, int copy, int pattern) {
        boolean statue = false;
        // A target width of 300 or less is replaced with 580, so a caller passing 0 still gets a
        // full-width image.
        if (bwidth <= 300) {
            bwidth = 580;
        }
        // The bitmap is scaled to the target width, with 10000 as the height argument, before any
        // raster encoding.
        Bitmap mbitmap =
                BitmapConvertUtil.decodeSampledBitmapFromBitmap(image, bwidth,
                        10000);

        // pattern 0 uses block raster output, 2 uses precomputed paced blocks, and every other
        // value uses the single-call raster path.
        if (pattern == 0) {
            statue = printRasterImage(mbitmap, copy);
        } else if (pattern == 2) {
            statue = printRasterImageBackpressure(mbitmap, copy, bwidth);
        } else {
            statue = printRasterImageNewAlth(mbitmap, copy, bwidth);
        }

        // Both the scaled copy and the caller's image are recycled after printing, so the caller
        // must not use image afterwards. Failures from recycle are ignored.
        try {
            mbitmap.recycle();
            image.recycle();
        } catch (Exception e) {
        }
        return statue;
    }

    /**
     * 速度优先
     */
    private boolean printRasterImageNewAlth(Bitmap mbitmap, int copy, int bwidth) {
        // Images taller than 200 rows are cut into 200-row slices only when isUsb is set.
        // Otherwise the whole bitmap is written in one call for each copy.
        boolean statue = true;
        List<Bitmap> mbitmapList = new ArrayList<Bitmap>();
        if (mbitmap.getHeight() > 200 && isUsb) {
            mbitmapList = cutBitmap(200, mbitmap);
        }
        for (int c = 0; c < copy; c++) {
            if (mbitmapList.isEmpty()) {
                // The status returned is that of the last image write of the last copy. The
                // results of the LF, CR and CutPaper writes are not checked.
                statue = newRasterImage(mbitmap, bwidth);
            } else {
                for (int i = 0; i < mbitmapList.size(); i++) {
                    statue = newRasterImage(mbitmapList.get(i), bwidth);
                }
            }
            // Four LF/CR pairs feed the paper past the cutter before CutPaper.
            // printRasterImage(Bitmap, int) uses three pairs instead.
            LF();
            CR();
            LF();
            CR();
            LF();
            CR();
            LF();
            CR();
            this.CutPaper();
        }
        return statue;
    }

    private boolean newRasterImage(Bitmap mbitmap, int bwidth) {
        // Encodes the whole bitmap with threshold conversion and left alignment at the given
        // width, and sends it as one write.
        return WriteCmd(DataForSendToPrinterPos80.printRasterBmp(0, mbitmap,
                BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left, bwidth));
    }

    /**
     * 高速打印
     */
    private boolean printRasterImageBackpressure(Bitmap imageBackpressure,
                                                 int copys, int bwidth) {

        // Encodes all blocks once before the copy loop, so extra copies reuse the same bytes
        // instead of converting the bitmap again.
        java.util.List<byte[]> rasterList = new ArrayList<byte[]>();

        // Slicing happens only when blockHeightBackpressure is positive and the image is taller
        // than it. With a value of 0, the image always goes out as one block.
        if (this.blockHeightBackpressure > 0
                && imageBackpressure.getHeight() > this.blockHeightBackpressure) {
            java.util.List<Bitmap> imageBackpressureList =
                    cutBitmap(this.blockHeightBackpressure, imageBackpressure);
            for (int i = 0; i < imageBackpressureList.size(); i++) {
                rasterList.add(buildEpsonRaster(imageBackpressureList.get(i),
                        bwidth));
            }
        } else {
            rasterList.add(buildEpsonRaster(imageBackpressure, bwidth));
        }

        boolean statue = true;
        // beginLowLatency is paired with endLowLatency in the finally block below. A subclass hook
        // is therefore undone even when a write throws.
        beginLowLatency();
        try {
            for (int i3 = 0; i3 < copys; i3++) {
                for (int ib = 0; ib < rasterList.size(); ib++) {
                    WriteCmd(rasterList.get(ib));

                    // Sleeps blockPacingBackpressure milliseconds between blocks, but not after
                    // the last block of a copy, so the cut follows at once. An interrupt during
                    // the sleep is swallowed and the loop goes on.
                    if (this.blockPacingBackpressure > 0
                            && ib < rasterList.size() - 1) {
                        try {
                            Thread.sleep(this.blockPacingBackpressure);
                        } catch (InterruptedException e) {

                        }
                    }
                }
                // The status returned comes from the last feed-and-cut write, not from the image
                // blocks.
                statue = WriteCmd(FEED_AND_CUT_GSV);
            }
        } finally {
            endLowLatency();
        }
        return statue;
    }

    private byte[] buildEpsonRaster(Bitmap bm, int bwidth) {
        // Passes the threshold raster and the slice's own height to EpsonRasterEncoder.mergeGsV0.
        // The result is the single byte block written for that slice.
        return EpsonRasterEncoder.mergeGsV0(
                DataForSendToPrinterPos80.printRasterBmp(0, bm, BitmapToByteData.BmpType.Threshold,
                        BitmapToByteData.AlignType.Left, bwidth),
                bm.getHeight());
    }

    /**
     * Milliseconds to wait between consecutive blocks in printRasterImageBackpressure. 0 disables
     * the pause.
     */
    protected long blockPacingBackpressure = 0;

    /**
     * No-op hooks that subclasses may override to change transport behaviour around a burst of
     * writes. They are always called as a pair.
     */
    public void beginLowLatency() {
        // Default no-op.
    }

    public void endLowLatency() {
        // Default no-op.
    }

    /**
     * Called by printRasterImage(int, ...) after every maxTotalLine blocks. A subclass can block
     * here until the printer catches up.
     */
    public void waitPrintReady() {
    }

    /**
     * Block height for slicing in printRasterImageBackpressure. 0 or less sends the image
     * unsliced.
     */
    protected int blockHeightBackpressure = 0;
    /**
     * Milliseconds that printLabelBackpressure sleeps after each label before returning.
     */
    protected long labelPacingBackpressure = 200;

    /**
     * Cuts the bitmap into horizontal strips VStepHeight rows tall. The last strip keeps whatever
     * rows remain. VStepHeight must be positive, because 0 makes the modulo throw
     * ArithmeticException.
     */
    private List<Bitmap> cutBitmap(int VStepHeight, Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int blockCount = 0;
        boolean isInteger = true;

        // 计算能能平均截的块数
        if (bitmapHeight % VStepHeight == 0) {
            // For a height of 450 and a step of 200, 450 % 200 = 50, so there are 450 / 200 + 1 =
            // 3 strips. An exact height of 400 gives 2.
            blockCount = bitmapHeight / VStepHeight;
        } else {
            isInteger = false;
            blockCount = bitmapHeight / VStepHeight + 1;
        }

        // 开始截
        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        for (int j = 0; j < blockCount; j++) {
            Bitmap blt;
            if (isInteger) {
                blt =
                        Bitmap.createBitmap(bitmap, 0, j * VStepHeight,
                                bitmapWidth, VStepHeight);
            } else {
                if (j != blockCount - 1) {
                    blt =
                            Bitmap.createBitmap(bitmap, 0, j * VStepHeight,
                                    bitmapWidth, VStepHeight);
                } else {
                    // The final strip's height is the rows left after the full strips. In the
                    // 450-row example that is 450 - 2 × 200 = 50.
                    blt =
                            Bitmap.createBitmap(bitmap, 0, j * VStepHeight,
                                    bitmapWidth, bitmapHeight
                                            - (j * VStepHeight));
                }
            }
            bitmapList.add(blt);
        }

        return bitmapList;
    }

    private ArrayList<Bitmap> getBitmaps(Bitmap bitmap, int blockHeight) {
        // Each strip starts 256 rows below the previous one, and its height is blockHeight cut
        // short at the bottom of the bitmap. For a height of 600 and blockHeight 256, the tops are
        // 0, 256 and 512 and the heights are 256, 256 and 88.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
        for (int top = 0; top < height; top += 256) {
            bitmapList.add(Bitmap.createBitmap(bitmap, 0, top, width,
                    top + blockHeight >= height ? height - top : blockHeight));
        }
        return bitmapList;
    }

    private static byte[] listToArray(List<Byte> list) {
        // Unboxes each Byte into a primitive array of the same length and order. A null element
        // would throw on unboxing.
        byte[] array = new byte[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            array[i] = (byte) list.get(i);
        }
        return array;
    }

    private byte getHeaderChecker(List<Byte> mDataList) {
        // XOR of the first ten list entries. The list must already hold at least ten bytes, or get
        // throws IndexOutOfBoundsException.
        byte sum = 0;
        final int checki = 10;
        for (int i = 0; i < checki; i++) {
            sum ^= mDataList.get(i);
        }
        return (byte) (sum & 0xFF);
    }

    private byte getDatasChecker(List<Byte> mDataList) {
        // XOR of every entry from index 12 to the end. Index 11, where setHsCodepage stores this
        // result, is therefore not part of its own checksum.
        byte sum = 0;
        final int checki = 12;
        for (int i = checki; i < mDataList.size(); i++) {
            sum ^= mDataList.get(i);
        }
        return (byte) (sum & 0xFF);
    }

    private static boolean isAllWhiteLabelData(byte[] data) {
        // Returns true for null or empty data and for data whose every byte is 0xFF (-1).
        // printLabelBackpressure treats either case as a blank label.
        if (data != null && data.length != 0) {
            for (byte b : data) {
                if (b != -1) {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Writes the image in 24-row bands. Each band is a mode command, one 3-byte slice per column
     * and a line feed, and the line spacing is set before the first band and after the last.
     */
    private void printImage(int[][] pixels) {
        WriteCmd(SET_LINE_SPACE_24);

        // y steps by 24, and collectSlice packs pixels[y..y+23] for each column. The inner loop
        // uses the width of the band's first row.
        for (int y = 0; y < pixels.length; y += 24) {
            WriteCmd(SELECT_BIT_IMAGE_MODE);
            WriteCmd(new byte[]{});

            for (int col = 0; col < pixels[y].length; ++col) {
                WriteCmd(collectSlice(y, col, pixels));
            }
            WriteCmd(FEED_LINE);
        }
        WriteCmd(SET_LINE_SPACE_30);
    }

    private byte[] collectSlice(int i, int j, int[][] img) {
        byte[] slice = new byte[]{0, 0, 0};

        // The three bytes cover rows i to i+7, i+8 to i+15 and i+16 to i+23. Rows past the image
        // end leave their bits at 0, so the last band is padded with unprinted dots.
        for (int yy = i, s = 0; yy < i + 24 && s < 3; yy += 8, ++s) {
            byte b = 0;

            for (int r = 0; r < 8; ++r) {
                int y = yy + r;

                if (y < img.length) {
                    byte bb = (byte) ((shouldPrintColor(img[y][j])) ? 1
                            : 0);
                    // The shift is bb << (7 - r), so the band's top row lands in bit 7. For
                    // example, a dark pixel only at r = 2 gives 0x20.
                    b |= (byte) (bb << 7 - r);
                }
            }
            slice[s] = b;
        }
        return slice;
    }

    private int[][] getPixelsSlow(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[][] result = new int[height][width];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // The array is indexed [row][col], while Bitmap.getPixel takes (x, y), so the
                // arguments are swapped here on purpose.
                result[row][col] = bitmap.getPixel(col, row);
            }
        }
        return result;
    }

    private boolean shouldPrintColor(int colorInt) {
        // Any pixel that is not fully opaque (alpha below 255) is left unprinted, whatever its
        // colour.
        int alpha = colorInt >> 24 & 255;
        if (alpha != 255) {
            return false;
        } else {
            int r = colorInt >> 16 & 255;
            int g = colorInt >> 8 & 255;
            int b = colorInt & 255;
            // Weighted luminance with the 0.299, 0.587 and 0.114 factors. Pure red gives 76.2,
            // which is below 127 and so printed. Mid-grey 128 is not below 127, so it is not
            // printed.
            double gray = r * 0.299D + g * 0.587D + b * 0.114D;

            return gray < 127.0D;
        }
    }

    public String getmCharsetName() {
        return mCharsetName;
    }

    public void setmCharsetName(String mCharsetName) {
        this.mCharsetName = mCharsetName;
    }

    public synchronized void stop() {
    }

    public boolean readFromPrint(ArrayList<PrintAction> list) {
        return true;
    }

    public void synExtraPrinter(PrinterDevice printerDevice) {
        // A null device leaves both settings unchanged. Each value is copied only when it passes
        // its own lower bound.
        if (printerDevice != null) {
            if (printerDevice.getTimeDelayCommand() > 100L) {
                timeDeplay = printerDevice.getTimeDelayCommand();
            }
            if (printerDevice.getTotalFeedInDelay() > 10) {
                maxTotalLine = printerDevice.getTotalFeedInDelay();
            }
        }
    }

    public int printLabel(Bitmap bitmap, String labelCopies,
                          PrinterDevice printerDevice) {

        // A value of 1 selects the builder-based label path, 2 the paced path with the blank
        // check, and anything else the original path. printerDevice must not be null.
        int hightState = printerDevice.getHightQuality();

        int printStatus = 0;

        if (hightState == 1) {
            printStatus =
                    printNewLabelAlth(bitmap, labelCopies, printerDevice);
        } else if (hightState == 2) {
            printStatus = printLabelBackpressure(bitmap, labelCopies, printerDevice);
        } else {
            printStatus = printLabelOld(bitmap, labelCopies, printerDevice);
        }

        return printStatus;
    }

    public int printLabelBackpressure(Bitmap bitmap, String labelCopies, PrinterDevice printerDevice) {
        // Returns -1 for a null bitmap, -2 when the converted data has every byte 0xFF, and 1
        // after sending the label.
        if (bitmap == null) {
            return -1;
        } else {
            String labelWidth = printerDevice.getWSizeLabel();
            String labelHeight = printerDevice.getHSizeLabel();
            // Bytes per row, rounded up, go in the BITMAP header. A 400-pixel-wide label gives 50.
            int bitmapBwidth = (bitmap.getWidth() + 7) / 8;
            int bitmapHeight = bitmap.getHeight();
            byte[] data = BitmapConvertUtil.convert2Fixed(bitmap);
            // A label whose converted data is blank returns before any command is written, so no
            // empty label is fed.
            if (isAllWhiteLabelData(data)) {
                return -2;
            } else {
                String labelGap = printerDevice.getGabLabel();

                this.SetSize(labelWidth, labelHeight);
                this.SetGAP(labelGap, "0");
                this.SetDIRECTION(labelDirection);

                this.SetCLS();
                this.Tsc_drawBitMap(printerDevice.getXLabel(), printerDevice.getYLabel(), String.valueOf(bitmapBwidth), String.valueOf(bitmapHeight), "0", data);
                this.SetPRINT("1", labelCopies);

                this.endPro();

                try {
                    // Sleeps labelPacingBackpressure milliseconds before returning, so
                    // back-to-back labels are spaced out. On interrupt, the thread's interrupt
                    // flag is set again rather than lost.
                    Thread.sleep(labelPacingBackpressure);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                return 1;
            }
        }
    }

    public int printLabelOld(Bitmap bitmap, String labelCopies,
                             PrinterDevice printerDevice) {
        // The same sequence as printLabelBackpressure, but with no blank check and no pause after
        // sending. It returns -1 for a null bitmap and 1 otherwise.
        if (bitmap == null) {
            return -1;
        }
        String labelWidth = printerDevice.getWSizeLabel();
        String labelHeight = printerDevice.getHSizeLabel();
        int bitmapBwidth = (bitmap.getWidth() + 7) / 8;
        int bitmapHeight = bitmap.getHeight();
        byte[] data = BitmapConvertUtil.convert2Fixed(bitmap);

        String labelGap = printerDevice.getGabLabel();

        this.SetSize(labelWidth, labelHeight);
        this.SetGAP(labelGap, "0");
        this.SetDIRECTION(labelDirection);

        this.SetCLS();

        // The bitmap is placed at the device's configured X and Y label offsets instead of 0,0.
        this.Tsc_drawBitMap(printerDevice.getXLabel(),
                printerDevice.getYLabel(), String.valueOf(bitmapBwidth),
                String.valueOf(bitmapHeight), "0", data);
        this.SetPRINT("1", labelCopies);

        this.endPro();
        return 1;
    }

    public int printNewLabelAlth(Bitmap bitmap, String labelCopies,
                                 PrinterDevice printerDevice) {
        if (bitmap == null) {
            return -1;
        }
        String labelWidth = printerDevice.getWSizeLabel();
        String labelHeight = printerDevice.getHSizeLabel();
        String labelGap = printerDevice.getGabLabel();

        // Clears the buffer both before the size and gap commands and again right before the
        // bitmap. The bitmap is converted with dithering through DataForSendToPrinterTSC, not with
        // convert2Fixed.
        this.WriteCmd(DataForSendToPrinterTSC.cls());
        this.WriteCmd(DataForSendToPrinterTSC.sizeBymm(labelWidth, labelHeight));
        this.WriteCmd(DataForSendToPrinterTSC.gapBymm(labelGap, "0"));
        this.SetDIRECTION(labelDirection);
        this.WriteCmd(DataForSendToPrinterTSC.cls());
        this.WriteCmd(DataForSendToPrinterTSC.bitmap(printerDevice.getXLabel(), printerDevice.getYLabel(), 0, bitmap,
                BitmapToByteData.BmpType.Dithering));
        this.SetPRINT("1", labelCopies);
        this.endPro();

        return 1;
    }

    public void TSC_QRCODE(String x, String y, String QCCorrectionLevel,
                           String cellWidth, String cellMode, String text) {

        // Fields are added in parameter order after "QRCODE " and the text is quoted. The command
        // is written without a trailing CRLF, then logged when isDebug is set.
        StringBuffer sbCmdStr = new StringBuffer("QRCODE ");
        sbCmdStr.append(x + ",");
        sbCmdStr.append(y + ",");
        sbCmdStr.append(QCCorrectionLevel + ",");
        sbCmdStr.append(cellWidth + "");
        sbCmdStr.append(cellMode + ",");
        sbCmdStr.append("\"" + text + "\"");
        sbCmdStr.append("");

        String cmds = sbCmdStr.toString();
        WriteCmd(cmds);
        if (isDebug) {
            this.sbCmdStr.append(cmds);
        }
    }

    /**
     * 打印图片
     *
     * @param QRCodeVerification 为 true 时打印后打开钱箱
     */
    public boolean printImageNew(final Bitmap image,
                                 boolean QRCodeVerification, int bwidth, int copy, int pattern) {
        // Delegates the printing to the four-argument overload, which recycles image.
        boolean statue = printImageNew(image, bwidth, copy, pattern);

        // The drawer is opened after printing whether or not the print status is true.
        if (QRCodeVerification) {
            this.OpenDrawer();
        }
        return statue;
    }

    private boolean printRasterImage(Bitmap image, int copys) {

        // Bytes per row split into low and high bytes for the block header. A 576-pixel width
        // gives 72 bytes, so low 72 and high 0. A 2100-pixel width gives 263 bytes, so low 7 and
        // high 1.
        byte wliftLow = (byte) (((image.getWidth() + 7) / 8) % 256);
        byte wliftHig = (byte) (((image.getWidth() + 7) / 8) / 256);
        // Rows per block are 30, or 31 when the height is a multiple of 30. A 60-row image gives
        // blocks of 31, so nums = (60 + 30) / 31 = 2, and the last block is 60 - 31 = 29 rows.
        int miod = (image.getHeight() % 30) == 0 ? 31 : 30;
        int nums = ((image.getHeight() + miod) - 1) / miod;

        int allbytesize = (image.getWidth() + 7) / 8;
        // The bitmap is converted once, and every copy reuses the same row bytes.
        byte[] arrheadImg = BitmapConvertUtil.convert(image);

        boolean statue = true;
        for (int i = 0; i < copys; i++) {
            statue =
                    printRasterImage(nums, wliftLow, wliftHig, arrheadImg, miod,
                            allbytesize, image);
            // Three LF/CR pairs, then a cut, follow each copy. The returned status comes from the
            // last image block write, not from these.
            LF();
            CR();
            LF();
            CR();
            LF();
            CR();
            this.CutPaper();
        }
        return statue;
    }

    private boolean printRasterImageList(List<Bitmap> images) {
        boolean statue = true;
        for (int i = 0; i < images.size(); i++) {
            Bitmap image = images.get(i);
            // Header values are worked out separately for each image, so images of different
            // widths can share one list. No feed or cut is added between them.
            byte wliftLow = (byte) (((image.getWidth() + 7) / 8) % 256);
            byte wliftHig = (byte) (((image.getWidth() + 7) / 8) / 256);
            int miod = (image.getHeight() % 30) == 0 ? 31 : 30;
            int nums = ((image.getHeight() + miod) - 1) / miod;
            int allbytesize = (image.getWidth() + 7) / 8;
            statue =
                    printRasterImage(nums, wliftLow, wliftHig, BitmapConvertUtil.convert(image), miod,
                            allbytesize, image);
        }
        return statue;
    }

    /**
     * set nv logo picture
     */
    public void printNVLogo(byte m, int num) {
        // A four-byte command with m as its third byte. num is not written.
        byte[] ddChars = {0x1C, 0x70, m, 0x00};
        this.WriteCmd(ddChars);
    }

    public void preCmd_for58A_mbu() {
        byte[] ddChars = new byte[]{};

        this.WriteCmd(ddChars);
    }

    public void printParameterSet(byte[] data) {
        this.WriteCmd(data);
    }

    /**
     * 蜂鸣
     */
    public void soundBeepBeep() {
        // Beeps only when the app-wide settings enable it, reading them through App.getInstance
        // each call, with ring 5 and time 1.
        if (App
                .getInstance().getPosConfig().getSettings().isBeepBeep()) {
            Beep((byte) 0x05, (byte) 0x01);
        }
    }

    public String zpl_start() {
        return "";
    }

    public String zpl_end() {
        return "";
    }

    public void zpl_test() {
        WriteCmd("");
    }

    public String zpl_setLabelSize(String width, String height) {
        String ret = "";
        // Width and height are multiplied by 8 and returned with "\n\r" appended. For example,
        // "50" becomes "400". Values that are not integers throw NumberFormatException.
        width = (Integer.parseInt(width) * 8) + "";
        height = (Integer.parseInt(height) * 8) + "";
        ret += width + "";
        ret += height + "";
        ret += "\n\r";
        return ret;
    }

    public String zpl_printText(String posX, String posY, String font,
                                String direction, String scaleX, String scaleY, String text) {
        String ret = "";
        ret += "";
        ret += posX + "," + posY + "";
        ret += font + "" + direction + "," + scaleX + "";
        ret += "," + scaleY + "" + text + "";
        return ret;
    }

    /**
     * 固件指令
     */
    @Deprecated
    public void zpl_printImage_DG(String x, String y, String format,
                                  Bitmap bitmap) {
        // Hex text of the fixed bitmap data with spaces removed. It goes out in one write together
        // with the row count fields and the position.
        String data = FuncUtils.ByteArrToHex(BitmapConvertUtil.convert2Fixed(bitmap));
        data = data.replace(" ", "");
        int totalByteCount = bitmap.getWidth() * bitmap.getHeight() * 8;
        int bytesPerRow = (bitmap.getWidth() + 7) / 8;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length(); i++) {
            sb.append(data.charAt(i));
            // A "\n\r" is inserted after every character of the hex string whose index is a
            // nonzero multiple of bytesPerRow.
            if (i != 0 && (i % bytesPerRow) == 0) {
                sb.append("\n\r");
            }
        }
        StringBuffer sbCmds = new StringBuffer("");

        sbCmds.append("");
        sbCmds.append(totalByteCount + ",");
        sbCmds.append(bytesPerRow + ",");
        sbCmds.append("" + sb);

        sbCmds.append("\n\r");
        sbCmds.append("");
        // x,y
        sbCmds.append(x + "," + y + "");
        sbCmds
                .append("" + format + "");

        sbCmds.append("");
        String comds = sbCmds.toString();
        WriteCmd(comds);

    }

    /**
     * 打印二进制图像
     */
    public String zpl_printImage_GF(String x, String y, Bitmap bitmap) {
        // Returns the command text instead of writing it. The row data is zlib-compressed and
        // followed by a hex CRC of that compressed text.
        String data =
                BitmapConvertUtil.zlibCompress(BitmapConvertUtil
                        .convert(bitmap));
        StringBuffer sb = new StringBuffer("");
        // x,y
        sb.append(x + "," + y + "\n");
        // The uncompressed byte count is bytes per row times rows. A 203-pixel width gives 26
        // bytes per row, so 100 rows give 2600. The same number is used for the total.
        int originalByte = ((bitmap.getWidth() + 7) / 8) * bitmap.getHeight();
        int totalBytes = originalByte;
        int bytesPerRow = (bitmap.getWidth() + 7) / 8;

        sb.append("" + originalByte + ",");
        sb.append(totalBytes + "," + bytesPerRow + "");
        sb.append("" + data + ":");
        data =
                FuncUtils.ByteArrToHex(CRCUtil.getCRCByteValue(data.getBytes()));
        data = data.replace(" ", "");
        sb.append(data + "" + "\n");
        return sb.toString();
    }

    /**
     * 条形码 code39
     *
     * @param x           条形码起始位置x的值
     * @param y           条形码起始位置y的值
     * @param data        条码数据
     * @param narrowWidth 条码窄码的宽度
     * @param height      条码高度
     */
    public String zpl_code39(String x, String y, String data, String narrowWidth,
                             String height) {

        // Like the other zpl_ barcode builders below, this only returns the text in a fixed order.
        // The caller must send it.
        StringBuilder SKtack = new StringBuilder();

        SKtack.append("" + x + ",");
        SKtack.append(y + "");

        SKtack.append("" + narrowWidth + "");
        SKtack.append(height + "");

        SKtack.append(data + "");
        return SKtack.toString();
    }

    /**
     * 条形码 EAN8
     *
     * @param x       条码x坐标
     * @param y       条码y坐标
     * @param data    条码数据
     * @param height  条码高度
     * @param readBit 是否下显示可读字符串
     */
    public String zpl_EAN8(String x, String y, String data, String height,
                           String readBit) {
        StringBuilder SKtack = new StringBuilder();
        SKtack.append("" + x + ",");
        SKtack.append(y + "");
        SKtack.append("" + height + "");
        SKtack.append("," + readBit + "");
        SKtack.append("" + data + "");
        return SKtack.toString();
    }

    /**
     * 条形码 EAN13
     */
    public String zpl_EAN13(String x, String y, String data, String height,
                            String readBit) {

        StringBuilder SKtack = new StringBuilder();
        SKtack.append("" + x + ",");
        SKtack.append(y + "");
        SKtack.append("" + height + "");
        SKtack.append("," + readBit + "");
        SKtack.append("" + data + "");

        return SKtack.toString();
    }

    /**
     * 条形码 EAN14
     */
    public String zpl_EAN14(String x, String y, String data, String height,
                            String readBit) {

        StringBuilder SKtack = new StringBuilder();
        SKtack.append("" + x + ",");
        SKtack.append(y + "");
        SKtack.append("" + height + "");
        SKtack.append("," + readBit + "");
        SKtack.append("" + data + "");

        return SKtack.toString();
    }

    /**
     * 条形码 code128
     */
    public String zpl_code128(String x, String y, String data, String height, String readBit) {
        StringBuilder SKtack = new StringBuilder();
        SKtack.append("" + x + ",");
        SKtack.append(y + "");
        SKtack.append("" + height + "");
        SKtack.append("," + readBit + "");
        SKtack.append(data + "");

        return SKtack.toString();

    }

    /**
     * GS1条形码
     */
    public String zpl_GS1(String x, String y, String data, String height,
                          String rowValue, String mseparator) {

        StringBuilder SKtack = new StringBuilder();
        SKtack.append("" + x + ",");
        SKtack.append(y + "");

        SKtack.append("" + height + "");
        SKtack.append(", 1, ");
        SKtack.append("" + mseparator + ",2, ");
        SKtack.append("" + rowValue + "");
        SKtack.append(data + "");

        return SKtack.toString();
    }

    /**
     * UPC-A条形码
     */
    public String zpl_UPC_A(String x, String y, String data, String height,
                            String encode) {
        StringBuilder SKtack = new StringBuilder();
        SKtack.append("" + x + ",");
        SKtack.append(y + "");
        SKtack.append("" + height + "");
        SKtack.append("," + encode + "");
        SKtack.append("" + data + "");

        return SKtack.toString();
    }

    /**
     * UPC-E条形码
     */
    public String zpl_UPC_E(String x, String y, String data, String height,
                            String encode) {
        StringBuilder SKtack = new StringBuilder();
        SKtack.append("" + x + ",");
        SKtack.append(y + "");
        SKtack.append("" + height + "");
        SKtack.append("," + encode + "");
        SKtack.append("" + data + "");

        return SKtack.toString();
    }

    /**
     * Codabar条形码
     */
    public String zpl_codabar(String x, String y, String data, String height,
                              String mstchar, String stopCode, String mencode) {
        StringBuilder SKtack = new StringBuilder();
        SKtack.append("" + x + ",");
        SKtack.append(y + "");
        SKtack.append("" + height);
        SKtack.append("" + mencode + "");
        SKtack.append("" + mstchar);
        SKtack.append(",");
        SKtack.append("" + stopCode + "");
        SKtack.append("" + data + "");
        return SKtack.toString();
    }

    /**
     * QR二维码
     */
    public String zpl_QRCode(String x, String y, String mmodle, String data) {

        StringBuilder SKtack = new StringBuilder();
        SKtack.append("" + x + ",");
        SKtack.append(y + "");

        SKtack.append("" + mmodle + "");
        SKtack.append("");
        SKtack.append(data);

        return SKtack.toString();
    }

    // 打印份数 qty：份数
    public String zpl_printCopies(String qty) {
        return "" + qty + "\n";
    }

    /**
     * 打印方向
     *
     * @param degree
     * @return
     */
    public String zpl_setPrintOritention(String degree) {
        StringBuilder SKtack = new StringBuilder();

        SKtack.append(degree);
        SKtack.append("\n\r");
        return SKtack.toString();
    }

    public String zpl_setPrinterDenisty(int density) {
        return "" + density + "\r\n";
    }

    public String zpl_readPrinterStatus() {
        return "";
    }

    @Deprecated
    public String zpl_getPrinterSN() {
        String sn = "";

        return sn;
    }

    // 设置打印机USB
    public void zpl_setUsbEnable(boolean enabled) {

        StringBuilder sbCmdStr = new StringBuilder("");
        // true appends "^DISUSB1" and false appends "^DISUSB0". Both are followed by "\n\r" and
        // written at once.
        if (enabled) {
            sbCmdStr.append("^DISUSB1");
        } else {
            sbCmdStr.append("^DISUSB0");
        }
        sbCmdStr.append("\n\r");

        String comd = sbCmdStr.toString();
        WriteCmd(comd);

    }

    /**
     * Code-128
     */
    public void Code128_B(String data) {
        // Builds a command in a fixed 1024-byte buffer: four header positions, then "{B", the
        // data, and one or two checksum characters. Position 3 holds the count of bytes after it.
        int num = data.length();
        byte[] code = new byte[1024];
        code[0] = 0x1d;
        code[1] = 0x6b;
        code[2] = 'I';
        code[4] = '{';
        code[5] = 'B';
        for (int i = 0; i < num; i++) {
            // Any character outside 32 to 127 ends the method before anything is written. The
            // check runs over the whole string first.
            if (data.charAt(i) > 127 || data.charAt(i) < 32) {
                return;
            }
        }
        // Data longer than 42 characters is silently dropped.
        if (num <= 42) {
            int mview = 6;
            int mmmview = 0;
            for (int mmview = 0; mmview < num; mmview++) {
                // Each '{' in the data is written twice. mmmview counts the extra bytes so that
                // the length in code[3] includes them.
                code[mview++] = (byte) data.charAt(mmview);
                if (data.charAt(mmview) == '{') {
                    code[mview++] = (byte) data.charAt(mmview);
                    mmmview++;
                }
            }
            // 校验和
            int checksum = 100 + 4;
            int weight = 1;
            for (int i = 0; i < num; i++) {
                checksum += (data.charAt(i) - ' ') * weight++;
            }
            checksum %= 103;
            // Checksums 0 to 95 fit one printable character, so 34 becomes 'B' (34 + 32). Values
            // 96 to 102 are written as '{' plus a letter or digit, and the length byte counts one
            // more.
            if (checksum >= 0 && checksum <= 95) {
                code[mview] = (byte) (checksum + ' ');
                // The length covers "{B", the data, its doubled braces and one checksum byte. For
                // "A" that is 1 + 3 + 0 = 4.
                code[3] = (byte) (num + 3 + mmmview);
            } else if (checksum == 96) {
                code[mview] = (byte) '{';
                code[mview + 1] = (byte) '3';
                code[3] = (byte) (num + 4 + mmmview);
            } else if (checksum == 97) {
                code[mview] = (byte) '{';
                code[mview + 1] = (byte) '2';
                code[3] = (byte) (num + 4 + mmmview);
            } else if (checksum == 98) {
                code[mview] = (byte) '{';
                code[mview + 1] = (byte) 'S';
                code[3] = (byte) (num + 4 + mmmview);
            } else if (checksum == 99) {
                code[mview] = (byte) '{';
                code[mview + 1] = (byte) 'C';
                code[3] = (byte) (num + 4 + mmmview);
            } else if (checksum == 100) {
                code[mview] = (byte) '{';
                code[mview + 1] = (byte) '4';
                code[3] = (byte) (num + 4 + mmmview);
            } else if (checksum == 101) {
                code[mview] = (byte) '{';
                code[mview + 1] = (byte) 'A';
                code[3] = (byte) (num + 4 + mmmview);
            } else if (checksum == 102) {
                code[mview] = (byte) '{';
                code[mview + 1] = (byte) '1';
                code[3] = (byte) (num + 4 + mmmview);
            }
            WriteCmd(code);
        }
    }

    private void Code128(String data) {

        int num = data.length();
        // The array is three header bytes, the data and a trailing 0. The data is not validated or
        // limited in length.
        byte[] code = new byte[num + 4];
        code[0] = 0x1d;
        code[1] = 0x6b;
        code[2] = 0x08;
        int mview = 3;
        for (int mmview = 0; mmview < num; mmview++) {
            code[mview++] = (byte) data.charAt(mmview);
        }
        code[mview] = (byte) 0x00;
        WriteCmd(code);

    }

    /**
     * WakeUpPritner
     */

    public void WakeUpPritner() {
        // Writes, then pauses 100 ms so the printer can respond before Begin sends the init bytes.
        // Interruptions and errors are printed and swallowed.
        try {
            WriteCmd(new byte[]{});
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void AddCodePrint(BarcodeType type, String data) {

        // Dispatches on the barcode type. Types without a case, or a null type (which throws at
        // the switch), produce no output.
        switch (type) {
            case ITF:
                ITF(data);

                break;
            case CODE39:
                CODE39(data);

                break;
            case CODE93:
                CODE93(data);

                break;
            case CODABAR:
                CODEBAR(data);

                break;
            case CODE128:
                Code128(data);

                break;
            case UPC_A:
                UPCA(data);

                break;
            case UPC_E:
                UPCE(data);

                break;
            case EAN13:
                EAN13(data);

                break;
            case EAN8:
                EAN8(data);

                break;
            case QR_CODE:
                CODE_QR_CODE(data);

                break;
            default:

                break;
        }

    }

    public void AddCodePrint(BarcodeType type, String data, int size) {

        // The same dispatch as the two-argument overload, except that QR codes go to the sized
        // variant.
        switch (type) {
            case ITF:
                ITF(data);

                break;
            case CODE39:
                CODE39(data);

                break;
            case CODE93:
                CODE93(data);

                break;
            case CODABAR:
                CODEBAR(data);

                break;
            case CODE128:
                Code128(data);

                break;
            case UPC_A:
                UPCA(data);

                break;
            case UPC_E:
                UPCE(data);

                break;
            case EAN13:
                EAN13(data);

                break;
            case EAN8:
                EAN8(data);

                break;
            case QR_CODE:
                CODE_QR_CODE(data, size);

                break;
            default:

                break;
        }

    }

    public void ITF(String data) {
        int num = data.length();
        // The array is three header bytes, up to 30 digits and a trailing 0 terminator, so num + 4
        // bytes.
        byte[] code = new byte[num + 4];
        code[0] = 0x1d;
        code[1] = 0x6b;
        code[2] = 0x05;
        for (int i = 0; i < num; i++) {
            // Only the characters '0' to '9' (48 to 57) are accepted. Any other character returns
            // without writing.
            if (data.charAt(i) > 57 || data.charAt(i) < 48) {
                return;
            }
        }
        // Over 30 characters is silently dropped. The following barcode methods share this limit.
        if (num <= 30) {
            int mview = 3;
            for (int mmview = 0; mmview < num; mmview++) {
                code[mview++] = (byte) data.charAt(mmview);
            }
            code[mview] = (byte) 0x00;
            WriteCmd(code);
        }
    }

    /**
     * CODE39 条形码
     */
    public void CODE39(String data) {
        int num = data.length();
        byte[] code = new byte[num + 4];
        code[0] = 0x1d;
        code[1] = 0x6b;

        code[2] = 0x04;

        for (int i = 0; i < num; i++) {
            // Accepts character codes 32 to 127. The allowed set of the symbology itself is not
            // checked here.
            if (data.charAt(i) > 127 || data.charAt(i) < 32) {
                return;
            }
        }
        if (num <= 30) {
            int mview = 3;
            for (int mmview = 0; mmview < num; mmview++) {
                code[mview++] = (byte) data.charAt(mmview);
            }

            code[mview] = (byte) 0x00;
            WriteCmd(code);
        }
    }

    /**
     * CODE93 条形码
     */
    public void CODE93(String data) {
        int num = data.length();
        // Sized num + 3 with no trailing terminator byte, unlike its siblings, so the last data
        // byte ends the command.
        byte[] code = new byte[num + 3];
        code[0] = 0x1d;

        code[1] = 0x6b;

        code[2] = 0x07;

        for (int i = 0; i < num; i++) {
            if (data.charAt(i) > 127 || data.charAt(i) < 32) {
                return;
            }
        }
        if (num <= 30) {
            int mview = 3;

            for (int mmview = 0; mmview < num; mmview++) {
                code[mview++] = (byte) data.charAt(mmview);
            }
            WriteCmd(code);
        }
    }

    /**
     * CODEBAR 条形码
     */
    public void CODEBAR(String data) {
        int num = data.length();
        byte[] code = new byte[num + 4];
        code[0] = 0x1d;
        code[1] = 0x6b;
        code[2] = 0x06;
        for (int i = 0; i < num; i++) {
            if (data.charAt(i) > 127 || data.charAt(i) < 32) {
                return;
            }
        }
        if (num <= 30) {
            int mview = 3;
            for (int mmview = 0; mmview < num; mmview++) {
                code[mview++] = (byte) data.charAt(mmview);
            }
            code[mview] = (byte) 0x00;
            WriteCmd(code);
        }
    }

    /**
     * UPCA 条形码
     */
    public void UPCA(String data) {

        int num = data.length();
        byte[] code = new byte[num + 4];
        code[0] = 0x1d;
        code[1] = 0x6b;

        code[2] = 0x00;

        for (int i = 0; i < num; i++) {
            if (data.charAt(i) > 57 || data.charAt(i) < 48) {
                return;
            }
        }
        if (num <= 30) {
            int mview = 3;
            for (int mmview = 0; mmview < num; mmview++) {
                code[mview++] = (byte) data.charAt(mmview);
            }

            code[mview] = (byte) 0x00;
            WriteCmd(code);
        }

    }

    /***
     * UPCE 条形码
     */
    public void UPCE(String data) {
        int num = data.length();
        byte[] code = new byte[num + 4];
        code[0] = 0x1d;
        code[1] = 0x6b;

        code[2] = 0x01;

        for (int i = 0; i < num; i++) {
            if (data.charAt(i) > 57 || data.charAt(i) < 48) {
                return;
            }
        }
        if (num <= 30) {
            int mview = 3;
            for (int mmview = 0; mmview < num; mmview++) {
                code[mview++] = (byte) data.charAt(mmview);
            }

            code[mview] = (byte) 0x00;
            WriteCmd(code);
        }
    }

    /***
     * EAN13 条形码
     */
    public void EAN13(String data) {

        int num = data.length();
        byte[] code = new byte[num + 4];
        code[0] = 0x1d;
        code[1] = 0x6b;

        code[2] = 0x02;

        for (int i = 0; i < num; i++) {
            if (data.charAt(i) > 57 || data.charAt(i) < 48) {
                return;
            }
        }
        if (num <= 30) {
            int mview = 3;
            for (int mmview = 0; mmview < num; mmview++) {
                code[mview++] = (byte) data.charAt(mmview);
            }

            code[mview] = (byte) 0x00;
            WriteCmd(code);
        }
    }

    /***
     * EAN8 条形码
     */
    public void EAN8(String data) {
        int num = data.length();
        byte[] code = new byte[num + 4];
        code[0] = 0x1d;
        code[1] = 0x6b;

        code[2] = 0x03;

        for (int i = 0; i < num; i++) {
            if (data.charAt(i) > 57 || data.charAt(i) < 48) {
                return;
            }
        }
        if (num <= 30) {
            int mview = 3;
            for (int mmview = 0; mmview < num; mmview++) {
                code[mview++] = (byte) data.charAt(mmview);
            }

            code[mview] = (byte) 0x00;
            WriteCmd(code);
        }
    }

    /***
     * QR_CODE条形码
     */
    private void CODE_QR_CODE(String data) {

        WriteCmd(new byte[]{});

        WriteCmd(new byte[]{});

        // String.getBytes uses the platform default charset, so the byte count can be larger than
        // the character count.
        byte[] code = data.getBytes();

        // The length counts the data plus the three bytes that follow the two length bytes in the
        // header. Ten data bytes give 13, so len_low is 13 and len_high is 0.
        byte len_low = (byte) ((code.length + 3) % 256);

        byte len_high = (byte) ((code.length + 3) / 256);

        // The buffer is exactly the 8-byte header plus the data, so array() returns the whole
        // command with no spare bytes.
        ByteBuffer buff = ByteBuffer.allocate(8 + code.length);

        byte[] ss = new byte[]{0x1d, 0x28, 0x6b, len_low, len_high,
                0x31, 0x50, 0x30};

        buff.put(ss, 0, 8);

        buff.put(code, 0, code.length);

        WriteCmd(buff.array());

        WriteCmd(new byte[]{});

        WriteCmd(new byte[]{});

        WriteCmd(new byte[]{});

    }

    private void CODE_QR_CODE(String data, int size) {

        WriteCmd(new byte[]{});

        WriteCmd(new byte[]{});

        byte[] code = data.getBytes();

        byte len_low = (byte) ((code.length + 3) % 256);

        byte len_high = (byte) ((code.length + 3) / 256);

        ByteBuffer buff = ByteBuffer.allocate(8 + code.length);

        byte[] ss = new byte[]{0x1d, 0x28, 0x6b, len_low, len_high,
                0x31, 0x50, 0x30};

        buff.put(ss, 0, 8);

        buff.put(code, 0, code.length);

        WriteCmd(buff.array());

        WriteCmd(new byte[]{});

        WriteCmd(new byte[]{});

        WriteCmd(new byte[]{});

    }

    public void printString(String messgs) {
        try {
            // Uses mCharsetName. An unsupported name throws UnsupportedEncodingException, which is
            // caught as IOException, and nothing is written.
            WriteCmd(messgs.getBytes(mCharsetName));

            WriteCmd(new byte[]{});
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void SendLabelCMD(String cmd) {
        // Appends CRLF and encodes with the platform default charset.
        cmd = cmd + "\r\n";
        WriteCmd((cmd).getBytes());

    }

    public void printImageWithLimitWidthSync(final Bitmap image, final int width) {
        // Scales the image to 8 × width pixels, so width is measured in bytes. It is then sent in
        // blocks of 30 or 31 rows, each led by an 8-byte header.
        Bitmap bm = BitmapConvertUtil.decodeSampledBitmapFromBitmap(image, 8 * width);
        byte imgHeightbyteLow = (byte) (((bm.getWidth() + 7) / 8) % 256);
        byte imgHeightbyteHig = (byte) (((bm.getWidth() + 7) / 8) / 256);
        // A height of 100 gives 30-row blocks, since 100 % 30 = 10. allbytesize is (100 + 29) / 30
        // = 4 blocks, and the last one holds 100 - 90 = 10 rows.
        int MRPCoffet = (bm.getHeight() % 30) == 0 ? 31 : 30;
        int allbytesize = ((bm.getHeight() + MRPCoffet) - 1) / MRPCoffet;
        int allIsize = (bm.getWidth() + 7) / 8;
        byte[] code =
                new byte[]{0x1D, 0x76, 0x30, 0x00, imgHeightbyteLow, imgHeightbyteHig,
                        (byte) MRPCoffet, 0x00};
        byte[] bits = BitmapConvertUtil.convert(bm);
        for (int w1 = 0; w1 < allbytesize; w1++) {
            if (w1 != (allbytesize - 1)) {

                byte[] mMap =
                        Arrays.copyOfRange(bits, w1 * MRPCoffet * allIsize, (w1 + 1)
                                * ((MRPCoffet * allIsize)));
                byte[] ucs = {0x1D, 0x76, 0x30, 0x00, imgHeightbyteLow,
                        imgHeightbyteHig, (byte) MRPCoffet, 0x00};

                this.WriteCmd(ucs);
                this.WriteCmd(mMap);
                this.WriteCmd(new byte[]{});
            } else {
                byte[] mMap =
                        Arrays.copyOfRange(bits, allIsize * w1 * MRPCoffet, bits.length);

                // Only the final block's header has its row count patched, because the last slice
                // can be shorter than the others.
                code[6] = (byte) (bm.getHeight() - w1 * MRPCoffet);

                WriteCmd(code);

                WriteCmd(mMap);

                WriteCmd(new byte[]{});
            }
        }

    }

    public void printImageSync(final Bitmap image, int limitedGraphicsPrinter) {
        // A value of 0 selects 48 bytes (384 pixels). Any other value selects 72 bytes (576
        // pixels). The height argument is capped at 4000.
        int limitedGraphicsPrintWidth = 8 * (limitedGraphicsPrinter == 0 ? 48 : 72);
        Bitmap bm = BitmapConvertUtil.decodeSampledBitmapFromBitmap(image, limitedGraphicsPrintWidth, 4000);
        byte imgHeightbyteLow = (byte) (((bm.getWidth() + 7) / 8) % 256);
        byte imgHeightbyteHig = (byte) (((bm.getWidth() + 7) / 8) / 256);
        // Same block rule as above. A height of a multiple of 30 uses 31-row blocks, so no block
        // is left empty.
        int MRPCoffet = (bm.getHeight() % 30) == 0 ? 31 : 30;
        int allbytesize = ((bm.getHeight() + MRPCoffet) - 1) / MRPCoffet;
        int allIsize = (bm.getWidth() + 7) / 8;
        byte[] ucs = null;
        byte[] bits = BitmapConvertUtil.convert(bm);
        for (int w1 = 0; w1 < allbytesize; w1++) {
            if (w1 != (allbytesize - 1)) {

                byte[] mMap =
                        Arrays.copyOfRange(bits, w1 * MRPCoffet * allIsize, (w1 + 1)
                                * ((MRPCoffet * allIsize)));

                ucs =
                        new byte[]{0x1D, 0x76, 0x30, 0x00, imgHeightbyteLow, imgHeightbyteHig,
                                (byte) MRPCoffet, 0x00};

                this.WriteCmd(ucs);

                WriteCmd(mMap);

                WriteCmd(GET_STATUS_PRINT);
            } else {

                byte[] mMap =
                        Arrays.copyOfRange(bits, allIsize * w1 * MRPCoffet, bits.length);

                // The last header carries the remaining row count, for example 60 - 31 = 29 for a
                // 60-row image.
                ucs =
                        new byte[]{0x1D, 0x76, 0x30, 0x00, imgHeightbyteLow, imgHeightbyteHig,
                                (byte) (bm.getHeight() - w1 * MRPCoffet), 0x00};

                WriteCmd(ucs);

                WriteCmd(mMap);

                WriteCmd(GET_STATUS_PRINT);
            }
        }

    }

    public void printByteData(byte[] copyOfRange) {
        WriteCmd(copyOfRange);
        WriteCmd(new byte[]{});
    }

    /**
     * static ip
     *
     * @param IP
     * @param Subnet
     * @param GateWay
     */
    public void setStaticIp(String IP, String Subnet, String GateWay) {

        // Builds a 20-byte packet of three groups, each led by 0x1f: the address, then the subnet,
        // then the gateway, four octets each. Each string must have four dot-separated numbers, or
        // parsing throws.
        byte[] stdb = new byte[20];

        String[] IPdb = IP.split("\\.");

        String[] Subnetdb = Subnet.split("\\.");

        String[] GateWaydb = GateWay.split("\\.");

        stdb[0] = 0x1f;
        stdb[1] = 0x69;

        // Values parse as short and are cast to byte, so 192 keeps its bit pattern as (byte) -64.
        stdb[2] = (byte) Short.parseShort(IPdb[0]);
        stdb[3] = (byte) Short.parseShort(IPdb[1]);
        stdb[4] = (byte) Short.parseShort(IPdb[2]);
        stdb[5] = (byte) Short.parseShort(IPdb[3]);

        stdb[6] = 0x1f;
        stdb[7] = 0x25;
        stdb[8] = 0x00;
        stdb[9] = (byte) Short.parseShort(Subnetdb[0]);
        stdb[10] = (byte) Short.parseShort(Subnetdb[1]);
        stdb[11] = (byte) Short.parseShort(Subnetdb[2]);
        stdb[12] = (byte) Short.parseShort(Subnetdb[3]);

        stdb[13] = 0x1f;
        stdb[14] = 0x25;
        stdb[15] = 0x01;
        stdb[16] = (byte) Short.parseShort(GateWaydb[0]);
        stdb[17] = (byte) Short.parseShort(GateWaydb[1]);
        stdb[18] = (byte) Short.parseShort(GateWaydb[2]);
        stdb[19] = (byte) Short.parseShort(GateWaydb[3]);

        this.WriteCmd(stdb);

    }

    /**
     * 设置DHCP,开或者关
     *
     * @param flag :boolean
     */
    public void setDhcp(boolean flag) {

        byte[] opens = new byte[4];

        opens[0] = 0x1f;
        opens[1] = 0x62;
        opens[2] = 0x44;

        // The fourth byte is 1 to enable and 0 to disable.
        if (flag) {
            opens[3] = 1;

        } else {
            opens[3] = 0;
        }

        this.WriteCmd(opens);

    }

    /**
     * wifi
     *
     * @param SSID        :ssid
     * @param PWD         :pwd
     * @param WifiIndex   :int
     * @param wpa_type    :
     * @param cipher_type :
     * @param key_type    :
     * @param use_net     :
     */
    public void setWifiParam(String SSID, String PWD, byte WifiIndex, byte wpa_type, byte cipher_type, byte key_type, byte use_net) {

        // A null SSID returns without writing. WifiIndex 0 selects an open network, 1 selects WPA,
        // and any other value selects WEP.
        if (SSID == null || SSID.length() < 0) {

            return;
        }
        if (WifiIndex == 0) {
            try {
                setOpen(SSID, use_net);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (1 == WifiIndex) {
            // wpa_type is passed as setWPA's key_type and cipher_type as its IPDS.
            setWPA(SSID, PWD, use_net, wpa_type, cipher_type);
            return;
        }

        setWEP(SSID, PWD, use_net, key_type);

    }

    /**
     * 开放性网络 WiFi
     *
     * @param SSID    :ssid
     * @param use_net :use net 1 不使用0
     */
    private void setOpen(String SSID, byte use_net) {
        // The length is 2 prefix bytes, 1 length byte, the SSID, 3 zero bytes and 1 flag byte,
        // which is SSID.length() + 7. Each char is cast to byte, keeping only its low 8 bits.
        int cmd_len = SSID.length() + 7;
        byte[] ucs = new byte[cmd_len];
        ucs[0] = 0x1f;
        ucs[1] = 0x77;

        ucs[2] = (byte) SSID.length();
        int ucs_id = 3;

        for (int a = 0; a < SSID.length(); a++, ucs_id++) {
            ucs[ucs_id] = (byte) SSID.charAt(a);
        }
        ucs[ucs_id++] = 0x00;
        ucs[ucs_id++] = 0x00;
        ucs[ucs_id++] = 0x00;

        if (use_net == 0) {
            ucs[ucs_id++] = 0;
        } else {
            ucs[ucs_id++] = 1;
        }

        this.WriteCmd(ucs);
    }

    /***************************************************************
     * 如果加密网络是选择WEP
     ************************************************************/
    private void setWEP(String SSID, String PWD, byte use_net, byte key_type) {

        int calulate = 1;

        // The length is 2 + 1 + SSID + 2 key-type bytes + 1 password-length byte + password + 1
        // flag, so SSID + PWD + 7. A null PWD throws.
        int cmd_len = SSID.length() + 6 + calulate + PWD.length();
        byte[] ucs = new byte[cmd_len];
        ucs[0] = 0x1f;
        ucs[1] = 0x77;

        ucs[2] = (byte) SSID.length();
        int ucs_id = 3;

        for (int a = 0; a < SSID.length(); a++, ucs_id++) {
            ucs[ucs_id] = (byte) SSID.charAt(a);
        }
        // key_type 0 writes 0x00 then 0x01. Any other value writes 0x01 then 0x00.
        if (key_type == 0) {
            ucs[ucs_id++] = 0x00;
            ucs[ucs_id++] = 0x01;
        } else {
            ucs[ucs_id++] = 0x01;
            ucs[ucs_id++] = 0x00;
        }

        ucs[ucs_id++] = (byte) PWD.length();
        for (int b = 0; b < PWD.length(); b++, ucs_id++) {
            ucs[ucs_id] = (byte) PWD.charAt(b);
        }

        if (use_net == 0) {
            ucs[ucs_id++] = 0;
        } else {
            ucs[ucs_id++] = 1;
        }

        this.WriteCmd(ucs);

        return;
    }

    /**
     * 如果选择的是wpa/wpa2网络
     *
     * @param SSID     :ssid
     * @param PWD      :pwd
     * @param use_net  :是否使用网络
     * @param key_type :
     * @param IPDS     :
     */
    private void setWPA(String SSID, String PWD, byte use_net, byte key_type, byte IPDS) {

        int calulate = 1;

        // The length is 2 + 1 + SSID + 1 + 1 + 1 + PWD + 1, so SSID + PWD + 7, the same as for
        // WEP.
        int cmd_len = SSID.length() + 6 + calulate + PWD.length();

        byte[] ucs = new byte[cmd_len];

        ucs[0] = 0x1f;
        ucs[1] = 0x77;

        ucs[2] = (byte) SSID.length();
        int ucs_id = 3;

        for (int a = 0; a < SSID.length(); a++, ucs_id++) {
            ucs[ucs_id] = (byte) SSID.charAt(a);
        }

        if (key_type == 0) {

            ucs[ucs_id++] = 0x02;

        } else {
            ucs[ucs_id++] = 0x03;
        }

        // IPDS 0 writes 0x01 as the cipher byte. Any other value writes 0x00.
        if (IPDS == 0) {
            ucs[ucs_id++] = 0x01; // Cipher

        } else {
            ucs[ucs_id++] = 0x00; // Cipher
        }

        ucs[ucs_id++] = (byte) PWD.length();
        for (int b = 0; b < PWD.length(); b++, ucs_id++) {
            ucs[ucs_id] = (byte) PWD.charAt(b);
        }

        if (use_net == 0) {
            ucs[ucs_id++] = 0;
        } else {
            ucs[ucs_id++] = 1;
        }

        this.WriteCmd(ucs);
    }

    /**
     * 设置代码页
     */
    public void setHsCodepage(byte cpID) {
        // Builds a 28-byte frame: a 10-byte header, its XOR checksum at index 10, three bytes at
        // 11 to 13, and a 14-byte payload that carries cpID.
        ArrayList<Byte> ucs = new ArrayList<Byte>();

        ucs.add((byte) 0x03);
        ucs.add((byte) 0xff);
        ucs.add((byte) 0x60);

        ucs.add((byte) 0x00);
        ucs.add((byte) 0x00);
        ucs.add((byte) 0x00);
        ucs.add((byte) 0x00);
        ucs.add((byte) 0x00);
        ucs.add((byte) 0x10);
        ucs.add((byte) 0x00);

        // Must run after exactly the ten header bytes are added, so the checksum lands at index
        // 10.
        ucs.add(getHeaderChecker(ucs));

        ucs.add((byte) 0x00);
        ucs.add((byte) 0x00);
        ucs.add((byte) 0x00);

        ucs.add((byte) 0x25);
        ucs.add((byte) 0x80);
        ucs.add(cpID);
        ucs.add((byte) 0x00);
        ucs.add((byte) 0x00);
        ucs.add((byte) 0x01);
        ucs.add((byte) 0x00);
        ucs.add((byte) 0x00);
        ucs.add((byte) 0x00);
        ucs.add((byte) 0x00);
        ucs.add((byte) 0xc8);
        ucs.add((byte) 0x00);
        ucs.add((byte) 0xc8);
        ucs.add((byte) 0x00);

        // Computed only after the payload is complete. It overwrites the placeholder at index 11
        // with the XOR of indices 12 to 27.
        ucs.set(11, getDatasChecker(ucs));

        this.WriteCmd(listToArray(ucs));
    }

    /**
     * @param cpID
     */
    public void setHsCodepageForDeskTopPos(byte cpID) {
        byte[] ucs = new byte[]{};

        this.WriteCmd(ucs);
    }

    /**
     * @param cpID
     */
    public void setHsCodepageForCom(byte cpID) {
        byte[] ucs = new byte[]{};

        this.WriteCmd(ucs);
    }

    /**
     * Subclasses set this for USB links. printRasterImageNewAlth slices tall images only when it
     * is true.
     */
    protected boolean isUsb = false;

    /**
     * Sends nums blocks, each an 8-byte header, its rows and a line feed. The returned status is
     * from the last line-feed write.
     */
    private boolean printRasterImage(int nums, byte wliftLow, byte wliftHig,
                                     byte[] arrheadImg, int miod, int allbytesize, Bitmap image) {
        boolean statue = true;
        image.getHeight();
        for (int num = 0; num < nums; num++) {
            // Counted per block across calls, so the waitPrintReady cadence does not restart with
            // each image.
            totalLine++;
            if (num != (nums - 1)) {
                // Full blocks reuse the same header with miod rows. The slice runs from num × miod
                // × allbytesize for exactly miod rows.
                byte[] ucs = {0x1D, 0x76, 0x30, 0x00, wliftLow, wliftHig,
                        (byte) miod, 0x00};

                this.WriteCmd(ucs);
                byte[] mMap =
                        Arrays.copyOfRange(arrheadImg, num * miod * allbytesize,
                                (num + 1) * ((miod * allbytesize)));
                this.WriteCmd(mMap);

                statue = WriteCmd(FEED_LINE);
            } else {

                byte[] mMap =
                        Arrays.copyOfRange(arrheadImg, num * miod * allbytesize,
                                arrheadImg.length);
                // The final header's row count is the height minus the rows already sent. For 65
                // rows in 30-row blocks that is 65 - 60 = 5.
                byte[] ucs =
                        {0x1D, 0x76, 0x30, 0x00, wliftLow, wliftHig,
                                (byte) (image.getHeight() - num * miod), 0x00};
                WriteCmd(ucs);

                this.WriteCmd(mMap);
                statue = WriteCmd(FEED_LINE);

            }
            // After maxTotalLine blocks the counter resets and waitPrintReady is called. A
            // subclass can pause there before more data is sent.
            if (totalLine >= this.maxTotalLine) {
                totalLine = 0;
                waitPrintReady();
            }
        }
        return statue;
    }

}
