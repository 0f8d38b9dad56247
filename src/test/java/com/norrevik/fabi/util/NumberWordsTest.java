package com.norrevik.fabi.util;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumberWordsTest {

    @Test
    public void spellsAmountsFromTheAppsNumberWords() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("fifteen", NumberWords.spell(15, res));
        assertEquals("forty two", NumberWords.spell(42, res));
        assertEquals("one thousand one hundred and five", NumberWords.spell(1105, res));
    }
}
