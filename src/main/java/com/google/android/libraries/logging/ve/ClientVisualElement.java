package com.google.android.libraries.logging.ve;

import com.google.android.libraries.logging.ve.core.context.TreeNode;
import com.google.android.libraries.logging.ve.core.context.VeContext;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;
import com.google.common.logging.proto2api.ClickTrackingCgi$ClickTrackingCGI;
import com.google.common.logging.proto2api.Eventid$ClientEventIdMessage;
import com.google.protobuf.ExtensionLite;

import java.util.Arrays;

/**
 * A ClientVisualElement (CVE) represents a visual element of the UI for logging purposes. Its
 * data is held in a {@link VeSnapshot.Builder}.
 *
 * <p>A ClientVisualElement is constructed using a {@link Builder}, and is placed in the hierarchy
 * through a {@link TreeNode}.
 */
public final class ClientVisualElement {
  /**
   * Shared by peek() and mutate(); every read and write of this element's state goes through this
   * one builder.
   */
  private final VeSnapshot.Builder builder;
  private final OnResetHandler onResetHandler;
  private final VeContext veContext;

  /**
   * Null until setNode() is called and again after destroy(); getVisibility() and update()
   * dereference it without a null check.
   */
  private TreeNode node;
  /**
   * -1 means the element is not in the current batch.
   */
  private int batchEventIndex = -1;

  private ClientVisualElement(
      VeSnapshot.Builder builder,
      OnResetHandler onResetHandler,
      VeContext veContext) {
    this.builder = builder;
    this.onResetHandler = onResetHandler;
    this.veContext = veContext;
  }

  /**
   * Notifies the {@link VeContext} and then removes the impression event id and index.
   *
   * @return this ClientVisualElement
   */
  public ClientVisualElement clearImpression() {
    // Notifies before clearing, so the context still sees the old event id and index.
    // setImpression() does the opposite: it writes first and then notifies.
    veContext.notifyImpressionCleared(this);
    mutate()
        .setIdentifier(peek()
            .getIdentifier()
            .toBuilder()
            .clearVeEventId()
            .clearVeIndex()
            .build());
    return this;
  }

  /**
   * Destroys the {@link TreeNode} of this {@link ClientVisualElement} and detaches it from this
   * element.
   */
  void destroy() {
    // Detaches the node and then drops the reference. Calling getVisibility() or update()
    // afterwards throws NullPointerException.
    node.destroy();
    Preconditions.checkState(!node.isAttached());
    setNode(null);
  }

  /**
   * Gets the index in the event batch, or -1 if none has been set.
   */
  public int getBatchEventIndex() {
    return batchEventIndex;
  }

  /**
   * Returns the node this ClientVisualElement is attached to, or null after {@link #destroy}.
   */
  public TreeNode getNode() {
    return node;
  }

  public VeContext getVeContext() {
    return veContext;
  }

  /**
   * Returns the visibility as reported by the {@link TreeNode}.
   */
  public VisualElementLite$VisualElementLiteProto.Visibility getVisibility() {
    return node.getVisibility();
  }

  /**
   * Returns true if this ClientVisualElement has a VE type.
   */
  public boolean hasVeId() {
    return builder.getIdentifier().hasVeType();
  }

  /**
   * Returns true if this ClientVisualElement has an impression event id.
   */
  public boolean isImpressed() {
    return builder.getIdentifier().hasVeEventId();
  }

  /**
   * Returns the same object as mutate(), but typed for read access only.
   */
  public VeSnapshotOrBuilder peek() {
    return builder;
  }

  /**
   * Returns the Builder for this ClientVisualElement.
   */
  public VeSnapshot.Builder mutate() {
    return builder;
  }

  /**
   * Sets the index in the event batch; -1 denotes that the VE is not in the current batch.
   */
  public void setBatchEventIndex(int batchEventIndex) {
    this.batchEventIndex = batchEventIndex;
  }

  /**
   * Sets the impression event id and index, then notifies the {@link VeContext}.
   *
   * @return this ClientVisualElement
   */
  public ClientVisualElement setImpression(Eventid$ClientEventIdMessage eventId, int batchIndex) {
    // The identifier is rebuilt from a copy, so its other fields, such as the VE type, are kept.
    mutate()
        .setIdentifier(peek()
            .getIdentifier()
            .toBuilder()
            .setVeEventId(eventId)
            .setVeIndex(batchIndex)
            .build());
    veContext.notifyImpressionSet(this);
    return this;
  }

  /**
   * Attaches the TreeNode to this CVE.
   */
  public void setNode(TreeNode node) {
    this.node = node;
  }

  /**
   * Generates an immutable snapshot of this CVE.
   */
  public VeSnapshot snapshot() {
    // Later changes made through mutate() do not alter a snapshot that was already returned.
    return builder.build();
  }

  @Override public String toString() {
    // An element with no node prints as "CVE#42 [1b6d3586]", where 42 is the VE type and the
    // bracketed part is the hex hash code.
    String className = node != null ? "." + node.getClass().getSimpleName() : "";
    return "CVE" + className +  "#" + builder.getIdentifier().getVeType()
        + " [" + Integer.toHexString(hashCode()) + "]";
  }

  /**
   * Preconditions: newValues has no node, this element has a VE type, both share the same reset
   * handler instance, and this node is non-null.
   */
  void update(ClientVisualElement newValues) {
    Preconditions.checkState(newValues.node == null);
    Preconditions.checkState(hasVeId());
    Preconditions.checkState(onResetHandler == newValues.onResetHandler);

    boolean inHierarchy = node.isAttached();
    // The context sees a removal with the old values and an insertion with the new ones, but only
    // while the node is attached.
    if (inHierarchy) {
      veContext.notifyRemoved(this);
    }
    // Clearing first means fields absent from newValues do not survive the merge. batchEventIndex
    // is left unchanged.
    builder.clear();
    builder.mergeFrom(newValues.snapshot());
    if (inHierarchy) {
      veContext.notifyInserted(this);
    }
  }

  /**
   * Allocates and primes ClientVisualElements.
   *
   * <p>A Builder may not be reused, but this condition is only checked at runtime.
   */
  public static final class Builder extends ClientVisualElement.BuilderBase<Builder> {
    private final Function attacher;
    private final VeContext veContext;
    private final ViewVisualElements viewVisualElements;

    public Builder(
        VeIdentifier identifier,
        Function attacher,
        VeContext veContext,
        ViewVisualElements viewVisualElements) {
      super(identifier);
      this.attacher = attacher;
      this.veContext = veContext;
      this.viewVisualElements = viewVisualElements;
    }

    @Override protected Builder builder() {
      return this;
    }
  }

  /**
   * The self-bounded type parameter lets chained calls return the concrete subclass type.
   */
  public static abstract class BuilderBase<BB extends BuilderBase<BB>> {
    private final VeSnapshot.Builder snapshotBuilder;
    private final ClickTrackingCgi$ClickTrackingCGI.Builder identifier;

    /**
     * An element uses CLEAR_ALL unless another handler is set.
     */
    private OnResetHandler onResetHandler = CLEAR_ALL;

    /**
     * Non-null once build() has run. After that, addMetadata, addSideChannel and a second build()
     * all throw IllegalStateException.
     */
    private ClientVisualElement cve = null;

    protected BuilderBase(VeIdentifier identifier) {
      this.snapshotBuilder = VeSnapshot.newBuilder();
      this.identifier = identifier.identifier;
      // The VE type seeds the allowed differences hash. For example, type 42 starts the hash at 42
      // before any metadata is added.
      addAllowedDifferencesHash(identifier.identifier.getVeType());
    }

    protected abstract BB builder();

    private void addAllowedDifferencesHash(int value) {
      // Plain int addition, so overflow wraps silently. Because the sum is order-independent,
      // metadata added in any order gives the same hash.
      snapshotBuilder.setAllowedDifferencesHash(snapshotBuilder.getAllowedDifferencesHash() + value);
    }

    private void addDisallowedDifferencesHash(int value) {
      snapshotBuilder.setDisallowedDifferencesHash(snapshotBuilder.getDisallowedDifferencesHash() + value);
    }

    /**
     * Adds the provided logging metadata to this ClientVisualElement. Metadata contributes to the
     * allowed differences hash.
     */
    public final BB addMetadata(Metadata metadata) {
      Preconditions.checkState(cve == null, "CVE %s has already been built.", cve);
      // Metadata is rejected once the snapshot carries an impression event id.
      Preconditions.checkState(!snapshotBuilder.getIdentifier().hasVeEventId());
      // An extension's number is listed only on its first use. A repeated extension replaces the
      // value, yet the hash below still grows on each call.
      if (!snapshotBuilder.hasExtension(metadata.getExtension())) {
        snapshotBuilder.addMetadata(metadata.getExtension().getNumber());
      }
      snapshotBuilder.setExtension(metadata.getExtension(), metadata.getValue());
      addAllowedDifferencesHash(metadata.getExtension().getNumber());
      addAllowedDifferencesHash(metadata.getExtension().hashCode());
      addAllowedDifferencesHash(metadata.getValue().hashCode());
      return builder();
    }

    /**
     * Adds the provided side channel to this ClientVisualElement. Side channels contribute to the
     * disallowed differences hash.
     */
    public final BB addSideChannel(SideChannel sideChannel) {
      Preconditions.checkState(cve == null, "CVE %s has already been built.", cve);
      // Unlike metadata, side channels are not listed and add only to the disallowed differences
      // hash.
      snapshotBuilder.setExtension(sideChannel.getExtension(), sideChannel.getValue());
      addDisallowedDifferencesHash(sideChannel.getExtension().getNumber());
      addDisallowedDifferencesHash(sideChannel.getExtension().hashCode());
      addDisallowedDifferencesHash(sideChannel.getValue().hashCode());
      return builder();
    }

    /**
     * Builds and returns a ClientVisualElement from the values passed into this Builder, and
     * notifies the given VeContext that it has been instrumented. May be called only once.
     */
    public final ClientVisualElement build(VeContext veContext) {
      Preconditions.checkState(cve == null, "Cannot create CVE twice.");
      // The identifier joins the snapshot only here, not in the constructor.
      snapshotBuilder.setIdentifier(identifier);
      this.cve = new ClientVisualElement(
          snapshotBuilder.build().toBuilder(), onResetHandler, veContext);
      veContext.notifyInstrumented(cve);
      return cve;
    }
  }

  /**
   * A VeIdentifier holds the identifier of a VE, which must have a non-zero VE type.
   */
  public static final class VeIdentifier {
    private final ClickTrackingCgi$ClickTrackingCGI.Builder identifier;

    private VeIdentifier(ClickTrackingCgi$ClickTrackingCGI.Builder identifier) {
      // A VE type of 0 is rejected, so id(0) throws IllegalArgumentException.
      Preconditions.checkArgument(identifier.getVeType() != 0);
      this.identifier = identifier;
    }

    /**
     * Creates a VeIdentifier for the given VE type.
     */
    public static VeIdentifier id(int veId) {
      return id(ClickTrackingCgi$ClickTrackingCGI.newBuilder().setVeType(veId));
    }

    /**
     * Creates a VeIdentifier from the given identifier builder.
     */
    public static VeIdentifier id(ClickTrackingCgi$ClickTrackingCGI.Builder id) {
      return new VeIdentifier(id);
    }
  }

  /**
   * A marker with no methods. update() compares handlers by reference.
   */
  interface OnResetHandler {}

  public static final OnResetHandler CLEAR_ALL = ClearAllResetHandler.INSTANCE;
  public static final OnResetHandler DESTROY = DestroyResetHandler.INSTANCE;

  /**
   * A piece of logging metadata that will be added to a ClientVisualElement. Metadata extension
   * numbers lie in [200000000, 300000000).
   */
  public static final class Metadata {
    private final ExtensionLite extension;

    /** Stores the value of the metadata. May be a Proto value, object, or primitive */
    private final Object value;

    private Metadata(ExtensionLite extension, Object value) {
      Preconditions.checkArgument(isMetadata(extension));
      this.extension = extension;
      this.value = value;
    }

    static boolean isMetadata(ExtensionLite extension) {
      // 200000000 is accepted and 300000000 is rejected. The range sits directly above the
      // side-channel range, so no extension can be both.
      return extension.getNumber() >= 200000000
          && extension.getNumber() < 300000000;
    }

    /** Creates a ClientVisualElement.Metadata with the given extension and value. */
    public static Metadata of(ExtensionLite extension, Object value) {
      return new Metadata(extension, value);
    }

    @Override public boolean equals(Object obj) {
      if (obj instanceof Metadata) {
        Metadata that = (Metadata) obj;
        // Two metadata are equal only when both the extension and the value are equal, matching
        // hashCode() below.
        return this.extension.equals(that.extension) && this.value.equals(that.value);
      }
      return false;
    }

    public ExtensionLite getExtension() {
      return extension;
    }

    public Object getValue() {
      return value;
    }

    @Override public int hashCode() {
      return Arrays.hashCode(new Object[] {extension, value});
    }
  }

  /**
   * A side channel value that will be added to a ClientVisualElement. Side channel extension
   * numbers lie in [100000000, 200000000).
   */
  public static final class SideChannel {
    private final ExtensionLite extension;

    /** Stores the value of the side-channel. May be a Proto value, object, or primitive */
    private final Object value;

    private SideChannel(ExtensionLite extension, Object value) {
      Preconditions.checkArgument(isSideChannel(extension));
      this.extension = extension;
      this.value = value;
    }

    static boolean isSideChannel(ExtensionLite extension) {
      // 100000000 is accepted and 199999999 is the last number accepted.
      return extension.getNumber() >= 100000000
          && extension.getNumber() < 200000000;
    }

    /** Creates a ClientVisualElement.SideChannel with the given extension and value. */
    public static SideChannel of(ExtensionLite extension, Object value) {
      return new SideChannel(extension, value);
    }

    public ExtensionLite getExtension() {
      return extension;
    }

    public Object getValue() {
      return value;
    }
  }
}
