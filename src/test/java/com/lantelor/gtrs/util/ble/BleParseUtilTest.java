/*
 * Feeds byte streams into the BleParseUtil singleton and compares the frames it reports, rendered
 * by names, with the expected command and value maps. One test splits two joined frames at every
 * pair of cut points, then checks that a buffer cleared mid-frame does not disturb the next frame.
 * The other test changes the two check bytes so that their decimal digits stay the same. The
 * parser is a singleton, so its buffered bytes carry from one call to the next, and both tests
 * depend on that order.
 */
package com.lantelor.gtrs.util.ble;

import static org.junit.Assert.assertEquals;

import com.lantelor.gtrs.util.common.ConverterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BleParseUtilTest {
    /** A battery report whose level byte is 0xAA (data, not a frame start), then a pedal report. */
    private final byte[] power = ConverterUtils.getWirteCmdData(new int[]{0xAA, 0x55, 0x03, 0x00, 0xBB, 0xAA, 0x01});
    /**
     * This frame is command 0xD0 with payload 0x01, reported as pedalConnectionState with state 1.
     * The length field 0x02, 0x00 counts the command byte and the payload, and getWirteCmdData
     * appends two check bytes after them.
     */
    private final byte[] pedal = ConverterUtils.getWirteCmdData(new int[]{0xAA, 0x55, 0x02, 0x00, 0xD0, 0x01});

    @Test
    public void framesAreRebuiltAcrossNotificationsSplitAnywhere() {
        byte[] stream = new byte[power.length + pedal.length];
        System.arraycopy(power, 0, stream, 0, power.length);
        System.arraycopy(pedal, 0, stream, power.length, pedal.length);
        BleParseUtil parser = BleParseUtil.getInstance();
        // i and j run over every pair of cut points, 0 and the full length included, so the splits
        // cover empty pieces and cuts inside the header, the payload and the check bytes. Each
        // round must consume both frames completely, or its leftover bytes would spoil the next
        // round.
        for (int i = 0; i <= stream.length; i++) {
            for (int j = i; j <= stream.length; j++) {
                List<Map> out = new ArrayList<>();
                parser.addDataToCache(Arrays.copyOfRange(stream, 0, i), out);
                parser.addDataToCache(Arrays.copyOfRange(stream, i, j), out);
                parser.addDataToCache(Arrays.copyOfRange(stream, j, stream.length), out);
                assertEquals("split at " + i + ", " + j, "[power {level=170, tag=1}, pedalConnectionState {state=1}]", names(out));
            }
        }

        // A partial frame left by a dropped link is cleared, so the next link's first frame parses.
        List<Map> out = new ArrayList<>();
        // The first five bytes of the power frame stop right after its command byte. Without
        // cleanBuffer, these bytes would still sit in front of the pedal frame.
        parser.addDataToCache(Arrays.copyOf(power, 5), out);
        parser.cleanBuffer();
        parser.addDataToCache(pedal, out);
        assertEquals("[pedalConnectionState {state=1}]", names(out));
    }

    @Test
    public void aFrameWhoseCrcBytesDifferIsDroppedEvenWhenTheirDigitsMatch() {
        for (int state = 0; state < 256; state++) {
            byte[] frame = ConverterUtils.getWirteCmdData(new int[]{0xAA, 0x55, 0x02, 0x00, 0xD0, state});
            int lo = frame[6] & 0xFF, hi = frame[7] & 0xFF;
            // Only check bytes that can be re-split are used. lo needs at least two digits and a
            // last digit that is not 0, because parseInt would drop a leading 0. The joined last
            // digit and hi must still fit in a byte.
            if (lo < 10 || lo % 10 == 0 || Integer.parseInt(lo % 10 + "" + hi) > 255) continue;
            // e.g. the bytes {123, 4} arrive as {12, 34}
            frame[6] = (byte) (lo / 10);
            // With lo = 123 and hi = 4 this gives 12 and 34. The decimal digits read 1234 either
            // way, so only a byte-by-byte check rejects the frame.
            frame[7] = (byte) Integer.parseInt(lo % 10 + "" + hi);
            BleParseUtil parser = BleParseUtil.getInstance();
            // The singleton may still hold bytes from the other test.
            parser.cleanBuffer();
            List<Map> out = new ArrayList<>();
            parser.addDataToCache(frame, out);
            // The pedal frame that follows the bad one must still be reported, so a refused frame
            // must not swallow the next one.
            parser.addDataToCache(pedal, out);
            assertEquals("[pedalConnectionState {state=1}]", names(out));
            // One qualifying state is enough. The throw below runs only when none of the 256
            // states qualifies.
            return;
        }
        throw new AssertionError("no state gives CRC bytes with another split of the same digits");
    }

    private static String names(List<Map> maps) {
        List<String> names = new ArrayList<>();
        for (Map m : maps) {
            // The value map is copied into a TreeMap so its keys print sorted, e.g. {level=170,
            // tag=1}, whatever order the map itself keeps.
            names.add(m.get("cmd") + " " + new java.util.TreeMap<>((Map<?, ?>) m.get("value")));
        }
        return names.toString();
    }
}
