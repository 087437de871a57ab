/*
 * Supplies a FlavorsFeature whose only configurable input is an optional storage card retriever,
 * set through the AutoValue builder. getCommonCards wraps that retriever, when present, into a
 * storage cards bundle marked minimizable. Every other method returns a fixed empty value, so the
 * inherited isCollapsible is always false.
 */
package com.google.android.libraries.onegoogle.accountmenu.features;

import com.google.android.libraries.onegoogle.accountmenu.cards.BackupSyncStorageCardsBundle;
import com.google.android.libraries.onegoogle.accountmenu.cards.CardRetrieverWrapper;
import com.google.android.libraries.onegoogle.accountmenu.cards.NonNullAccountCardDataRetriever;
import com.google.auto.value.AutoValue;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/** A non-collapsible implementation for flavor feature. */
@AutoValue
public abstract class NonCollapsibleFlavorFeatureImpl extends FlavorsFeature {

  /** Use {@link Builder} to build {@link NonCollapsibleFlavorFeatureImpl}. */
  @AutoValue.Builder
  public abstract static class Builder {

    /** Sets the storage card wrapped into minimizable common cards. */
    public abstract Builder setMinimizableStorageCardRetriever(
        NonNullAccountCardDataRetriever minimizableStorageCardRetriever);

    /** Build {@link NonCollapsibleFlavorFeatureImpl}. */
    public abstract NonCollapsibleFlavorFeatureImpl build();
  }

  /** Creates new builder of {@link NonCollapsibleFlavorFeatureImpl} */
  public static Builder builder() {
    return new AutoValue_NonCollapsibleFlavorFeatureImpl.Builder();
  }

  /**
   * Absent when the builder never called setMinimizableStorageCardRetriever, because AutoValue
   * gives Optional properties an absent default.
   */
  abstract Optional<NonNullAccountCardDataRetriever> minimizableStorageCardRetriever();

  @Override
  public Optional<CollapsibleFlavorInfo> collapsibleFlavorInfo() {
    // Returning absent makes the inherited isCollapsible return false for this flavor.
    return Optional.absent();
  }

  @Override
  public Optional<CommonCards> getCommonCards() {
    // Builds new CommonCards on each call instead of caching them; with no retriever the menu gets
    // no common cards at all.
    return minimizableStorageCardRetriever().isPresent()
        ? Optional.of(
            CommonCards.builder()
                .setBackupSyncStorageCardsBundle(
                    BackupSyncStorageCardsBundle.builder()
                        .setStorageCardRetriever(minimizableStorageCardRetriever().get())
                        .build())
                .setIsMinimizable(true)
                .build())
        : Optional.absent();
  }

  @Override
  public Optional<ImmutableList<CardRetrieverWrapper>> getDynamicCards() {
    return Optional.absent();
  }

  @Override
  public ImmutableList<CardRetrieverWrapper> getFlavorCustomActions() {
    // Returns an empty list, not absent, because this method has no Optional wrapper; callers can
    // iterate it without a presence check.
    return ImmutableList.of();
  }
}
