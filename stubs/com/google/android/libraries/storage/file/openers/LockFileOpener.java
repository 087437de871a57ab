// Stand-in for the file storage library's lock opener: a file lock on <file>.lock, shared or
// exclusive, blocking or not; closing the result releases the lock.
package com.google.android.libraries.storage.file.openers;

import android.net.Uri;
import com.google.android.libraries.storage.file.OpenContext;
import com.google.android.libraries.storage.file.Opener;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/** Locks a file. */
public final class LockFileOpener implements Opener<Closeable> {
  private final boolean shared;
  private final boolean nonBlocking;

  private LockFileOpener(boolean shared, boolean nonBlocking) {
    this.shared = shared;
    this.nonBlocking = nonBlocking;
  }

  public static LockFileOpener createExclusive() {
    return new LockFileOpener(false, false);
  }

  public static LockFileOpener createReadOnlyShared() {
    return new LockFileOpener(true, false);
  }

  public LockFileOpener nonBlocking(boolean nonBlocking) {
    return new LockFileOpener(shared, nonBlocking);
  }

  /**
   * The lock, or null when a non-blocking attempt finds the file locked. A shared lock needs the
   * lock file to exist already (FileNotFoundException otherwise); an exclusive one creates it.
   */
  @Override
  public Closeable open(OpenContext context) throws IOException {
    Uri lockUri = context.uri().buildUpon().path(context.uri().getPath() + ".lock").build();
    File lockFile = context.backend().toFile(lockUri);
    if (shared && !lockFile.exists()) {
      throw new FileNotFoundException(lockFile.getPath());
    }
    lockFile.getParentFile().mkdirs();
    RandomAccessFile file = new RandomAccessFile(lockFile, shared ? "r" : "rw");
    FileChannel channel = file.getChannel();
    FileLock lock =
        nonBlocking
            ? channel.tryLock(0, Long.MAX_VALUE, shared)
            : channel.lock(0, Long.MAX_VALUE, shared);
    if (lock == null) {
      file.close();
      return null;
    }
    return () -> {
      lock.release();
      file.close();
    };
  }
}
