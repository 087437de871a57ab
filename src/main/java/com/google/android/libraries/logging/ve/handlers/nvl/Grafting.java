package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.android.libraries.logging.ve.events.VeAncestryProvider;
import com.google.common.logging.proto2api.Eventid$ClientEventIdMessage;

import java.util.List;

/** Static helper functions for grafting. */
final class Grafting {

  /**
   * Returns the VE event id of the first snapshot in the ancestry that has one, or null if none
   * does.
   *
   * <p>The first entry of the ancestry is only considered when {@code grabAllAncestors} is set.
   */
  static Eventid$ClientEventIdMessage getParentEventId(
      VeAncestryProvider veAncestryProvider, boolean grabAllAncestors) {
    List<VeSnapshot> ancestryList = veAncestryProvider.getAncestry();
    // Index 0 is skipped unless grabAllAncestors is set. An empty ancestry, or one with only index
    // 0 when it is skipped, returns null.
    for (int i = grabAllAncestors ? 0 : 1; i < ancestryList.size(); i++) {
      VeSnapshot current = ancestryList.get(i);
      // The search stops at the first snapshot carrying an event id, so nearer entries shadow
      // later ones.
      if (current.getIdentifier().hasVeEventId()) {
        return current.getIdentifier().getVeEventId();
      }
    }
    return null;
  }
}
