/*
 * Builds firmware files byte by byte and runs them through FirmwareUpdateManager.update. parse
 * writes the bytes to a cache file, points the global firmware info at it, and reads the private
 * frame list back by reflection. tag and put write the little-endian tag descriptors and per-tag
 * commands. A valid file must yield frames with the expected send and reply commands and sector
 * numbers. A file shorter than the header, or one whose tag runs past the end, must yield no
 * frames and one install-failure callback each.
 */
package com.lantelor.gtrs.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantelor.gtrs.entity.UpdateInfoModel;
import com.lantelor.gtrs.entity.firmware.FirmwareFrameModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateManagerTest {
    /**
     * Counts installFail callbacks across every parse call in the test: 0 after the valid file, 2
     * after the two bad ones.
     */
    private int fails;

    @Test
    public void theHeaderAndTagDescriptorsCutTheFileIntoSectorFrames() throws Exception {
        byte[] f = new byte[3072];
        f[47] = 2;
        tag(f, 127, 514, 1814, 0x04, 16);   // 1300 bytes: 3 frames, the last one partly padding
        tag(f, 1813, 2561, 3073, 0x06, 32); // read at the first tag's end: 1 frame
        // This byte must come back as the first data byte of the second frame.
        f[1025] = 7;
        List<FirmwareFrameModel> frames = parse(f);
        List<Integer> seen = new ArrayList<>();
        for (FirmwareFrameModel m : frames) {
            seen.addAll(Arrays.asList(m.getSendCmd(), m.getReplyCmd(), m.getSector()));
        }
        // Each frame gives send, reply and sector. The first tag yields sectors 16–18 with
        // commands 4/5, and the second yields sector 32 with 6/7.
        assertEquals(Arrays.asList(4, 5, 16, 4, 5, 17, 4, 5, 18, 6, 7, 32), seen);
        assertEquals(7, frames.get(1).getData()[0]);
        assertEquals(0, fails);

        assertTrue(parse(Arrays.copyOf(f, 100)).isEmpty());   // shorter than the header
        assertTrue(parse(Arrays.copyOf(f, 3000)).isEmpty());  // the second tag runs past the end
        assertEquals(2, fails);
    }

    /**
     * Each call overwrites the same fw.bin and sets a new UpdateInfoModel. It registers a listener
     * that counts only failures, calls update, and returns the manager's modelList field.
     */
    private List<FirmwareFrameModel> parse(byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fw.bin");
        Files.write(file.toPath(), content);
        GlobalParamsManager.getInstance().currentNetFirmwareInfo = new UpdateInfoModel();
        GlobalParamsManager.getInstance().currentNetFirmwareInfo.localPath = file.getPath();
        FirmwareUpdateManager manager = FirmwareUpdateManager.getInstance();
        manager.setOnFirmwareUpdateListener(new FirmwareUpdateManager.OnFirmwareUpdateListener() {
            public void startInstall(int total) { }
            public void installProgressRate(int index, double progress) { }
            public void installSuccess() { }
            public void installFail() { fails++; }
        });
        manager.update();
        return ReflectionHelpers.getField(manager, "modelList");
    }

    /** A tag descriptor at header+10 (start, end, length; LE), its commands and first sector 513 bytes before its data. */
    private static void tag(byte[] f, int header, int start, int end, int cmd, int sector) {
        put(f, header + 10, start);
        put(f, header + 14, end);
        put(f, header + 18, end - start);
        f[start - 514 + 22] = (byte) cmd;
        f[start - 514 + 23] = (byte) (cmd + 1);
        put(f, start - 514 + 28, sector);
    }

    /**
     * Writes v as 4 little-endian bytes, lowest byte first; 514 becomes 0x02, 0x02, 0x00, 0x00.
     */
    private static void put(byte[] f, int at, int v) {
        for (int i = 0; i < 4; i++) {
            f[at + i] = (byte) (v >> 8 * i);
        }
    }
}
