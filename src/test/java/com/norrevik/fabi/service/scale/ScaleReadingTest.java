package com.norrevik.fabi.service.scale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrevik.fabi.model.eventbus.TimedAmountEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the scale sends over serial reaches the open weight dialogs as a TimedAmountEvent. */
@RunWith(RobolectricTestRunner.class)
public class ScaleReadingTest {

    public static final class Weights {
        final List<Double> amounts = new ArrayList<>();

        @Subscribe
        public void onScaleReading(TimedAmountEvent event) {
            amounts.add(event.getAmount());
        }
    }

    private final Weights weights = new Weights();

    @Before
    public void listen() {
        EventBus.getDefault().register(weights);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(weights);
    }

    @Test
    public void aLineSplitOverChunksGivesOneWeightAndAQuickSecondLineIsDropped() {
        ScaleManager manager = ScaleManager.getInstance();
        SerialDataListener listener = new SerialDataListener(manager);

        listener.onNewData(bytes("ST,GS,+  1,250kg"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, weights.amounts.size());

        listener.onNewData(bytes("\r\n"));
        listener.onNewData(bytes("ST,GS,+  2.000kg\r\n"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1.25), weights.amounts);
        assertEquals(1.25, manager.getLastWeight(), 0.0);
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
