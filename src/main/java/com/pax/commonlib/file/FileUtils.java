package com.pax.commonlib.file;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

/**
 * @desc 文件工具
 */

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * True for an existing, readable file given by an absolute path.
     */
    public static boolean canRead(String path) {
        // Null or empty text gives false instead of throwing.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isAbsolute() && file.isFile() && file.canRead();
    }

    /**
     * True for a writable file given by an absolute path, or for one not created yet whose
     * nearest existing folder is writable.
     */
    public static boolean canWrite(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isAbsolute()) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.isFile() && file.canWrite();
        }
        File parent = file.getParentFile();
        // Climbs to the nearest existing ancestor: for /a/b/c.txt with only /a present, /a alone
        // decides.
        while (parent != null && !parent.exists()) {
            parent = parent.getParentFile();
        }
        return parent != null && parent.isDirectory() && parent.canWrite();
    }

    /**
     * With no '/' the whole path comes back, as lastIndexOf gives -1: "a/b.txt" gives "b.txt", and
     * "b.txt" stays "b.txt".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getParentName(String path) {
        int index = path.lastIndexOf('/');
        // A path with no '/' and one directly under the root, such as "/a", both give ""; "a/b/c"
        // gives "a/b".
        return index < 0 ? "" : path.substring(0, index);
    }

    /**
     * False for a folder or a missing path; only plain files are removed.
     */
    public static boolean delFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes a folder with everything in it.
     */
    public static boolean delFolder(String path) {
        File folder = new File(path);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    delFolder(f.getPath());
                } else {
                    f.delete();
                }
            }
        }
        // Deletes inside are not checked; the result is only whether the folder itself went, which
        // fails while anything is left in it. A plain file path has no listing and is deleted here
        // directly.
        return folder.delete();
    }

    /**
     * Deletes, in the folder and its sub folders, the files the filter accepts; folders stay.
     */
    public static boolean deleteFilesInDirWithFilter(String dirPath, FileFilter filter) {
        // The filter also decides which sub folders are entered; false when the path cannot be
        // listed.
        File[] files = new File(dirPath).listFiles(filter);
        if (files == null) {
            return false;
        }
        boolean ok = true;
        for (File f : files) {
            // Non-short-circuit, so every entry is tried and one failure still makes the result
            // false.
            ok &= f.isDirectory() ? deleteFilesInDirWithFilter(f.getPath(), filter) : f.delete();
        }
        return ok;
    }

    /**
     * Writes data at the offset, creating the file and its folders when missing.
     */
    public static boolean writeFile(String path, long offset, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // A failed mkdirs shows up as the IOException from opening the file.
            parent.mkdirs();
        }
        // "rw" does not truncate, so bytes outside the written range are kept.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(offset);
            raf.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Up to size bytes from the offset; an empty array when nothing can be read.
     */
    public static byte[] getFileContent(String path, long offset, long size) {
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            raf.seek(offset);
            // Clamped to what remains: size 100 at offset 90 of a 120-byte file reads 30, and an
            // offset past the end reads 0.
            byte[] data = new byte[(int) Math.max(0, Math.min(size, raf.length() - offset))];
            raf.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * The CRC32 of the file as lowercase hex, or null when it cannot be read.
     */
    public static String getCRC32(File file) {
        CRC32 crc32 = new CRC32();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                crc32.update(buffer, 0, len);
            }
        } catch (IOException e) {
            return null;
        }
        // Leading zeros are dropped: a CRC of 0x0000abcd gives "abcd", not 8 digits.
        return Long.toHexString(crc32.getValue());
    }

    /**
     * The external storage root, without a trailing '/'.
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
