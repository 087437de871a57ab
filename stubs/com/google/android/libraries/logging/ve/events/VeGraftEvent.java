// Stand-in for the VE library's VeGraftEvent: VE nodes grafted onto (or shown/hidden in) a logged
// tree in one event, with the new nodes and their parent links.
package com.google.android.libraries.logging.ve.events;

import android.util.SparseIntArray;
import com.google.android.libraries.logging.logger.LogEvent;
import com.google.android.libraries.logging.ve.VeSnapshot;
import com.google.common.logging.proto2api.Eventid$ClientEventIdMessage;
import java.util.List;

public final class VeGraftEvent implements LogEvent, VeAncestryProvider {
  public enum GraftType {
    INSERT,
    SHOW,
    HIDE
  }

  /** One graft: its type, the ancestry of its target and the target's index in the new nodes. */
  public static final class GraftInfo implements VeAncestryProvider {
    private final GraftType graftType;
    private final List<VeSnapshot> ancestry;
    private final int rootIndex;

    public GraftInfo(GraftType graftType, List<VeSnapshot> ancestry, int rootIndex) {
      this.graftType = graftType;
      this.ancestry = ancestry;
      this.rootIndex = rootIndex;
    }

    public GraftType getGraftType() {
      return graftType;
    }

    @Override
    public List getAncestry() {
      return ancestry;
    }

    public int getRootIndex() {
      return rootIndex;
    }

    @Override
    public VeSnapshot getRootSnapshot() {
      return VeAncestryProvider$_CC.$default$getRootSnapshot(this);
    }

    @Override
    public VeSnapshot getTargetSnapshot() {
      return VeAncestryProvider$_CC.$default$getTargetSnapshot(this);
    }
  }

  private final Eventid$ClientEventIdMessage clientEventId;
  private final List<GraftInfo> grafts;
  private final List<VeSnapshot> newChildren;
  private final SparseIntArray newChildToParentMapping;

  /**
   * The last two arguments name existing nodes that the grafts touch; the NVL format reads only the
   * new nodes, so they are not kept.
   */
  public VeGraftEvent(
      Eventid$ClientEventIdMessage clientEventId,
      List<GraftInfo> grafts,
      List<VeSnapshot> newChildren,
      SparseIntArray newChildToParentMapping,
      List<VeSnapshot> existingNodes,
      SparseIntArray existingNodeToParentMapping) {
    this.clientEventId = clientEventId;
    this.grafts = grafts;
    this.newChildren = newChildren;
    this.newChildToParentMapping = newChildToParentMapping;
  }

  public Eventid$ClientEventIdMessage getClientEventId() {
    return clientEventId;
  }

  public List<GraftInfo> getGrafts() {
    return grafts;
  }

  public List<VeSnapshot> getNewChildren() {
    return newChildren;
  }

  public SparseIntArray getNewChildToParentMapping() {
    return newChildToParentMapping;
  }

  /** All grafts of one event hang in the same tree, so the first one's ancestry reaches its root. */
  @Override
  public List getAncestry() {
    return grafts.get(0).getAncestry();
  }

  @Override
  public VeSnapshot getRootSnapshot() {
    return VeAncestryProvider$_CC.$default$getRootSnapshot(this);
  }

  @Override
  public VeSnapshot getTargetSnapshot() {
    return VeAncestryProvider$_CC.$default$getTargetSnapshot(this);
  }
}
