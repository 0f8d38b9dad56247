// Stand-in for the thread bodies of usb-serial-for-android's SerialInputOutputManager (not served by any
// registry): kind 0 runs the read loop, kind 1 the write side.
package app.time;

public class ReaderTask implements Runnable {
    private final SerialReader reader;
    private final int kind;

    public ReaderTask(SerialReader reader, int kind) {
        this.reader = reader;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            reader.runRead();
        } else {
            reader.runWrite();
        }
    }
}
