/*
 * Checks that setSn keeps the full serial and getSn returns the part before the first underscore
 * ("GT800A00001_2024_7" gives "GT800A00001"), and that setting an empty serial keeps the previous
 * one.
 */
package com.lantelor.gtrs.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActiveManagerTest {

    @Test
    public void theSerialIsThePartBeforeTheFirstUnderscoreAndAnEmptyOneKeepsIt() {
        ActiveManager manager = ActiveManager.getInstance();
        manager.setSn("GT800A00001_2024_7");
        assertEquals("GT800A00001", manager.getSn());
        assertEquals("GT800A00001_2024_7", manager.getFullSn());
        manager.setSn("");
        assertEquals("GT800A00001", manager.getSn());
    }
}
