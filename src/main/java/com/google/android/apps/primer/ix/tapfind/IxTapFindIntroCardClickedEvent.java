/*
 * Marker event posted once the tap-find intro card has faded out.
 */
package com.google.android.apps.primer.ix.tapfind;

import com.google.android.apps.primer.events.PrimerEvent;

public class IxTapFindIntroCardClickedEvent extends PrimerEvent {
}
