package com.melritor.driver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends printer commands over a TCP socket to a network printer (port 9100 by default). Writes
 * happen only while the socket is open; a failed write closes it, so the next job reconnects.
 */
public class HsWifiPrintDriver extends BasePrintCmd implements Contants {
    private static final int CONNECT_TIME_OUT = 5000;

    private Socket mSocket;
    private OutputStream mOutputStream;
    private String mIpAddress;
    private String mCharsetName = "GBK";

    protected HsWifiPrintDriver() {
    }

    /**
     * Reuses the given object when it already is a network driver. Otherwise, including null, it
     * returns a fresh instance.
     */
    public static HsWifiPrintDriver getInstance(BasePrintCmd printCmd) {
        if (printCmd == null || !(printCmd instanceof HsWifiPrintDriver)) {
            return new HsWifiPrintDriver();
        }
        return (HsWifiPrintDriver) printCmd;
    }

    /**
     * @return true 是未连接 false 表示已连接
     */
    public boolean IsNoConnection() {
        return mSocket == null || mSocket.isClosed() || !mSocket.isConnected();
    }

    public boolean isDeviceConnect(String ip) {
        return !IsNoConnection() && ip != null && ip.equals(mIpAddress);
    }

    /**
     * Closes any open socket, then connects to ip:port and runs the begin step. Returns false when
     * the printer cannot be reached.
     */
    public synchronized boolean WIFISocket(String ip, int port) {
        stop();
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIME_OUT);
            mSocket = socket;
            mOutputStream = socket.getOutputStream();
            mIpAddress = ip;
        } catch (Exception e) {
            stop();
            return false;
        }
        runBenginPrinter();
        return true;
    }

    /**
     * Initialises the printer (ESC @) before the first job on a new connection.
     */
    public void runBenginPrinter() {
        WriteCmd(new byte[]{0x1B, 0x40});
    }

    private synchronized boolean write(byte[] bytes, int length) {
        if (IsNoConnection() || bytes == null) {
            return false;
        }
        try {
            mOutputStream.write(bytes, 0, Math.min(length, bytes.length));
            mOutputStream.flush();
            return true;
        } catch (IOException e) {
            stop();
            return false;
        }
    }

    @Override
    public boolean WriteCmd(byte[] out) {
        return out != null && write(out, out.length);
    }

    @Override
    public boolean WriteCmd(byte[] out, int size) {
        return write(out, size);
    }

    @Override
    public boolean WriteCmd(String mess) {
        return WriteCmd(mess, false);
    }

    /**
     * @param isGbk 为true时按GBK编码，否则按设置的编码
     */
    @Override
    public boolean WriteCmd(String outStr, boolean isGbk) {
        try {
            return WriteCmd(outStr.getBytes(isGbk ? "GBK" : mCharsetName));
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    @Override
    public synchronized void stop() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mSocket = null;
        mOutputStream = null;
        mIpAddress = null;
    }
}
