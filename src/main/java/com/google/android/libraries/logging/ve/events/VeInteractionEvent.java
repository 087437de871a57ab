/*
 * A log event for one user interaction with a visual element. It pairs a client event id, the
 * ancestry list, the interaction, its time in milliseconds and a semantic flag. The root and
 * target snapshots come from VeAncestryProvider's default behaviour, called with this event.
 */
package com.google.android.libraries.logging.ve.events;

import com.google.android.libraries.logging.logger.LogEvent;
import com.google.android.libraries.logging.ve.Interaction;
import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.common.base.MoreObjects;
import com.google.common.logging.proto2api.Eventid$ClientEventIdMessage;

import java.util.List;

public final class VeInteractionEvent implements LogEvent, VeAncestryProvider {
  private final List ancestry;
  private final Eventid$ClientEventIdMessage eventId;
  private final boolean isSemantic;
  private final long interactionTimeMs;
  private final Interaction interaction;

  /**
   * Keeps the caller's ancestry list as is, without copying, so later changes to that list show
   * through getAncestry.
   */
  public VeInteractionEvent(Eventid$ClientEventIdMessage eventId, List ancestry, Interaction interaction, long interactionTimeMs, boolean isSemantic) {
    this.eventId = eventId;
    this.ancestry = ancestry;
    this.interaction = interaction;
    this.interactionTimeMs = interactionTimeMs;
    this.isSemantic = isSemantic;
  }

  /**
   * Delegates to VeAncestryProvider's default implementation, passing this event.
   */
  @Override
  public VeSnapshot getRootSnapshot() {
    return VeAncestryProvider$_CC.$default$getRootSnapshot(this);
  }

  @Override
  public VeSnapshot getTargetSnapshot() {
    return VeAncestryProvider$_CC.$default$getTargetSnapshot(this);
  }

  @Override
  public List getAncestry() {
    return ancestry;
  }

  public Eventid$ClientEventIdMessage getEventId() {
    return eventId;
  }

  public Interaction getInteraction() {
    return interaction;
  }

  public long getInteractionTimeMs() {
    return interactionTimeMs;
  }

  public boolean isSemantic() {
    return isSemantic;
  }

  /**
   * Reports only the root and target VE types; the event id, time, interaction and semantic flag
   * are left out.
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this).add("rootVeId", getRootSnapshot().getIdentifier().getVeType()).add("targetVeId", getTargetSnapshot().getIdentifier().getVeType()).toString();
  }
}
