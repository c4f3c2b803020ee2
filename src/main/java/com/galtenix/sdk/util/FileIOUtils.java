/*
 * Reads and writes whole files as bytes or UTF-8 text. The writers create any missing parent
 * folders first and report failure as false instead of throwing. readAll drains any stream and is
 * also used by HttpUtils to read response bodies. closeQuietly runs in each finally, so an error
 * while closing never replaces the result.
 */
package com.galtenix.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileIOUtils {

    /**
     * Makes the missing folders. Returns false when the file cannot be written.
     */
    public static boolean writeFileFromString(String filePath, String content, boolean append) {
        // The text is encoded as UTF-8 whatever the platform default is, which matches the
        // decoding in readFile2String.
        return writeFileFromBytes(new File(filePath), content.getBytes(java.nio.charset.Charset.forName("UTF-8")), append);
    }

    public static boolean writeFileFromBytes(File file, byte[] bytes, boolean append) {
        File parent = file.getParentFile();
        // An existing folder passes the isDirectory test and skips mkdirs. A null parent means a
        // bare file name and needs no folder.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        OutputStream os = null;
        try {
            // With append false, an existing file is truncated before writing.
            os = new FileOutputStream(file, append);
            os.write(bytes);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * The file's text, or null when it is missing or unreadable.
     */
    public static String readFile2String(String filePath) {
        // Also returns null for null or blank paths and for paths that name a folder.
        if (!FileUtils.isFileExists(filePath)) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            return new String(readAll(is), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    public static byte[] readAll(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 only at end of stream, and len may be less than 8192, so only the first
        // len bytes are copied. The stream is left open for the caller to close.
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
