/*
 * Checks that preseModuleOrderStr joins a module order with commas and that getOrderList reads it
 * back, with [3, 1, 2, 8] giving "3,1,2,8" and back again.
 */
package com.lantelor.gtrs.entity.preset;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class PresetItemModelTest {

    @Test
    public void moduleOrderJoinsWithCommasAndReadsBack() {
        PresetItemModel model = new PresetItemModel();
        model.preseModuleOrderStr(Arrays.asList(3, 1, 2, 8));
        assertEquals("3,1,2,8", model.getModuleOrderStr());
        assertEquals(Arrays.asList(3, 1, 2, 8), model.getOrderList());
    }
}
