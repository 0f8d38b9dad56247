/*
 * Finds printers on the local network by broadcasting a fixed UDP probe and parsing the replies.
 * Scan starts a sender thread that broadcasts three times, 500 ms apart, to port 8888. It also
 * starts a receiver thread that listens on port 6666 until three seconds pass with no datagram.
 * The caller busy-waits until both threads finish and then returns the collected entries.
 * AnalysisTestData handles each reply: it uses GetIndex to find fields after CR LF markers and
 * adds one formatted entry per distinct printer.
 */
package com.brivenor;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

/*
    * how to use
    *  UDP_ScanPrinter udpScanPrinter = new UDP_ScanPrinter();
    *  ArrayList<String> PrinterInfo = udpScanPrinter.Scan();
    *
    *  Get the information of the LAN printers and return it to an arrayList<String>,
    *  each Info string consists of four parts, printer name, IP, the text field
    *  that follows the IP in the reply, and MAC
    *  Divided by "\r\n"
*/

class UDP_ScanPrinter {

    private Thread UDP_RECEIVE, UDP_SEND;
    /**
     * Replaced at the start of every Scan; filled by the receiver thread and returned only after
     * that thread ends.
     */
    private ArrayList<String> getPrinterInfo = new ArrayList<String>();

    public UDP_ScanPrinter() {}

    /**
     * Only replies whose first byte is 80 are parsed; the name begins after the first CR LF and
     * ends at the first zero character, while the MAC begins after the second CR LF, with the IP
     * at offsets 8 to 11 and the text field from offset 14.
     */
    private void AnalysisTestData(byte[] data) {
        if (data[0] == 80) {
            int pos1 = GetIndex(0, data);
            String printName = new String(data, pos1, data.length - pos1).split(Character.toString((char) 0))[0];
            int pos = GetIndex(GetIndex(pos1, data), data);
            // Byte arguments to %02x print as two hex digits even when negative, and the result is
            // upper-cased afterwards.
            String MAC = String.format("%02x", data[pos]) + ":" + String.format("%02x", data[pos + 1]) + ":" + String.format("%02x", data[pos + 2]) + ":" + String.format("%02x", data[pos + 3]) + ":" + String.format("%02x", data[pos + 4]) + ":" + String.format("%02x", data[pos + 5]);
            // Masking with 0xFF turns signed bytes into 0 to 255, so a byte of -64 prints as 192.
            String IP = (data[pos + 8] & 0xFF) + "." + (data[pos + 9] & 0xFF) + "." + (data[pos + 10] & 0xFF) + "." + (data[pos + 11] & 0xFF);
            int pos2 = pos + 14;
            String temp = printName + "\r\n" + IP + "\r\n" + new String(data, pos2, data.length - pos2).split("\r\n")[0] + "\r\n" + (MAC.toUpperCase());
            // Repeated broadcasts draw repeated replies; exact string matching keeps only one
            // entry per printer.
            if (!getPrinterInfo.contains(temp))
                getPrinterInfo.add(temp);
        }
    }

    // Returns the position after the next CR LF, or 1 if there is no CR
    private int GetIndex(int pos, byte[] data) {
        while ((pos < data.length) && (data[pos] != 13)) ++pos;
        if (pos >= data.length)
            pos = -1;
        // Skipping two positions steps over CR and LF; for data starting 80, 13, 10 and a pos of
        // 0, the CR is at index 1 and the method returns 3.
        pos += 2;
        return pos;
    }

    public ArrayList<String> Scan() {
        getPrinterInfo = new ArrayList<String>();
        UDP_RECEIVE = new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket socket1 = null;
                try {
                    // The three-second timeout makes receive throw SocketTimeoutException after
                    // silence, which is how the endless loop normally ends.
                    socket1 = new DatagramSocket(6666);
                    socket1.setSoTimeout(3000);
                    byte buf[] = new byte[1024];
                    DatagramPacket receivePacket = new DatagramPacket(buf, buf.length);
                    while (true) {
                        socket1.receive(receivePacket);
                        // Copies only the received bytes, since buf is reused for every datagram;
                        // replies longer than 1024 bytes are cut off.
                        byte[] data = Arrays.copyOfRange(receivePacket.getData(), receivePacket.getOffset(), receivePacket.getOffset() + receivePacket.getLength());
                        AnalysisTestData(data);
                    }
                } catch (SocketTimeoutException e) {
                    socket1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (socket1 != null)
                        socket1.close();
                }
            }
        });
        UDP_SEND = new Thread(new Runnable() {

            // Number of broadcasts; decremented in the loop condition, so it sends exactly three.
            int t = 3;

            @Override
            public void run() {
                DatagramSocket sendSocket = null;
                try {
                    InetAddress broad = InetAddress.getByName("255.255.255.255");
                    sendSocket = new DatagramSocket(8888);
                    byte[] buf = ("Where is Contoso Printer?").getBytes();
                    while (t-- > 0) {
                        sendSocket.send(new DatagramPacket(buf, buf.length, broad, 8888));
                        Thread.sleep(500);
                    }
                    sendSocket.close();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (sendSocket != null)
                        sendSocket.close();
                }
            }
        });

        UDP_SEND.start();
        UDP_RECEIVE.start();

        // Spins until both threads have ended, so Scan blocks for at least the receiver's
        // three-second idle timeout.
        while (true) {
            if (UDP_SEND.isAlive() || UDP_RECEIVE.isAlive()) {
                continue;
            } else
                break;
        }

        return getPrinterInfo;
    }

}
