/*
 * Empty bus event posted when a response screen's button is tapped.
 */
package com.google.android.apps.primer.ix.binarybutton;

import com.google.android.apps.primer.events.PrimerEvent;

public class IxBinaryButtonResponseClickEvent extends PrimerEvent {

  public IxBinaryButtonResponseClickEvent() {
  }

}
