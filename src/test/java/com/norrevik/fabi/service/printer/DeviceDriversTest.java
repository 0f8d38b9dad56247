package com.norrevik.fabi.service.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.melritor.driver.HsWifiPrintDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Consumer;

/**
 * The print drivers' byte streams, as a LanPrinter on 127.0.0.1 receives them from the network
 * driver: each raster image strip carries as many bytes as its GS v 0 header declares.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDriversTest {

    /** A black image 384 dots wide (48 bytes a row) and 100 dots tall: strips of 30, 30, 30 and 10 rows. */
    private static Bitmap image() {
        return image(100);
    }

    private static Bitmap image(int height) {
        Bitmap bitmap = Bitmap.createBitmap(384, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    /** Connects the network driver to the printer, runs the print and closes, so the printer keeps the job. */
    private static byte[] print(LanPrinter printer, Consumer<HsWifiPrintDriver> print) throws InterruptedException {
        HsWifiPrintDriver driver = HsWifiPrintDriver.getInstance(null);
        assertTrue(driver.WIFISocket("127.0.0.1", printer.port()));
        print.accept(driver);
        driver.stop();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && printer.jobs.isEmpty(); ) Thread.sleep(50);
        List<byte[]> jobs = printer.jobs;
        assertEquals("jobs received", 1, jobs.size());
        return jobs.get(0);
    }

    @Test
    public void imageTallerThanOneStripPrintsEveryStripWhole() throws Exception {
        try (LanPrinter printer = new LanPrinter()) {
            byte[] job = print(printer, driver -> driver.printImageSync(image(), 0));
            assertEquals("strips", 4, LanPrinter.read(job)[0]);
            assertEquals("bytes", 2 + 4 * 8 + 48 * 100, job.length);
        }
    }

    @Test
    public void imageOfALimitedWidthTallerThanOneStripPrintsEveryStripWhole() throws Exception {
        try (LanPrinter printer = new LanPrinter()) {
            byte[] job = print(printer, driver -> driver.printImageWithLimitWidthSync(image(), 48));
            assertEquals("strips", 4, LanPrinter.read(job)[0]);
            assertEquals("bytes", 2 + 4 * 8 + 48 * 100, job.length);
        }
    }

    @Test
    public void billImageOfThirtyStripsOfThirtyOneRowsPrintsItsLastStripWhole() throws Exception {
        try (LanPrinter printer = new LanPrinter()) {
            byte[] job = print(printer, driver -> driver.printImageNew(image(930), 384, 1, 0));
            assertEquals("strips", 30, LanPrinter.read(job)[0]);
        }
    }
}
