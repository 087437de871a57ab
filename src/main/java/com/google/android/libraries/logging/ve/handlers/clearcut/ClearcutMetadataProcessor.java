/*
 * Turns the extension fields of a metadata message into Clearcut event populators. The constructor
 * receives a map from extension field number to handler provider. processMetadata walks the
 * requested field numbers, reads each extension through the protobuf extension registry, and asks
 * the matching handler for a populator future. Finished populators are applied to the builder at
 * once, and pending ones go into the caller's futures list. An optional cache passed in by the
 * caller lets equal extension messages share one handler call.
 */
package com.google.android.libraries.logging.ve.handlers.clearcut;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedExtensionRegistryLoader;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.inject.Provider;

/**
 * Converts the metadata extensions of a message into populators of parts of a Clearcut event.
 */
public final class ClearcutMetadataProcessor<E extends MessageLite.Builder> {
  /**
   * Keyed by extension field number; processMetadata silently skips a number with no entry.
   */
  private final Map<Integer, Provider<ClearcutMetadataHandler<E, ?>>> metadataHandlers;
  /**
   * Resolves a field number to its extension descriptor for the message type being processed.
   */
  private final ExtensionRegistryLite registry = GeneratedExtensionRegistryLoader.load();

  public ClearcutMetadataProcessor(
      Map<Integer, Provider<ClearcutMetadataHandler<E, ?>>> metadataHandlers) {
    this.metadataHandlers = metadataHandlers;
  }

  @SuppressWarnings("unchecked")
  private GeneratedMessageLite.GeneratedExtension getExtension(MessageLite type, int fieldNumber) {
    return registry.findLiteExtensionByNumber(type, fieldNumber);
  }

  @SuppressWarnings("unchecked")
  public ClearcutMetadataHandler<E, ?> getHandler(int metadataFieldNumber) {
    Provider<ClearcutMetadataHandler<E, ?>> provider = metadataHandlers.get(metadataFieldNumber);
    // Returns null when no provider is registered for the number, which processMetadata treats as
    // a field to ignore.
    return provider == null ? null : provider.get();
  }

  public void processMetadata(
      GeneratedMessageLite.ExtendableMessage<?, ?> metadataMessage,
      List<Integer> extensionFields,
      Map<MessageLite, ListenableFuture<? extends ClearcutMetadataHandler.VeMetadataPopulator>>
          deduplicationCache,
      MessageLite.Builder builder,
      List<ListenableFuture<?>> futures) {
    for (int extensionField : extensionFields) {
      ClearcutMetadataHandler<E, ?> handler = getHandler(extensionField);
      if (handler != null) {
        // The extension is resolved against the message's default instance, so the registry must
        // know this extension for the message type.
        MessageLite extension =
            (MessageLite)
                metadataMessage.getExtension(
                    getExtension(
                        (GeneratedMessageLite.ExtendableMessage)
                            metadataMessage.getDefaultInstanceForType(),
                        extensionField));
        ListenableFuture<? extends ClearcutMetadataHandler.VeMetadataPopulator> future = null;
        // Keyed by the extension message itself, so an equal extension value seen again reuses the
        // first future instead of calling handleMetadata a second time.
        if (deduplicationCache != null) {
          future = deduplicationCache.get(extension);
          if (future == null) {
            future = Preconditions.checkNotNull(((ClearcutMetadataHandler) handler).handleMetadata(extension));
            deduplicationCache.put(extension, future);
          }
        } else {
          future = Preconditions.checkNotNull(((ClearcutMetadataHandler) handler).handleMetadata(extension));
        }
        // A handler that returns the shared NO_METADATA future contributes nothing, neither to the
        // builder nor to the futures list.
        if (ClearcutMetadataHandler.NO_METADATA.equals(future)) {
          continue;
        }
        if (builder != null) {
          // A finished populator is applied right away and never reaches the futures list; a
          // failed future surfaces here as a RuntimeException wrapping the ExecutionException.
          if (future.isDone()) {
            try {
              ((ClearcutMetadataHandler.VeMetadataPopulator) Futures.getDone(future))
                  .populate(builder);
              continue;
            } catch (ExecutionException ee) {
              throw new RuntimeException(ee);
            }
          } else {
            // The resulting populator always fills the given builder.
            futures.add(
                Futures.transform(
                    future,
                    (Function<Object, ClearcutMetadataHandler.VeMetadataPopulator>)
                        input ->
                            (ClearcutMetadataHandler.VeMetadataPopulator)
                                clearcutEventBuilder ->
                                    ((ClearcutMetadataHandler.VeMetadataPopulator) input)
                                        .populate(builder),
                    MoreExecutors.directExecutor()));
            continue;
          }
        }
        // Reached only when builder is null, so the caller gets the raw populator future and must
        // apply it itself.
        futures.add(future);
      }
    }
  }
}
