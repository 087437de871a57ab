/*
 * Extracts a zip stream into a base directory, creating parent folders for each file and skipping
 * macOS metadata entries. It reports success, out of space or another failure. Output paths come
 * from SafeZipEntry.newFile rather than from joining the raw entry name.
 */
package com.google.android.apps.primer.util.app;

import android.os.StatFs;
import android.system.ErrnoException;
import android.system.OsConstants;

import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.general.L;
import com.google.android.libraries.security.zip.SafeZipEntry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {

    /**
     * FAIL_NO_SPACE is kept apart from FAIL_GENERAL so callers can tell a full disk from other
     * errors.
     */
    public static enum Result {
        SUCCESS, FAIL_NO_SPACE, FAIL_GENERAL
    }

    public static Result unzipFromInputStream(InputStream is,
                                              String unzipDestBase) {
        if (!FileUtil.makeDirectory(unzipDestBase)) {
            Fa.get().exception(new Exception("Couldn't create base directory for lesson unzips"));
            return Result.FAIL_GENERAL;
        }

        ZipInputStream zis = null;
        BufferedOutputStream bos = null;
        // buffer size is twice the filesystem block size
        long bufferSizeFactor =
                new StatFs(App.get().getFilesDir().getAbsolutePath()).getBlockSizeLong() * 2;
        try {
            zis = new ZipInputStream(is);
            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {
                // Entries whose name contains __MACOSX or .DS_Store anywhere are skipped,
                // including regular files inside such folders.
                boolean isOSXJunkFileOrDir = ze.getName().contains("__MACOSX") ||
                        ze.getName().contains(".DS_Store");
                if (!isOSXJunkFileOrDir) {
                    // only create output streams for files
                    if (!ze.isDirectory()) {
                        // Example: with a 4096-byte block size, each read copies up to 8192 bytes.
                        byte[] buffer = new byte[(int) bufferSizeFactor];
                        File file = SafeZipEntry.newFile(new File(unzipDestBase), ze);

                        // Parent folders are created for each file, because directory entries are
                        // never written and may be absent from the archive.
                        if (!FileUtil.makeDirectoryForFilePath(file.getPath())) {
                            throw new IOException("Make directory failed on " + file);
                        }

                        FileOutputStream fos = new FileOutputStream(file);

                        bos = new BufferedOutputStream(fos, (int) bufferSizeFactor);

                        int len = 0;
                        // read returns -1 at the end of the current entry, not at the end of the
                        // whole archive.
                        while ((len = zis.read(buffer, 0, (int) bufferSizeFactor)) != -1) {
                            bos.write(buffer, 0, len);
                        }

                        zis.closeEntry();

                        // close output stream for next round
                        bos.flush();
                        bos.close();
                    }
                }
            }

            // Reached only after every entry has been read without an IOException.
            return Result.SUCCESS;
        } catch (IOException e) {
            Result result = Result.FAIL_GENERAL;
            // Only an IOException whose cause is an ErrnoException with ENOSPC counts as out of
            // space; every other IOException gives FAIL_GENERAL. Other exception types are not
            // caught and propagate after the finally block.
            if (e.getCause() instanceof ErrnoException) {
                if (((ErrnoException) e.getCause()).errno == OsConstants.ENOSPC) {
                    result = Result.FAIL_NO_SPACE;
                }
            }
            L.e(result + " " + e.getMessage() +
                    "; mb free: " + FileUtil.storageFreeMbs(unzipDestBase));
            return result;
        } finally {
            Util.closeStream(bos);
            // close this stream to close underlying input stream
            Util.closeStream(zis);
        }
    }

}
