/*
 * Wraps the body bytes that HttpUtils read in full. getString decodes them as text and
 * downloadFile writes them to disk.
 */
package com.galtenix.sdk.util.http;

import com.galtenix.sdk.util.FileIOUtils;

import java.io.File;
import java.nio.charset.Charset;

/**
 * A whole answer, read off the main thread, so its body can be used on it.
 */
public class Response {

    private final byte[] mBody;

    /**
     * Package-private, so only code in this package can create one.
     */
    Response(byte[] body) {
        mBody = body;
    }

    public String getString() {
        // Decodes as UTF-8 on every call, whatever charset the server declared.
        return new String(mBody, Charset.forName("UTF-8"));
    }

    /**
     * Writes the body to file, making its folders.
     */
    public boolean downloadFile(File file) {
        // Uses append false, so an existing file is replaced; returns false if the folders or the
        // write fail.
        return FileIOUtils.writeFileFromBytes(file, mBody, false);
    }
}
