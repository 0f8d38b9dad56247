/*
 * Turns label-printing calls into printer command text and 1-bit image data, and writes them over
 * one of four transports: a WiFi TCP socket, a classic Bluetooth RFCOMM socket, USB bulk endpoints
 * or BLE. openport opens the chosen transport, sets that transport's flag from the result and
 * clears the other two flags. sendCommand and writeByte funnel into sendFunction, and read and
 * readByte into ReadFunction; both branch on those flags in the order socket, USB, BLE. Text and
 * pictures are drawn into Android bitmaps and reduced to black and white by thresholding, mask
 * dithering or error diffusion. The result is sent either as a "Q" raster at a position or as a
 * monochrome BMP stored under a name. All state is static, so one printer connection exists per
 * process, and getMainContext has to run before a USB or BLE open.
 */
package com.brivenor;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.StrictMode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;

public class Brivenor {
  private static final String TAG = "Brivenor JAR";
  /**
   * debugLog and verbose gate two separate groups of Log calls; debug(level) sets both of them
   * together.
   */
  private static boolean debugLog = false;
  private static boolean verbose = false;
  /**
   * True while a WiFi or classic Bluetooth stream is open; sendFunction and ReadFunction test it
   * before usbConnected and bleConnected, and openport clears the other two flags whenever it sets
   * this one.
   */
  private static boolean connected = false;
  private static boolean usbConnected = false;
  private static boolean bleConnected = false;

  /**
   * Makes openBT create the insecure RFCOMM socket (btSocketis) instead of the secure one
   * (btSocket); closeBT reads it again to pick the socket to close, so it has to keep the same
   * value between open and close.
   */
  public static boolean Insb = false;

  /**
   * Set through getMainContext; set_USB and the Bluetooth_LE constructor read it, so USB and BLE
   * opens need it set first.
   */
  private static Context context;

  /**
   * Streams of whichever socket openBT or openWiFi opened last; close clears them before closing
   * anything.
   */
  private static OutputStream goutStream;
  private static InputStream mmInStream;

  /**
   * Scratch state for file reads: the caller opens datastream, readFileonce reads it once into
   * fileBuffer, and closeDatastream closes it.
   */
  private static FileInputStream datastream;
  private static byte[] fileBuffer;
  private static File file;

  private static final UUID MY_UUID = UUID
      .fromString("00001101-0000-1000-8000-00805F9B34FB"); // Standard
                                                           // SerialPortService
                                                           // ID

  private static BluetoothAdapter btAdapter = null;
  private static BluetoothSocket btSocket = null;
  private static BluetoothSocket btSocketis = null;

  private static Socket WFsocket = null;
  private static SocketAddress WFaddress = null;

  private static InetAddress server = null;
  /**
   * Default TCP port, kept when the address given to openWiFi has no ':port' part.
   */
  private static int port = 9100;

  /**
   * Byte list that BMPformat, getintbyte and getshortbyte append to; BMPformat replaces it with a
   * new list at the start of each conversion, so the two helpers only make sense during that call.
   */
  private static ArrayList<Byte> bmpbyteArray = null;

  private static Bluetooth_LE bluetooth_le = null;

  /**
   * USB handles filled in by set_USB; closeUSB sets the manager, device, interface and connection
   * back to null.
   */
  private static UsbManager usbManager = null;
  private static PendingIntent permissionIntent;
  private static UsbDevice usbDevice = null;
  private static UsbInterface usbInterface = null;
  private static UsbDeviceConnection usbDeviceConnection = null;
  /**
   * Bulk endpoints of the chosen interface: ReadFunction reads from USB_IN and sendFunction writes
   * to USB_OUT.
   */
  private static UsbEndpoint USB_IN = null;
  private static UsbEndpoint USB_OUT = null;

  /**
   * Selects how images become black and white: None thresholds at mid-gray, Cluster and Dipersed
   * compare against ClusterMask or DispersMask, and Diffusion spreads each pixel's rounding error
   * to its neighbours.
   */
  public static enum ImageDithering {
    None, Cluster, Dipersed, Diffusion
  }

  /**
   * The constant name (A to J) is the font letter that InternalFont_TextOut appends right after
   * its command letter.
   */
  public enum InternalFontID {
    A, B, C, D, E, F, G, H, I, J
  }

  /**
   * The constant names are appended as they stand into SoftFont_TextOut and TrueTypeFont_TextOut
   * commands; None switches TrueTypeFont_TextOut to its form without a font letter.
   */
  public enum DownloadFontID {
    None, A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z
  }

  /**
   * The name (Z1 to Z4) follows the 'A' command letter in AsiaFont_TextOut.
   */
  public enum AsianFontID {
    Z1, Z2, Z3, Z4
  }

  /**
   * The names go to String.getBytes as charset names, so they must stay spelled in a form Java
   * accepts.
   */
  public enum AsiaEncoding {
    BIG5, GB2312, SJIS, EUC_KR
  }

  /**
   * 6x6 threshold table for Cluster dithering: a pixel at (x, y) turns black when its gray is
   * below ClusterMask[y % 6][x % 6], so the pattern repeats every six pixels in both directions.
   */
  static float[][] ClusterMask = { { 115, 144, 129, 107, 79, 93 },
    { 159, 239, 222, 66, 8, 18 }, { 175, 190, 206, 53, 41, 29 },
    { 100, 73, 86, 122, 152, 137 }, { 59, 3, 13, 167, 247, 230 },
    { 47, 35, 23, 183, 198, 214 } };

  /**
   * 8x8 threshold table for Dipersed dithering, indexed as DispersMask[y % 8][x % 8] in the same
   * way as ClusterMask.
   */
  static float[][] DispersMask = { { 3, 231, 44, 212, 5, 216, 34, 198 },
    { 113, 51, 175, 105, 118, 55, 161, 93 },
    { 25, 184, 13, 250, 28, 188, 16, 236 },
    { 148, 81, 130, 66, 152, 85, 135, 70 },
    { 8, 221, 37, 202, 1, 226, 41, 207 },
    { 122, 58, 166, 97, 109, 48, 170, 101 },
    { 31, 193, 19, 240, 22, 179, 10, 245 },
    { 157, 89, 139, 73, 143, 77, 126, 62 } };

  /**
   * Last command string built by setup; it is left unchanged when setup rejects the mode.
   */
  private static String total;

  /**
   * Largest chunk that sendFunction hands to a single USB bulkTransfer; longer data is split into
   * chunks of this size plus a remainder.
   */
  private static int USB_Max_Size = 16384;

  /**
   * Bar_GS1Databar sends 'B5' followed by the ordinal, so Omnidir gives B50 and Expanded_Stacked
   * gives B56; reordering the constants changes the commands.
   */
  public static enum BarGS1Type {
    Omnidir, Truncated, Stacked, Stacked_Omnidir, Limited, Expanded, Expanded_Stacked
  }

  /**
   * Commands carry the ordinal (None 0, Bottom_Left 1, up to Top_Right 6), so the order of the
   * constants must stay fixed.
   */
  public static enum Readable {
    None, Bottom_Left, Top_Left, Bottom_Centered, Top_Centered, Bottom_Right, Top_Right
  }

  /**
   * Print head widths keyed by the number the printer reports; getPrinterDPI maps each width to a
   * resolution.
   */
  public enum TPHWidth {
    TPH_8INCH_300(324), TPH_8INCH_200(216), TPH_4INCH_600(312), TPH_4INCH_300(156), TPH_4INCH_200(
        108), TPH_4INCH_200_104(104), TPH_2INCH_300(84), TPH_2INCH_200(54);

    private int value;

    private TPHWidth(int val) {
      value = val;
    }

    /**
     * Linear search over the constants; the eight values are all distinct, so at most one matches,
     * and null means the number is unknown.
     */
    public static TPHWidth GetByValue(int v) {
      TPHWidth[] res = TPHWidth.values();
      for (TPHWidth val : res) {
        if (val.getValue() == v)
          return val;
      }

      return null;
    }

    public int getValue() {
      return this.value;
    }
  }

  /**
   * Each constant carries the command prefix that Bar_1D sends first; for example, Code128_Auto
   * gives BQ.
   */
  public enum BarCodeType {
    // ---- 1D CODE ----//
    Code39_Extended("BA"), Code39_ExtendedCheck("BA2"), Code39("BA3"), Code39_Check(
        "BA4"), Code39_ExtendedCheckS("BA5"), Code39_ExtendedS("BA6"), Logmars(
        "BA7"), EAN8("BB"), EAN8_Add2("BC"), EAN8_Add5("BD"), EAN13("BE"), EAN13_Add2(
        "BF"), EAN13_Add5("BG"), UPCA("BH"), UPCA_Add2("BI"), UPCA_Add5(
        "BJ"), UPCE("BK"), UPCE_Add2("BL"), UPCE_Add5("BM"), I2of5("BN"), I2of5_CheckDigit(
        "BN2"), I2of5_CheckDigitNoRead("BN3"), I2of5_Standard("BN4"), I2of5_Industrial(
        "BN5"), Codabar("BO"), Code93("BP"), Code128_Auto("BQ"), Code128_Subset(
        "BQ2"), ISBT(
        "BQI"), UCC_128("BR"), PostNET("BS"), Plant11_13("BS1"), JPPostnet(
        "BS2"), ITF14("BT"), EAN128("BU"), RPS128("BV"), HIBC("BX"), MSI_1MOD10(
        "BY"), MSI_2MOD10("BY2"), MSI_1MOD1110("BY3"), MSI_NoDigitCheck(
        "BY4"), I2of5_ShippingBearerBars("BZ"), UCC_EAN128_KMART(
        "B1"), UCC_EAN128_RANDOM("B2"), Telepen("B3"), FIM("B4"), Plessey(
        "B7"), GermanPost("B001");

    private String cm;

    private BarCodeType(String c) {
      cm = c;
    }

    public String getType() {
      return this.cm;
    }
  }

  // ---- 1D and 2D Setting ----//
  private LinkedHashMap<BarCodeType, String> Bar1DType = new LinkedHashMap<BarCodeType, String>() {
    {
      put(BarCodeType.Code39_Extended, "BA");
      put(BarCodeType.Code39_ExtendedCheck, "BA2");
      put(BarCodeType.Code39, "BA3");
      put(BarCodeType.Code39_Check, "BA4");
      put(BarCodeType.Code39_ExtendedCheckS, "BA5");
      put(BarCodeType.Code39_ExtendedS, "BA6");
      put(BarCodeType.Logmars, "BA7");
      put(BarCodeType.EAN8, "BB");
      put(BarCodeType.EAN8_Add2, "BC");
      put(BarCodeType.EAN8_Add5, "BD");
      put(BarCodeType.EAN13, "BE");
      put(BarCodeType.EAN13_Add2, "BF");
      put(BarCodeType.EAN13_Add5, "BG");
      put(BarCodeType.UPCA, "BH");
      put(BarCodeType.UPCA_Add2, "BI");
      put(BarCodeType.UPCA_Add5, "BJ");
      put(BarCodeType.UPCE, "BK");
      put(BarCodeType.UPCE_Add2, "BL");
      put(BarCodeType.UPCE_Add5, "BM");
      put(BarCodeType.I2of5, "BN");
      put(BarCodeType.I2of5_CheckDigit, "BN2");
      put(BarCodeType.I2of5_CheckDigitNoRead, "BN3");
      put(BarCodeType.I2of5_Standard, "BN4");
      put(BarCodeType.I2of5_Industrial, "BN5");
      put(BarCodeType.Codabar, "BO");
      put(BarCodeType.Code93, "BP");
      put(BarCodeType.Code128_Auto, "BQ");
      put(BarCodeType.Code128_Subset, "BQ2");
      put(BarCodeType.ISBT, "BQI");
      put(BarCodeType.UCC_128, "BR");
      put(BarCodeType.PostNET, "BS");
      put(BarCodeType.Plant11_13, "BS1");
      put(BarCodeType.JPPostnet, "BS2");
      put(BarCodeType.ITF14, "BT");
      put(BarCodeType.EAN128, "BU");
      put(BarCodeType.RPS128, "BV");
      put(BarCodeType.HIBC, "BX");
      put(BarCodeType.MSI_1MOD10, "BY");
      put(BarCodeType.MSI_2MOD10, "BY2");
      put(BarCodeType.MSI_1MOD1110, "BY3");
      put(BarCodeType.MSI_NoDigitCheck, "BY4");
      put(BarCodeType.I2of5_ShippingBearerBars, "BZ");
      put(BarCodeType.UCC_EAN128_KMART, "B1");
      put(BarCodeType.UCC_EAN128_RANDOM, "B2");
      put(BarCodeType.Telepen, "B3");
      put(BarCodeType.FIM, "B4");
      put(BarCodeType.Plessey, "B7");
      put(BarCodeType.GermanPost, "B001");
    }
  };

  /**
   * Maps display names to the GS1 prefixes; B50 to B56 follow the same order as the BarGS1Type
   * constants Omnidir to Expanded_Stacked.
   */
  private LinkedHashMap<String, String> Barcode_GS1 = new LinkedHashMap<String, String>() {
    {
      put("Omnidirectional", "B50");
      put("Truncated", "B51");
      put("Stacked", "B52");
      put("Stacked Omnidir", "B53");
      put("Limited", "B54");
      put("Expanded", "B55");
      put("Expanded Stacked", "B56");
    }
  };

  // ---- 2D CODE ----//
  private LinkedHashMap<String, String> Barcode_Maxicode = new LinkedHashMap<String, String>() {
    {
      put("Mode 2", "2");
      put("Mode 3", "3");
      put("Mode 4", "4");
      put("Mode 6", "6");
    }
  };

  /**
   * Maps status replies to text; every key ends with CRLF, so a lookup must use the reply exactly
   * as read, terminator included.
   */
  private HashMap<String, String> CheckTable = new HashMap<String, String>() {
    {
      put("00\r\n", "Ready");
      put("01\r\n", "Media Empty or Media Jam");
      put("02\r\n", "Media Empty or Media Jam");
      put("03\r\n", "Ribbon Empty");
      put("04\r\n", "Printhead Up ( Open )");
      put("05\r\n", "Rewinder Full");
      put("06\r\n", "File System Full");
      put("07\r\n", "File Name Not Found");
      put("08\r\n", "Duplicate Name");
      put("09\r\n", "Syntax Error");
      put("10\r\n", "Cutter JAM");
      put("11\r\n", "Extended Memory Not Found");
      put("20\r\n", "Pause");
      put("21\r\n", "In Setting Mode");
      put("22\r\n", "In Keyboard Mode");
      put("50\r\n", "Printer is Printing");
      put("60\r\n", "Data in Process");
    }
  };

  /**
   * Builds 'A<font>,x,y,Xmul,Ymul,gap,content,rotate' and encodes the whole line, CRLF included,
   * in the chosen Asian charset through the two-argument sendCommand; that call returns false for
   * an unknown charset name, and the result is not passed back to the caller.
   */
  public static void AsiaFont_TextOut(AsianFontID fontid, int x, int y,
      int Xmul, int Ymul, int gap, String content, String rotate,
      AsiaEncoding code) {
    StringBuilder sb = new StringBuilder("A").append(fontid.toString())
        .append(",").append(x).append(",");

    sb.append(y).append(",").append(Xmul).append(",");
    sb.append(Ymul).append(",").append(gap).append(",");

    sendCommand(
        sb.append(content).append(",").append(rotate).toString(),
        code.toString());
  }

  /**
   * Packs a bitmap into a complete 1-bit BMP file: a 14-byte file header, a 40-byte info header
   * and a two-entry palette, then rows stored bottom-up, eight pixels per byte with the leftmost
   * pixel in the high bit, each row padded to a multiple of 4 bytes. Pixels whose average
   * brightness is above 127 become bit 1, the white palette entry; all others become 0, black.
   */
  private static byte[] BMPformat(Bitmap bitmap) {
    final int HorizontalSize = bitmap.getWidth();
    final int VerticalSize = bitmap.getHeight();
    final int PaddingCount = 4;
    byte[] b_data = null;

    int[] colors;

    // Row size before padding is the width divided by 8, rounded up. Example: width 20 gives 2 + 1
    // = 3 bytes; 3 % 4 is 3, so 1 padding byte makes a 4-byte row.
    int BytesPerLine = (HorizontalSize / 8)
        + (((HorizontalSize % 8) != 0) ? 1 : 0);
    int PaddingCount_Original = BytesPerLine % PaddingCount;
    PaddingCount_Original = (PaddingCount_Original != 0) ? (PaddingCount - PaddingCount_Original)
        : 0;
    BytesPerLine += PaddingCount_Original;
    colors = new int[HorizontalSize * VerticalSize];

    bitmap.getPixels(colors, 0, HorizontalSize, 0, 0, HorizontalSize,
        VerticalSize);

    // Replaces each ARGB value in place with its palette index; alpha is ignored.
    for (int j = 0; j < VerticalSize; j++)
      for (int i = 0; i < HorizontalSize; i++)
        colors[(j * HorizontalSize) + i] = pixelBrightness(colors[(j * HorizontalSize)
            + i]) > 127 ? 1 : 0;

    bmpbyteArray = new ArrayList<Byte>();

    // 62 = 14 + 40 + 8 bytes of headers and palette, which is the offset where the pixel rows
    // begin.
    int dwImageOffset = 62;
    int image_length = BytesPerLine * VerticalSize;
    int size = image_length + dwImageOffset;

    // File header: signature, total file size, the two reserved 16-bit fields written as one zero
    // int, then the pixel-data offset, all little-endian.
    getshortbyte((short) 0x4D42);
    getintbyte(size);
    getintbyte(0);
    getintbyte(dwImageOffset);

    // Info header: its own size 40, width, a positive height (so rows run bottom-up), one plane, 1
    // bit per pixel, no compression, image size, then zero resolutions and zero colour counts.
    getintbyte(0x28);
    getintbyte(HorizontalSize);
    getintbyte(VerticalSize);
    getshortbyte((short) 0x01);
    getshortbyte((short) 0x01);
    getintbyte(0);
    getintbyte(image_length);
    getintbyte(0);
    getintbyte(0);
    getintbyte(0);
    getintbyte(0);
    // Palette entry 0 is black and entry 1 is white, matching the 0 and 1 values chosen above.
    getintbyte(0);
    getintbyte(0xFFFFFF);

    // BMP stores rows from the bottom of the image upward, so j counts down.
    for (int j = VerticalSize - 1; j >= 0; j--) {
      for (int i = 0; i < HorizontalSize / 8; i++) {
        byte x = 0;
        for (int k = 0; k < 8; k++) {
          x |= colors[(j * HorizontalSize + i * 8) + k] << (7 - k);
        }
        bmpbyteArray.add(x);
      }

      // Trailing partial byte: only width % 8 pixels are filled in, and the low bits stay 0 for
      // the columns past the image width.
      if ((HorizontalSize % 8) != 0) {
        byte x = 0;
        for (int k = 0; k < (HorizontalSize % 8); k++) {
          x |= colors[(j * HorizontalSize + (HorizontalSize / 8) * 8) + k] << (7 - k);
        }
        bmpbyteArray.add(x);
      }

      // Pads the row with zero bytes up to BytesPerLine.
      for (int k = 0; k < BytesPerLine
          - ((HorizontalSize / 8) + (((HorizontalSize % 8) != 0) ? 1 : 0)); k++)
        bmpbyteArray.add((byte) 0);
    }

    b_data = new byte[bmpbyteArray.size()];

    for (int j = 0; j < bmpbyteArray.size(); j++)
      b_data[j] = bmpbyteArray.get(j);
    return b_data;
  }

  /**
   * Sends '<prefix>,thin,thick,x,y,w,h,readable,content'. Example: Code128_Auto, 2, 4, 10, 20, 0,
   * 50, Bottom_Left and 'ABC' give 'BQ,2,4,10,20,0,50,1,ABC' plus CRLF.
   */
  public static void Bar_1D(BarCodeType barcodetype, int thin, int thick,
      int x, int y, int w, int h, Readable readable, String content) {

    StringBuilder sb = new StringBuilder()
        .append(barcodetype.getType())
        .append(",")
        .append(thin)
        .append(",")
        .append(thick)
        .append(",");

    sb.append(x).append(",").append(y).append(",");
    sb.append(w).append(",").append(h).append(",");

    sendCommand(sb.append(readable.ordinal()).append(",")
        .append(content).toString());

  }

  /**
   * Sends 'Z' followed by x,y,w,h,zmode,emode,pmode,length, then a CR and the data. length counts
   * bytes in the default charset, the same encoding sendCommand uses, so multi-byte characters are
   * counted as the printer receives them.
   */
  public static void Bar_Aztec(int x, int y, int w, int h, String zmode,
      int emode, String pmode, String input) {
    String head;

    byte[] formatChange = input.getBytes();
    head = new StringBuilder("Z").append(x).append(",")
          .append(y).append(",")
          .append(w).append(",")
          .append(h).append(",")
          .append(zmode).append(",")
          .append(emode).append(",")
          .append(pmode).append(",")
          .append(formatChange.length).append("\r")
          .append(input)
          .toString();

    sendCommand(head);
  }

  /**
   * Sends 'XRB' followed by x,y,rotation,mode and the byte length of input, then a CR and the
   * input; the length is counted the same way as in Bar_Aztec.
   */
  public static void Bar_DataMatrix(int x, int y, int rotation, String mode,
      String input) {
    String head;

    byte[] formatChange = input.getBytes();

    head = new StringBuilder("XRB").append(x).append(",")
        .append(y).append(",")
        .append(rotation).append(",")
        .append(mode).append(",")
        .append(formatChange.length).append("\r")
        .append(input)
        .toString();

    sendCommand(head);
  }

  /**
   * Same layout as Bar_1D, but the prefix is 'B5' plus the BarGS1Type ordinal; for example,
   * Stacked gives a command that starts 'B52,'.
   */
  public static void Bar_GS1Databar(BarGS1Type type, int thin, int thick,
      int x, int y, int w, int h, Readable readable, String content) {

    StringBuilder sb = new StringBuilder()
        .append("B5").append(type.ordinal()).append(",")
        .append(thin).append(",")
        .append(thick).append(",");

    sb.append(x).append(",").append(y).append(",");
    sb.append(w).append(",").append(h).append(",");
    sendCommand(sb.append(readable.ordinal()).append(",")
        .append(content).toString());
  }

  /**
   * Sends 'M' with the position, the h/height and w/width pairs, the mode, two primary-data
   * numbers and the content, all comma-separated; unlike the other 2D codes, this one sends no
   * length field.
   */
  public static void Bar_Maxicode(int x, int y, int h, int height, int w,
      int width, String mode, int primaryData1, int primaryData2, String content) {

    StringBuilder sb = new StringBuilder("M").append(x).append(",")
        .append(y).append(",");

    sb.append(h).append(",").append(height).append(",");
    sb.append(w).append(",").append(width).append(",");

    sendCommand(sb.append(mode).append(",")
                  .append(primaryData1).append(",")
                  .append(primaryData2).append(",")
                  .append(content).toString());
  }

  /**
   * Sends 'P' with the position, the two size pairs, the rotation, the input's byte length and
   * Security; the header is ended by LF instead of the CR that Bar_QRCode and Bar_Aztec use.
   */
  public static void Bar_PDF147(int x, int y, int h, int height, int w,
      int width, int rotation, int Security, String input) {
    String head;

    byte[] formatChange = input.getBytes();
    StringBuilder sb = new StringBuilder("P").append(x).append(",")
        .append(y).append(",");

    sb.append(h).append(",").append(height).append(",");
    sb.append(w).append(",").append(width).append(",");

    sb.append(rotation).append(",");
    sb.append(formatChange.length).append(",").append(Security).append("\n");

    head = sb.append(input).toString();
    sendCommand(head);
  }

  /**
   * Sends 'W' followed by x,y,h,w,errormode,modelnumber,maskvalue, the byte length of input and
   * datainputmode, then a CR and the input.
   */
  public static void Bar_QRCode(int x, int y, int h, int w, String errormode,
      int modelnumber, int maskvalue, int datainputmode, String input) {
    String head;

    byte[] formatChange = input.getBytes();
    StringBuilder sb = new StringBuilder("W").append(x).append(",")
        .append(y).append(",");

    sb.append(h).append(",").append(w).append(",");

    sb.append(errormode).append(",")
        .append(modelnumber).append(",")
        .append(maskvalue).append(",");

    sb.append(formatChange.length).append(",").append(datainputmode).append("\r");

    head = sb.append(input).toString();
    sendCommand(head);
  }

  /**
   * Sends '~S,Check' and returns the reply as text, or null when the send fails or nothing
   * arrives, because rec[0] is only filled when data was read.
   */
  public static String CheckStatus() {
    if (sendCommand("~S,Check")) {
      String rec[] = new String[1]; // for read usage
      int i = read(rec); // receive the status
      if (verbose)
        Log.d(TAG, Integer.toString(i));

      return rec[0];
    }
    return null;
  }

  /**
   * Returns an opaque gray ARGB value for one pixel, and turns a fully transparent black pixel (0)
   * into opaque white. For None, Cluster and Dipersed the gray is forced to 0 or 255; Diffusion
   * returns the gray unchanged, because loadImage and putImage handle that mode with their own
   * diffusion code.
   */
  private static int GetGrayDither(int color, int x, int y,
      ImageDithering type) {
    float gray = 0;

    if (color == 0x00000000)
      return 0xFFFFFFFF;
    else {
      // weighted gray value of the b, g and r channels, rounded
      gray = (float) ((float) (color & 0x000000FF) * 0.299
          + ((float) ((color & 0x0000FF00) >> 8) * 0.587
          + (float) ((color & 0x00FF0000) >> 16) * 0.114) + 0.5);

      // Example: gray 100 at x 7, y 2 with Cluster is compared with ClusterMask[2][1] = 190, so
      // the pixel becomes black.
      switch (type) {
      case None:
        if (gray < 127.5f)
          gray = 0.0f;
        else
          gray = 255.0f;
        break;
      case Cluster:
        if (gray < ClusterMask[y % 6][x % 6])
          gray = 0.0f;
        else
          gray = 255.0f;
        break;
      case Dipersed:
        if (gray < DispersMask[y % 8][x % 8])
          gray = 0.0f;
        else
          gray = 255.0f;
        break;
      case Diffusion:
        break;
      default:
        break;
      }

      // The same gray goes into red, green and blue, so pixelBrightness later reads it back
      // unchanged.
      return 0xFF000000 | (((int) gray) << 16) | (((int) gray) << 8)
          | ((int) gray);
    }
  }

  /**
   * Plain average of red, green and blue (0 to 255), ignoring alpha; a fully transparent 0 counts
   * as white (255), so the transparent corners of rendered text print no dots.
   */
  private static int GetGrayLevel(int color) {
    int resultcolor = 0;

    if (color == 0x00000000)
      return 0x000000FF;
    else {
      resultcolor = (((color & 0x00FF0000) >> 16)
          + ((color & 0x0000FF00) >> 8) + (color & 0x000000FF)) / 3;
      if (resultcolor > 255)
        resultcolor = 255;
    }

    return resultcolor;
  }

  /**
   * Reads the file with a single readFileonce call and copies the bytes read into an array of
   * exactly that length. A missing file is printed and rethrown as FileNotFoundException; other
   * read errors give an empty array.
   */
  private static byte[] ImageFile(String path) throws FileNotFoundException {
    byte[] data;
    int datalength;

    try {
      datastream = new FileInputStream(new File(path));
      datalength = readFileonce();
      closeDatastream();
      data = new byte[datalength];
      for (int i = 0; i < datalength; i++) {
        data[i] = fileBuffer[i];
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      throw e;
    }

    return data;

  }

  /**
   * Close errors are ignored, so the bytes already read are still used.
   */
  private static void closeDatastream() {
    try {
      datastream.close();
    } catch (IOException e) {
    }
  }

  /**
   * Sends 'A<font>,x,y,Xmul,Ymul,gap,content,rotate' in the default charset. Example: font C at
   * 10,20 with multipliers 1,1, gap 0, 'Hi' and rotate 'N' gives 'AC,10,20,1,1,0,Hi,N'.
   */
  public static void InternalFont_TextOut(InternalFontID fontid, int x,
      int y, int Xmul, int Ymul, int gap, String content, String rotate) {
    StringBuilder sb = new StringBuilder("A").append(fontid.toString())
        .append(",").append(x).append(",");

    sb.append(y).append(",").append(Xmul).append(",");
    sb.append(Ymul).append(",").append(gap).append(",");

    sendCommand(sb.append(content).append(",").append(rotate).toString());
  }

  /**
   * Collects whatever the open transport returns, and returns null when no transport is open or
   * nothing could be read.
   */
  private static byte[] ReadFunction() {
    // Receive buffer used only by the USB branch; each bulkTransfer reads up to 65536 bytes into
    // it.
    byte[] data = new byte[65536];

    if (connected) {
      int numByte = 0;
      try {
        byte[] rebuf = new byte[0];
        // Socket branch: polls available() five times, 200 ms apart, and each arrival resets i, so
        // the loop ends only after about one second with no new data.
        for (int i = 0; i < 5; i++) {
          numByte = mmInStream.available();
          if (numByte > 0) {
            Log.d(TAG, Integer.toString(numByte));
            // new data arrived: restart the wait count
            i = -1;
            byte[] rebuf2 = new byte[numByte];
            mmInStream.read(rebuf2);
            // Grows rebuf by copying the old bytes and then the new chunk into a fresh array.
            ByteBuffer bytebuffer = ByteBuffer.allocate(rebuf.length
                + rebuf2.length);
            bytebuffer.put(rebuf);
            bytebuffer.put(rebuf2);
            rebuf = bytebuffer.array();
          } else {
            Thread.sleep(200);
          }
        }

        // An empty result, an IOException or an interrupt all fall through to the final return of
        // null.
        if (rebuf.length != 0) {
          return rebuf;
        }
      } catch (IOException | InterruptedException e) {
      }
    } else if (usbConnected) {

      // USB branch: keeps reading until bulkTransfer returns a negative value, which happens when
      // the 2000 ms timeout passes with no data or on an error, and gathers every chunk in order.
      if (usbDeviceConnection.claimInterface(usbInterface, true)) {
        ArrayList<Byte> byteArray = new ArrayList<Byte>();
        int rx = -1;

        while (true) {
          rx = usbDeviceConnection.bulkTransfer(USB_IN, data, 65536, 2000);

          if (rx > -1) {
            byte[] temp = new byte[rx];

            for (int i = 0; i < rx; i++) {
              byteArray.add(data[i]);
            }

          } else {
            break;
          }
        }

        byte[] rebuf = new byte[byteArray.size()];

        for (int i = 0; i < rebuf.length; i++) {
          rebuf[i] = byteArray.get(i);
        }

        return rebuf;

      }
    } else if ((bleConnected)) {
      // The BLE branch returns whatever Bluetooth_LE.BLERead gives.
      return bluetooth_le.BLERead();
    } else {
      return null;
    }

    return null;
  }

  /**
   * Same layout as InternalFont_TextOut, but with the command letter 'V' and a download font name
   * appended as it stands.
   */
  public static void SoftFont_TextOut(DownloadFontID fontid, int x, int y,
      int Xmul, int Ymul, int gap, String content, String rotate) {
    StringBuilder sb = new StringBuilder("V").append(fontid.toString())
        .append(",").append(x).append(",");

    sb.append(y).append(",").append(Xmul).append(",");
    sb.append(Ymul).append(",").append(gap).append(",");

    sendCommand(sb.append(content).append(",").append(rotate).toString());
  }

  /**
   * Has two forms. With None it sends 'AT,x,y,w,h,rotate,content,0,0,IdAndMode'; otherwise the
   * font letter follows 'AT' and is repeated after the text. Example: font B at 10,20, size 30,30,
   * rotate 0, 'Hi' and 'M' gives 'ATB,10,20,30,30,0,HiE,B,0,M'.
   */
  public static void TrueTypeFont_TextOut(DownloadFontID fontid, int x, int y,
      int w, int h, int rotate, String content, String IdAndMode) {
    String head;
    if (fontid.toString().equals("None")) {
      StringBuilder sb = new StringBuilder("AT,").append(x).append(",")
          .append(y).append(",");

      sb.append(w).append(",").append(h).append(",");

      head = sb.append(rotate).append(",")
              .append(content).append(",0,0,")
              .append(IdAndMode).toString();
    } else {
      StringBuilder sb = new StringBuilder("AT").append(fontid.toString()).append(",")
          .append(x).append(",");
      sb.append(y).append(",").append(w).append(",");
      sb.append(h).append(",").append(rotate).append(",");

      head = sb.append(content).append("E,")
          .append(fontid.toString()).append(",0,")
          .append(IdAndMode).toString();
    }

    sendCommand(head);
  }

  /**
   * Returns the list built by UDP_ScanPrinter.Scan.
   */
  public static ArrayList<String> WiFiPrinterSearch() {
    return new UDP_ScanPrinter().Scan();
  }

  /**
   * Closes only the first transport found, checked in the order WiFi socket, Bluetooth socket,
   * BLE, USB. The USB branch opens the device through usbManager when no connection is open, so it
   * relies on set_USB having run.
   */
  public static boolean close() {
    if (debugLog)
      Log.d(TAG, "close()");

    // The shared streams are cleared whichever transport is closed.
    goutStream = null;
    mmInStream = null;

    if (WFsocket != null)
      return closeWiFi();
    else if (btSocket != null || btSocketis != null)
      return closeBT();
    else if (bluetooth_le != null)
      return closeBLE();
    else {
      if (usbDeviceConnection == null)
        usbDeviceConnection = usbManager.openDevice(usbDevice);
      if (usbDeviceConnection != null)
        return closeUSB();
    }
    return false;
  }

  /**
   * Disconnects through Bluetooth_LE and drops the object, so close's BLE check no longer matches
   * afterwards.
   */
  private static boolean closeBLE() {
    bluetooth_le.DisconnectBLE();
    bluetooth_le = null;
    bleConnected = false;

    return true;
  }

  /**
   * Closes the insecure or the secure socket according to Insb; the references and the connected
   * flag are cleared only when close succeeds, and otherwise false is returned with them still
   * set.
   */
  private static boolean closeBT() {
    try {
      if (debugLog)
        Log.d(TAG, "close Bluetooth");
      if(Insb) 
        btSocketis.close();
      else
        btSocket.close();
      btSocket = null;
      btSocketis = null;
      btAdapter = null;
      connected = false;
    } catch (IOException e2) {
      if (verbose)
        Log.e(TAG, "ON RESUME: Output stream creation failed.", e2);
      return false;
    }
    return true;
  }

  /**
   * Closes the device connection and clears the connection, device, interface and manager
   * references and usbConnected; USB_IN and USB_OUT keep their values, so the next USB open runs
   * set_USB again.
   */
  private static boolean closeUSB() {
    usbDeviceConnection.close();

    if (usbDeviceConnection != null)
      usbDeviceConnection = null;

    if (usbDevice != null)
      usbDevice = null;

    if (usbInterface != null)
      usbInterface = null;

    if (usbManager != null)
      usbManager = null;

    if (usbConnected)
      usbConnected = false;

    return true;
  }

  /**
   * Same pattern as closeBT: the references and the flag are cleared only after a successful
   * close.
   */
  private static boolean closeWiFi() {
    try {
      if (debugLog)
        Log.d(TAG, "closeWiFi");

      WFsocket.close();
      WFsocket = null;
      WFaddress = null;
      connected = false;
    } catch (IOException e2) {
      if (debugLog)
        Log.e(TAG, "ON RESUME: Output stream creation failed.", e2);
      return false;
    }
    return true;
  }

  /**
   * Level 0 turns both flags off, 1 turns on only debugLog, 2 only verbose, and 3 both; any other
   * level leaves the flags as they were.
   */
  public static void debug(int level) {
    switch (level) {
    case 0:
      debugLog = false;
      verbose = false;
      break;
    case 1:
      debugLog = true;
      verbose = false;
      break;
    case 2:
      debugLog = false;
      verbose = true;
      break;
    case 3:
      debugLog = true;
      verbose = true;
      break;
    default:
      break;
    }

    if (debugLog)
      Log.d(TAG, "debug()");
  }

  /**
   * Draws one line of text into a bitmap just large enough to hold it, then rotates it. Width is
   * measureText truncated to an int, height is |ascent| + |descent|, and the baseline sits at
   * |ascent| so the tallest glyphs touch the top edge. Empty input gives width 0, and
   * Bitmap.createBitmap rejects a zero size with IllegalArgumentException.
   */
  private static Bitmap drawText(Typeface font, int size, int degrees,
      boolean reverseprint, boolean underline, boolean strikethru, String input) {
    Bitmap myBitmap;
    Paint textPaint = new Paint();

    // Define the color of reverse or normal
    if (reverseprint)
      textPaint.setColor(Color.WHITE);
    else
      textPaint.setColor(Color.BLACK);

    // Define the font style and text size of the bitmap
    textPaint.setTypeface(font);
    textPaint.setTextSize(size);
    textPaint.setUnderlineText(underline);
    textPaint.setStrikeThruText(strikethru);

    Paint.FontMetrics metrics = textPaint.getFontMetrics();
    int mTextWidth = (int) textPaint.measureText(input);
    int mTextHeight = (int) (Math.abs(metrics.ascent) + Math.abs(metrics.descent));
    float ascent = Math.abs(metrics.ascent);

    // Define a bitmap to hold the text
    myBitmap = Bitmap.createBitmap(mTextWidth, mTextHeight,
        Bitmap.Config.ARGB_8888);
    Canvas myCanvas = new Canvas(myBitmap);

    // Define the background for canvas
    if (reverseprint)
      myCanvas.drawColor(Color.BLACK);
    else
      myCanvas.drawColor(Color.WHITE);

    myCanvas.drawText(input, 0, Math.abs(metrics.ascent), textPaint);

    // Define the matrix for rotation
    Matrix mtx = new Matrix();
    if (degrees != 0) {
      mtx.setRotate(degrees);
    }

    // With a rotation matrix, createBitmap returns a bitmap large enough for the turned rectangle;
    // for angles that aren't multiples of 90 the uncovered corners are transparent 0, which
    // GetGrayLevel later reads as white.
    Bitmap resizedBitmap = Bitmap.createBitmap(myBitmap, 0, 0,
        myBitmap.getWidth(), myBitmap.getHeight(), mtx, true);
    resizedBitmap.setHasAlpha(true);

    return resizedBitmap;

  }

  /**
   * Like drawText, but StaticLayout breaks the text into lines no wider than width. The bitmap
   * takes the layout's width, which is that width, and its total line height before the same
   * rotation.
   */
  private static Bitmap drawText_WordWrap(Typeface font, int size, int width,
      int degrees, boolean reverseprint, boolean underline,
      boolean strikethru, String input) {
    Bitmap myBitmap;
    TextPaint textPaint = new TextPaint();
    Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    StaticLayout staticLayout;

    // Define the color of reverse or normal
    if (reverseprint)
      textPaint.setColor(Color.WHITE);
    else
      textPaint.setColor(Color.BLACK);

    // Define the font style and text size of the bitmap
    textPaint.setTypeface(font);
    textPaint.setTextSize(size);
    textPaint.setUnderlineText(underline);
    textPaint.setStrikeThruText(strikethru);

    staticLayout = new StaticLayout(input, textPaint, width, alignment, 1.0f,
        0.0f, false);

    // Define a bitmap to hold the text
    myBitmap = Bitmap.createBitmap(staticLayout.getWidth(),
        staticLayout.getHeight(), Bitmap.Config.ARGB_8888);

    Canvas myCanvas = new Canvas(myBitmap);

    // Define the background for canvas
    if (reverseprint)
      myCanvas.drawColor(Color.BLACK);
    else
      myCanvas.drawColor(Color.WHITE);
    staticLayout.draw(myCanvas);

    // Define the matrix for rotation
    Matrix mtx = new Matrix();
    if (degrees != 0) {
      mtx.setRotate(degrees);
    }
    return Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(),
        myBitmap.getHeight(), mtx, true);
  }

  /**
   * Draws the text with the given Typeface style (for example Typeface.BOLD), turns it into a
   * 1-bit BMP and stores it in the printer. The '~Eb,filename,length' line goes first, followed by
   * the raw BMP bytes; only the result of the data write is returned.
   */
  public static boolean ecTextDownload(Typeface font, int style, int size,
      int degrees, boolean reverseprint, boolean underline,
      boolean strikethru, String filename, String input) {

    Typeface font2 = Typeface.create(font, style);
    Bitmap bitmap = drawText(font2, size, degrees, reverseprint, underline,
        strikethru, input);

    byte[] data = BMPformat(bitmap);

    String head = new StringBuilder("~Eb,").append(filename).append(",")
        .append(data.length).toString();

    sendCommand(head);

    return writeByte(data);
  }

  /**
   * Draws the text and prints it at x, y through putImage, which dithers by error diffusion.
   */
  public static boolean ecTextOut(int x, int y, Typeface font, int style,
      int size, int degrees, boolean reverseprint, boolean underline,
      boolean strikethru, String input) {

    Typeface font2 = Typeface.create(font, style);
    Bitmap bitmap = drawText(font2, size, degrees, reverseprint, underline,
        strikethru, input);

    return putImage(x, y, bitmap);
  }

  /**
   * Word-wrapped form of ecTextOut; width is the wrap width in pixels before rotation.
   */
  public static boolean ecTextOutWordWrap(int x, int y, Typeface font,
      int style, int size, int width, int degrees, boolean reverseprint,
      boolean underline, boolean strikethru, String input) {

    Typeface font2 = Typeface.create(font, style);

    Bitmap bitmap = drawText_WordWrap(font2, size, width, degrees,
        reverseprint, underline, strikethru, input);

    return putImage(x, y, bitmap);
  }

  /**
   * Has to be called before openport with type 3 or 4, because set_USB and the BLE helper read
   * this context.
   */
  public static void getMainContext(Context context) {
    Brivenor.context = context;
  }

  /**
   * Get the printer DPI value: 203, 300 or 600.
   * Returns -1 if the value can't be read or the print head width is unknown.
   */
  public static int getPrinterDPI() {
    // Asks for an internal value and expects a reply containing 'EEPROM[24]=' followed by a
    // number; for example, 'EEPROM[24]=108' maps to TPH_4INCH_200 and returns 203.
    if (sendCommand("~~INTERNALCOMMANDM5,24")) {
      String rec[] = new String[1]; // for read usage
      int length = read(rec);
      if (length != 0) {
        if (rec[0].contains("EEPROM[24]=")) {
          int position = rec[0].indexOf("=");
          String trimstr = rec[0].substring(position + 1).replace("\r\n", "")
              .trim();

          // If the text after '=' is not a plain integer, parseInt throws NumberFormatException to
          // the caller.
          int value = Integer.parseInt(trimstr);

          TPHWidth tphWidth = TPHWidth.GetByValue(value);
          if (tphWidth == null)
            return -1;

          switch (tphWidth) {
          case TPH_2INCH_200:
          case TPH_4INCH_200:
          case TPH_4INCH_200_104:
          case TPH_8INCH_200:
            return 203;
          case TPH_2INCH_300:
          case TPH_4INCH_300:
          case TPH_8INCH_300:
            return 300;
          case TPH_4INCH_600:
            return 600;
          default:
            break;
          }
        }
      }

    }
    return -1;
  }

  public static String getVersion() {
    return "1.0.1";
  }

  /**
   * Appends k to bmpbyteArray as four bytes, lowest first, as BMP headers require; for example, 62
   * becomes 3E 00 00 00.
   */
  private static void getintbyte(int k) {
    bmpbyteArray.add((byte) (k & 0xff));
    bmpbyteArray.add((byte) (k >> 8 & 0xff));
    bmpbyteArray.add((byte) (k >> 16 & 0xff));
    bmpbyteArray.add((byte) (k >> 24 & 0xff));

  }

  // for the Little Endian usage
  private static void getshortbyte(short k) {
    // Appends the low byte, then the high byte; for example, 1 becomes 01 00.
    bmpbyteArray.add((byte) (k & 0xff));
    bmpbyteArray.add((byte) (k >> 8 & 0xff));
  }

  /**
   * Send the image format to Brivenor printer
   * 
   * @param path
   *          the path of the image file.
   * @param imagename
   *          the image name for storing in printer.
   * @return boolean to indicate if the process can be done successful.
   */
  public static boolean loadImage(String path, String imagename)
      throws FileNotFoundException {
    if (debugLog)
      Log.d(TAG, "loadImage()");

    byte[] data = null;
    String head;

    // The '~MDELG,' line with the image name goes out before the path is checked, so it is sent
    // even when the method later throws.
    head = "~MDELG," + imagename;
    sendCommand(head);

    // The format is chosen by how the path ends, in all lower or all upper case only. BMP and PCX
    // files are sent byte for byte; a PNG is decoded, grayed by setPNG and rebuilt by BMPformat as
    // a 1-bit BMP.
    if (path.endsWith("bmp") || path.endsWith("BMP")) {
      data = ImageFile(path);
      head = new StringBuilder("~EB,").append(imagename).append(",")
              .append(data.length).toString();
      sendCommand(head);
    } else if (path.endsWith("pcx") || path.endsWith("PCX")) {
      data = ImageFile(path);
      head = new StringBuilder("~EP,").append(imagename).append(",")
            .append(data.length).toString();
      sendCommand(head);
    } else if (path.endsWith("png") || path.endsWith("PNG")) {
      Bitmap png = BitmapFactory.decodeFile(path);
      if (png == null)
        throw new FileNotFoundException();
      data = BMPformat(setPNG(png));
      head = new StringBuilder("~Eb,").append(imagename).append(",")
            .append(data.length).toString();
      sendCommand(head);
    }

    // Any other ending, mixed case such as 'Png' included, leaves data null and ends here.
    if (data == null) {
      throw new FileNotFoundException();
    }

    // The image bytes are followed by CRLF and written in a single call.
    ByteBuffer bytebuffer = ByteBuffer.allocate(data.length
          + "\r\n".getBytes().length);
    bytebuffer.put(data);
    bytebuffer.put("\r\n".getBytes());

    return writeByte(bytebuffer.array());
  }

  /**
   * Connects an RFCOMM socket to the device at macAddress using the serial-port service UUID and
   * takes its streams, returning false at the first step that fails.
   */
  private static boolean openBT(String macAddress) {

    if (btAdapter != null)
      btAdapter = null;

    // Set up a pointer to the remote node using it's address.

    if (verbose)
      Log.e(TAG, "Bluetooth address: " + macAddress);

    // Get the local Bluetooth adapter
    if (verbose)
      Log.e(TAG, "+++ BluetoothAdapter.getDefaultAdapter +++");
    btAdapter = BluetoothAdapter.getDefaultAdapter();

    BluetoothDevice device = null;
    device = btAdapter.getRemoteDevice(macAddress);

    // Get a BluetoothSocket to connect with the given BluetoothDevice.
    if (verbose)
      Log.e(TAG, "+ ABOUT TO SAND SOMETHING TO SERVER +");
    try {
      // Insb decides whether the insecure or the secure RFCOMM socket is created; every later step
      // uses the same choice.
      if(Insb) 
        btSocketis = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
      else
        btSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
    } catch (IOException e) {
      if (verbose)
        Log.e(TAG, " Socket creation failed.", e);
      return false;
    }

    // Discovery is resource-intensive. Make sure it isn't going on
    // when you attempt to connect and pass your message.
    btAdapter.cancelDiscovery();

    // Establish the connection. This will block until it connects.
    try {
     
      // connect blocks until the link is up or fails; on failure the socket is closed and false is
      // returned.
      if(Insb) {
        btSocketis.connect();
        if (verbose)
          Log.e(TAG, "InscureBT connection established, data transfer link open.");
      } else {
        btSocket.connect();
        if (verbose)
          Log.e(TAG, "BT connection established, data transfer link open.");
      }
    } catch (IOException e) {
      if (verbose)
        Log.e(TAG, "Unable to create socket during connection failure", e);
      try {
        if (Insb)
          btSocketis.close();
        else
          btSocket.close();
      } catch (IOException e2) {
      }
      return false;
    }

    // Create a data stream so we can talk to server.
    try {
      if(Insb) {
        goutStream = btSocketis.getOutputStream();
        mmInStream = btSocketis.getInputStream();
      } else {
        goutStream = btSocket.getOutputStream();
        mmInStream = btSocket.getInputStream();
      }
    } catch (IOException e2) {
      if (debugLog)
        Log.e(TAG, "ON RESUME: Output&Input stream creation failed.", e2);
      return false;
    }

    if (debugLog)
      Log.d(TAG, "Output&Input stream are created.");

    return true;

  }

  /**
   * Parses 'host' or 'host:port'; only a split into exactly two parts sets the port, and any other
   * count keeps 9100 and resolves the text before the first colon. Example: 'host:6101' connects
   * to port 6101.
   */
  private static boolean openWiFi(String ipAddress) {

    String[] ipport = ipAddress.split(":");

    try {

      if (ipport.length == 2)
        port = Integer.parseInt(ipport[1]);
      else
        port = 9100;

      // getByName may block while it resolves the name; an unknown host ends in the catch and
      // returns false.
      server = InetAddress.getByName(ipport[0]);
      if (verbose)
        Log.e(TAG, "InetAddress:" + server);
    } catch (IOException e) {
      if (verbose)
        Log.e(TAG, " Socket creation failed.", e);
      e.printStackTrace();
      if (verbose)
        Log.e(TAG, "+++ WifiAdapter.getDefaultAdapter +++");
      return false;
    }

    try {
      if (verbose)
        Log.e(TAG, "+ ABOUT TO SAND SOMETHING TO SERVER +");
      WFsocket = new Socket();

      WFsocket.setSendBufferSize(1024);
      // connect is called with no timeout argument, so it waits as long as the platform's own
      // connect does.
      WFsocket.connect(new InetSocketAddress(server, port));

      if (verbose)
        Log.e(TAG, "Socket to " + ipAddress + " is created");

    } catch (IOException e) {

      if (verbose)
        Log.e(TAG, "Socket creation failed.", e);

      return false;
    }

    // Create a data stream so we can talk to server.

    try {
      goutStream = WFsocket.getOutputStream();
      mmInStream = WFsocket.getInputStream();

    } catch (IOException e2) {
      if (verbose)
        Log.e(TAG, "ON RESUME: Output&Input stream creation failed.", e2);
      return false;
    }

    if (debugLog)
      Log.d(TAG, "Output&Input stream are created.");

    return true;

  }

  /**
   * Type 1 opens WiFi at 'host[:port]', 2 classic Bluetooth at a MAC address, 3 USB (Address is
   * ignored) and 4 BLE at Address; any other type returns false without changing any state. Each
   * case sets its own flag from the open result and clears the other two, which routes
   * sendFunction and ReadFunction to the new transport.
   */
  public static boolean openport(String Address, int type) {
    if (debugLog)
      Log.d(TAG, "open()");

    boolean returnValue = false;

    switch (type) {
    case 1:
      if (debugLog)
        Log.d(TAG, "Wifi");

      // Replaces the thread policy with one that only logs disk and network use, so blocking
      // socket work on the calling thread is logged instead of throwing under the default policy;
      // the VM policy ends the process when a SQLite object leaks.
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
          .detectDiskReads().detectDiskWrites().detectNetwork()
          .penaltyLog().build();
      StrictMode.setThreadPolicy(policy);
      StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
          .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
          .build());
      returnValue = openWiFi(Address);

      if (returnValue)
        connected = true;
      else
        connected = false;

      usbConnected = false;
      bleConnected = false;
      break;
    case 2:
      if (debugLog)
        Log.d(TAG, "Bluetooth");

      returnValue = openBT(Address);

      if (returnValue)
        connected = true;
      else
        connected = false;

      usbConnected = false;
      bleConnected = false;
      break;
    case 3:
      if (debugLog)
        Log.d(TAG, "USB");

      // set_USB asks for permission when it is missing but does not wait for the answer, so
      // usbConnected can turn true before access is granted.
      returnValue = set_USB();
      if (returnValue)
        usbConnected = true;
      else
        usbConnected = false;

      connected = false;
      bleConnected = false;
      break;
    case 4:
      if (debugLog)
        Log.d(TAG, "BLE");

      // A new Bluetooth_LE is built on every BLE open, using the context stored by getMainContext.
      bluetooth_le = new Bluetooth_LE(context);
      returnValue = bluetooth_le.ConnectBLE(Address);

      if (returnValue)
        bleConnected = true;
      else
        bleConnected = false;

      connected = false;
      usbConnected = false;
      break;
    default:
      returnValue = false;
      break;
    }
    return returnValue;
  }

  private static int pixelBrightness(int red, int green, int blue) {
    return (red + green + blue) / 3;
  }

  /**
   * Sends a prepared command file as it is: one readFileonce call (at most 65536 bytes), copied
   * into an exact-size array and written with writeByte. A missing file throws
   * FileNotFoundException from the FileInputStream constructor.
   */
  public static boolean printCmdFile(String path) throws FileNotFoundException {
    if (debugLog)
      Log.d(TAG, "printCmdFile()");

    byte[] data;
    int datalength;

    file = new File(path);
    datastream = new FileInputStream(file);

    datalength = readFileonce();
    closeDatastream();
    data = new byte[datalength];

    if (verbose)
      Log.d(TAG, Integer.toString(datalength));

    for (int i = 0; i < datalength; i++) {
      data[i] = fileBuffer[i];
    }

    return writeByte(data);
  }

  // public method
  public static boolean putImage(int x, int y, Bitmap bitmap) {

    // Prints a bitmap at x, y as a 'Q' raster. Error diffusion turns each pixel black or white,
    // then each row is packed eight pixels per byte, leftmost pixel in the high bit, with bit 1
    // meaning a black dot.
    int gray;
    int height = bitmap.getHeight();
    int width = bitmap.getWidth();
    int[] pixels = new int[width * height];
    int One_Line_Bit_Count = 0;
    byte[] buffer;
    ArrayList<Byte> byteArray;
    String head;

    // e[i][k] accumulates darkness (255 minus the gray level) carried into pixel (i, k) from
    // neighbours already processed.
    int[][] e = new int[width][height];

    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

    for (int k = 0; k < height; k++)
      for (int i = 0; i < width; i++)
        e[i][k] = 0;

    // Serpentine scan: even rows run left to right and odd rows right to left, and the error
    // weights are mirrored so they always point ahead of the scan.
    for (int k = 0; k < height; k++) {
      if ((k & 0x01) == 0) {
        for (int i = 0; i < width; i++) {
          int pixelIndex = k * width + i;
          int currentPixel = pixels[pixelIndex];
          e[i][k] += 255 - GetGrayLevel(currentPixel);
          // Once the accumulated darkness reaches 255, the pixel turns black and 255 is removed.
          // The leftover is split in sixteenths: 7 to the next pixel in the row, 5 below, 3
          // below-behind and 1 below-ahead. Example: gray 200 gives darkness 55, so the pixel
          // stays white, and err 3 sends 21 ahead, 15 below, and 9 and 3 to the diagonals.
          if (e[i][k] >= 255) {
            e[i][k] -= 255;
            pixels[pixelIndex] = 0xff000000;
          } else {
            pixels[pixelIndex] = 0xffffffff;
          }
          int err = e[i][k] / 16;
          if (i < width - 1)
            e[i + 1][k] += err * 7;
          if (k < height - 1) {
            e[i][k + 1] += err * 5;
            if (i > 0)
              e[i - 1][k + 1] += err * 3;
            if (i < width - 1)
              e[i + 1][k + 1] += err * 1;
          }
        }
      } else {
        for (int i = width - 1; i >= 0; i--) {
          int pixelIndex = k * width + i;
          int currentPixel = pixels[pixelIndex];
          e[i][k] += 255 - GetGrayLevel(currentPixel);
          if (e[i][k] >= 255) {
            e[i][k] -= 255;
            pixels[pixelIndex] = 0xff000000;
          } else {
            pixels[pixelIndex] = 0xffffffff;
          }
          int err = e[i][k] / 16;
          if (i > 0)
            e[i - 1][k] += err * 7;
          if (k < height - 1) {
            e[i][k + 1] += err * 5;
            if (i < width - 1)
              e[i + 1][k + 1] += err * 3;
            if (i > 0)
              e[i - 1][k + 1] += err * 1;
          }
        }
      }
    }

    // Bytes per row, rounded up: width 20 needs 3 bytes, the last one holding 4 pixels and 4 zero
    // bits.
    if ((width % 8) != 0) {
      One_Line_Bit_Count = (width / 8) + 1;
    } else {
      One_Line_Bit_Count = width / 8;
    }
    byteArray = new ArrayList<Byte>();

    // Header 'Qx,y,bytesPerRow,height' ended by LF, for example 'Q10,20,3,50'; the raster bytes
    // follow directly with no terminator.
    head = new StringBuilder("Q").append(x).append(",")
          .append(y).append(",")
          .append(One_Line_Bit_Count).append(",")
          .append(height).append("\n")
          .toString();

    byte[] temp = head.getBytes();

    for (int i = 0; i < temp.length; i++)
      byteArray.add(temp[i]);

    // write the pixel
    for (int h = 0; h < height; h++) {
      for (int i = 0; i < One_Line_Bit_Count; i++) {
        byte b = 0;

        // The byte is shifted for all eight bits, so columns past the width stay 0 (no dot) and
        // every row stays byte-aligned.
        for (int j = 0; j < 8; j++) {
          b = (byte) (b << 1);
          if (i * 8 + j < width) {
            // Diffused pixels are pure black or white, so brightness here is 0 or 255, and the 127
            // test only reads the earlier choice back.
            gray = pixelBrightness(pixels[h * width + i * 8 + j]);
            b = gray < 127 ? (byte) (b | 0x01) : b;
          }
        }

        byteArray.add(b);

      }

    }

    buffer = new byte[byteArray.size()];
    for (int i = 0; i < byteArray.size(); i++) {
      buffer[i] = byteArray.get(i);
    }

    if (verbose)
      Log.d("Brivenor JAR putImage", Integer.toString(buffer.length));

    return writeByte(buffer);
  }

  /**
   * Decodes the bytes with the default charset into rec[0] and returns the number of chars, which
   * can differ from the byte count. rec needs at least one element, and rec[0] is left untouched
   * when nothing was read (the return is then 0).
   */
  public static int read(String[] rec) {
    int length = 0;

    byte[] readData = ReadFunction();

    if (readData != null) {
      length = readData.length;
      rec[0] = new String(readData, 0, length);
      length = rec[0].length();
    }
    return length;
  }

  /**
   * Copies the received bytes into rec and returns their count; rec must be at least as long as
   * the reply, or the copy throws ArrayIndexOutOfBoundsException.
   */
  public static int readByte(byte[] rec) {
    int length = 0;

    byte[] readData = ReadFunction();

    if (readData != null) {
      length = readData.length;
      for (int i = 0; i < readData.length; i++)
        rec[i] = readData[i];
    }
    return length;
  }

  /**
   * Makes a single read call into a new 65536-byte fileBuffer, so it returns at most 65536 bytes,
   * possibly fewer than the file holds; an IOException returns 0.
   */
  private static int readFileonce() {

    int result = 0;
    try {

      fileBuffer = new byte[65536];

      result = datastream.read(fileBuffer);

    } catch (IOException e) {
      return 0;
    }

    // an empty file reads as -1
    if (result < 0)
      result = 0;

    return result;
  }

  /**
   * Appends CRLF and sends the default-charset bytes through sendFunction; the single-argument
   * text commands in this class rely on it for their terminator.
   */
  public static boolean sendCommand(String String) {
    if (debugLog)
      Log.d(TAG, "sendCommand()");

    String += "\r\n";
    byte[] appdata = String.getBytes();

    return sendFunction(appdata);
  }

  /**
   * Writes to the first open transport in the order socket stream, USB, BLE, and returns false
   * when none is open.
   */
  private static boolean sendFunction(byte[] data) {

    if (connected) {

      try {
        goutStream.write(data);
      } catch (IOException e1) {
        if (verbose)
          Log.e(TAG, "ON RESUME: Exception during write.", e1);
        return false;
      }

    } else if (usbConnected) {
      // The USB connection is opened on the first send if needed, using usbManager and usbDevice
      // from set_USB.
      if (usbDeviceConnection == null)
        usbDeviceConnection = usbManager.openDevice(usbDevice);

      // claimInterface with force set to true may detach a kernel driver from the interface; if
      // the claim fails, nothing is sent and false is returned.
      if (usbDeviceConnection.claimInterface(usbInterface, true)) {

        int dataLength = 0;

        // Splits data longer than USB_Max_Size into full chunks and a remainder. Example: 40000
        // bytes give dataLength 2 and remains 7232, so passes 0 and 1 send 16384 bytes each and
        // pass 2 sends 7232; for exactly 32768 bytes remains is 0, and pass 2 returns true at
        // once.
        if (data.length > USB_Max_Size) {

          dataLength = data.length / USB_Max_Size;
          int remains = data.length % USB_Max_Size;

          for (int LoopCounter = 0; LoopCounter <= dataLength; LoopCounter++) {

            if (LoopCounter != dataLength) {
              byte[] temp = new byte[USB_Max_Size];
              int ArrayCounter = 0;
              for (int j = USB_Max_Size * LoopCounter; j < USB_Max_Size
                  * LoopCounter + USB_Max_Size; j++) {
                temp[ArrayCounter] = data[j];
                ArrayCounter += 1;
              }

              // Each chunk transfer has a 300 ms timeout.
              usbDeviceConnection.bulkTransfer(USB_OUT, temp, temp.length,
                  300);
              temp = null;
            } else {

              if (LoopCounter == dataLength) {
                if (remains > 0) {
                  byte[] temp = new byte[remains];
                  int ArrayCounter = 0;
                  for (int k = USB_Max_Size * LoopCounter; k < USB_Max_Size
                      * LoopCounter + remains; k++) {
                    temp[ArrayCounter] = data[k];
                    ArrayCounter += 1;
                  }
                  usbDeviceConnection.bulkTransfer(USB_OUT, temp,
                      temp.length, 300);
                  temp = null;
                } else {
                  return true;
                }
              }
            }

          }

        } else {
          usbDeviceConnection.bulkTransfer(USB_OUT, data, data.length, 300);
        }

      } else {
        return false;
      }

    } else if (bleConnected) {
      // BLE returns whatever Bluetooth_LE.BLESend reports.
      return bluetooth_le.BLESend(data);
    } else
      return false;

    return true;
  }

  /**
   * Turns a decoded PNG into an opaque gray image. Pixels that are exactly 0 (transparent black)
   * become white, every pixel becomes the average of its red, green and blue, and alpha is forced
   * to 255. Partly transparent pixels keep their colour; for example, 0x80FF0000 averages to gray
   * 85.
   */
  private static Bitmap setPNG(Bitmap src) {

    int[] colors = new int[src.getHeight() * src.getWidth()];

    src.getPixels(colors, 0, src.getWidth(), 0, 0, src.getWidth(),
        src.getHeight());

    for (int j = 0; j < src.getHeight(); j++) {
      for (int i = 0; i < src.getWidth(); i++) {
        if (colors[(j * src.getWidth()) + i] == 0)
          colors[(j * src.getWidth()) + i] = 0xffffffff;

        int result = colors[(j * src.getWidth()) + i];

        result = (((result & 0x00FF0000) >> 16)
            + ((result & 0x0000FF00) >> 8) + (result & 0x000000FF)) / 3;
        colors[(j * src.getWidth()) + i] = 0xff000000 | (result << 16)
            | (result << 8) | result;
      }
    }

    return Bitmap.createBitmap(colors, 0, src.getWidth(), src.getWidth(),
        src.getHeight(), Bitmap.Config.ARGB_8888);

  }

  /**
   * Finds the first attached device with product ID 1 and vendor ID 6495, picks its interface and
   * bulk endpoints, and asks for permission when it is missing. It returns true as soon as an
   * interface has been picked.
   */
  private static boolean set_USB() {

    usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

    if (usbManager == null) {
      if (verbose)
        Log.d(TAG, "USB Manager is null");
      return false;
    } else {
      HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
      if (!deviceList.isEmpty()) {

        if (verbose)
          Log.d(TAG, "USB HashMap has Key & Value");
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
          UsbDevice device = deviceIterator.next();
          if(device.getProductId() == 1 && device.getVendorId() == 6495){
            usbDevice = device;
            if (verbose)
              Log.d(TAG, "Get The Device");
            break;
          }
        }
      }
    }

    if (usbDevice != null) {
      // Stops at the first interface with class 7, subclass 1 and protocol 2, the USB printer
      // class in its bidirectional form; if none matches, usbInterface keeps the last interface
      // tried.
      for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
        usbInterface = usbDevice.getInterface(i);
        if (usbInterface.getInterfaceClass() == 7
            && usbInterface.getInterfaceSubclass() == 1
            && usbInterface.getInterfaceProtocol() == 2) {
          break;
        }
      }

      if (verbose)
        Log.d(TAG, "Found the Interface");

      // requestPermission only shows the system prompt; the answer arrives later as a broadcast,
      // and this method carries on without waiting for it.
      if (!usbManager.hasPermission(usbDevice)) {

        permissionIntent = PendingIntent
            .getBroadcast(context, 0, new Intent(
                "com.android.example.USB_PERMISSION"), 0);
        usbManager.requestPermission(usbDevice, permissionIntent);

      }

      if (usbInterface != null) {
        // The last bulk IN and the last bulk OUT endpoint found are kept; the null check that
        // follows only logs, so a missing endpoint does not change the result.
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
          UsbEndpoint lep = usbInterface.getEndpoint(i);
          if (lep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
            if (lep.getDirection() == UsbConstants.USB_DIR_IN)
              USB_IN = lep;
            if (lep.getDirection() == UsbConstants.USB_DIR_OUT)
              USB_OUT = lep;
          }
        }
        if (USB_IN != null && USB_OUT != null) {
          if (verbose)
            Log.d(TAG, "Endpoint set success");
        }
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  /**
   * Sends the "^Q", "^H" and "^S" setup commands built from the given values.
   * 
   * @param cmdMode
   *          0, 1 or 2; selects the form of the "^Q" command.
   * @return boolean to indicate if the process can be done successful.
   */
  public static boolean setup(String height, String width, String x,
      String cmdMode, String quantity, String y) {

    int mode = 0;
    if (debugLog)
      Log.d(TAG, "setup()");

    // A non-numeric cmdMode makes parseInt throw NumberFormatException.
    mode = Integer.parseInt(cmdMode);

    // Mode 0 example: height '30', quantity '3', width '8' and x '4' give '^Q30,3', '^H8' and
    // '^S4' on separate CRLF lines.
    if (mode == 0)
    {
      total = new StringBuilder("^Q").append(height).append(",")
            .append(quantity).append("\r\n^H")
            .append(width).append("\r\n^S")
            .append(x).toString();
    }

    // Mode 1 puts ',0,' between height and quantity, for example '^Q30,0,3'.
    if (mode == 1)
    {
      total = new StringBuilder("^Q").append(height).append(",0,")
            .append(quantity).append("\r\n^H")
            .append(width).append("\r\n^S")
            .append(x).toString();
    }

    // Mode 2 adds y after quantity, for example '^Q30,3,2'.
    if (mode == 2)
    {
      StringBuilder sb = new StringBuilder("^Q").append(height).append(",")
          .append(quantity).append(",");
      sb.append(y).append("\r\n^H").append(width).append("\r\n^S");
      total = sb.append(x).toString();
    }
    // Modes outside 0 to 2 return false without sending anything.
    if (mode < 0 || mode > 2)
      return false;
    return sendCommand(total);
  }

  /**
   * Raw-byte path to sendFunction; unlike sendCommand, it adds no terminator.
   */
  public static boolean writeByte(byte[] b) {
    if (verbose)
      Log.e(TAG, "send Bytes");

    return sendFunction(b);
  }

  /**
   * Average of red, green and blue (0 to 255), ignoring alpha; the image routines compare it with
   * 127.
   */
  private static int pixelBrightness(int rgb) {

    return (((rgb & 0x00FF0000) >> 16) + ((rgb & 0x0000FF00) >> 8) + (rgb & 0x000000FF)) / 3;
  }

  /**
   * Same as the Typeface overload, but loads the font from a file path with
   * Typeface.createFromFile and applies no style.
   */
  public static boolean ecTextOut(int x, int y, String font, int size,
      int degrees, boolean reverseprint, boolean underline,
      boolean strikethru, String input) {

    Bitmap bitmap = drawText(Typeface.createFromFile(font), size, degrees,
        reverseprint, underline, strikethru, input);

    return putImage(x, y, bitmap);
  }

  /**
   * File-path font form of ecTextOutWordWrap, with no style applied.
   */
  public static boolean ecTextOutWordWrap(int x, int y, String font, int size,
      int width, int degrees, boolean reverseprint, boolean underline,
      boolean strikethru, String input) {

    Bitmap bitmap = drawText_WordWrap(Typeface.createFromFile(font), size,
        width, degrees, reverseprint, underline, strikethru, input);

    return putImage(x, y, bitmap);
  }

  /**
   * Encodes command plus CRLF in the named charset; an unknown charset name returns false before
   * anything is sent.
   */
  public static boolean sendCommand(String command, String code) {
    if (debugLog)
      Log.d(TAG, "UTF8_2_other()");

    byte[] transfer;
    try {
      transfer = (command + "\r\n").getBytes(code);
      return sendFunction(transfer);
    } catch (UnsupportedEncodingException e) {
      return false;
    }
  }

  /**
   * File-path font form of ecTextDownload; it sends the same '~Eb' header followed by the BMP
   * data.
   */
  public static boolean ecTextDownload(String font, int size, int degrees,
      boolean reverseprint, boolean underline, boolean strikethru,
      String filename, String input) {

    Bitmap bitmap = drawText(Typeface.createFromFile(font), size, degrees,
        reverseprint, underline, strikethru, input);

    byte[] data = BMPformat(bitmap);

    String head = new StringBuilder("~Eb,").append(filename).append(",")
          .append(data.length).toString();

    sendCommand(head);

    return writeByte(data);
  }

  /**
   * Converts the image to black and white with the given dithering and
   * stores it in the printer.
   * 
   * @param path
   *          the path of the image file.
   * @param imagename
   *          the image name for storing in printer.
   * @param dithering
   *          the option to rendering the image. (None, Cluster, Dipersed, Diffusion) 
   * @return boolean to indicate if the process can be done successful.
   * @throws FileNotFoundException
   *           if the image can't be decoded.
   */
  public static boolean loadImage(String path, String imagename,
      ImageDithering dithering) throws FileNotFoundException {
    Bitmap bitmap = BitmapFactory.decodeFile(path);

    if (bitmap == null) {
      throw new FileNotFoundException();
    }

    int imageWidth = bitmap.getWidth();
    int imageHeight = bitmap.getHeight();
    int[] currentPixel = new int[imageHeight * imageWidth];
    int[] resultData = new int[imageHeight * imageWidth];

    bitmap.getPixels(currentPixel, 0, imageWidth, 0, 0, imageWidth,
        imageHeight);

    // None, Cluster and Dipersed are decided pixel by pixel through GetGrayDither; Diffusion runs
    // the same serpentine error diffusion as putImage.
    switch (dithering) {
    case None:
    case Cluster:
    case Dipersed:
      for (int y = 0; y < imageHeight; y++) {
        for (int x = 0; x < imageWidth; x++) {
          int pixelIndex = y * imageWidth + x;
          resultData[pixelIndex] = GetGrayDither(currentPixel[pixelIndex],
              x, y, dithering);
        }
      }
      break;
    case Diffusion:
      int[][] e = new int[imageWidth][imageHeight];

      for (int k = 0; k < imageHeight; k++)
        for (int i = 0; i < imageWidth; i++)
          e[i][k] = 0;

      for (int k = 0; k < imageHeight; k++) {
        if ((k & 0x01) == 0) {
          for (int i = 0; i < imageWidth; i++) {
            int idx = k * imageWidth + i;
            int color = currentPixel[idx];
            e[i][k] += 255 - GetGrayLevel(color);
            if (e[i][k] >= 255) {
              e[i][k] -= 255;
              resultData[idx] = 0xff000000;
            } else {
              resultData[idx] = 0xffffffff;
            }
            int err = e[i][k] / 16;
            if (i < imageWidth - 1)
              e[i + 1][k] += err * 7;
            if (k < imageHeight - 1) {
              e[i][k + 1] += err * 5;
              if (i > 0)
                e[i - 1][k + 1] += err * 3;
              if (i < imageWidth - 1)
                e[i + 1][k + 1] += err * 1;
            }
          }
        } else {
          for (int i = imageWidth - 1; i >= 0; i--) {
            int idx = k * imageWidth + i;
            int color = currentPixel[idx];
            e[i][k] += 255 - GetGrayLevel(color);
            if (e[i][k] >= 255) {
              e[i][k] -= 255;
              resultData[idx] = 0xff000000;
            } else {
              resultData[idx] = 0xffffffff;
            }
            int err = e[i][k] / 16;
            if (i > 0)
              e[i - 1][k] += err * 7;
            if (k < imageHeight - 1) {
              e[i][k + 1] += err * 5;
              if (i < imageWidth - 1)
                e[i + 1][k + 1] += err * 3;
              if (i > 0)
                e[i - 1][k + 1] += err * 1;
            }
          }
        }
      }
    }

    // The black-and-white pixels are put back into a bitmap so that BMPformat can pack them as a
    // 1-bit BMP.
    Bitmap result = Bitmap
        .createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

    result.setPixels(resultData, 0, imageWidth, 0, 0, imageWidth, imageHeight);

    byte[] data;
    String head;

    data = BMPformat(result);

    // The '~MDELG' line, the '~EB,name,length' header ended by LF and the BMP bytes go out
    // together as one buffer in one write; unlike the two-argument loadImage, no CRLF follows the
    // data.
    head = "~MDELG," + imagename + "\r\n";
    byte[] outStringHead = head.getBytes();

    head = new StringBuilder("~EB,").append(imagename).append(",")
            .append(data.length)
            .append("\n").toString();
    byte[] outDataHead = head.getBytes();

    ByteBuffer bytebuffer = ByteBuffer.allocate(outStringHead.length
        + outDataHead.length + data.length);

    bytebuffer.put(outStringHead);
    bytebuffer.put(outDataHead);
    bytebuffer.put(data);

    return writeByte(bytebuffer.array());
  }

  /**
   * None, Cluster and Dipersed are thresholded here with GetGrayDither and packed exactly as
   * putImage(x, y, bitmap) packs its raster; Diffusion is handed to that method.
   */
  public static boolean putImage(int x, int y, Bitmap bitmap,
      ImageDithering dithering) {

    int buf;
    switch (dithering) {
    case None:
    case Cluster:
    case Dipersed:
      int height = bitmap.getHeight();
      int width = bitmap.getWidth();

      int[] pixels = new int[width * height];

      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

      // load the data
      for (int k = 0; k < height; k++) {
        for (int i = 0; i < width; i++) {
          int index = k * width + i;
          buf = pixels[index];
          // For these modes GetGrayDither leaves only 0 or 255 in each channel, so the brightness
          // test below only reads the choice back.
          buf = GetGrayDither(buf, i, k, dithering);
          pixels[index] = buf;
        }
      }
      // calculate the one line bit count
      int One_Line_Bit_Count = 0;
      if ((width % 8) != 0) {
        One_Line_Bit_Count = (width / 8) + 1;
      } else {
        One_Line_Bit_Count = width / 8;
      }

      ArrayList<Byte> byteArray = new ArrayList<Byte>();
      String command = new StringBuilder("Q").append(x).append(",")
        .append(y).append(",")
        .append(One_Line_Bit_Count).append(",")
        .append(height).append("\n")
        .toString();

      byte[] temp = command.getBytes();

      // write the pixel
      for (int h = 0; h < height; h++) {
        for (int i = 0; i < One_Line_Bit_Count; i++) {
          byte b = 0;

          for (int j = 0; j < 8; j++) {
            int gray = 0;
            b = (byte) (b << 1);

            if (i * 8 + j < width) {
              gray = pixelBrightness(pixels[h * width + i * 8 + j]);

              b = gray < 127 ? (byte) (b | 0x01) : b;
            }
          }

          byteArray.add(b);

        }

      }

      byte[] buffer = new byte[byteArray.size()];
      for (int i = 0; i < byteArray.size(); i++) {
        buffer[i] = byteArray.get(i);
      }

      // The 'Q' header and the raster are joined into one array and written in a single call.
      ByteBuffer bytebuffer = ByteBuffer.allocate(temp.length
          + buffer.length);
      bytebuffer.put(temp);
      bytebuffer.put(buffer);

      return writeByte(bytebuffer.array());

    case Diffusion:
      return putImage(x, y, bitmap);

    default:
      return false;
    }
  }

}
