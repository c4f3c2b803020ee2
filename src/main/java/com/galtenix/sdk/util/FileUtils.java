/*
 * True only for a non-blank path that names an existing regular file, so null, blank paths and
 * folders all give false.
 */
package com.galtenix.sdk.util;

import java.io.File;

public class FileUtils {

    public static boolean isFileExists(String filePath) {
        return !Utils.isSpace(filePath) && new File(filePath).isFile();
    }
}
