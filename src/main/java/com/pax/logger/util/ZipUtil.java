package com.pax.logger.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Compresses a log file next to itself.
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    /**
     * Writes file + ".zip" holding the file, with the file's time, then deletes the file.
     *
     * @return true when the archive was written
     */
    public static boolean zipFile(File file) {
        // An existing archive at this path is overwritten.
        File zip = new File(file.getPath() + ".zip");
        try (InputStream in = new FileInputStream(file);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(file.getName()));
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end; 0 only occurs with an empty buffer.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.closeEntry();
        } catch (IOException e) {
            e.printStackTrace();
            // A partial archive is removed, and the source file is left in place.
            zip.delete();
            return false;
        }
        // Set after the try block has closed the streams, so the closing writes cannot move the
        // time.
        zip.setLastModified(file.lastModified());
        // The result is that of deleting the source: false also when the archive exists but the
        // source remains.
        return file.delete();
    }
}
