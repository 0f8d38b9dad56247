// Stand-in for the listener of usb-serial-for-android's SerialInputOutputManager (com.hoho.android.usbserial,
// not served by any registry), written from its callers: receives what the serial reader reads.
package app.time;

public interface ReadListener {

    void onData(byte[] data);

    void onError(Exception exception);
}
