// Stand-in for the VE library's InteractionLogger: logs a user interaction on a view bound to a VE.
package com.google.android.libraries.logging.ve;

import android.view.View;

public interface InteractionLogger {
  void logInteraction(Interaction interaction, View view);
}
