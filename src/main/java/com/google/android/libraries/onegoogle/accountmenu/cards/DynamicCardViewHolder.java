package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.libraries.logging.ve.Interaction;
import com.google.android.libraries.onegoogle.common.OneGoogleColorResolver;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/**
 * The main role of this general ViewHolder is to attach the root the view and observes card model.
 * The inner content of the view (which depends on the card) is replaced by subclasses. The
 * subclasses implement the {@link DynamicCardViewHolder#inflateView(ViewGroup, ViewGroup)} method.
 */
abstract class DynamicCardViewHolder<CardT extends DynamicCard> extends RecyclerView.ViewHolder {

  private final OneGoogleVisualElements visualElements;

  private final Context context;

  private final DynamicCardRootView cardView;

  private final ViewGroup cardContentRootView;

  private final View loadingCardView;

  private DynamicCard cardModel;

  DynamicCardViewHolder(
      ViewGroup cardParentView,
      Context context,
      OneGoogleVisualElements visualElements) {
    super(
        LayoutInflater.from(context)
            .inflate(R.layout.og_dynamic_card, cardParentView, false /*attachToRoot*/));
    this.context = context;
    this.visualElements = visualElements;

    cardView = (DynamicCardRootView) itemView.findViewById(R.id.og_card);
    // The card fills the parent's width.
    cardView.setLayoutParams(
        new ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Card view with the actual content.
    cardContentRootView = (ViewGroup) cardView.findViewById(R.id.og_card_content_root);
    // Card view (default), when the card content is loading.
    loadingCardView = cardView.findViewById(R.id.og_loading_card_view);

    // cardModel is still null at this point, so the id is set to absent. The real id arrives in
    // onBindToViewHolder.
    setVisualElementsCardId(cardView, cardModel);
    // This runs inside this constructor, before subclass constructors and field initializers have
    // run. Implementations cannot rely on their own instance fields.
    inflateView(cardContentRootView, cardView);
    initLoadingView();
  }

  /**
   * Adds horizontal padding on top of the current {@link DynamicCardViewHolder}s horizontal
   * padding.
   */
  protected void addHorizontalPadding(int horizontalPaddingToAdd) {
    // Adds to the existing padding, so repeated calls accumulate. For example, a start padding of
    // 16 plus 8 gives 24. The relative start/end values follow layout direction.
    ViewCompat.setPaddingRelative(
        cardView,
        ViewCompat.getPaddingStart(cardView) + horizontalPaddingToAdd,
        cardView.getPaddingTop(),
        ViewCompat.getPaddingEnd(cardView) + horizontalPaddingToAdd,
        cardView.getPaddingBottom());
  }

  /**
   * Initializes views for loading card. Each of those views gets the hairline color and a
   * placeholder shape.
   */
  private void initLoadingView() {
    ((ImageView) loadingCardView.findViewById(R.id.og_loading_card_icon_placeholder))
        .setImageDrawable(buildLoadingContentDrawable(new OvalShape()));
    ((ImageView) loadingCardView.findViewById(R.id.og_loading_card_title_placeholder))
        .setImageDrawable(buildLoadingContentDrawable(createRoundRectShape()));
    ((ImageView) loadingCardView.findViewById(R.id.og_loading_card_progress_placeholder))
        .setImageDrawable(buildLoadingContentDrawable(createRoundRectShape()));
    ((ImageView) loadingCardView.findViewById(R.id.og_loading_card_progress_desc_placeholder))
        .setImageDrawable(buildLoadingContentDrawable(createRoundRectShape()));
  }

  /**
   * A method that fills the content of the card. The method is called once during {@link
   * #DynamicCardViewHolder(ViewGroup, Context, OneGoogleVisualElements)} execution.
   */
  protected abstract View inflateView(ViewGroup cardContentRootView, ViewGroup cardParentView);

  private PaintDrawable buildLoadingContentDrawable(Shape shape) {
    OneGoogleColorResolver colorResolver = OneGoogleColorResolver.create(context);
    PaintDrawable placeholderDrawable =
        new PaintDrawable(colorResolver.get(OneGoogleColorResolver.MaterialColorsAttributes.COLOR_HAIRLINE));
    placeholderDrawable.setShape(shape);
    // MATCH_PARENT is -1, which a Drawable reports as having no intrinsic size. The ImageView then
    // sizes the placeholder to its own bounds.
    placeholderDrawable.setIntrinsicWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    placeholderDrawable.setIntrinsicHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    return placeholderDrawable;
  }

  private static Shape createRoundRectShape() {
    return new RoundRectShape(null, null, null);
  }

  private void setVisualElementsCardId(DynamicCardRootView cardView, DynamicCard dynamicCard) {
    if (cardView != null) {
      cardView.setVisualElementsCardId(
          dynamicCard != null
              ? Optional.of(dynamicCard.visualElementsCardId)
              : Optional.<Integer>absent());
    }
  }

  final void castAndBindToViewHolder(LifecycleOwner lifecycleOwner, DynamicCard dynamicCard) {
    // CardT is erased, so this cast checks nothing. A card of the wrong type fails only when a
    // subclass override that takes a narrower type is invoked.
    @SuppressWarnings("unchecked")
    CardT cardT = (CardT) dynamicCard;
    onBindToViewHolder(lifecycleOwner, cardT);
  }

  /** Returns the cardModel for this {@link DynamicCardViewHolder}. */
  protected final DynamicCard getCardModel() {
    return cardModel;
  }

  protected void onBindToViewHolder(LifecycleOwner lifecycleOwner, CardT dynamicCard) {
    cardModel = dynamicCard;
    setVisualElementsCardId(cardView, cardModel);
    // The root is bound before the observers are wired, so logged taps refer to a bound view.
    cardView.bind(visualElements);
    dynamicCard.registerObserversForAdditionalDataSources(lifecycleOwner);
    // Each emission replaces the view's click listener with a fresh wrapper.
    dynamicCard.onCardClickListenerData.observe(lifecycleOwner, onCardClickListenerOptional -> {
        cardView.setOnClickListener(
            v -> {
              // A tap is logged even when no card listener is present.
              visualElements.logInteraction(Interaction.tapBuilder(), cardView);
              if (onCardClickListenerOptional.isPresent()) {
                View.OnClickListener onCardClickListener = onCardClickListenerOptional.get();
                onCardClickListener.onClick(v);
              }
            });
      });
    dynamicCard.contentDescriptionData.observe(lifecycleOwner, contentDescriptionOptional -> {
        // An absent value becomes null, which clears any previous description.
        cardView.setContentDescription(contentDescriptionOptional.orNull());
    });
    dynamicCard.isCardLoadingData.observe(lifecycleOwner, isCardLoading -> {
        // The loading and content views always have opposite visibility.
        loadingCardView.setVisibility(isCardLoading ? View.VISIBLE : View.GONE);
        cardContentRootView.setVisibility(isCardLoading ? View.GONE : View.VISIBLE);
    });

    // Impression metadata is observed from a posted runnable, so the card binds with metadata
    // only after the current pass on the UI thread.
    cardView.post(
        () -> {
          dynamicCard.impressionMetadata.observe(lifecycleOwner, metadataOptional -> {
              cardView.bindWithMetadata(visualElements, metadataOptional);
          });
        });
  }

  protected void onViewRecycled(LifecycleOwner lifecycleOwner) {
    // onBindToViewHolder must have run before recycling. Otherwise the check below throws, after
    // the root has already been unbound.
    cardView.unbind(visualElements);

    Preconditions.checkNotNull(
        cardModel, "setCardModel has to be called before attaching view.");

    // removeObservers drops every observer tied to this owner on each LiveData, not only the ones
    // added in onBindToViewHolder.
    cardModel.unregisterObserversForAdditionalDataSources(lifecycleOwner);
    cardModel.onCardClickListenerData.removeObservers(lifecycleOwner);
    cardModel.contentDescriptionData.removeObservers(lifecycleOwner);
    cardModel.isCardLoadingData.removeObservers(lifecycleOwner);
    cardModel.impressionMetadata.removeObservers(lifecycleOwner);
  }

  protected final OneGoogleVisualElements getVisualElements() {
    return visualElements;
  }

  protected final Context getContext() {
    return context;
  }
}
