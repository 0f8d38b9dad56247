package com.norrevik.fabi.service.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norrevik.fabi.start.RobolectricHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A network receipt printer on 127.0.0.1: keeps the bytes of each connection (one print job) once
 * the app closes it, and reads them as ESC/POS.
 */
public final class LanPrinter implements AutoCloseable {

    public final List<byte[]> jobs = new CopyOnWriteArrayList<>();
    private final ServerSocket server;

    public LanPrinter() throws IOException {
        this(0);
    }

    public LanPrinter(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept, "lan-printer");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void accept() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                ByteArrayOutputStream job = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) job.write(buffer, 0, n);
                jobs.add(job.toByteArray());
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** Runs the app until this printer has received the given number of jobs, for at most the given real time. */
    public List<byte[]> await(RobolectricHost host, int count, long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && jobs.size() < count; ) host.run(250);
        assertEquals("jobs received", count, jobs.size());
        return jobs;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    /**
     * Reads a job as ESC/POS: it must start with ESC @, and hold only raster images (GS v 0 with
     * their full data), line feeds, NULs, cuts (GS V) and drawer kicks (ESC p). Returns {images, cuts,
     * uneven, drawer kicks}: uneven counts the image bytes that differ from the first one, so a page of
     * one colour gives 0.
     */
    public static int[] read(byte[] job) {
        if (job.length < 2 || job[0] != 0x1B || job[1] != 0x40) fail("no ESC @ at the start");
        int images = 0, cuts = 0, uneven = 0, first = -1, kicks = 0;
        for (int i = 2; i < job.length; ) {
            int b = job[i] & 0xFF;
            if (b == 0x0A || b == 0x0D || b == 0) {
                i++;
            } else if (b == 0x1B && i + 4 < job.length && job[i + 1] == 0x70) {
                kicks++;
                i += 5;
            } else if (b == 0x1B && i + 1 < job.length && job[i + 1] == 0x40) {
                i += 2;
            } else if (b == 0x1D && i + 7 < job.length && job[i + 1] == 0x76 && job[i + 2] == 0x30) {
                int size = ((job[i + 4] & 0xFF) + (job[i + 5] & 0xFF) * 256) * ((job[i + 6] & 0xFF) + (job[i + 7] & 0xFF) * 256);
                if (i + 8 + size > job.length) fail("raster image cut short at byte " + i);
                for (int k = i + 8; k < i + 8 + size; k++) {
                    if (first < 0) first = job[k] & 0xFF;
                    if ((job[k] & 0xFF) != first) uneven++;
                }
                images++;
                i += 8 + size;
            } else if (b == 0x1D && i + 2 < job.length && job[i + 1] == 0x56) {
                int m = job[i + 2] & 0xFF;
                cuts++;
                i += m == 65 || m == 66 ? 4 : 3;
            } else {
                fail("not ESC/POS at byte " + i + ": " + b);
            }
        }
        return new int[]{images, cuts, uneven, kicks};
    }
}
