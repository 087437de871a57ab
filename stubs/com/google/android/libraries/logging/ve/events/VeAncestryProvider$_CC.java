// Stand-in for the companion class that holds VeAncestryProvider's shared method bodies, in the
// form its implementers call.
package com.google.android.libraries.logging.ve.events;

import com.google.android.libraries.logging.ve.VeSnapshot;
import java.util.List;

public final class VeAncestryProvider$_CC {
  private VeAncestryProvider$_CC() {}

  public static VeSnapshot $default$getRootSnapshot(VeAncestryProvider provider) {
    List ancestry = provider.getAncestry();
    return (VeSnapshot) ancestry.get(ancestry.size() - 1);
  }

  public static VeSnapshot $default$getTargetSnapshot(VeAncestryProvider provider) {
    return (VeSnapshot) provider.getAncestry().get(0);
  }
}
