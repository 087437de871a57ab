// Stand-in for the account libraries' mobile-spec side channel: marks their root VEs as an isolated
// tree logged under the "onegoogle-android" config of the component.
package com.google.android.libraries.onegoogle.logger.ve;

import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.logging.ve.primitives.MobileSpec;

final class MobileSpecChannel {
  static final ClientVisualElement.SideChannel MOBILE_SPEC =
      MobileSpec.withIsolation("onegoogle-android");

  private MobileSpecChannel() {}
}
