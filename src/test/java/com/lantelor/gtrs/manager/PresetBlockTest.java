/*
 * Edits three fields of slot 5 on the simulated guitar, then connects so the app parses every slot
 * into the preset list of GlobalParamsManager. It checks the parsed values, then rebuilds each of
 * the 40 slots with getPesetArrData and compares the result with the guitar's own bytes.
 */
package com.lantelor.gtrs.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.preset.PresetItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The 257-byte preset block: what the app reads at connect is what it would write back. */
@RunWith(RobolectricTestRunner.class)
public class PresetBlockTest {

    @Test
    public void everySlotReadAtConnectWritesBackByteForByte() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        int[] slot = app.guitar.slots[5];
        // delay time 1234 (little-endian word 4 of the delay block at 141), a reversed chain (189), EQ on with 300 (197)
        slot[149] = 0xD2;
        slot[150] = 0x04;
        // Bytes 189 to 196 become 8, 7, ..., 1, and getOrderList must return them in that order.
        for (int k = 0; k < 8; k++) {
            slot[189 + k] = 8 - k;
        }
        // Byte 199 set to 1 turns the EQ on. The bytes 0x2C, 0x01 at 201 and 202 read as 0x012C =
        // 300, which is expected as the third EQ command value.
        slot[199] = 1;
        slot[201] = 0x2C;
        slot[202] = 0x01;
        app.connect();
        PresetItemModel five = GlobalParamsManager.getInstance().currentPresetList.get(5);
        assertEquals("1B", five.getTag());
        assertEquals(1234, five.getDelay().getTime());
        assertEquals(Arrays.asList(8, 7, 6, 5, 4, 3, 2, 1), five.getOrderList());
        assertEquals(300, (int) five.getEq().getCmd().get(2));
        for (int i = 0; i < 40; i++) {
            PresetItemModel model = GlobalParamsManager.getInstance().currentPresetList.get(i);
            int[] frame = GBleController.getInstance().getPesetArrData(0x97, i, model.getName(), model);
            // The frame has five bytes before the slot data. Dropping them must leave exactly the
            // guitar's slot, for the untouched slots as well as slot 5.
            assertArrayEquals("slot " + i, app.guitar.slots[i], Arrays.copyOfRange(frame, 5, frame.length));
        }
    }
}
