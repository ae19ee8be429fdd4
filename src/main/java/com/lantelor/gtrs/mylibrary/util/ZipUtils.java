package com.lantelor.gtrs.mylibrary.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Zips the files (folders with their contents) into zipFile, each under its own name.
     */
    public static boolean zipFiles(Collection<File> srcFiles, File zipFile) throws IOException {
        if (srcFiles == null || zipFile == null) return false;
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : srcFiles) zip(file, "", zos);
        }
        return true;
    }

    private static void zip(File file, String parent, ZipOutputStream zos) throws IOException {
        String name = parent + file.getName();
        if (file.isDirectory()) {
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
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
     * Extracts every entry into destDirPath. Refuses the whole archive, writing nothing, with an
     * IOException when an entry's path would leave that folder.
     */
    public static List<File> unzipFile(String zipFilePath, String destDirPath) throws IOException {
        File destDir = new File(destDirPath);
        String base = destDir.getCanonicalPath() + File.separator;
        List<File> files = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            List<ZipEntry> entries = new ArrayList<>();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File target = new File(destDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                entries.add(entry);
                files.add(target);
            }
            for (int i = 0; i < entries.size(); i++) {
                File target = files.get(i);
                if (entries.get(i).isDirectory()) {
                    if (!FileUtils.createOrExistsDir(target.getPath())) throw new IOException("cannot create " + target);
                    continue;
                }
                if (!FileUtils.createOrExistsFile(target.getPath())) throw new IOException("cannot create " + target);
                try (InputStream in = zip.getInputStream(entries.get(i)); OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
        }
        return files;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
    }
}
