// Stand-in for the account libraries' OneGoogleVisualElements: how their views bind VEs and log
// interactions. Every method does nothing by default, so an empty implementation is the "no
// logging" one; OneGoogleVisualElementsImpl is the one that logs.
package com.google.android.libraries.onegoogle.logger.ve;

import android.view.View;
import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.logging.ve.Interaction;

public interface OneGoogleVisualElements {
  default void bindRootView(View view, int rootVeId) {}

  default void bindView(View view, int veId) {}

  default void bindViewIfUnbound(View view, int veId) {}

  default void bindViewWithMetadata(View view, int veId, ClientVisualElement.Metadata metadata) {}

  default void detach(View view) {}

  default void logInteraction(Interaction.Builder interaction, View view) {}
}
