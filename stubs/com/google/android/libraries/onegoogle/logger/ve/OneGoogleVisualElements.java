// Stand-in for the account libraries' OneGoogleVisualElements: how their views bind VEs and log
// interactions (implemented by OneGoogleVisualElementsImpl).
package com.google.android.libraries.onegoogle.logger.ve;

import android.view.View;
import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.logging.ve.Interaction;

public interface OneGoogleVisualElements {
  void bindRootView(View view, int rootVeId);

  void bindView(View view, int veId);

  void bindViewIfUnbound(View view, int veId);

  void bindViewWithMetadata(View view, int veId, ClientVisualElement.Metadata metadata);

  void detach(View view);

  void logInteraction(Interaction.Builder interaction, View view);
}
