package com.google.android.libraries.onegoogle.accountmenu.cards;

import com.google.auto.value.AutoValue;
import com.google.common.base.Optional;

/**
 * Model object for the title content of a trailing card element.
 */
@AutoValue
public abstract class TextualCardTrailingTitle {
  /** Returns a builder. */
  public static Builder builder() {
    // Both parts are optional, so a trailing title may carry an icon, text, both or neither.
    return new AutoValue_TextualCardTrailingTitle.Builder();
  }

  /** Builder for {@link TextualCardTrailingTitle}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract TextualCardTrailingTitle build();

    /** The icon to display for the trailing card element. */
    public abstract Builder setIcon(TintAwareIcon icon);

    /** The text to display for the trailing card element. */
    public abstract Builder setTextViewData(TextViewData textViewData);
  }

  /** The text to display for the trailing card element. */
  abstract Optional<TextViewData> textViewData();

  /** The icon to display for the trailing card element. */
  abstract Optional<TintAwareIcon> icon();
}
