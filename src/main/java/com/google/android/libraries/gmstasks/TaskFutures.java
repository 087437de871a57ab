package com.google.android.libraries.gmstasks;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

/** Helper methods for working with Tasks and ListenableFutures. */
public final class TaskFutures {
  /**
   * Converts a {@link PendingResult} to a {@link ListenableFuture}.
   *
   * <p>The future is cancelled if the result's status is canceled, succeeds with the result if the
   * status is successful, and otherwise fails with a {@link ResolvableApiException} when the status
   * has a resolution or an {@link ApiException} when it has none.
   *
   * @param <R> The result type of the returned future.
   * @param pendingResult The source PendingResult.
   * @return The {@code ListenableFuture} view of {@code pendingResult}.
   */
  public static <R extends Result> ListenableFuture<R> toListenableFuture(
      PendingResult<R> pendingResult) {
    // The pending result is the tag, so a still-pending future's toString names its source.
    TaggedFuture<R> future = new TaggedFuture<>(pendingResult);
    pendingResult.setResultCallback(
        (result) -> {
          if (result.getStatus().isCanceled()) {
            // No thread is running the work, so there is nothing to interrupt.
            future.cancel(false);
          } else if (result.getStatus().isSuccess()) {
            future.set(result);
          } else if (result.getStatus().getResolution() != null) {
            future.setException(new ResolvableApiException(result.getStatus()));
          } else {
            future.setException(new ApiException(result.getStatus()));
          }
        });
    return future;
  }

  /**
   * Converts a Task to a ListenableFuture.
   *
   * <ul>
   *   <li>A cancelled task cancels the future.
   *   <li>Cancelling the future does not cancel the task.
   * </ul>
   *
   * @param <R> The result type of the returned future.
   * @param task The source task to wrap.
   * @return The future view of {@code task}.
   */
  public static <R> ListenableFuture<R> toListenableFuture(Task<R> task) {
    TaggedFuture<R> future = new TaggedFuture<>(task);
    // The direct executor settles the future on whichever thread completes the task, with no extra
    // hop.
    task.addOnCompleteListener(
        MoreExecutors.directExecutor(),
        (completedTask) -> {
          if (completedTask.isCanceled()) {
            future.cancel(false);
          } else if (completedTask.isSuccessful()) {
            future.set(completedTask.getResult());
          } else {
            Exception exception = completedTask.getException();
            if (exception == null) {
              // A failed task must carry an exception; otherwise this throws from the listener and
              // the future is never set.
              throw new IllegalStateException();
            }
            future.setException(exception);
          }
        });
    return future;
  }

  /** The specialization for TaskFutures that holds on to a tag for debugging purposes. */
  private static final class TaggedFuture<V> extends AbstractFuture<V> {
    TaggedFuture(Object tag) {
      this.tag = tag;
    }

    /**
     * Drops the source once done, so a finished future no longer holds the task or pending result.
     */
    @Override
    protected void afterDone() {
      tag = null;
    }

    /**
     * set and setException are protected in AbstractFuture; making them public lets the enclosing
     * methods complete this future.
     */
    @Override
    public boolean set(V value) {
      return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
      return super.setException(throwable);
    }

    @Override
    public String pendingToString() {
      // Read once, since afterDone() may clear the tag concurrently.
      Object tag = this.tag;
      // Empty after completion, when afterDone has cleared the tag.
      if (tag == null) {
        return "";
      }
      return tag.toString();
    }

    Object tag;
  }
}
