package com.lantelor.gtrs.mylibrary.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileUtils {

    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null) return false;
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * Creates the file (and its parent folders) unless it already exists as a file.
     */
    public static boolean createOrExistsFile(String filePath) {
        if (filePath == null) return false;
        File file = new File(filePath);
        if (file.exists()) return file.isFile();
        File parent = file.getParentFile();
        if (parent != null && !createOrExistsDir(parent.getPath())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(String filePath) {
        if (filePath == null) return false;
        File file = new File(filePath);
        if (!file.exists()) return true;
        return (!file.isDirectory() || deleteAllInDir(filePath)) && file.delete();
    }

    public static boolean deleteAllInDir(String dirPath) {
        boolean ok = true;
        for (File f : listFilesInDir(dirPath)) ok &= delete(f.getPath());
        return ok;
    }

    /**
     * Files and folders directly in the folder; empty when it is not a folder.
     */
    public static List<File> listFilesInDir(String dirPath) {
        File[] files = dirPath == null ? null : new File(dirPath).listFiles();
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }
}
