/*
 * Drives a printer attached by USB. After setUsbManager, and optionally setHandler, connect opens
 * the device, claims interface 0, picks its bulk endpoints and marks the link connected. Text
 * commands are encoded with a chosen charset. Every write is cut into bulk transfers of at most
 * 16384 bytes on the out endpoint. Status is posted to the Handler as a Bundle with a "flag" key,
 * plus a "state" key on state changes. waitPrintReady sends a status query and then polls the in
 * endpoint for any reply.
 */
package com.melritor.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Sends printer commands over USB bulk transfers. Writes happen only while mState is STATE_CONNECTED, which
 * connect sets and stop clears.
 */
public class HsUsbPrintDriver extends BasePrintCmd implements Contants {
    private final String TAG = "HsUsbPrintDriver";
    /**
     * Created on the first getInstance() call and reused after that; getInstance(BasePrintCmd)
     * does not touch it.
     */
    private static HsUsbPrintDriver mUsbPrintDriver;
    /**
     * Timeout in milliseconds for each outgoing bulk transfer.
     */
    private static final int TIME_OUT = 3000;

    private UsbInterface mUsbInterface;
    private UsbEndpoint mOutEndpoint;
    private UsbEndpoint mInEndpoint;
    private UsbDeviceConnection mUsbDeviceConnection;
    private UsbManager mUsbManager;
    private Handler mHandler;


    /**
     * Changed only through setState, which also posts the new value to the Handler.
     */
    private int mState = STATE_NONE;


    private String mCharsetName = "GBK";
    private UsbDevice mUsbDeviceCurrent;

    public HsUsbPrintDriver() {
        // timeDeplay is the inherited cap on how long waitPrintReady polls for a reply.
        timeDeplay = 500;
        isUsb = true;
    }

    public UsbDevice getUsbDeviceCurrent() {
        return mUsbDeviceCurrent;
    }

    /**
     * 获取单例模式的实例
     *
     * @return 返回本对象
     */
    public static HsUsbPrintDriver getInstance() {
        if (mUsbPrintDriver == null) {
            mUsbPrintDriver = new HsUsbPrintDriver();
        }
        return mUsbPrintDriver;
    }

    /**
     * Reuses the given driver only when it already is a HsUsbPrintDriver. Otherwise it returns a
     * fresh instance, not the shared one.
     */
    public static HsUsbPrintDriver getInstance(BasePrintCmd printCmd) {
        if (printCmd == null || !(printCmd instanceof HsUsbPrintDriver)) {
            return new HsUsbPrintDriver();
        }
        return (HsUsbPrintDriver) printCmd;
    }

    /**
     * 设置编码类型
     *
     * @param CharsetName 编码
     */
    public void setCharsetName(String CharsetName) {
        if (null != CharsetName) {
            this.mCharsetName = CharsetName;
        }
    }

    /**
     * 设置UsbManager
     *
     * @param usbManager UsbManager对象
     */
    public void setUsbManager(UsbManager usbManager) {
        this.mUsbManager = usbManager;
    }

    /**
     * 初始化USB接口的输入输出端点
     */
    private void initUsb(UsbDeviceConnection connection, UsbInterface usbInterface) {
        // Releases the interface and closes the connection before throwing. connect then catches
        // the exception and returns false with nothing left open.
        if (usbInterface.getEndpointCount() == 0) {
            connection.releaseInterface(usbInterface);
            connection.close();
            throw new UsbManagerNotInitedException("the Usb device not endpoint!!!!!!!");
        }
        mUsbDeviceConnection = connection;
        mUsbInterface = usbInterface;
        // Endpoint 0 is the default out endpoint. The loop replaces it with the last bulk OUT
        // endpoint found, and sets mInEndpoint to the last bulk IN one. Without a bulk IN
        // endpoint, mInEndpoint keeps its previous value, which is null on a fresh driver.
        mOutEndpoint = mUsbInterface.getEndpoint(0);
        for (int i = 0; i < mUsbInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = mUsbInterface.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                mOutEndpoint = ep;
            }
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_IN) {
                mInEndpoint = ep;
            }
        }

    }

    /**
     * 设置Handler，主要用来监听链接状态，以及返回的信息。
     *
     * @param handler Handler对象
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * 检测链接状态
     *
     * @return true 是未连接 false 表示已连接
     */
    public boolean IsNoConnection() {
        return mState != STATE_CONNECTED;
    }





    public boolean connect(UsbDevice usbDevice) {
        try {
            // Thrown inside the try, so connect returns false and sends no message.
            if (mUsbManager == null) {
                throw new UsbManagerNotInitedException("the UsbManager has not been set,please invoke setUsbManager mothod to set UsbManager");
            }
            // Always uses interface 0. The force flag on claimInterface lets Android detach a
            // kernel driver holding that interface.
            UsbInterface usbInterface = usbDevice.getInterface(0);
            UsbDeviceConnection usbDeviceConnection = mUsbManager.openDevice(usbDevice);
            if (usbDeviceConnection != null) {
                if (usbDeviceConnection.claimInterface(usbInterface, true)) {
                    initUsb(usbDeviceConnection, usbInterface);
                    // The flag-34 message goes out before setState posts flag 32 with state 18.
                    // mUsbDeviceCurrent is set last, so isDeviceConnect sees the device only after
                    // the state is connected.
                    sendMessageToMainThread(34);
                    setState(STATE_CONNECTED);
                    mUsbDeviceCurrent = usbDevice;
                    return true;
                } else {
                    usbDeviceConnection.close();
                    sendMessageToMainThread(33);
                    return false;
                }
            } else {
                sendMessageToMainThread(33);
                return false;
            }
        } catch (Exception e) {
            return false;
        }


    }


    /**
     * Set the current state of the connection
     *
     * @param state An integer defining the current connection state
     */
    private synchronized void setState(int state) {
        mState = state;
        // Give the new state to the Handler so the UI Activity can update
        if (mState == STATE_NONE) {
            sendMessageToMainThread(32, 16);
        } else if (mState == STATE_CONNECTED) {
            sendMessageToMainThread(32, 18);
        }
    }

    private boolean write(byte[] bytes) {
        int res = 0;
        int perSendSize = 16384;
        int start = 0;
        int end = 0;
        // For example, 40000 bytes go out as transfers of 16384, 16384 and 7232 bytes. The first
        // negative result stops the loop and returns false. An empty array skips the loop and
        // returns true without any transfer.
        while (end != bytes.length) {
            end = start + perSendSize;
            if (end >= bytes.length) {
                end = bytes.length;
            }
            byte[] duiBytes = Arrays.copyOfRange(bytes, start, end);
            res = mUsbDeviceConnection.bulkTransfer(mOutEndpoint, duiBytes, duiBytes.length, TIME_OUT);
            if (res < 0) {
                return false;
            }
            start = end;
        }
        return res >= 0;
    }

    /**
     * 分块写入前limit个字节
     */
    private boolean write(byte[] bytes, int limit) {
        // Same chunking as write(byte[]), but it stops at limit instead of bytes.length. A limit
        // of 0 sends nothing and returns true.
        int res = 0;
        int perSendSize = 16384;
        int start = 0;
        int end = 0;
        while (end != limit) {
            end = start + perSendSize;
            if (end >= limit) {
                end = limit;
            }
            byte[] duiBytes = Arrays.copyOfRange(bytes, start, end);
            res = mUsbDeviceConnection.bulkTransfer(mOutEndpoint, duiBytes, duiBytes.length, TIME_OUT);
            if (res < 0) {
                return false;
            }
            start = end;
        }
        return res >= 0;
    }

    /**
     * 根据指令打印文本到条码打印机上
     *
     * @param cmd     指令
     * @param isUtf16 为true时按GBK编码，否则按设置的编码
     * @return 返回true false
     */
    @Override
    public boolean WriteCmd(String cmd, boolean isUtf16) {
        // Each WriteCmd overload goes through a USB_Write method, so every write checks the
        // connection state first.
        return USB_Write(cmd, isUtf16);
    }

    @Override
    public boolean WriteCmd(String cmd) {
        return USB_Write(cmd);
    }


    @Override
    public boolean WriteCmd(byte[] bytes) {
        return USB_Write(bytes);
    }

    @Override
    public boolean WriteCmd(byte[] bytes, int length) {
        return USB_Write(bytes, length);
    }

    /**
     * 写入指令
     *
     * @param cmd 指令
     * @return true or false
     */
    public boolean USB_Write(byte[] cmd) {
        if (mState == STATE_CONNECTED) {
            return write(cmd);
        }
        return false;
    }

    /**
     * 写入指令的前limit个字节
     *
     * @param cmd   指令
     * @param limit 写入的字节数
     * @return true or false
     */
    public boolean USB_Write(byte[] cmd, int limit) {
        if (mState == STATE_CONNECTED) {
            return write(cmd, limit);
        }
        return false;
    }

    /**
     * 按设置的编码写入文本指令
     *
     * @param cmd 指令
     * @return true or false
     */
    public boolean USB_Write(String cmd) {
        if (mState == STATE_CONNECTED) {
            byte[] cmdByte = null;
            try {
                // An unknown charset name returns false, and nothing is sent.
                cmdByte = cmd.getBytes(mCharsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            return write(cmdByte);
        }
        return false;
    }

    /**
     * 写入文本指令
     *
     * @param cmd 指令
     * @param tf  为true时按GBK编码，否则按设置的编码
     * @return true or false
     */
    public boolean USB_Write(String cmd, boolean tf) {
        if (mState == STATE_CONNECTED) {
            byte[] cmdByte = null;
            // tf picks GBK whatever mCharsetName is set to.
            if (tf) {
                try {
                    cmdByte = cmd.getBytes("GBK");
                } catch (UnsupportedEncodingException e) {
                }
            } else {
                try {
                    cmdByte = cmd.getBytes(mCharsetName);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return write(cmdByte);
        }
        return false;
    }

    /**
     * 在自己的类里进行handler发送消息给主线程
     *
     * @param flag handler的标志
     */
    private void sendMessageToMainThread(int flag) {
        if (mHandler != null) {
            // obtainMessage gives a message already aimed at this Handler; the Bundle holds only
            // "flag".
            Message msg = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", flag);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * @param flag handler的标志
     * @param msg1 状态值
     */
    private void sendMessageToMainThread(int flag, int msg1) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", flag);
            bundle.putInt("state", msg1);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 停止连接
     */
    @Override
    public synchronized void stop() {
        // Releases and closes the connection, then clears the device reference and the state; later
        // writes return false because mState is STATE_NONE.
        if (mUsbDeviceConnection != null) {
            mUsbDeviceConnection.releaseInterface(mUsbInterface);
            mUsbDeviceConnection.close();
            mUsbDeviceConnection = null;
        }
        cancel();
        setState(STATE_NONE);
    }

    /**
     * 清除当前设备的引用
     */
    private void cancel() {
        mUsbDeviceCurrent = null;
    }

    /**
     * 检测设备是否已经连接
     *
     * @param device UsbDevice
     * @return true or false
     */
    public boolean isDeviceConnect(UsbDevice device) {
        if (mUsbDeviceCurrent != null) {
            // Compares devices by their device name. device must be non-null whenever a device is
            // current.
            return mUsbDeviceCurrent.getDeviceName().equals(device.getDeviceName());
        } else {
            return false;
        }
    }

    /**
     * 等待打印机缓存的数据并且准备好接受下一轮数据
     */
    @Override
    public void waitPrintReady() {
        // With no bulk IN endpoint, the method returns at once and no status query is sent.
        if (mInEndpoint == null) {
            return;
        }
        byte[] testHardwareCmd = new byte[]{0x1d, 0x49, 0x42, 0x10, 0x04, 0x02};
        try {
            // Goes through WriteCmd, so the query is sent only while connected; its result is not
            // checked.
            WriteCmd(testHardwareCmd);
            int count = 0;
            do {
                // Sleeps delayPrinter milliseconds before each 5 ms read of up to 20 bytes, and
                // any positive read ends the wait. The loop makes at most timeDeplay /
                // delayPrinter + 1 reads; with timeDeplay 500 and a delayPrinter of 100 that is 6
                // reads.
                Thread.sleep(delayPrinter);
                byte[] bytes = new byte[20];
                int res = mUsbDeviceConnection.bulkTransfer(mInEndpoint, bytes, 20, 5);
                if (res > 0) {
                    break;
                }
                count++;
            } while (count <= timeDeplay / delayPrinter);
        } catch (Exception e) {
            // An interrupted sleep or any failed read is printed, and the method returns as though
            // the printer were ready.
            e.printStackTrace();
        }
    }
}
