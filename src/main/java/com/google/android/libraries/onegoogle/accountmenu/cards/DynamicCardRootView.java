/*
 * A ConstraintLayout that binds itself to the visual-elements logger under its card id and rebinds
 * when impression metadata changes. bind and unbind set and clear isViewBound. bindWithMetadata
 * acts only after bind, when an id is set and the metadata differs from what was last bound. It
 * then unbinds the child binder and itself, rebinds with or without metadata, and binds the child
 * again. While the id is absent, bind and unbind only change the flag.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.android.libraries.onegoogle.logger.ve.VeViewBinder;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/**
 * Root View for {@link DynamicCard} holds the visual element id for the card.
 */
class DynamicCardRootView extends ConstraintLayout implements VeViewBinder {

  /**
   * While absent, no calls reach the logger.
   */
  private Optional<Integer> visualElementsCardId = Optional.absent();
  private boolean isViewBound;
  /**
   * Starts absent, so a first bindWithMetadata call with absent metadata counts as unchanged and
   * does nothing.
   */
  private Optional<ClientVisualElement.Metadata> lastMetadataBound = Optional.absent();

  public DynamicCardRootView(Context context) {
    this(context, null);
  }

  public DynamicCardRootView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DynamicCardRootView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Binds the instance's child views.
   */
  private void bindChildViews(OneGoogleVisualElements visualElements) {
    for (VeViewBinder childBinder : findChildViewBinders()) {
      childBinder.bind(visualElements);
    }
  }

  private ImmutableList<VeViewBinder> findChildViewBinders() {
    ImmutableList.Builder<VeViewBinder> listBuilder = new ImmutableList.Builder<>();

    // Collects only the view with this id; if it is missing, the list is empty and child binding
    // does nothing.
    VeViewBinder cardRootBinder = findViewById(R.id.og_text_card_root);
    if (cardRootBinder != null) {
      listBuilder.add(cardRootBinder);
    }

    return listBuilder.build();
  }

  /**
   * Unbinds the instance's child views, see {@link #bindChildViews(OneGoogleVisualElements)}.
   */
  private void unbindChildViews(OneGoogleVisualElements visualElements) {
    for (VeViewBinder childBinder : findChildViewBinders()) {
      childBinder.unbind(visualElements);
    }
  }

  @Override
  public void bind(OneGoogleVisualElements visualElements) {
    if (visualElementsCardId.isPresent()) {
      visualElements.bindView(this, visualElementsCardId.get());
    }
    isViewBound = true;
  }

  public void bindWithMetadata(
      OneGoogleVisualElements visualElements, Optional<ClientVisualElement.Metadata> metadata) {
    // Example: after bind with an id set, a change from absent to present metadata rebinds, but
    // repeating the same metadata is skipped.
    if (isViewBound
        && visualElementsCardId.isPresent()
        && !lastMetadataBound.equals(metadata)) {
      lastMetadataBound = metadata;
      // Children are unbound first and bound again last, so they are rebound only after this
      // view's new binding.
      unbindChildViews(visualElements);
      unbind(visualElements);
      if (metadata.isPresent()) {
        visualElements.bindViewWithMetadata(this, visualElementsCardId.get(), metadata.get());
      } else {
        // bind also sets isViewBound, so this branch ends bound without help.
        bind(visualElements); // Make sure we bind if metadata is absent.
      }
      bindChildViews(visualElements);
      // Needed for the metadata branch, since unbind cleared the flag and bindViewWithMetadata
      // does not set it.
      isViewBound = true;
    }
  }

  void setVisualElementsCardId(Optional<Integer> visualElementsCardId) {
    this.visualElementsCardId = visualElementsCardId;
  }

  @Override
  public void unbind(OneGoogleVisualElements visualElements) {
    // Cleared even when no id is set, so bindWithMetadata stays inactive until bind runs again.
    isViewBound = false;
    if (visualElementsCardId.isPresent()) {
      visualElements.detach(this);
    }
  }

}
