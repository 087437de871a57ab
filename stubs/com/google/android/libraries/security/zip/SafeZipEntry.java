// Stand-in for the Google-internal security library's SafeZipEntry: resolves a zip entry's file
// under the destination folder and refuses entries whose names lead outside it.
package com.google.android.libraries.security.zip;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;

public final class SafeZipEntry {

    private SafeZipEntry() {}

    public static File newFile(File destDir, ZipEntry entry) throws IOException {
        File file = new File(destDir, entry.getName());
        String base = destDir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Zip entry outside the destination folder: " + entry.getName());
        }
        return file;
    }
}
