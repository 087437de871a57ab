// Stand-in for the file storage library's releasable resource: closes its resource at the end of
// a try block unless it was released to another owner.
package com.google.android.libraries.storage.file.common;

import java.io.Closeable;
import java.io.IOException;

/** Holds a resource for a try-with-resources block. */
public final class ReleasableResource<T extends Closeable> implements Closeable {
  private T resource;

  private ReleasableResource(T resource) {
    this.resource = resource;
  }

  public static <T extends Closeable> ReleasableResource<T> create(T resource) {
    return new ReleasableResource<>(resource);
  }

  /** Hands the resource on; it is no longer closed here. */
  public T release() {
    T released = resource;
    resource = null;
    return released;
  }

  @Override
  public void close() throws IOException {
    if (resource != null) {
      resource.close();
    }
  }
}
