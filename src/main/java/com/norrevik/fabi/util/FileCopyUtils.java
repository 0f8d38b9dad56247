/*
 * Writes an input stream to a file, creating missing parent directories first and copying
 * 4096-byte chunks until read returns -1. The output file is overwritten and closed here, while
 * the input stream is left open for the caller.
 */
package com.norrevik.fabi.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopyUtils {
    public static void copy(File dest, InputStream inputStream) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Không thể tạo thư mục: " + parent.getAbsolutePath());
        }

        try (OutputStream outputStream = new FileOutputStream(dest)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
    }
}
