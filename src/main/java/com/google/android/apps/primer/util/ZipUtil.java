/*
 * Writes a zip archive of one file or of a whole directory tree to a destination path, reports
 * success as a boolean, and logs the time taken. A single file is stored under its last path
 * component. A directory is walked recursively, and each file is stored under its path with the
 * directory's parent path removed, so entries begin with the directory's own name. Both paths copy
 * data through 4096-byte buffers.
 */
package com.google.android.apps.primer.util;

import com.google.android.apps.primer.util.general.L;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /** Removes all the path components except for the last path element. */
    private static String getLastPathComponent(String filePath) {
        String[] segments = filePath.split("/");
        if (segments.length == 0)
            return "";
        String lastPathComponent = segments[segments.length - 1];
        return lastPathComponent;
    }

    private static final int BUFFER_SIZE = 4096;

    /** zips source into destination, returns true on success, otherwise false */
    public static boolean zip(String source, String destination) {
        Util.startBenchmark();
        File f = new File(source);
        try (OutputStream dest = new FileOutputStream(destination);
             ZipOutputStream zipOutputStream = new  ZipOutputStream(new BufferedOutputStream(dest))) {
            BufferedInputStream origin = null;
            if (!f.isDirectory()) {
                byte data[] = new byte[BUFFER_SIZE];
                FileInputStream fi = new FileInputStream(source);
                origin = new BufferedInputStream(fi, BUFFER_SIZE);
                String filename = getLastPathComponent(source);
                ZipEntry entry = new ZipEntry(filename);
                zipOutputStream.putNextEntry(entry);
                int bytesRead;
                while((bytesRead = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                    zipOutputStream.write(data, 0, bytesRead);
                }
                origin.close();
            } else {
                // basePathLength is the length of the parent's path. For the source
                // "/data/files/lesson", the parent "/data/files" has length 11, so
                // "/data/files/lesson/a.txt" is stored as "/lesson/a.txt", keeping the leading
                // slash.
                zipSubFolder(zipOutputStream, f, f.getParent().length());
            }

            // Closing here makes errors raised while finishing the archive land in the catch and
            // return false. The second close from try-with-resources does nothing.
            zipOutputStream.close();
        } catch(Exception e) {
            // The benchmark is ended on failure too. Any exception, such as a missing source, only
            // logs its message and returns false.
            Util.endBenchmark();
            L.e(e.getMessage());
            return false;
        }
        L.v(destination + " " + Util.endBenchmark() +"ms");
        return true;
    }

    /**
     * Recurses with the same basePathLength, so nested files keep their full relative path. Empty
     * directories produce no entries.
     */
    private static void zipSubFolder(ZipOutputStream out, File folder,
                                     int basePathLength) throws IOException
    {
        for (File file : folder.listFiles()) {
            if (!file.isDirectory()) {
                byte data[] = new byte[BUFFER_SIZE];
                String unmodifiedFilePath = file.getPath();

                // Assemble the zipped file path. We need to omit the base path
                // (path to zipped folder) from the full file path.
                String relativePath = unmodifiedFilePath.substring(basePathLength);

                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);
                // The finally block closes each file's input stream even when writing its entry
                // fails.
                try {
                    ZipEntry entry = new ZipEntry(relativePath);
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
            } else {
                zipSubFolder(out, file, basePathLength);
            }
        }
    }
}
