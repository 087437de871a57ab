/*
 * Holds a card's observable state as LiveData streams (visibility, a wrapped click listener,
 * content description, loading flag and impression metadata) for a view holder to observe. Setters
 * write through LiveDataHelper.setOrPostValue. Changing the click listener, the click runnables or
 * the availability checker rebuilds the published listener each time, so it reflects the latest of
 * all three. Subclasses attach extra data sources through the register and unregister hooks, which
 * do nothing here.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.common.LiveDataHelper;
import com.google.android.libraries.onegoogle.common.OnClickListenerBuilder;
import com.google.common.base.Optional;

/**
 * Base class for card models.
 */
public abstract class DynamicCard {

  /**
   * Fixed at construction; the view holder passes it to the root view as the visual-element id it
   * binds under.
   */
  final int visualElementsCardId;

  /**
   * Starts true, so a card is shown until setCardVisible(false) is called.
   */
  private final MutableLiveData<Boolean> cardVisibilityLiveData = new MutableLiveData<>(true);

  /**
   * Stays absent until one of the listener, runnables or checker setters first runs
   * updateClickListener.
   */
  final MutableLiveData<Optional<View.OnClickListener>> onCardClickListenerData =
      new MutableLiveData<>(Optional.<View.OnClickListener>absent());

  final MutableLiveData<Optional<String>> contentDescriptionData =
      new MutableLiveData<>(Optional.<String>absent());

  /**
   * False by default, so the content is shown rather than the loading placeholder.
   */
  final MutableLiveData<Boolean> isCardLoadingData = new MutableLiveData<>(false);

  final MutableLiveData<Optional<ClientVisualElement.Metadata>> impressionMetadata =
      new MutableLiveData<>(Optional.<ClientVisualElement.Metadata>absent());
  // The default click listener simply does nothing.
  private View.OnClickListener internalOnClickListener = v -> {};
  // Default clickRunnables do nothing.
  private ClickRunnables clickRunnables = new ClickRunnables() {};
  private Optional availabilityChecker = Optional.absent();

  DynamicCard() {
    // Subclasses that give no id get this fixed default.
    this(105607);
  }

  DynamicCard(int visualElementsCardId) {
    this.visualElementsCardId = visualElementsCardId;
  }

  /** Update the click listener for the card. */
  private void updateClickListener() {
    // Each call publishes a new wrapper around the current internal listener; the availability
    // checker is captured now, while the runnables are looked up through the field only when a
    // click happens.
    LiveDataHelper.setOrPostValue(
        onCardClickListenerData,
        Optional.of(
            new OnClickListenerBuilder(internalOnClickListener)
                .withPreRunnable(
                    () -> {
                      // Reads the clickRunnables field at click time, so a later setClickRunnables
                      // also affects listeners that were already published.
                      clickRunnables.preventAdditionalClicksRunnable().run();
                    })
                .withPostRunnable(
                    () -> {
                      clickRunnables.postClickRunnable().run();
                    })
                .setAvailabilityChecker(availabilityChecker)
                .build()));
  }

  /** Returns the {@link ClickRunnables} for this {@link DynamicCard}. */
  protected final ClickRunnables getClickRunnables() {
    return clickRunnables;
  }

  /**
   * Called when the {@link ClickRunnables} are updated by calling {@link
   * #setClickRunnables(ClickRunnables)}.
   */
  protected void onClickRunnablesUpdated() {}

  protected void registerObserversForAdditionalDataSources(LifecycleOwner lifecycleOwner) {}

  public void registerVisibilityObserver(
      LifecycleOwner lifecycleOwner, Observer<Boolean> visibilityObserver) {
    // The observer is tied to the owner's lifecycle and gets the current value once the owner is
    // active.
    cardVisibilityLiveData.observe(lifecycleOwner, visibilityObserver);
  }

  public void removeVisibilityObservers(LifecycleOwner lifecycleOwner) {
    cardVisibilityLiveData.removeObservers(lifecycleOwner);
  }

  /**
   * The rebuild is required because the checker is captured when the wrapper is built.
   */
  void setAvailabilityChecker(Optional availabilityChecker) {
    this.availabilityChecker = availabilityChecker;
    updateClickListener();
  }

  /** Sets the {@link View.OnClickListener} for the card. */
  public final void setCardOnClickListener(View.OnClickListener onCardClickListener) {
    this.internalOnClickListener = onCardClickListener;
    updateClickListener();
  }

  public void setCardVisible(boolean visible) {
    LiveDataHelper.setOrPostValue(cardVisibilityLiveData, visible);
  }

  /**
   * The listener is rebuilt before the hook runs, so a subclass's onClickRunnablesUpdated sees the
   * new listener already published.
   */
  final void setClickRunnables(ClickRunnables clickRunnables) {
    this.clickRunnables = clickRunnables;
    updateClickListener();
    onClickRunnablesUpdated();
  }

  protected final void setImpressionMetadata(
      Optional<ClientVisualElement.Metadata> impressionMetadata) {
    LiveDataHelper.setOrPostValue(this.impressionMetadata, impressionMetadata);
  }

  protected final void setInternalCardContentDescription(Optional<String> contentDescription) {
    LiveDataHelper.setOrPostValue(this.contentDescriptionData, contentDescription);
  }

  protected final void setIsCardLoadingData(boolean isCardLoading) {
    LiveDataHelper.setOrPostValue(this.isCardLoadingData, isCardLoading);
  }

  protected void unregisterObserversForAdditionalDataSources(LifecycleOwner lifecycleOwner) {}
}
