package com.google.android.libraries.onegoogle.accountmenu.cards;

import com.google.auto.value.AutoValue;
import com.google.common.base.Optional;

/** AutoValue class to hold initial textual card data. */
@AutoValue
@AutoValue.CopyAnnotations
public abstract class TextualCardInitialData {
  // The string to display.
  public abstract TextViewData titleData();

  // Visual elements info
  public abstract TextualCard.CardVisualElementsInfo visualElementsInfo();

  // An ID for the card used to highlight it at runtime
  public abstract Optional<Integer> highlightId();

  // Base card Icon for displaying at the beginning of the card.
  public abstract TintAwareIcon cardIcon();

  /** Returns a builder. */
  public static Builder builder() {
    // Pre-fills the default visual element ids, so callers may omit them. Title and icon have no
    // default, so build() throws if either is missing. highlightId stays absent unless set.
    return new AutoValue_TextualCardInitialData.Builder()
        .setVisualElementsInfo(TextualCard.CardVisualElementsInfo.createDefault());
  }

  @AutoValue.Builder
  @AutoValue.CopyAnnotations
  public abstract static class Builder {
    Builder() {}

    public abstract Builder setTitleData(TextViewData title);

    public abstract Builder setVisualElementsInfo(TextualCard.CardVisualElementsInfo ves);

    /**
     * Takes a plain int and stores it as a present Optional.
     */
    public abstract Builder setHighlightId(int highlightId);

    public abstract Builder setCardIcon(TintAwareIcon cardIcon);

    public abstract TextualCardInitialData build();
  }
}
