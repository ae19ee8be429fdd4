/*
 * Parses guitar module frames through the BleParseUtil singleton and checks that the delay and EQ
 * models read each 16-bit payload word high byte first.
 */
package com.lantelor.gtrs.util.ble;

import static org.junit.Assert.assertEquals;

import com.lantelor.gtrs.entity.preset.DelayModel;
import com.lantelor.gtrs.entity.preset.EqModel;
import com.lantelor.gtrs.util.common.ConverterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Module frames from the guitar (0x80-0x86, 0x89) carry 16-bit words high byte first. */
@RunWith(RobolectricTestRunner.class)
public class ModuleFrameTest {

    private static Object model(int... frame) {
        List<Map> out = new ArrayList<>();
        BleParseUtil.getInstance().addDataToCache(ConverterUtils.getWirteCmdData(frame), out);
        // Takes the value map of the first reported frame and returns its model entry. The caller
        // casts it to the expected type.
        return ((Map) out.get(0).get("value")).get("model");
    }

    @Test
    public void moduleWordsAreReadHighByteFirst() {
        // After the 0x85 command, the words are 0x0002, 0x0032, 0x012C, 0x02C2 and 0x0000. They
        // give model 2, level 50, feedback 300 and time 706.
        DelayModel delay = (DelayModel) model(0xAA, 0x55, 0x0B, 0x00, 0x85, 0x00, 0x02, 0x00, 0x32, 0x01, 0x2C, 0x02, 0xC2, 0x00, 0x00);
        assertEquals(2, delay.getModel());
        assertEquals(50, delay.getLevel());
        assertEquals(300, delay.getFeedback());
        assertEquals(706, delay.getTime());
        // The frame is five header bytes plus a 42-byte payload. The length 0x2B = 43 also counts
        // the command byte, and every payload byte after the first four stays 0.
        int[] eq = new int[5 + 42];
        System.arraycopy(new int[]{0xAA, 0x55, 0x2B, 0x00, 0x89, 0x00, 0x01, 0x01, 0x02}, 0, eq, 0, 9);
        List<Integer> cmd = ((EqModel) model(eq)).getCmd();
        assertEquals(22, cmd.size());
        assertEquals(1, (int) cmd.get(1));
        // The payload words 0x0001 and 0x0102 appear at positions 1 and 2 of the command list as 1
        // and 258.
        assertEquals(258, (int) cmd.get(2));
    }
}
