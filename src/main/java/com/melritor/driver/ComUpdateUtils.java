/*
 * Builds the byte frames sent to a device while it updates its firmware: a communication test, the
 * jump to the bootloader, the firmware data packets and the end of the update. Every frame starts
 * with CODE, SIN and a command byte. appUpdate reads the whole file into memory and splits it into
 * 256-byte packets. Each packet gets a 12-byte header whose byte 10 is an XOR of the first ten
 * header bytes and whose byte 11 is an XOR of the 256 data bytes. The methods keep no state
 * between calls, so the one shared instance returns the same frames for the same input.
 */
package com.melritor.driver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 这个类生成硬件更新时写入驱动程序的协议指令。 <br/>
 * code = 0x03 <br/>
 * comCommand = 0x20 通信测试 <br/>
 * comCommand = 0x2e 进行固件升级 <br/>
 * comCommand = 0x2f 跳转到bootloader区 / 结束更新 <br/>
 */
public class ComUpdateUtils {
    private static final byte CODE = (byte) 0x03;

    /**
     * 指令第二字节，固定为0xff。
     */
    private static final byte SIN = (byte) 0xff;


    /**
     * 通信测试指令
     */
    private static final byte COM_INTO_UPDATE = (byte) 0x20;

    /**
     * 更新文件code
     */
    private static final byte COM_UPDATE_FILE = (byte) 0x2e;
    /**
     * 跳转到bootloader启动
     */
    private static final byte COM_INTO_BOOT = (byte) 0x2f;

    /**
     * 每个数据包的字节数
     */
    private static final int PACKAGE_SIZE = 0x0100;


    private ComUpdateUtils() {
    }

    private static final ComUpdateUtils instance = new ComUpdateUtils();

    public static ComUpdateUtils getInstance() {
        return instance;
    }

    /**
     * Loads the whole file into one array. The finally block closes the stream even when reading
     * fails. An IOException from opening or reading goes to the caller.
     */
    private byte[] InputStream2ByteArray(String filePath) throws IOException {

        InputStream in;
        byte[] data = null;
        in = new FileInputStream(filePath);
        try {
            data = toByteArray(in);
        } finally {
            in.close();
        }

        return data;
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1; an empty stream gives a zero-length
     * array.
     */
    private byte[] toByteArray(InputStream in) throws IOException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Byte集合转换为byte数组
     *
     * @param array Byte集合
     * @return byte数组
     */
    private byte[] listToArray(ArrayList<Byte> array) {
        byte[] tbyte = new byte[array.size()];
        for (int i = 0; i < array.size(); i++) {
            tbyte[i] = (byte) array.get(i);
        }
        return tbyte;
    }

    /**
     * 通信测试指令
     */
    public byte[] communicationTest() {
        // A fixed 20-byte frame; no checker is computed here, and the trailing bytes are sent as
        // given.
        ArrayList<Byte> commandByte = new ArrayList<>();
        commandByte.add(CODE);
        commandByte.add(SIN);
        commandByte.add(COM_INTO_UPDATE);
        commandByte.add((byte) 0);
        commandByte.add((byte) 0);
        commandByte.add((byte) 0);
        commandByte.add((byte) 0);
        commandByte.add((byte) 0);
        commandByte.add((byte) 8);
        commandByte.add((byte) 0);
        commandByte.add((byte) 0xd4);
        commandByte.add((byte) 0x18);
        commandByte.add((byte) 0x44);
        commandByte.add((byte) 0x45);
        commandByte.add((byte) 0x56);
        commandByte.add((byte) 0x49);
        commandByte.add((byte) 0x43);
        commandByte.add((byte) 0x45);
        commandByte.add((byte) 0x3f);
        commandByte.add((byte) 0x3f);
        return listToArray(commandByte);
    }

    /**
     * 数据更新结束，无需参数传入
     */
    public byte[] endUpdate() {
        // Same 12-byte layout as intoTheBoot, but bytes 4 to 7 are 0xff instead of 0. Byte 10
        // still matches getHeaderChecker: 0x03 ^ 0xff ^ 0x2f = 0xd3, and the four 0xff bytes
        // cancel each other out.
        ArrayList<Byte> commandByte = new ArrayList<>();
        commandByte.add(CODE);
        commandByte.add(SIN);
        commandByte.add(COM_INTO_BOOT);
        commandByte.add((byte) 0);
        commandByte.add(SIN);
        commandByte.add(SIN);
        commandByte.add(SIN);
        commandByte.add(SIN);
        commandByte.add((byte) 0);
        commandByte.add((byte) 0);
        commandByte.add((byte) 0xd3);
        commandByte.add((byte) 0);
        return listToArray(commandByte);
    }

    /**
     * 跳转到bootloader区，导入固件包前使用<br/>
     */
    public byte[] intoTheBoot() {
        ArrayList<Byte> commandByte = new ArrayList<>();
        commandByte.add(CODE);
        commandByte.add(SIN);
        commandByte.add(COM_INTO_BOOT);
        commandByte.add((byte) 0);
        commandByte.add((byte) 0);
        commandByte.add((byte) 0);
        commandByte.add((byte) 0);
        commandByte.add((byte) 0);
        commandByte.add((byte) 0);
        commandByte.add((byte) 0);
        commandByte.add((byte) 0xd3);
        commandByte.add((byte) 0);
        return listToArray(commandByte);
    }


    /**
     * int按小端序拆分为4个字节。
     *
     * @param address 地址值
     * @return byte数组
     */
    private byte[] int2byte(int address) {
        // For example, 0x12345678 gives 0x78, 0x56, 0x34, 0x12. The unsigned shift leaves just the
        // top byte.
        byte[] result = new byte[4];
        result[0] = (byte) (address & 0xff);
        result[1] = (byte) ((address >> 8) & 0xff);
        result[2] = (byte) ((address >> 16) & 0xff);
        result[3] = (byte) (address >>> 24);
        return result;
    }

    private byte getHeaderChecker(ArrayList<Byte> commandByte) {
        byte result = 0;
        for (int i = 0; i < 10; i++) {
            result ^= commandByte.get(i);
        }
        result &= 0xff;
        return result;
    }

    /**
     * Covers indices 12 to 267, the 256 payload bytes after the 12-byte header, so the list must
     * already hold at least 268 entries.
     */
    private byte getDatasChecker(ArrayList<Byte> commandByte) {
        byte result = 0;
        for (int i = 12; i < 12 + 256; i++) {
            result ^= (byte) commandByte.get(i);
        }
        result &= 0xff;
        return result;
    }

    public ArrayList<byte[]> appUpdate(String filePath) {
        ArrayList<byte[]> result = new ArrayList<>();
        int times;
        // Counts packets, not bytes: it grows by 1 per packet whatever PACKAGE_SIZE is.
        int address = 0;

        byte[] data = null;
        try {
            data = InputStream2ByteArray(filePath);
            int length = data.length;
            // 总是多发送一个包，末尾用0xff填充
            times = data.length / PACKAGE_SIZE + 1;

            for (int i = 0; i < times; i++) {
                int dataIndex = i * PACKAGE_SIZE;


                ArrayList<Byte> commandByte = new ArrayList<>();

                commandByte.add(CODE);
                commandByte.add(SIN);
                commandByte.add(COM_UPDATE_FILE);
                commandByte.add((byte) 0x00);
                byte[] addressByte = int2byte(address);
                // Writes the address as two big-endian 16-bit halves, low half first. Address 5
                // becomes 0x00, 0x05, 0x00, 0x00.
                commandByte.add(addressByte[1]);
                commandByte.add(addressByte[0]);
                commandByte.add(addressByte[3]);
                commandByte.add(addressByte[2]);
                commandByte.add((byte) 0x00);
                commandByte.add((byte) 0x01);
                // The header checker XORs the ten bytes added so far. The 0 at index 11 only holds
                // the place until the payload exists, and then the data checker overwrites it.
                commandByte.add(getHeaderChecker(commandByte));
                commandByte.add((byte) 0);

                for (int j = 0; j < PACKAGE_SIZE; j++) {
                    if (j + dataIndex < length) {
                        commandByte.add(data[j + dataIndex]);
                    } else {
                        commandByte.add((byte) 0xff);
                    }
                }

                commandByte.set(11, getDatasChecker(commandByte));
                result.add(listToArray(commandByte));

                address += 1;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
