package com.norrevik.fabi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import org.junit.Test;

public class AmountCombinationsTest {

    @Test
    public void suggestsCashAmountsFromTheTotalUpToHalfAMillionOver() {
        ArrayList list = AmountCombinations.findCombinations(120_000);
        assertEquals(120_000, list.get(0));
        assertTrue(list.contains(150_000));
        assertTrue(list.contains(500_000));
        assertTrue(!list.contains(110_000) && !list.contains(700_000));
    }
}
