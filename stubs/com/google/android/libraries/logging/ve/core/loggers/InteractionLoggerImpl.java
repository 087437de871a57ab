// Stand-in for the VE library's InteractionLoggerImpl: logs an interaction on the VE bound to the
// view (or its nearest bound ancestor) as a VeInteractionEvent with the VE's ancestry.
package com.google.android.libraries.logging.ve.core.loggers;

import android.view.View;
import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.logging.ClientEventId;
import com.google.android.libraries.logging.logger.EventDispatcher;
import com.google.android.libraries.logging.logger.LogEvent;
import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.logging.ve.Interaction;
import com.google.android.libraries.logging.ve.InteractionLogger;
import com.google.android.libraries.logging.ve.R$id;
import com.google.android.libraries.logging.ve.events.VeInteractionEvent;
import com.google.android.libraries.stitch.util.ThreadUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;

final class InteractionLoggerImpl implements InteractionLogger {
  private static volatile boolean allowHiddenInteractions;

  private final EventDispatcher eventDispatcher;
  private final Clock clock;

  InteractionLoggerImpl(EventDispatcher eventDispatcher, Clock clock) {
    this.eventDispatcher = eventDispatcher;
    this.clock = clock;
  }

  static void allowHiddenInteractions(boolean allow) {
    allowHiddenInteractions = allow;
  }

  @Override
  public void logInteraction(Interaction interaction, View view) {
    ThreadUtil.ensureMainThread();
    ClientVisualElement cve = findBoundVe(view);
    if (cve == null || cve.getNode() == null || !cve.getNode().isAttached()) {
      return;
    }
    if (!allowHiddenInteractions
        && cve.getVisibility() != VisualElementLite$VisualElementLiteProto.Visibility.VISIBILITY_VISIBLE) {
      return;
    }
    long interactionTimeMs = clock.currentTimeMillis();
    // Listeners flush pending impressions first, so the interaction's ancestors carry event ids.
    cve.getVeContext().notifyInteraction(cve);
    VeInteractionEvent event =
        new VeInteractionEvent(
            ClientEventId.next(), Ancestry.getAncestry(cve), interaction, interactionTimeMs, false);
    eventDispatcher.log(metrics -> ImmutableList.<LogEvent>of(event));
  }

  private static ClientVisualElement findBoundVe(View view) {
    for (Object current = view; current instanceof View; current = ((View) current).getParent()) {
      ClientVisualElement cve = (ClientVisualElement) ((View) current).getTag(R$id.ve_tag);
      if (cve != null) {
        return cve;
      }
    }
    return null;
  }
}
