/*
 * Builds a mixer frame with getWirteCmdData and checks that a fresh BleParseUtil reads its volumes
 * back. It then changes one payload byte and expects the parser to report nothing.
 */
package com.lantelor.gtrs.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantelor.gtrs.entity.mixer.MixerModel;
import com.lantelor.gtrs.util.ble.BleParseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConverterUtilsTest {

    @Test
    public void aFrameTheAppBuildsIsParsedBackAndAChangedByteIsRefused() {
        byte[] frame = ConverterUtils.getWirteCmdData(new int[]{0xAA, 0x55, 0x05, 0x00, 0xB7, 70, 10, 20, 90});
        // The frame is the nine input bytes plus two appended check bytes.
        assertEquals(11, frame.length);

        List<Map> parsed = new ArrayList<>();
        // A new parser is used instead of the singleton, so its buffer holds no bytes left by
        // other tests.
        new BleParseUtil().addDataToCache(frame, parsed);
        assertEquals(1, parsed.size());
        MixerModel mixer = (MixerModel) ((Map) parsed.get(0).get("value")).get("mixer");
        assertEquals(70, mixer.getGuitar_vol());
        assertEquals(90, mixer.getTotal_vol());

        // Index 7 is the third payload value, 20, which becomes 21, so the check bytes no longer
        // match.
        frame[7]++;
        parsed.clear();
        new BleParseUtil().addDataToCache(frame, parsed);
        assertTrue(parsed.isEmpty());
    }
}
