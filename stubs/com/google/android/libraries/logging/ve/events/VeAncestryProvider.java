// Stand-in for the VE library's VeAncestryProvider: an event's VE snapshots from its target (first)
// up to the root of its tree (last).
package com.google.android.libraries.logging.ve.events;

import com.google.android.libraries.logging.ve.VeSnapshot;
import java.util.List;

public interface VeAncestryProvider {
  List getAncestry();

  VeSnapshot getRootSnapshot();

  VeSnapshot getTargetSnapshot();
}
