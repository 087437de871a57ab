/*
 * Checks that a visual element with a non-isolated mobile spec resolves to the same LogAuthSpec as
 * its host. verifyAuthMatchesHost reads the ancestry of a root ViewNode and picks one host
 * snapshot from it. It wraps the element and the host in placeholder graft events and asks the
 * EventAuthProvider for both specs. Once both futures finish they are compared, and a mismatch or
 * any failure is rethrown on the main thread.
 */
package com.google.android.libraries.logging.ve.primitives;

import android.util.SparseIntArray;

import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.android.libraries.logging.logger.EventAuthProvider;
import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.android.libraries.logging.ve.VeSnapshotOrBuilder;
import com.google.android.libraries.logging.ve.ViewNode;
import com.google.android.libraries.logging.ve.core.context.TreeNode;
import com.google.android.libraries.logging.ve.core.loggers.Ancestry;
import com.google.android.libraries.logging.ve.events.VeGraftEvent;
import com.google.android.libraries.stitch.util.ThreadUtil;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.logging.proto2api.Eventid$ClientEventIdMessage;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

public final class MobileSpecAuthVerifier {
  private final EventAuthProvider eventAuthProvider;

  public MobileSpecAuthVerifier(EventAuthProvider eventAuthProvider) {
    this.eventAuthProvider = eventAuthProvider;
  }

  /**
   * Builds a graft event holding only this snapshot, inserted at index 0, so its auth can be
   * looked up as if it were logged alone.
   */
  private VeGraftEvent newDummyEvent(VeSnapshot veSnapshot) {
    return new VeGraftEvent(Eventid$ClientEventIdMessage.getDefaultInstance(), ImmutableList.of(new VeGraftEvent.GraftInfo(VeGraftEvent.GraftType.INSERT, ImmutableList.of(veSnapshot), 0)), ImmutableList.of(veSnapshot), new SparseIntArray() {
      {
        append(0, -1);
      }
    }, ImmutableList.of(), new SparseIntArray(0));
  }

  public void verifyAuthMatchesHost(ClientVisualElement clientVisualElement) {
    VeSnapshotOrBuilder peek = clientVisualElement.peek();
    // Elements without a mobile spec, or whose spec is isolated (as built by
    // MobileSpec.withIsolation), need no check.
    if (!peek.hasExtension(MobileSpecSideChannelWrapper.mobileSpec) || peek.getExtension(MobileSpecSideChannelWrapper.mobileSpec).getIsolated()) {
      return;
    }
    TreeNode node = clientVisualElement.getNode();
    // Only root nodes may be verified: a non-root node throws IllegalArgumentException, and a root
    // that is not a ViewNode is skipped silently.
    Preconditions.checkArgument(node.isRoot());
    if (node instanceof ViewNode) {
      ViewNode viewNode = (ViewNode) node;
      // Isolation is lifted only while the ancestry is read and is restored right after; if this
      // call returns false, no check runs.
      if (viewNode.setIsolated(false)) {
        ArrayList ancestors = new ArrayList();
        ClientVisualElement parent = (ClientVisualElement) node.getParent();
        if (parent != null) {
          Ancestry.appendAncestry(parent, ancestors);
        }
        viewNode.setIsolated(true);
        Iterator it = ancestors.iterator();
        while (it.hasNext()) {
          VeSnapshot veSnapshot = (VeSnapshot) it.next();
          // The host is the first ancestor with a mobile spec, or else the last entry in the list.
          // The loop returns after starting one check, and an empty ancestry starts none.
          if (veSnapshot.hasExtension(MobileSpecSideChannelWrapper.mobileSpec) || veSnapshot == ancestors.get(ancestors.size() - 1)) {
            VeGraftEvent elementEvent = newDummyEvent(clientVisualElement.snapshot());
            VeGraftEvent hostEvent = newDummyEvent(veSnapshot);
            final ListenableFuture<LogAuthSpec> elementAuthSpec = this.eventAuthProvider.getLogAuthSpec(elementEvent);
            final ListenableFuture<LogAuthSpec> hostAuthSpec = this.eventAuthProvider.getLogAuthSpec(hostEvent);
            Futures.addCallback(Futures.whenAllSucceed(elementAuthSpec, hostAuthSpec).call(new Callable<Void>() {
              @Override // java.util.concurrent.Callable
              public Void call() throws Exception {
                Preconditions.checkNotNull(Futures.getDone(elementAuthSpec));
                // A null host spec never equals the element's spec, so it counts as a mismatch.
                if (!Futures.getDone(elementAuthSpec).equals(Futures.getDone(hostAuthSpec))) {
                  throw new IllegalStateException("Auth mismatch between product primitive and host");
                }
                return null;
              }
            }, MoreExecutors.directExecutor()), new FutureCallback<Void>() {
              // Also reached when either auth lookup fails, since whenAllSucceed then fails;
              // throwing from a posted task crashes the main thread rather than staying inside the
              // future.
              public void onFailure(final Throwable th) {
                ThreadUtil.postOnMainThread(new Runnable() {
                  @Override // java.lang.Runnable
                  public void run() {
                    throw new RuntimeException(th);
                  }
                });
              }

              @Override // com.google.common.util.concurrent.FutureCallback
              public void onSuccess(Void result) {
              }
            }, MoreExecutors.directExecutor());
            return;
          }
        }
      }
    }
  }
}
