/*
 * Combines fixed leading and trailing card lists with an optional LiveData of cards into a single
 * LiveData. Each time the dynamic source emits, the result emits the leading cards, then the
 * dynamic cards, then the trailing cards. The setters return the builder so calls can be chained,
 * and build connects the sources.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/** Builds a LiveData of leading, dynamic and trailing cards combined in that order. */
public final class MediatorLiveDataBuilder {
  /**
   * Absent means there is no dynamic source, and build puts an empty list in its place.
   */
  private Optional<LiveData<ImmutableList<DynamicCard>>> dynamicContent;
  private ImmutableList<DynamicCard> leadingContent;
  private ImmutableList<DynamicCard> trailingContent;

  public MediatorLiveDataBuilder() {
    this.leadingContent = ImmutableList.of();
    this.trailingContent = ImmutableList.of();
    this.dynamicContent = Optional.absent();
  }

  public MutableLiveData<ImmutableList<DynamicCard>> build() {
    MediatorLiveData<ImmutableList<DynamicCard>> resultLiveData = new MediatorLiveData<>();

    // The leading and trailing fields are read each time the dynamic source emits, so setter calls
    // on this builder after build change later emissions. For example, leading [A], dynamic [B, C]
    // and trailing [D] give [A, B, C, D].
    Observer<ImmutableList<DynamicCard>> dynamicCardsObserver =
        dynamicData ->
            resultLiveData.setValue(
                ImmutableList.<DynamicCard>builder()
                    .addAll(leadingContent)
                    .addAll(dynamicData)
                    .addAll(trailingContent)
                    .build());

    resultLiveData.addSource(
        dynamicContent.or(new MutableLiveData<>(ImmutableList.of())), dynamicCardsObserver);
    return resultLiveData;
  }

  public MediatorLiveDataBuilder setDynamicContent(
      Optional<LiveData<ImmutableList<DynamicCard>>> dynamicContent) {
    this.dynamicContent = dynamicContent;
    return this;
  }

  public MediatorLiveDataBuilder setLeadingContent(ImmutableList<DynamicCard> leadingContent) {
    this.leadingContent = leadingContent;
    return this;
  }

  public MediatorLiveDataBuilder setTrailingContent(ImmutableList<DynamicCard> trailingContent) {
    this.trailingContent = trailingContent;
    return this;
  }
}
