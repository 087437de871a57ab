package com.google.android.libraries.logging.ve;

import com.google.android.libraries.logging.ve.core.proto.CoreExtensions;
import com.google.android.libraries.logging.ve.core.proto.Direction;
import com.google.common.base.Preconditions;
import com.google.common.logging.proto2api.UserActionEnum$CardinalDirection;
import com.google.common.logging.proto2api.UserActionEnum$UserAction;
import com.google.protobuf.ExtensionLite;

/** An interaction with the UI, producing a new, user visible state. */
public final class Interaction {

  /** An additional piece of data describing the interaction. */
  public static final class InteractionInfo {
    private final ExtensionLite extension;

    /** Stores the value of the interaction info. May be a Proto value, object, or primitive. */
    private final Object value;

    /**
     * Unlike Metadata and SideChannel, any extension number is accepted here.
     */
    private InteractionInfo(ExtensionLite extension, Object value) {
      this.extension = extension;
      this.value = value;
    }

    /** Creates a InteractionInfo with the given field and value. */
    public static InteractionInfo of(ExtensionLite extension, Object value) {
      return new InteractionInfo(extension, value);
    }
  }

  /** Builds {@link Interaction} objects. */
  public static final class Builder {
    final InteractionSnapshot.Builder interactionSnapshotBuilder =
        InteractionSnapshot.newBuilder();

    /**
     * Reached only through tapBuilder(), swipeBuilder() and longPressBuilder(). A null action
     * throws NullPointerException.
     */
    private Builder(UserActionEnum$UserAction action) {
      Preconditions.checkNotNull(action);
      interactionSnapshotBuilder.setUserAction(action);
    }

    /**
     * Builds and returns a {@link Interaction}, given the parameters passed into Builder.
     */
    public Interaction build() {
      return new Interaction((InteractionSnapshot) interactionSnapshotBuilder.build());
    }

    /** Adds an additional piece of information to this {@link Interaction}. */
    public final Builder with(InteractionInfo info) {
      Preconditions.checkNotNull(info);
      // Each extension may be added at most once. Repeating one throws IllegalStateException, so
      // the ordinals list never holds duplicates.
      Preconditions.checkState(!interactionSnapshotBuilder.hasExtension(info.extension));
      // The ordinal list records which extensions were set, in the order they were added.
      interactionSnapshotBuilder.addIncludedExtensionOrdinals(info.extension.getNumber());
      interactionSnapshotBuilder.setExtension(info.extension, info.value);
      return this;
    }
  }

  private final InteractionSnapshot interactionSnapshot;

  Interaction(InteractionSnapshot interactionSnapshot) {
    this.interactionSnapshot = interactionSnapshot;
  }

  /** Builds a {@link InteractionInfo} for a cardinal direction of flow. */
  public static InteractionInfo cardinalDirection(UserActionEnum$CardinalDirection direction) {
    // The direction is wrapped in a Direction message stored under CoreExtensions.direction.
    return InteractionInfo.of(
        CoreExtensions.direction, Direction.newBuilder().setCardinalDirection(direction).build());
  }

  public static Builder longPressBuilder() {
    return new Builder(UserActionEnum$UserAction.LONG_PRESS);
  }

  public static Builder swipeBuilder() {
    return new Builder(UserActionEnum$UserAction.SWIPE);
  }

  public static Builder tapBuilder() {
    return new Builder(UserActionEnum$UserAction.TAP);
  }

  /** Returns the type of this interaction. */
  public UserActionEnum$UserAction getAction() {
    return interactionSnapshot.getUserAction();
  }

  /** Returns the dynamic values of this interaction. */
  public InteractionSnapshot getInteractionSnapshot() {
    return interactionSnapshot;
  }

  @Override public String toString() {
    // Prints the default object string, then the action name, then the full snapshot.
    return super.toString() + " " + getAction().name() + " " + interactionSnapshot;
  }
}
