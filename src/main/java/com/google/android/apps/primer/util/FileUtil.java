/*
 * Static file helpers for copying, deleting, reading and writing files, and for checking free
 * storage. Most of them catch failures and return false or null instead of throwing. Lesson JSON
 * paths are resolved under Env.localizedLessonFilesPath(), and names ending in ".json" first pass
 * through Lang.localizePathOrUrl. Writers create the parent directories of the target before
 * opening it. saveBitmap writes to a "_temp" sibling and then renames it, and objects are stored
 * and loaded with Java serialization through saveObject and loadObject.
 */
package com.google.android.apps.primer.util;

import android.graphics.Bitmap;
import android.os.StatFs;
import android.util.Log;

import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.general.L;
import com.google.common.io.ByteStreams;
import com.google.common.io.CharStreams;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

import okio.BufferedSink;
import okio.Okio;

public class FileUtil {

    /**
     * Copies the whole source in one channel transfer from position 0 to its current size,
     * creating or truncating dstPath. Any exception, including a missing source, gives false.
     */
    public static boolean copy(String srcPath, String dstPath) {
        try (FileInputStream in = new FileInputStream(srcPath);
             FileOutputStream out = new FileOutputStream(dstPath)) {

            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);

            // try-with-resources closes both streams again afterwards, and closing an already
            // closed file stream has no effect.
            in.close();
            out.close();

            return true;
        } catch (Exception e) {
            L.e(e.toString(), true);
            return false;
        }
    }

    /**
     * Recursively copies the given srcFile directory to the given dstFile path. If srcFile is not
     * a directory (srcFile can be a file), a copy is created from srcFile to dstFile. Note that
     * unlike copyDirectory on Apache's FileUtils, dstFile does NOT have to be a directory if
     * srcFile is a file.
     */
    public static void copyDirectory(File srcFile, File dstFile) throws IOException {
        // A directory is mirrored level by level, and anything else is copied byte for byte.
        if (srcFile.isDirectory()) {
            if (!dstFile.exists()) {
                // mkdir creates only the last path element, so the top-level dstFile's parent must
                // already exist. Deeper levels work because each directory is made before
                // recursing into its children.
                dstFile.mkdir();
            }
            String files[] = srcFile.list();
            int numFiles = srcFile.listFiles().length;
            for (int i = 0; i < numFiles; i++) {
                // Each child name is resolved against both the source and the destination
                // directory, so the destination gets the same relative layout.
                File src = new File(srcFile, files[i]);
                File dest = new File(dstFile, files[i]);
                copyDirectory(src, dest);
            }

        } else {
            // If not a directory, copy the file
            InputStream in = new FileInputStream(srcFile);
            OutputStream out = new FileOutputStream(dstFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // Copies 1024 bytes at a time and stops when read returns -1 at end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

    /**
     * Copies an asset opened through Env.assets() into filePath in 4096-byte chunks after creating
     * filePath's parent directories. If those directories can't be made, opening the output throws
     * and the method returns false.
     */
    public static boolean copyFromAssets(String assetsPath, String filePath) {
        boolean success = true;
        makeDirectoryForFilePath(filePath);
        try (InputStream inputStream = Env.assets().open(assetsPath);
             OutputStream outputStream = new FileOutputStream(new File(filePath))) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (Exception e) {
            Fa.get().exception(e);
            success = false;
        }
        return success;
    }

    /**
     * Recursively delete everything in the directory.
     */
    public static void deleteRecursive(File dir) {
        // Deletes depth first, children before their parent, because File.delete fails on a
        // directory that still has entries. A null listing leaves the children alone, so the
        // directory's own delete then fails and only a warning results.
        boolean deletingDir = dir.isDirectory();
        if (deletingDir) {
            L.v(dir.getAbsolutePath());
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }

        // The directory is now empty so delete it
        if (!dir.delete()) {
            L.w("failed to delete " + dir.getAbsolutePath());
        }
    }

    /**
     * Deletes filenames that **contain** this string
     */
    public static void deleteRecursiveMatching(File dir, String matchStr) {
        // Descends into every directory whether or not its name matches, so matching entries deep
        // inside non-matching folders are removed too. A matching directory is removed only if all
        // its contents went first. Example: with matchStr "cache", a folder "cache_x" holding
        // "a.txt" keeps a.txt, so deleting cache_x fails and is only warned about. A matching name
        // is tested with contains, not equality.
        boolean deletingDir = dir.isDirectory();
        if (deletingDir) {
            File[] children = dir.listFiles();
            for (File child : children) {
                deleteRecursiveMatching(child, matchStr);
            }
        }
        // The && short-circuit means delete is only attempted for names containing matchStr.
        if (dir.getName().contains(matchStr) && !dir.delete()) {
            L.w("failed to delete " + dir.getAbsolutePath());
        }
    }

    /**
     * Returns an open stream that the caller must close, or null when the file can't be opened.
     * FileNotFoundException is an IOException, so a missing file lands in the catch. Only names
     * ending in ".json" are localized, and any other path is used unchanged.
     */
    public static InputStream inputStreamFromJsonPath(String jsonPath) {
        if (jsonPath.endsWith(".json")) {
            jsonPath = Lang.localizePathOrUrl(jsonPath);
        }
        // Example: "x.json" becomes Lang.localizePathOrUrl("x.json"), joined to
        // Env.localizedLessonFilesPath() with File.separator.
        String path = Env.localizedLessonFilesPath() + File.separator + jsonPath;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);

        } catch (IOException e) {
            L.e("Not found: " + path);
            return null;
        }
        return inputStream;
    }

    /**
     * This method returns the Object you give it from a file or null if file not found.
     *
     * @param filePath file to load the object from.
     * @return Object or null if file not found.
     */
    public static Object loadObject(String filePath) {
        // Returns null for a missing file, an I/O error, or a class that can't be resolved while
        // deserializing. Otherwise it returns the stored object, which the caller casts.
        File file = new File(filePath);
        Object o = null;

        if (!file.exists()) {
            L.v("file not found: " + filePath);
            return null;
        }

        FileInputStream in = null;
        try {
            Util.startBenchmark();
            in = new FileInputStream(new File(filePath));
            ObjectInputStream ois = new ObjectInputStream(in);
            o = ois.readObject();
            in.close();
        } catch (IOException e) {
            L.e(e.toString(), true);
        } catch (ClassNotFoundException e) {
            L.e(e.toString(), true);
        } finally {
            // Closing again in finally releases the file on the exception paths, where the
            // in.close() above was skipped.
            Util.closeStream(in);
        }

        return o;
    }

    /**
     * Decodes the whole file as UTF-8. Unlike the JSON-path variants, it lets IOException reach
     * the caller instead of returning null.
     */
    public static String loadTextFile(String path) throws IOException {
        try (FileInputStream fileInputStream = new FileInputStream(path)) {
            return CharStreams.toString(
                    new InputStreamReader(fileInputStream, StandardCharsets.UTF_8));
        }
    }

    /**
     * Read text data out of the given JSON path.
     *
     * @param jsonPath path relative to the localized lesson files directory. If the file extension
     *                 is .json, the path is first localized with
     *                 {Lang.localizePathOrUrl(String)}.
     * @return the file contents, or null if the file couldn't be read.
     */
    public static String loadTextFileFromJsonPath(String jsonPath) {
        // A null stream means the localized file couldn't be opened.
        InputStream inputStream = inputStreamFromJsonPath(jsonPath);
        if (inputStream == null) {
            Fa.get().exception(new Exception("Null inputStream"));
            return null;
        }
        String s = null;
        try {
            // On a read failure s stays null. The stream is closed in finally on both paths.
            s = CharStreams.toString(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Fa.get().exception(e);
        } finally {
            Util.closeStream(inputStream);
        }
        return s;
    }

    /**
     * Copies a raw resource into memory and decodes it with ByteArrayOutputStream.toString(),
     * which uses the platform default charset. An IOException gives null, but an unknown rawId
     * makes openRawResource throw the unchecked Resources.NotFoundException, which is not caught
     * here.
     */
    public static String loadTextFileFromRaw(int rawId) {
        try (InputStream inputStream = App.get().getResources().openRawResource(rawId);
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            ByteStreams.copy(inputStream, outputStream);
            outputStream.close();
            inputStream.close();

            return outputStream.toString();
        } catch (IOException e) {
            L.e(e.getMessage());
        }
        return null;
    }

    /**
     * Succeeds when path is already a directory or mkdirs creates it with any missing parents. A
     * plain file already at that path, or a failed mkdirs, gives false.
     */
    public static boolean makeDirectory(String path) {
        File f = new File(path);
        if (!f.isDirectory()) {
            if (f.exists()) {
                Fa.get().exception(
                        new Throwable("couldn't make directory because file exists with same name"));
                return false;
            } else if (!f.mkdirs()) {
                Fa.get().exception(new Throwable("mkdirs() failed"));
                return false;
            }
        }
        return true;
    }

    /**
     * Create the parent directory of the given file path. If necessary, the entire directory tree
     * gets created.
     */
    public static boolean makeDirectoryForFilePath(String fullFilePath) {
        File file = new File(fullFilePath);
        // getParent() is null for a bare name with no separator, so fullFilePath must include a
        // directory part.
        return makeDirectory(file.getParent());
    }

    /**
     * Unlike inputStreamFromJsonPath, this does not localize ".json" names. It only prefixes the
     * localized lesson directory.
     */
    public static String pathFromJsonPath(String jsonPath) {
        return Env.localizedLessonFilesPath() + File.separator + jsonPath;
    }

    public static void printDirectories(String path) {
        Log.v("zz", "Directory contents of " + path + ":");
        // Prints every nested directory path at verbose level, between a header and an "[end]"
        // line.
        printDirectoriesInner(path);
        Log.v("zz", "[end]");
    }

    private static void printDirectoriesInner(String path) {
        File[] files = new File(path).listFiles();
        // listFiles returns null when path is not a directory or can't be read, and that ends this
        // branch silently.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                Log.v("zz", f.getAbsoluteFile().toString());
                printDirectoriesInner(f.getAbsolutePath());
            }
        }
    }

    public static void printFiles(String path) {
        Log.v("zz", "Directory contents of " + path + ":");
        // Like printDirectories, but also prints each regular file with its length in bytes.
        printFilesInner(path);
        Log.v("zz", "[end]");
    }

    private static void printFilesInner(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                Log.v("zz", f.getAbsoluteFile().toString() + " (dir)");
                printFilesInner(f.getAbsolutePath());
            } else {
                Log.v("zz", f.getAbsoluteFile().toString() + " " + f.length() + " bytes");
            }
        }
    }

    /**
     * Saves a bitmap to storage.
     *
     * @param jpg    boolean JPG= true, PNG= false
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, boolean jpg) {
        // A recycled bitmap can't be compressed, so it is rejected up front.
        if (bitmap.isRecycled()) {
            L.e("Bitmap already recycled: " + path);
            return false;
        }
        // The image is compressed fully into memory first, so nothing touches the disk if
        // compression throws. JPEG uses quality 80. The 50 passed for PNG is ignored, because PNG
        // is lossless.
        Util.startBenchmark();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            if (jpg) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
            }
        } catch (IllegalStateException e) {
            L.e(e.getMessage(), true);
            return false;
        }

        // The bytes go to path + "_temp" first, so an existing file at path is replaced only after
        // the new image has been written out completely. A write failure leaves the old file
        // untouched.
        File f = new File(path + "_temp");

        try (FileOutputStream fos = new FileOutputStream(f)) {
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            L.e("ERROR: " + f.getPath() + " " + e);
            return false;
        }

        f = new File(path);

        // prep for rename (can't overwrite existing file with rename())
        if (f.exists() && !f.delete()) {
            L.e("couldn't delete pre-existing file");
            return false;
        }

        File f_temp = new File(path + "_temp");
        if (!f_temp.renameTo(f)) {
            L.e("couldn't rename saved bitmap");
        }
        return true;
    }

    /**
     * Write the inputStream to the given file path
     *
     * @param inputStream InputStream, cannot be null
     * @param path        String,      cannot be null String
     */
    public static boolean saveInputStream(InputStream inputStream, String path) {
        // mkdirs' result is not checked, but missing directories make the FileOutputStream
        // constructor fail, which returns false. The caller's inputStream is closed here only once
        // the copy and output close have succeeded. On the earlier false returns it is left open.
        File dest = new File(path);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        OutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(new File(path));

        } catch (Exception e) {
            L.e(e.getMessage(), true);
            return false;
        }

        byte[] buffer = new byte[4096];
        int len;
        try {
            // Copies in 4096-byte chunks until read returns -1.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            L.e(e.getMessage(), true);
            return false;
        }

        try {
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            L.e(e.getMessage(), true);
            return false;
        }
        try {
            // The file is complete by this point, so a failure to close the source is logged and
            // the result stays true.
            inputStream.close();
        } catch (Exception e) {
            L.e(e.getMessage(), true);
        }
        return true;
    }

    /**
     * This method saves an object **synchronously** so be careful where you call it. No file locking
     * mechanism in place.
     */
    public static synchronized boolean saveObject(Object obj, String filePath) {
        // Being static synchronized, this serializes concurrent saveObject calls in this process
        // on FileUtil.class. It does not coordinate with loadObject or with other processes.
        // filePath must have a parent component. An object graph that isn't Serializable throws
        // NotSerializableException, an IOException, and gives false.
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        FileOutputStream fout = null;
        try {
            Util.startBenchmark();
            fout = new FileOutputStream(new File(filePath));
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(obj);
            oos.flush();
            oos.close();
            fout.close();
        } catch (IOException e) {
            L.e(e.toString(), true);
            return false;
        } finally {
            Util.closeStream(fout);
        }
        return true;
    }

    /**
     * Save whatever is in the response body into a file
     *
     * @return Returns true if there was no exceptions or errors.
     */
    public static boolean saveResponse(Response response, String path) {
        // Streams the entire response body into path through an Okio buffered sink, creating
        // parent directories first. On any exception the response is closed and false is returned.
        boolean success;

        File dest = new File(path);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (BufferedSink sink = Okio.buffer(Okio.sink(dest))) { // file
            sink.writeAll(response.body().source());
            sink.close();

            success = true;
        } catch (Exception e) {
            Fa.get().exception(e);
            HttpUtil.closeResponse(response);
            success = false;
        }
        return success;
    }

    /**
     * Returns -1 when StatFs rejects the path. Otherwise it returns available bytes in units of
     * 1024 x 1024. Example: 262144 available blocks of 4096 bytes is 1073741824 bytes, which gives
     * 1024.0.
     */
    public static float storageFreeMbs(String path) {
        StatFs stat;
        try {
            stat = new StatFs(path);
        } catch (IllegalArgumentException e) {
            return -1.0f;
        }

        long bytesAvailable = stat.getAvailableBlocksLong()
                * stat.getBlockSizeLong();

        return bytesAvailable / (1024.f * 1024.f);
    }
}
