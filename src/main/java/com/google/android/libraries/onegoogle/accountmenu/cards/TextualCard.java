package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.content.res.ColorStateList;
import android.view.View.OnClickListener;

import androidx.lifecycle.MutableLiveData;

import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.common.LiveDataHelper;
import com.google.android.libraries.onegoogle.common.OnClickListenerBuilder;
import com.google.auto.value.AutoValue;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/**
 * Base class for a 'textual card' which has a title, a subtitle, and a "chip" on the action
 * trailing side.
 */
public abstract class TextualCard extends IconDynamicCard {

  /**
   * Seeded from the initial data. Every other field starts with an absent or empty value, so
   * observers never see null.
   */
  final MutableLiveData<TextViewData> titleData;

  final MutableLiveData<Optional<String>> subtitleData =
      new MutableLiveData<>(Optional.<String>absent());

  final MutableLiveData<ImmutableList<String>> actionTextData =
      new MutableLiveData<>(ImmutableList.<String>of());

  final MutableLiveData<Optional<ColorStateList>> actionTextColorData =
      new MutableLiveData<>(Optional.<ColorStateList>absent());

  // Default to not visible.
  final MutableLiveData<Optional<TextualCardTrailingImage>> trailingImageData =
      new MutableLiveData<>(Optional.<TextualCardTrailingImage>absent());

  final MutableLiveData<ImmutableList<String>> secondaryActionTextData =
      new MutableLiveData<>(ImmutableList.<String>of());

  /**
   * Holds the listener after wrapping with the click runnables, never the raw listener.
   */
  final MutableLiveData<Optional<OnClickListener>> secondaryActionOnClickListenerData =
      new MutableLiveData<>(Optional.<OnClickListener>absent());

  final MutableLiveData<Optional<ColorStateList>> secondaryActionTextColorData =
      new MutableLiveData<>(Optional.<ColorStateList>absent());

  final MutableLiveData<Optional<TextualCardTrailingTitle>> trailingTitleData =
      new MutableLiveData<>(Optional.<TextualCardTrailingTitle>absent());

  // ID used to highlight the card at runtime.
  private final Optional<Integer> highlightId;

  private Optional<CardGroupingType> cardGroupingType = Optional.absent();

  /** Returns the grouping type of this card. */
  public final Optional<CardGroupingType> getCardGroupingType() {
    return cardGroupingType;
  }

  /**
   * Wraps the stored raw listener again so it uses the new runnables. Does nothing until a
   * listener has been set.
   */
  @Override
  protected void onClickRunnablesUpdated() {
    updateSecondaryClickListener(internalSecondaryActionOnClickListener, getClickRunnables());
  }

  final CardVisualElementsInfo visualElementsInfo;

  /**
   * The raw listener is kept so it can be wrapped again whenever the click runnables change.
   */
  private OnClickListener internalSecondaryActionOnClickListener;

  private void updateSecondaryClickListener(
      OnClickListener listener, ClickRunnables clickRunnables) {
    // A null listener posts nothing and keeps the current value.
    if (listener != null) {
      // Wrap the provided OnClickListener so the click runnables run before and after it.
      LiveDataHelper.setOrPostValue(
          secondaryActionOnClickListenerData,
          Optional.<OnClickListener>of(
              new OnClickListenerBuilder(listener)
                  .withPreRunnable(() -> clickRunnables.preventAdditionalClicksRunnable().run())
                  .withPostRunnable(() -> clickRunnables.postClickRunnable().run())
                  .build()));
    }
  }

  protected void onBindToViewHolder() {}

  protected void onViewRecycled() {}

  /** Visual element ids for the card and its actions. */
  @AutoValue
  @AutoValue.CopyAnnotations
  public abstract static class CardVisualElementsInfo {
    abstract int cardCellId();

    abstract int cardMainActionId();

    abstract int cardSecondaryActionId();

    /**
     * Both action chips share one id by default.
     */
    static CardVisualElementsInfo createDefault() {
      return CardVisualElementsInfo.builder()
          .setCardCellId(105607)
          .setCardMainActionId(105606)
          .setCardSecondaryActionId(105606)
          .build();
    }

    /** Returns a builder. */
    public static Builder builder() {
      return new AutoValue_TextualCard_CardVisualElementsInfo.Builder();
    }

    /** Builds for {@link CardVisualElementsInfo}. */
    @AutoValue.Builder
    @AutoValue.CopyAnnotations
    public abstract static class Builder {
      public abstract CardVisualElementsInfo build();

      /** The Visual element id for the card itself */
      public abstract Builder setCardCellId(int cardCellId);

      /** The Visual element id for the card main action. */
      public abstract Builder setCardMainActionId(int cardMainActionId);

      /** The Visual element id for the card secondary action. */
      public abstract Builder setCardSecondaryActionId(int cardSecondaryActionId);
    }
  }

  /** The grouping type of this dynamic card. */
  public enum CardGroupingType {
    ALWAYS_HIDE_DIVIDER_CARD,
    CUSTOM_ACTION_CARD,
    COMMON_ACTION_CARD,
    INDENTED_DIVIDER_ACTION_CARD,
  }

  /** Sets the card grouping type. */
  public final void setCardGroupingType(CardGroupingType type) {
    // Once set, the grouping type cannot return to absent.
    cardGroupingType = Optional.of(type);
  }

  protected TextualCard(TextualCardInitialData textualCardInitialData) {
    // The card cell id also goes to the superclass.
    super(textualCardInitialData.cardIcon(), textualCardInitialData.visualElementsInfo().cardCellId());
    this.titleData = new MutableLiveData<>(textualCardInitialData.titleData());
    this.highlightId = textualCardInitialData.highlightId();
    this.visualElementsInfo = textualCardInitialData.visualElementsInfo();
  }

  /** Returns the highlight ID for this card. */
  public final Optional<Integer> getHighlightId() {
    return highlightId;
  }

  protected void setTitleData(TextViewData titleData) {
    LiveDataHelper.setOrPostValue(this.titleData, titleData);
  }

  protected void setSubtitleText(Optional<String> text) {
    LiveDataHelper.setOrPostValue(subtitleData, text);
  }

  protected void setActionText(ImmutableList<String> actionTexts) {
    LiveDataHelper.setOrPostValue(this.actionTextData, actionTexts);
  }

  protected void setActionTextColor(Optional<ColorStateList> actionTextColor) {
    LiveDataHelper.setOrPostValue(actionTextColorData, actionTextColor);
  }

  /**
   * Set the image to display as a trailing card element. If an image is set, then a trailing title
   * is unset.
   */
  protected void setTrailingImage(Optional<TextualCardTrailingImage> image) {
    // A present image clears the trailing title, so at most one of the two is set. An absent image
    // clears only the image.
    LiveDataHelper.setOrPostValue(trailingImageData, image);
    if (image.isPresent()) {
      LiveDataHelper.setOrPostValue(
          trailingTitleData, Optional.<TextualCardTrailingTitle>absent());
    }
  }

  /**
   * Sets the title to display for a trailing card element. If a title is set, then a trailing
   * image is unset.
   */
  protected void setTrailingTitle(Optional<TextualCardTrailingTitle> trailingTitle) {
    LiveDataHelper.setOrPostValue(this.trailingTitleData, trailingTitle);
    if (trailingTitle.isPresent()) {
      // The mirror of setTrailingImage. A present title clears the image.
      LiveDataHelper.setOrPostValue(trailingImageData, Optional.<TextualCardTrailingImage>absent());
    }
  }

  /** Set the OnClickListener of the secondary chip of this card. */
  protected void setSecondaryActionOnClickListener(
      OnClickListener secondaryActionOnClickListener) {
    internalSecondaryActionOnClickListener = secondaryActionOnClickListener;
    updateSecondaryClickListener(secondaryActionOnClickListener, getClickRunnables());
  }

  protected void setSecondaryActionText(ImmutableList<String> secondaryActionText) {
    LiveDataHelper.setOrPostValue(secondaryActionTextData, secondaryActionText);
  }
}
