/*
 * Reads whole files into byte arrays and writes byte arrays or UTF-8 text to files. Reads go
 * through either a stream or a file channel. Writes first ensure the file and its parent folders
 * exist via FileUtils, then open a stream in overwrite or append mode. IO failures are printed and
 * returned as null or false rather than thrown.
 */
package com.lantelor.gtrs.mylibrary.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public final class FileIOUtils {

    /**
     * Whole file as bytes, or null when it is missing or unreadable.
     */
    public static byte[] readFile2BytesByStream(File file) {
        if (file == null || !file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readFile2BytesByStream(String filePath) {
        return filePath == null ? null : readFile2BytesByStream(new File(filePath));
    }

    public static byte[] readFile2BytesByChannel(String filePath) {
        if (filePath == null || !new File(filePath).isFile()) return null;
        try (FileChannel channel = new FileInputStream(filePath).getChannel()) {
            // The buffer is sized from the channel's size, cast to int. The loop keeps reading
            // until the buffer is full or end of stream is reached, since one read may return
            // fewer bytes.
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            while (buffer.hasRemaining() && channel.read(buffer) >= 0) ;
            return buffer.array();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean writeFileFromBytesByStream(String filePath, byte[] bytes) {
        return write(filePath, bytes, false);
    }

    public static boolean writeFileFromString(String filePath, String content, boolean append) {
        // Null content returns false before any file is touched; otherwise the text is encoded as
        // UTF-8.
        return content != null && write(filePath, content.getBytes(StandardCharsets.UTF_8), append);
    }

    private static boolean write(String filePath, byte[] bytes, boolean append) {
        // Null bytes return false before the file is created, so no empty file is left behind.
        if (bytes == null || !FileUtils.createOrExistsFile(filePath)) return false;
        try (OutputStream out = new FileOutputStream(filePath, append)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Package-private so ResourceUtils can reuse it for asset streams; it copies in 8 KB chunks
     * until read returns -1 and leaves closing the stream to the caller.
     */
    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
        return out.toByteArray();
    }
}
