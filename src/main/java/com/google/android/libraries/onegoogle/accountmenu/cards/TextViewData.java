package com.google.android.libraries.onegoogle.accountmenu.cards;

import com.google.auto.value.AutoValue;
import com.google.common.base.Optional;

/** Model object for the card title text. */
@AutoValue
public abstract class TextViewData {
  /** Constructor for TextViewData. */
  public static TextViewData create(String title) {
    // Shorthand for a title with no content description.
    return createWithContentDescription(title, Optional.<String>absent());
  }

  /** Constructor for TextViewData. */
  public static TextViewData createWithContentDescription(
      String title, Optional<String> contentDescription) {
    // The generated AutoValue constructor rejects a null title or description with a
    // NullPointerException.
    return new AutoValue_TextViewData(title, contentDescription);
  }

  /** The string to display. */
  public abstract String title();

  /**
   * An invisible description with more information about the title string. Use this if you need to
   * describe it using a different way than it is visually described.
   */
  public abstract Optional<String> titleContentDescription();
}
