// Stand-in for the account libraries' AppIdentifier: optional metadata naming the host app on the
// VEs and interactions they log.
package com.google.android.libraries.onegoogle.logger.ve.appidentifier;

import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.logging.ve.Interaction;

public interface AppIdentifier {
  ClientVisualElement.Metadata appIdentifierMetadata();

  Interaction.InteractionInfo appIdentifierInteractionInfo();
}
