package com.google.android.libraries.logging.ve.core.loggers;

import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.android.libraries.logging.ve.primitives.MobileSpecSideChannelWrapper;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

/** Helper methods that append ancestry for VE's that log impressions. */
public final class Ancestry {
  /** Returns a list of VeSnapshot ancestors starting at the given CVE, inclusive. */
  static List<VeSnapshot> getAncestry(ClientVisualElement cve) {
    List<VeSnapshot> list = new ArrayList<VeSnapshot>();
    appendAncestry(cve, list);
    return list;
  }

  /** Adds a list of VeSnapshot ancestors starting at the given CVE, inclusive. */
  public static void appendAncestry(ClientVisualElement cve, List<VeSnapshot> ancestors) {
    // Walks from the given CVE up through its parents, so the list runs child first and root last.
    // CVEs without a snapshot add nothing but are still climbed through, and a null start adds
    // nothing.
    while (cve != null) {
      VeSnapshot currentSnapshot = cve.snapshot();
      if (currentSnapshot != null) {
        Preconditions.checkState(
            currentSnapshot.getIdentifier().hasVeType(), "Instrumented view has no VE ID.");
        ancestors.add(currentSnapshot);
      }

      // The cast requires every parent node in this tree to be a ClientVisualElement.
      ClientVisualElement parent = (ClientVisualElement) cve.getNode().getParent();
      if (parent == null) {
        // We've reached the top. It must be the content root or carry a MobileSpec extension.
        Preconditions.checkState(
            cve.getNode().isRoot() || currentSnapshot.hasExtension(MobileSpecSideChannelWrapper.mobileSpec),
            "Activity's content root (android.R.id.content) must be annotated with a VE. "
                + "CVE root was: %s",
            cve);
        // Stopping at a root without a MobileSpec extension fails the state check above.
        return;
      }
      cve = parent;
    }
  }
}
