// Stand-in for the Tordedex device service's out-parameter holder (the service is not on this host);
// written from the client library's transmitApdu, which passes two of them for the reply data.
package com.tordedex.financial.aidl.cardreader;

public class CustomByteArray {
    public byte[] data;
}
