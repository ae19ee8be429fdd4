package com.lantelor.gtrs.mylibrary.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anEntryThatLeavesTheTargetFolderIsRefused() throws IOException {
        File zip = tmp.newFile("backup.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../evil.gnr"));
            out.write(1);
            out.closeEntry();
        }
        File target = new File(tmp.getRoot(), "unzip");
        try {
            ZipUtils.unzipFile(zip.getPath(), target.getPath());
            fail("the entry left its folder");
        } catch (IOException expected) {
        }
        assertFalse(new File(tmp.getRoot(), "evil.gnr").exists());
    }
}
