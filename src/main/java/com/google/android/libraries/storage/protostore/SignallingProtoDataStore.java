package com.google.android.libraries.storage.protostore;

import static com.google.apps.tiktok.tracing.TracePropagation.propagateAsyncCallable;
import static com.google.apps.tiktok.tracing.TracePropagation.propagateAsyncFunction;
import static com.google.apps.tiktok.tracing.TracingRestricted.I_HAVE_PERMISSION_TO_USE_RESTRICTED_APIS;
import static com.google.common.util.concurrent.Futures.immediateFailedFuture;
import static com.google.common.util.concurrent.Futures.immediateFuture;
import static com.google.common.util.concurrent.Futures.immediateVoidFuture;
import static com.google.common.util.concurrent.Futures.nonCancellationPropagating;
import static com.google.common.util.concurrent.Futures.transformAsync;
import static com.google.common.util.concurrent.Futures.whenAllComplete;
import static com.google.common.util.concurrent.MoreExecutors.directExecutor;

import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import com.google.android.libraries.storage.file.SynchronousFileStorage;
import com.google.android.libraries.storage.file.behaviors.SyncingBehavior;
import com.google.android.libraries.storage.file.common.FileStorageUnavailableException;
import com.google.android.libraries.storage.file.common.ReleasableResource;
import com.google.android.libraries.storage.file.common.UnsupportedFileStorageOperation;
import com.google.android.libraries.storage.file.openers.LockFileOpener;
import com.google.android.libraries.storage.file.openers.ReadStreamOpener;
import com.google.android.libraries.storage.file.openers.WriteStreamOpener;
import com.google.android.libraries.storage.protostore.common.FileDiagnostics;
import com.google.android.libraries.storage.protostore.common.Uris;
import com.google.android.libraries.storage.protostore.serializers.ProtoSerializer;
import com.google.apps.tiktok.tracing.LibraryTracing;
import com.google.apps.tiktok.tracing.SpanEndSignal;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.AsyncCallable;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ExecutionSequencer;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.ExtensionRegistryLite;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * An implementation of {@link XDataStoreVariant} that supports fast reads with signal-based
 * synchronization.
 *
 * <p>This data store variant keeps the current value cached in-memory, and listens for signals
 * indicating new values have been written.
 *
 * <p>Write operations broadcast a signal before writing the file.
 */
public final class SignallingProtoDataStore implements XDataStoreVariant {
  // Makes reads wait for the shared lock instead of going on without it.
  static final ReadParam REQUIRE_READ_LOCK =
      new ReadParam() {};

  // A broadcast will still write the file but will avoid tickling local listeners.
  static final UpdateParam SKIP_LOCAL_LISTENERS =
      new UpdateParam() {};

  private final String tracingName;
  private final ListenableFuture<Uri> fileFuture;
  private final Serializer serializer;
  private final Executor ioExecutor;
  private final SynchronousFileStorage storage;
  private final SignalService signalService;
  private final IOExceptionHandler ioExceptionHandler;
  private final IOExceptionHandlerApi readPathHandlerApi = new ReadPathHandlerApi(this);
  private final IOExceptionHandlerApi writePathHandlerApi = new WritePathHandlerApi(this);
  private final Object lock = new Object();
  private final ExecutionSequencer writeSerializer = ExecutionSequencer.create();
  private final ExecutionSequencer readSerializer = ExecutionSequencer.create();
  private final ExecutionSequencer lockedReadSerializer = ExecutionSequencer.create();

  /**
   * Instance-specific identifier for signal broadcasts. Prevents an instance from tickling its own
   * listeners.
   */
  private final String broadcastId;

  /** A cached copy of the data in the datastore. */
  private Object cachedData = null;

  /** The last cached data, kept when a signal arrives while keepWarm is set. */
  private Object staleData = null;

  /** Whether to keep the old cached value as stale data when a signal arrives. */
  private boolean keepWarm = false;

  /**
   * Guarded by lock.
   */
  private boolean hasReceivedSignal; // Set to true when we receive the first signal.

  private ListenableXDataStore.Listener listener =
      null; // Tickled after a writer signal.

  /** Whether to move the data of the .bak file into place on initialization. */
  private final boolean migrateBackupFile;

  private final LibraryTracing libraryTracing;

  SignallingProtoDataStore(
      String tracingName,
      ListenableFuture<Uri> fileFuture,
      Serializer serializer,
      Executor ioExecutor,
      SynchronousFileStorage storage,
      SignalService signalService,
      IOExceptionHandler ioExceptionHandler,
      boolean migrateBackupFile,
      LibraryTracing libraryTracing) {
    this.tracingName = tracingName;
    // Cancelling a future derived from this one will not cancel the shared file future.
    this.fileFuture = nonCancellationPropagating(fileFuture);
    this.serializer = serializer;
    this.ioExecutor = ioExecutor;
    this.storage = storage;
    this.signalService = signalService;
    this.ioExceptionHandler = ioExceptionHandler;
    this.migrateBackupFile = migrateBackupFile;
    this.libraryTracing = libraryTracing;
    broadcastId = generateBroadcastId();
  }

  /** Subscribes to writer signals and, if enabled, migrates the backup file. */
  @Override
  public AsyncCallable<Void> getInitializer() {
    return () -> {
      ListenableFuture<Void> initializeFuture =
          signalService.subscribe(
              nonCancellationPropagating(fileFuture),
              this::onWriterSignal,
              broadcastId,
              LibraryRestricted.ALLOWED);

      // Migration starts only after the subscription completes, and it runs on ioExecutor. getDone
      // requires fileFuture to be complete by then; the factory passes an already-completed
      // future.
      return migrateBackupFile
          ? transformAsync(
              initializeFuture,
              propagateAsyncFunction(
                  unused ->
                      nonCancellationPropagating(migrateBackup(Futures.getDone(fileFuture)))),
              ioExecutor)
          : initializeFuture;
    };
  }

  @Override
  public String getTracingName() {
    return tracingName;
  }

  /** Returns the cached data or reads it from storage. */
  @Override
  public ListenableFuture<Object> read(ReadParam param) {
    synchronized (lock) {
      if (cachedData != null) {
        return immediateFuture(cachedData);
      }
    }
    // Cache miss: the data is read from storage on ioExecutor.
    return tryLockReadDataOrHandle(param);
  }

  /**
   * Obtains an exclusive lock, reads the data, applies the function and writes the result if it
   * changed. The lock is released once the write is complete.
   */
  @Override
  public ListenableFuture<Void> update(
      AsyncFunction<Object, Object> asyncFunction, Executor executor, UpdateParam param) {
    return writeSerializer.submitAsync(
        propagateAsyncCallable(
            () -> {
              Uri file = Futures.getDone(fileFuture);
              // Release hands the exclusive lock to closeWhenComplete, so leaving this try block
              // does not close it while the read, the function and the write are still running. If
              // anything throws before release, the try block closes the lock.
              try (ReleasableResource<Closeable> lockResource =
                  ReleasableResource.create(
                      storage.open(file, LockFileOpener.createExclusive()))) {
                ListenableFuture<Object> readFuture;
                try {
                  readFuture = immediateFuture(readDataSync(file));
                } catch (IOException readIoException) {
                  // The handler may rewrite the file through writePathHandlerApi while this update
                  // still holds the lock. The file is then read again, and a second failure fails
                  // the update.
                  readFuture =
                      transformAsync(
                          handleReadException(readIoException, writePathHandlerApi),
                          propagateAsyncFunction(unusedplaceData -> immediateFuture(readDataSync(file))),
                          ioExecutor);
                }
                ListenableFuture<Object> newValueFuture =
                    transformAsync(readFuture, asyncFunction, executor);
                ListenableFuture<Void> mutationComplete =
                    lazyWriteData(readFuture, newValueFuture, param);
                // Hold the lock until all mutations are complete.
                return closeWhenComplete(mutationComplete, lockResource.release(), ioExecutor);
              }
            }),
        ioExecutor);
  }

  private ListenableFuture<Object> tryLockReadDataOrHandle(ReadParam param) {
    // Locked and unlocked reads queue on separate sequencers. Reads of one kind run one at a time,
    // but the two kinds do not wait on each other.
    return nonCancellationPropagating(
        (param == REQUIRE_READ_LOCK ? lockedReadSerializer : readSerializer)
            .submitAsync(
                propagateAsyncCallable(
                    () -> {
                      Uri file = Futures.getDone(fileFuture);
                      try {
                        return immediateFuture(tryLockReadData(param, file));
                      } catch (IOException readingIoException) {
                        ListenableFuture<Void> placingData =
                            handleReadException(readingIoException, readPathHandlerApi);
                        return transformAsync(
                            placingData,
                            propagateAsyncFunction(
                                unusedplaceData -> immediateFuture(tryLockReadData(param, file))),
                            ioExecutor);
                      }
                    }),
                ioExecutor));
  }

  private Object tryLockReadData(ReadParam param, Uri file) throws IOException {
    Closeable closeable;
    synchronized (lock) {
      // Checked again inside the queued task, because an earlier queued read may have filled the
      // cache.
      if (cachedData != null) {
        return cachedData;
      }
    }

    try {
      closeable = tryAcquireLock(file, param);
    } catch (FileNotFoundException maybeUnavailableException) {
      Object readValue = readLockFileDoesNotExistYet(file);
      if (readValue != null) {
        return readValue;
      }

      // Try to get the lock again.
      closeable = tryAcquireLock(file, param);
    }
    return readLockFileExists(file, closeable);
  }

  /**
   * Reads the data while the lock file does not exist yet and caches it unless a signal has been
   * received.
   *
   * @return null if a signal has been received.
   */
  private Object readLockFileDoesNotExistYet(Uri file) throws IOException {
    Object readData = readDataSync(file);
    synchronized (lock) {
      // Once any signal has arrived, a lockless read may race a writer, so it is neither cached
      // nor returned.
      if (!hasReceivedSignal) {
        // Only cache the value if no signal has been received.
        setCachedDataAndResetStaleData(readData);
        return readData;
      }
    }
    return null;
  }

  private Object readLockFileExists(Uri file, Closeable closeable) throws IOException {
    try {
      Object readData = readDataSync(file);
      synchronized (lock) {
        // A null closeable means locking is unsupported and the read ran without a lock. Such a
        // value is returned but never cached.
        if (closeable != null) {
          setCachedDataAndResetStaleData(readData);
        }
      }

      return readData;
    } finally {
      if (closeable != null) {
        closeable.close(); // Release the lock!
      }
    }
  }

  /**
   * Private util method to allow minimal deviation in locking behavior based on given
   * ReadParameters.
   */
  private Closeable tryAcquireLock(Uri file, ReadParam readParam) throws IOException {
    boolean blocking = readParam == REQUIRE_READ_LOCK;
    try {
      return storage.open(
          file, LockFileOpener.createReadOnlyShared().nonBlocking(!blocking));
    } catch (UnsupportedFileStorageOperation optionalLockingNotSupported) {
      // A reader that asked for REQUIRE_READ_LOCK fails rather than going on without a lock.
      if (blocking) {
        throw optionalLockingNotSupported;
      }
      // Locking is not supported; non-blocking readers go on without a lock.
      return null;
    }
  }

  private Object readDataSync(Uri file) throws IOException {
    Object object;
    try {
      try (SpanEndSignal unusedSpan =
              libraryTracing.beginSpan("Read " + tracingName, I_HAVE_PERMISSION_TO_USE_RESTRICTED_APIS);
          InputStream inputStream = storage.open(file, ReadStreamOpener.create())) {
        object = serializer.readFrom(inputStream);
      } catch (FileNotFoundException newStore) {
        // The open failed but the file exists, so it is retried once. If it is still missing, the
        // default value is used, which is how a new store reads.
        if (storage.exists(file)) {
          try (InputStream inputStream = storage.open(file, ReadStreamOpener.create())) {
            object = serializer.readFrom(inputStream);
          }
        } else {
          object = serializer.defaultValue();
        }
      }
    } catch (IOException ioException) {
      // Attaches file debug info to the exception before it is rethrown.
      throw FileDiagnostics.attachFileDebugInfoV1(storage, file, ioException);
    } catch (Exception unexpected) {
      // Other failures are passed on unchanged.
      throw rethrow(unexpected);
    }

    return object;
  }

  /** Writes the data and caches it. */
  private ListenableFuture<Void> writeData(ListenableFuture<Object> data) {
    return transformAsync(
        data,
        propagateAsyncFunction(
            freshData -> {
              writeDataSync(Futures.getDone(fileFuture), freshData);
              synchronized (lock) {
                setCachedDataAndResetStaleData(freshData);
              }
              return immediateVoidFuture();
            }),
        ioExecutor);
  }

  /** Publishes a signal, then writes the data. */
  private ListenableFuture<Void> broadcastAndWriteData(
      ListenableFuture<Object> freshData, UpdateParam param) {
    // If skipping the local broadcast (for a write the datastore already knows about)
    // filter out our client id.
    String clientIdToSkip = param == SKIP_LOCAL_LISTENERS ? broadcastId : null;
    // The signal is published before the write starts, so other readers drop their caches first.
    // directExecutor is enough here because writeData moves the file work onto ioExecutor.
    return transformAsync(
        signalService.publish(fileFuture, clientIdToSkip, LibraryRestricted.ALLOWED),
        propagateAsyncFunction(unusedParam -> writeData(freshData)),
        directExecutor());
  }

  private ListenableFuture<Void> replaceData(ListenableFuture<Object> currentData) {
    // A null param means local listeners are tickled as well.
    return broadcastAndWriteData(currentData, null);
  }

  /** Replaces the data only if the file still can't be read under the exclusive lock. */
  private ListenableFuture<Void> acquireWriteLockAndReplaceIfCantRead(
      ListenableFuture<Object> freshData) {
    // Runs on writeSerializer, so it queues behind any running update. An update that waits on
    // this call would wait on itself. That is why the write path calls replaceData directly while
    // it already holds the lock.
    return writeSerializer.submitAsync(
        propagateAsyncCallable(
            () -> {
              Uri file = Futures.getDone(fileFuture);
              try (ReleasableResource<Closeable> lockResource =
                  ReleasableResource.create(
                      storage.open(file, LockFileOpener.createExclusive()))) {
                ListenableFuture<Void> replaceDataFuture;
                try {
                  // Another writer may have repaired the file while this task waited for the lock.
                  // The replacement is written only if the file is still unreadable under the
                  // exclusive lock.
                  readDataSync(file);
                  replaceDataFuture = immediateVoidFuture(); // no need to do anything
                } catch (IOException readIoException) {
                  replaceDataFuture = replaceData(freshData);
                }
                return closeWhenComplete(replaceDataFuture, lockResource.release(), ioExecutor);
              }
            }),
        ioExecutor);
  }

  /**
   * Write data only if it is different from what's being updated, and broadcast the value before
   * writing.
   */
  private ListenableFuture<Void> lazyWriteData(
      ListenableFuture<Object> currentDataFuture,
      ListenableFuture<Object> freshDataFuture,
      UpdateParam param) {
    return transformAsync(
        freshDataFuture,
        propagateAsyncFunction(
            unusedplaceData -> {
              Object currentData = Futures.getDone(currentDataFuture);
              Object freshData = Futures.getDone(freshDataFuture);
              // An unchanged value is neither broadcast nor written, and the cache is left as is.
              if (currentData.equals(freshData)) {
                return immediateVoidFuture();
              }
              return broadcastAndWriteData(freshDataFuture, param);
            }),
        directExecutor());
  }

  private void writeDataSync(Uri file, Object data) throws IOException {
    // Write to a temporary path before moving it into place.
    Uri tempFile = Uris.addSuffix(file, ".tmp");
    try {
      try (SpanEndSignal unusedSpan =
          libraryTracing.beginSpan(
              "Write " + tracingName,
              I_HAVE_PERMISSION_TO_USE_RESTRICTED_APIS); ) {
        try {
          SyncingBehavior syncingBehavior = new SyncingBehavior();
          try (OutputStream outputStream =
              storage.open(tempFile, WriteStreamOpener.create().withBehaviors(syncingBehavior))) {
            serializer.writeTo(data, outputStream);
            // Syncing before the stream closes and the rename puts the new bytes on disk before
            // they replace the file.
            syncingBehavior.sync();
          }
        } catch (IOException writeIoException) {
          throw FileDiagnostics.attachFileDebugInfoV1(storage, file, writeIoException);
        }
      }
      storage.rename(tempFile, file);
    } catch (IOException writeIoException) {
      // If there's an error, try to delete the temp file, but don't overwrite the initiating
      // exception.
      if (storage.exists(tempFile)) {
        try {
          storage.deleteFile(tempFile);
        } catch (IOException deletionIoException) {
          // addSuppressed exists only from API 19. On older versions the deletion failure is
          // dropped, and the write failure is thrown either way.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            writeIoException.addSuppressed(deletionIoException);
          }
        }
      }
      throw writeIoException;
    } catch (Exception unexpected) {
      // Other failures are passed on unchanged.
      throw rethrow(unexpected);
    }
  }

  /** Moves the data of the backup file, if present, into place and deletes the backup file. */
  private ListenableFuture<Void> migrateBackup(Uri file) {
    // Running as an update takes the exclusive lock and broadcasts the change. Without a backup
    // file the input is returned unchanged, so nothing is written.
    return update(
        propagateAsyncFunction(
            in -> {
              Uri backupFile = Uris.addSuffix(file, ".bak");
              try {
                if (!storage.exists(backupFile)) {
                  return immediateFuture(in);
                }
                Object data = readDataSync(backupFile);
                storage.deleteFile(backupFile);
                return immediateFuture(data);
              } catch (IOException ioException) {
                return immediateFailedFuture(ioException);
              }
            }),
        ioExecutor,
        /* param= */ null);
  }

  /** Drops the cached data when a writer signals a change and tickles the listener, if any. */
  private void onWriterSignal() {
    synchronized (lock) {
      // With keepWarm set, the last cached value survives as staleData until the next cache fill.
      if (cachedData != null && keepWarm) { // Keep the old value as stale data
        staleData = cachedData;
      }
      cachedData = null;
      // Never reset. From now on, reads made before the lock file exists are not cached.
      hasReceivedSignal = true;
      scheduleListenerCallbackIfPresent();
    }
  }

  /** Sets the cache to the given data and clears stale data; callers hold the lock. */
  private void setCachedDataAndResetStaleData(Object data) {
    cachedData = data;
    staleData = null;
  }

  /** Reads the data and then tickles the listener, if one is set. */
  private void scheduleListenerCallbackIfPresent() {
    synchronized (lock) {
      ListenableXDataStore.Listener listenerForCallback = listener;
      if (listenerForCallback != null) {
        // Runs while holding lock; read re-enters the same monitor. The listener is tickled only
        // after a fresh read under the shared lock, and a read failure is passed to tickle.
        Futures.addCallback(read(REQUIRE_READ_LOCK), new FutureCallback<Object>() {
          @Override
          public void onSuccess(Object result) {
            listenerForCallback.tickle(null);
          }

          @Override
          public void onFailure(Throwable failure) {
            listenerForCallback.tickle(failure);
          }
        }, directExecutor());
      }
    }
  }


  /** A random id used to uniquely id this instance of SignallingProtoDataStore */
  private static String generateBroadcastId() {
    // Allow disk reads while generating the random UUID.
    StrictMode.ThreadPolicy originalPolicy = StrictMode.allowThreadDiskReads();
    try {
      // UUID.randomUUID uses SecureRandom, which may touch disk on first use. The thread policy is
      // restored afterwards even if this throws.
      return UUID.randomUUID().toString();
    } finally {
      StrictMode.setThreadPolicy(originalPolicy);
    }
  }

  private ListenableFuture<Void> handleReadException(
      IOException ioException, IOExceptionHandlerApi handlerApi) {
    Throwable immutableCause = ioException;
    // We don't let the handler deal with unavailable storage -- just pass the exception on.
    if (!(ioException instanceof FileStorageUnavailableException)
        && !(ioException.getCause() instanceof FileStorageUnavailableException)) {
      return ioExceptionHandler.handleReadException(ioException, handlerApi);
    }
    return immediateFailedFuture(immutableCause);
  }

  /** IOExceptionHandlerApi for read path */
  private static final class ReadPathHandlerApi implements IOExceptionHandlerApi {
    private final SignallingProtoDataStore store;

    private ReadPathHandlerApi(SignallingProtoDataStore store) {
      this.store = store;
    }

    /** Called on the read path when the data can't be read. */
    @Override
    public ListenableFuture<Void> replaceData(ListenableFuture<Object> defaultInstance) {
      return store.acquireWriteLockAndReplaceIfCantRead(defaultInstance);
    }
  }

  /** IOExceptionHandlerApi for write path */
  private static final class WritePathHandlerApi implements IOExceptionHandlerApi {
    private final SignallingProtoDataStore store;

    private WritePathHandlerApi(SignallingProtoDataStore store) {
      this.store = store;
    }

    /** Called on the write path, from within an update while the lock is held. */
    @Override
    public ListenableFuture<Void> replaceData(ListenableFuture<Object> defaultInstance) {
      return store.replaceData(defaultInstance);
    }
  }

  /** Factory for constructing SignallingProtoDataStore instances. */
  private static final class Factory extends XDataStoreVariantFactory {
    private static final XDataStoreVariantFactory INSTANCE = new Factory();

    private Factory() {}

    @Override
    public String id(LibraryRestricted allowed) {
      Preconditions.checkNotNull(allowed);
      return "signal";
    }

    @Override
    public SignallingProtoDataStore create(
        ProtoDataStoreConfig storeConfig,
        String tracingName,
        Executor ioExecutor,
        SynchronousFileStorage storage,
        LibraryRestricted allowed) {
      Preconditions.checkNotNull(allowed);
      // Checked first so the cast below cannot fail.
      Preconditions.checkArgument(storeConfig.variantConfig() instanceof SignallingConfig);
      ExtensionRegistryLite registry;
      if (storeConfig.useGeneratedExtensionRegistry()) {
        // protobuf-javalite has no generated registry; a fresh registry stands in for it.
        registry = ExtensionRegistryLite.newInstance();
      } else {
        registry = ExtensionRegistryLite.getEmptyRegistry();
      }

      ProtoSerializer serializer = ProtoSerializer.create(storeConfig.schema(), registry);
      SignallingConfig variantConfig = (SignallingConfig) storeConfig.variantConfig();

      return new SignallingProtoDataStore(
          tracingName,
          immediateFuture(storeConfig.uri()),
          serializer,
          ioExecutor,
          storage,
          variantConfig.service(),
          storeConfig.handler(),
          /* migrateBackupFile= */ false,
          storeConfig.enableTracing()
              ? LibraryTracing.createForTikTok()
              : LibraryTracing.createForNonTikTok());
    }
  }

  /**
   * Throws any Throwable, including checked exceptions, without wrapping it. The RuntimeException
   * return type lets callers write "throw rethrow(x)" so the compiler sees the branch end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
    throw (T) x;
  }

  private static ListenableFuture<Void> closeWhenComplete(
      ListenableFuture<Void> doClose, Closeable closeable, Executor executor) {
    // The lock is closed after doClose finishes, whether it succeeded or failed. The returned
    // future then reflects doClose's outcome, or the close failure if closing throws.
    return whenAllComplete(doClose)
        .call(
            () -> {
              closeable.close();
              return Futures.getDone(doClose);
            },
            executor);
  }

  /** Helper method to create a factory for building SignallingProtoDataStore. */
  public static XDataStoreVariantFactory factory() {
    return Factory.INSTANCE;
  }
}
