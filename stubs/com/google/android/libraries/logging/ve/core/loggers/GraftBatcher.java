// Stand-in for the VE library's GraftBatcher: collects VE insertions, visibility changes and
// removals, and turns them into impression (graft) events: each newly shown subtree gets a fresh
// client event id, and its nodes are marked impressed with their index in that event.
package com.google.android.libraries.logging.ve.core.loggers;

import android.util.SparseIntArray;
import com.google.android.libraries.logging.ClientEventId;
import com.google.android.libraries.logging.logger.LogEvent;
import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.android.libraries.logging.ve.events.VeGraftEvent;
import com.google.android.libraries.logging.ve.primitives.MobileSpecAuthVerifier;
import com.google.common.collect.ImmutableList;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;
import com.google.common.logging.proto2api.Eventid$ClientEventIdMessage;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class GraftBatcher {
  private final MobileSpecAuthVerifier authVerifier;
  private final Set<ClientVisualElement> pendingInserts = new LinkedHashSet<>();
  private final Set<ClientVisualElement> pendingVisibilityChanges = new LinkedHashSet<>();
  private final List<LogEvent> pendingEvents = new ArrayList<>();
  private final List<LogEvent> logBatch = new ArrayList<>();
  private boolean removesAsHides;
  private Set<?> removesAsHidesTargets;
  private boolean forceFlushRootInsertion;
  private boolean rootInserted;

  GraftBatcher(MobileSpecAuthVerifier authVerifier) {
    this.authVerifier = authVerifier;
  }

  void setRemovesAsHidesEnabled(boolean enabled) {
    removesAsHides = enabled;
  }

  /** Removals of VEs whose VE id is in the set are logged as hides. */
  void setRemovesAsHidesEnabled(Set allowedTargets) {
    removesAsHidesTargets = allowedTargets;
  }

  void setForceFlushRootInsertion(boolean enabled) {
    forceFlushRootInsertion = enabled;
  }

  boolean insert(ClientVisualElement cve) {
    return !cve.isImpressed() && pendingInserts.add(cve);
  }

  boolean changeVisibility(
      ClientVisualElement cve,
      VisualElementLite$VisualElementLiteProto.Visibility oldVisibility,
      VisualElementLite$VisualElementLiteProto.Visibility newVisibility) {
    // A VE not yet impressed is logged with its visibility when its insertion is processed.
    return oldVisibility != newVisibility && cve.isImpressed() && pendingVisibilityChanges.add(cve);
  }

  boolean remove(ClientVisualElement cve) {
    pendingInserts.remove(cve);
    pendingVisibilityChanges.remove(cve);
    if (!cve.isImpressed() || !isRemoveLoggedAsHide(cve.peek().getIdentifier().getVeType())) {
      return false;
    }
    // The impression is cleared right after this call, so the hide is built now.
    pendingEvents.add(
        newEvent(
            ClientEventId.next(),
            VeGraftEvent.GraftType.HIDE,
            Ancestry.getAncestry(cve),
            ImmutableList.of(),
            new SparseIntArray(0)));
    return true;
  }

  private boolean isRemoveLoggedAsHide(int veType) {
    return removesAsHides
        || (removesAsHidesTargets != null
            && (removesAsHidesTargets.contains(veType)
                || removesAsHidesTargets.contains((long) veType)));
  }

  boolean hasPending() {
    return !pendingInserts.isEmpty()
        || !pendingVisibilityChanges.isEmpty()
        || !pendingEvents.isEmpty();
  }

  void processBatch() {
    logBatch.addAll(pendingEvents);
    pendingEvents.clear();
    processInserts();
    for (ClientVisualElement cve : pendingVisibilityChanges) {
      if (cve.getNode() != null && cve.isImpressed()) {
        cve.mutate().setVisibility(cve.getVisibility());
        VeGraftEvent.GraftType type =
            cve.getVisibility() == VisualElementLite$VisualElementLiteProto.Visibility.VISIBILITY_VISIBLE
                ? VeGraftEvent.GraftType.SHOW
                : VeGraftEvent.GraftType.HIDE;
        logBatch.add(
            newEvent(
                ClientEventId.next(),
                type,
                Ancestry.getAncestry(cve),
                ImmutableList.of(),
                new SparseIntArray(0)));
      }
    }
    pendingVisibilityChanges.clear();
  }

  /**
   * Each pending VE whose parent is impressed (or that has no parent) starts a graft that also
   * takes its pending descendants; a VE under a parent that is neither impressed nor pending waits.
   */
  private void processInserts() {
    pendingInserts.removeIf(cve -> cve.getNode() == null || !cve.getNode().isAttached());
    for (ClientVisualElement root : new ArrayList<>(pendingInserts)) {
      if (!pendingInserts.contains(root)) {
        continue;
      }
      ClientVisualElement parent = (ClientVisualElement) root.getNode().getParent();
      if (parent != null && !parent.isImpressed()) {
        continue;
      }
      List<ClientVisualElement> members = new ArrayList<>();
      members.add(root);
      pendingInserts.remove(root);
      // Parents come before their children, so one pass per level collects the whole subtree.
      boolean grew = true;
      while (grew) {
        grew = false;
        for (ClientVisualElement cve : new ArrayList<>(pendingInserts)) {
          if (members.contains(cve.getNode().getParent())) {
            members.add(cve);
            pendingInserts.remove(cve);
            grew = true;
          }
        }
      }
      Eventid$ClientEventIdMessage eventId = ClientEventId.next();
      List<VeSnapshot> newChildren = new ArrayList<>();
      SparseIntArray parentIndexes = new SparseIntArray(members.size());
      for (int i = 0; i < members.size(); i++) {
        ClientVisualElement cve = members.get(i);
        cve.mutate().setVisibility(cve.getVisibility());
        cve.setImpression(eventId, i);
        newChildren.add(cve.snapshot());
        parentIndexes.append(i, members.indexOf(cve.getNode().getParent()));
      }
      if (parent == null) {
        rootInserted = true;
      }
      authVerifier.verifyAuthMatchesHost(root);
      logBatch.add(
          newEvent(
              eventId,
              VeGraftEvent.GraftType.INSERT,
              Ancestry.getAncestry(root),
              newChildren,
              parentIndexes));
    }
  }

  private static VeGraftEvent newEvent(
      Eventid$ClientEventIdMessage eventId,
      VeGraftEvent.GraftType type,
      List<VeSnapshot> ancestry,
      List<VeSnapshot> newChildren,
      SparseIntArray parentIndexes) {
    return new VeGraftEvent(
        eventId,
        ImmutableList.of(new VeGraftEvent.GraftInfo(type, ancestry, 0)),
        newChildren,
        parentIndexes,
        ImmutableList.of(),
        new SparseIntArray(0));
  }

  boolean shouldForceFlushLogBatch() {
    return forceFlushRootInsertion && rootInserted;
  }

  List<LogEvent> flushLogBatch() {
    List<LogEvent> events = new ArrayList<>(logBatch);
    logBatch.clear();
    rootInserted = false;
    return events;
  }
}
