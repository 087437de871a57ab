/*
 * Immutable value holding two LiveData references, important cards and common actions, with
 * equals, hashCode and toString based on both fields and tolerant of nulls.
 */
package com.google.android.libraries.onegoogle.accountmenu.viewproviders;

import androidx.lifecycle.LiveData;

/**
 * AutoValue implementation of {@link CardsLiveDatasBuilder.CardsLiveDatas}.
 */
final class AutoValue_CardsLiveDatasBuilder_CardsLiveDatas extends CardsLiveDatasBuilder.CardsLiveDatas {

  private final LiveData importantCards;

  private final LiveData commonActions;

  AutoValue_CardsLiveDatasBuilder_CardsLiveDatas(
      LiveData importantCards,
      LiveData commonActions) {
    this.importantCards = importantCards;
    this.commonActions = commonActions;
  }

  @Override
  public LiveData importantCards() {
    return importantCards;
  }

  @Override
  public LiveData commonActions() {
    return commonActions;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CardsLiveDatasBuilder.CardsLiveDatas) {
      CardsLiveDatasBuilder.CardsLiveDatas that = (CardsLiveDatasBuilder.CardsLiveDatas) o;
      // Reads the other object's fields through its accessors, so any CardsLiveDatas
      // implementation is equal when both LiveData are equal; a null field equals only another
      // null.
      return (this.importantCards == null
              ? that.importantCards() == null
              : this.importantCards.equals(that.importantCards()))
          && (this.commonActions == null
              ? that.commonActions() == null
              : this.commonActions.equals(that.commonActions()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply-then-xor hash with null fields contributing 0; with both fields null the result is
    // 1000003 times 1000003, which overflows and wraps in int arithmetic.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (importantCards == null) ? 0 : this.importantCards.hashCode();
    h$ *= 1000003;
    h$ ^= (commonActions == null) ? 0 : this.commonActions.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "CardsLiveDatas{"
        + "importantCards=" + importantCards + ", "
        + "commonActions=" + commonActions
        + "}";
  }

}
