/*
 * Reads and writes whole files as bytes for the download encryption, and writes decrypted bytes
 * to a temporary file in the app's cache so that the player can open them by path.
 */
package com.tallerio.official.encrypt;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {

    public static byte[] readFile(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    public static void saveFile(byte[] bytes, String path) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(path, false);
        try {
            outputStream.write(bytes);
        } finally {
            outputStream.close();
        }
    }

    /**
     * Returns null when there are no bytes, for example after a failed decryption.
     */
    public static String getTempFilePath(Context context, byte[] bytes) throws IOException {
        if (bytes == null) {
            return null;
        }
        File tempFile = File.createTempFile("audio", ".mp3", context.getCacheDir());
        tempFile.deleteOnExit();
        saveFile(bytes, tempFile.getPath());
        return tempFile.getPath();
    }
}
