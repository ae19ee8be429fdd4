/*
 * Writes files and folder trees into a zip, and extracts a zip into a folder. Zipping walks each
 * source recursively, gives folders an entry ending in / and copies file bytes into their entries.
 * Extracting checks that each entry's resolved path stays inside the destination before writing.
 * Both share an 8 KB copy loop and let IO errors propagate.
 */
package com.lantelor.gtrs.mylibrary.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    /**
     * Zips the files (folders with their contents) into zipFile, each under its own name.
     */
    public static boolean zipFiles(Collection<File> srcFiles, File zipFile) throws IOException {
        if (srcFiles == null || zipFile == null) return false;
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : srcFiles) zip(file, "", zos);
        }
        // Returns true once all entries are written and the stream is closed; null arguments
        // return false without creating anything.
        return true;
    }

    private static void zip(File file, String parent, ZipOutputStream zos) throws IOException {
        // Entry names are relative paths: a file c.txt inside folder b is stored as b/c.txt.
        String name = parent + file.getName();
        if (file.isDirectory()) {
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            // Children come from FileUtils, which returns an empty list for an unreadable folder,
            // so that folder is stored empty.
            for (File child : FileUtils.listFilesInDir(file.getPath())) zip(child, name + "/", zos);
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, zos);
        }
        zos.closeEntry();
    }

    /**
     * Extracts every entry into destDirPath.
     */
    public static void unzipFile(String zipFilePath, String destDirPath) throws IOException {
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File target = new File(destDirPath, entry.getName());
                // Canonical paths resolve .. and symbolic links, so an entry named ../x is
                // rejected before anything is written.
                String destCanonical = new File(destDirPath).getCanonicalPath();
                String targetCanonical = target.getCanonicalPath();
                if (!targetCanonical.equals(destCanonical)
                        && !targetCanonical.startsWith(destCanonical + File.separator)) {
                    throw new IOException("Zip entry is outside the destination directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    FileUtils.createOrExistsDir(target.getPath());
                    continue;
                }
                // Creates the parent folders for files whose folder has no entry of its own; the
                // stream that follows overwrites any existing file.
                FileUtils.createOrExistsFile(target.getPath());
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
    }
}
