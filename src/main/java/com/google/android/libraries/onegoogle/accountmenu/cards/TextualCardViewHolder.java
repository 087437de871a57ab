/*
 * Inflates a textual account-menu card and keeps its views in step with a TextualCard model.
 * inflateView caches every child view and must run before binding, because each setter writes to
 * those cached views. onBindToViewHolder registers one observer per model field, each feeding a
 * setter, and onViewRecycled removes the same observers. Setters share state. isMinimizableCard
 * gates updates to the minimized views. Two flags decide together whether the secondary chip
 * shows. The visibility of both chips then drives the actions row, its top margin and the bottom
 * padding of the full card.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.libraries.logging.ve.Interaction;
import com.google.android.libraries.onegoogle.common.AttributeResolverHelper;
import com.google.android.libraries.onegoogle.common.ScreenReaderHelper;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.android.material.chip.Chip;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/** Base class for cards that display text. */
public class TextualCardViewHolder extends DynamicCardViewHolder {

  /**
   * The content view passed to inflateView, kept so each bind can re-tag it with the current
   * highlight id.
   */
  private ViewGroup root;
  private ViewGroup fullCardRoot;
  private ViewGroup minimizedCardRoot;
  private ImageView cardIconImage;
  private ImageView minimizedCardIconImage;
  private TextView titleView;
  private TextView minimizedTitleView;
  private TextView subtitleView;
  private Chip actionChip;
  private View actionsTopMargin;
  private View actionsFlow;
  private Chip secondaryActionChip;
  private ImageView trailingImageView;
  private ImageView trailingTitleImageView;
  private ImageView minimizedTrailingTitleImageView;
  private TextView trailingTitleTextView;
  private TextualCardRootView textualCardRootView;
  private final int iconColor;
  /**
   * Recomputed on each bind. When false, setters skip the minimized icon, title and trailing
   * image.
   */
  private boolean isMinimizableCard;
  /**
   * The secondary chip is shown only when this and hasSecondaryActionTexts are both true. Each
   * flag is set by its own observer, so whichever arrives later settles the visibility.
   */
  private boolean hasSecondaryActionClickListener;
  private boolean hasSecondaryActionTexts;
  /**
   * Bottom padding for the full card when neither action chip is visible.
   */
  private final int cardVerticalSpacing;
  /**
   * Smaller bottom padding used when at least one action chip is visible.
   */
  private final int textualCardVerticalSpacingWithActions;

  /**
   * The icon tint color and both spacings are read once here. Later changes to theme or resources
   * do not reach an existing holder.
   */
  protected TextualCardViewHolder(
      ViewGroup cardContainerView, Context context, OneGoogleVisualElements visualElements) {
    super(cardContainerView, context, visualElements);
    this.iconColor =
        AttributeResolverHelper.resolveAttributeToColorOrThrow(context, R.attr.ogIconColor);
    this.cardVerticalSpacing =
        context.getResources().getDimensionPixelSize(R.dimen.account_menu_cards_vertical_spacing);
    this.textualCardVerticalSpacingWithActions =
        context
            .getResources()
            .getDimensionPixelSize(R.dimen.text_card_vertical_spacing_with_actions);
  }

  /**
   * An absent value only hides the view with GONE and leaves its previous text in place. A present
   * value sets the text and shows it again.
   */
  private static void setTextViewOptionalContent(
      TextView contentView, Optional<CharSequence> optionalTitle) {
    if (optionalTitle.isPresent()) {
      contentView.setText(optionalTitle.get());
      contentView.setVisibility(View.VISIBLE);
    } else {
      contentView.setVisibility(View.GONE);
    }
  }

  /** Inflates the view. */
  @Override
  protected View inflateView(ViewGroup cardContainerView, ViewGroup instantiatedCardContentView) {
    // Stored before inflation so later binds can update the highlight tag on the same view.
    this.root = instantiatedCardContentView;
    // With a non-null parent, this two-argument inflate attaches the layout to cardContainerView
    // and returns that parent. The lookups below therefore search the container, and the container
    // is what this method returns.
    View view =
        LayoutInflater.from(getContext()).inflate(R.layout.og_textual_card, cardContainerView);
    textualCardRootView = view.findViewById(R.id.og_text_card_root);
    fullCardRoot = view.findViewById(R.id.og_full_text_card_root);
    minimizedCardRoot = view.findViewById(R.id.og_minimized_text_card_root);
    cardIconImage = view.findViewById(R.id.og_text_card_icon);
    minimizedCardIconImage = view.findViewById(R.id.og_minimized_text_card_icon);
    titleView = view.findViewById(R.id.og_text_card_title);
    minimizedTitleView = view.findViewById(R.id.og_minimized_text_card_title);
    subtitleView = view.findViewById(R.id.og_text_card_subtitle);
    actionChip = view.findViewById(R.id.og_text_card_action);
    actionsTopMargin = view.findViewById(R.id.og_text_actions_top_margin);
    actionsFlow = view.findViewById(R.id.og_text_cards_flow);
    secondaryActionChip = view.findViewById(R.id.og_text_card_secondary_action);
    trailingImageView = view.findViewById(R.id.og_text_card_trail_image);
    trailingTitleImageView = view.findViewById(R.id.og_text_card_trail_title_image);
    minimizedTrailingTitleImageView =
        view.findViewById(R.id.og_minimized_text_card_trail_title_image);
    trailingTitleTextView = view.findViewById(R.id.og_text_card_trail_title_text);
    // We don't want to confuse screenreaders by having more than one focusable view that
    // correspond to a logical action (even more if they are next to each other).
    if (ScreenReaderHelper.isScreenReaderActive(getContext())) {
      // The screen reader check happens once, at inflation. setOnCardClickListener makes the same
      // check and skips attaching a chip listener under that condition.
      actionChip.setClickable(false);
      actionChip.setFocusable(false);
    }
    // The card model may still be null here. Both helpers then clear the visual-element info and
    // the highlight tag instead of failing.
    setCardVisualElementsInfo(textualCardRootView, (TextualCard) getCardModel());
    updateHighlightId(instantiatedCardContentView, (TextualCard) getCardModel());

    // Support custom content.
    ViewGroup customContentContainer = view.findViewById(R.id.og_text_card_custom_content);
    // If this returns null, the container keeps the visibility the layout gives it.
    View customContentView = inflateCustomContentView(customContentContainer);
    if (customContentView != null) {
      customContentContainer.setVisibility(View.VISIBLE);
    }

    return view;
  }

  @Override
  protected void onBindToViewHolder(
      LifecycleOwner lifecycleOwner, DynamicCard dynamicCardViewModel) {
    // Narrowing cast. A DynamicCard that is not a TextualCard throws ClassCastException here.
    onBindToViewHolder(lifecycleOwner, (TextualCard) dynamicCardViewModel);
  }

  @Override
  protected void onViewRecycled(LifecycleOwner lifecycleOwner) {
    // Visual-element tracking is unbound first, matching the bind order in onBindToViewHolder.
    textualCardRootView.unbind(getVisualElements());

    super.onViewRecycled(lifecycleOwner);
    TextualCard cardModel = (TextualCard) getCardModel();
    // Recycling a holder whose model was never set fails here with NullPointerException and this
    // message.
    Preconditions.checkNotNull(cardModel, "setCardModel has to be called before attaching view.");
    cardModel.cardIconData.removeObservers(lifecycleOwner);
    cardModel.titleData.removeObservers(lifecycleOwner);
    cardModel.subtitleData.removeObservers(lifecycleOwner);
    cardModel.actionTextData.removeObservers(lifecycleOwner);
    cardModel.actionTextColorData.removeObservers(lifecycleOwner);
    cardModel.secondaryActionTextData.removeObservers(lifecycleOwner);
    cardModel.secondaryActionTextColorData.removeObservers(lifecycleOwner);
    cardModel.secondaryActionOnClickListenerData.removeObservers(lifecycleOwner);
    cardModel.trailingImageData.removeObservers(lifecycleOwner);
    cardModel.trailingTitleData.removeObservers(lifecycleOwner);
    cardModel.onCardClickListenerData.removeObservers(lifecycleOwner);
    // Minimizable cards register their minimized-state observer through observeIsMinimized, so it
    // is removed through the card's own method.
    if (cardModel instanceof MinimizableCard) {
      ((MinimizableCard) cardModel).removeObservers(lifecycleOwner);
    }
    // Runs the model's own hook only after all its observers are detached.
    cardModel.onViewRecycled();
  }

  protected void onBindToViewHolder(LifecycleOwner lifecycleOwner, TextualCard cardModel) {
    super.onBindToViewHolder(lifecycleOwner, cardModel);
    // Must be set before the observers are registered, because setCardIconImage, setTitleText and
    // setTrailingTitleView read it whenever they run.
    isMinimizableCard = cardModel instanceof MinimizableCard;
    updateHighlightId(root, cardModel);
    setCardVisualElementsInfo(textualCardRootView, cardModel);
    textualCardRootView.bind(getVisualElements());
    // Each field gets its own observer, so every setter reacts only to changes in its field and
    // can run in any order relative to the others.
    cardModel.cardIconData.observe(lifecycleOwner, this::setCardIconImage);
    cardModel.titleData.observe(lifecycleOwner, this::setTitleText);
    cardModel.subtitleData.observe(lifecycleOwner, this::setSubtitleText);
    cardModel.actionTextData.observe(lifecycleOwner, this::setActionText);
    cardModel.actionTextColorData.observe(lifecycleOwner, this::setActionTextColor);
    cardModel.secondaryActionTextData.observe(lifecycleOwner, this::setSecondaryActionText);
    cardModel
        .secondaryActionTextColorData
        .observe(lifecycleOwner, this::setSecondaryActionTextColor);
    cardModel
        .secondaryActionOnClickListenerData
        .observe(lifecycleOwner, this::setSecondaryActionClickListener);
    cardModel.trailingImageData.observe(lifecycleOwner, this::setTrailingImageView);
    cardModel.trailingTitleData.observe(lifecycleOwner, this::setTrailingTitleView);
    cardModel.onCardClickListenerData.observe(lifecycleOwner, this::setOnCardClickListener);
    if (isMinimizableCard) {
      ((MinimizableCard) cardModel).observeIsMinimized(lifecycleOwner, this::setCardMinimized);
    } else {
      // Non-minimizable cards are forced into the full layout. This also resets a recycled holder
      // that last showed a minimized card.
      setCardMinimized(false);
    }
    // The model's bind hook runs after every observer is registered.
    cardModel.onBindToViewHolder();
  }

  private static void setCardVisualElementsInfo(
      TextualCardRootView rootView, TextualCard cardViewModel) {
    // Null before inflation. In that case the visual-element info is simply not set.
    if (rootView != null) {
      rootView.setCardVisualElementsInfo(
          (cardViewModel != null)
              ? Optional.of(cardViewModel.visualElementsInfo)
              : Optional.absent());
    }
  }

  /**
   * Tags the view with the model's highlight id, or with null when the model or its id is absent,
   * so a recycled view never keeps a stale id.
   */
  private static void updateHighlightId(
      ViewGroup rootView, TextualCard cardViewModel) {
    if (rootView != null) {
      rootView.setTag(
          R.id.og_card_highlight_id_tag,
          (cardViewModel != null) ? cardViewModel.getHighlightId().orNull() : null);
    }
  }

  /**
   * Inflate custom content. Subclasses may override this optional method to inflate custom content
   * into the holder root. A non-null returned view makes the holder root visible. The default
   * implementation does nothing and returns null.
   */
  protected View inflateCustomContentView(ViewGroup holderRootView) {
    return null;
  }

  private void setCardIconImage(TintAwareIcon icon) {
    // One tinted drawable is shared by both image views, so tinting happens only once.
    Drawable tintedDrawable = icon.tintIfNeeded(iconColor);
    cardIconImage.setImageDrawable(tintedDrawable);
    if (isMinimizableCard) {
      minimizedCardIconImage.setImageDrawable(tintedDrawable);
    }
  }

  private void setTitleText(TextViewData textViewData) {
    // An absent description becomes null, which clears any description left from an earlier bind.
    String titleContentDescription = textViewData.titleContentDescription().orNull();
    titleView.setText(textViewData.title());
    titleView.setContentDescription(titleContentDescription);

    if (isMinimizableCard) {
      minimizedTitleView.setText(textViewData.title());
      minimizedTitleView.setContentDescription(titleContentDescription);
    }
  }

  private void setSubtitleText(Optional<CharSequence> optionalSubtitle) {
    setTextViewOptionalContent(subtitleView, optionalSubtitle);
  }

  private void setActionText(ImmutableList<CharSequence> actionTextList) {
    // An empty list hides the primary chip. The texts themselves go to the root view, not to the
    // chip.
    actionChip.setVisibility(actionTextList.isEmpty() ? View.GONE : View.VISIBLE);
    textualCardRootView.setActionText(actionTextList);
    // Recomputed because this chip's visibility feeds the actions row and the bottom padding.
    updateActionsFlowAndTopMarginVisibility();
  }

  private void setSecondaryActionText(ImmutableList<CharSequence> secondaryActionTextList) {
    // An empty list hides the secondary chip even when a click listener is present.
    hasSecondaryActionTexts = !secondaryActionTextList.isEmpty();
    textualCardRootView.setSecondaryActionText(secondaryActionTextList);
    // Passes the stored listener flag so visibility reflects both inputs, whichever observer fired
    // last.
    updateSecondaryActionVisibility(hasSecondaryActionClickListener);
  }

  private void setActionTextColor(Optional<ColorStateList> textColor) {
    actionChip.setTextColor(getActionColor(textColor));
  }

  private void setSecondaryActionTextColor(Optional<ColorStateList> textColor) {
    secondaryActionChip.setTextColor(getActionColor(textColor));
  }

  /**
   * Uses the model's color when present, otherwise the og_chip_assistive_text_color resource.
   */
  private ColorStateList getActionColor(Optional<ColorStateList> textColor) {
    if (textColor.isPresent()) {
      return textColor.get();
    } else {
      return AppCompatResources.getColorStateList(getContext(), R.color.og_chip_assistive_text_color);
    }
  }

  private void setSecondaryActionClickListener(
      Optional<View.OnClickListener> optionalSecondaryActionOnClickListener) {
    // Stored so setSecondaryActionText can recompute visibility later without the listener.
    hasSecondaryActionClickListener = optionalSecondaryActionOnClickListener.isPresent();

    if (hasSecondaryActionClickListener) {
      // Logs a tap visual-element interaction on the chip before delegating to the model's
      // listener.
      secondaryActionChip.setOnClickListener(
          ignoredView -> {
            getVisualElements().logInteraction(Interaction.tapBuilder(), secondaryActionChip);
            View.OnClickListener onClickListener = optionalSecondaryActionOnClickListener.get();
            onClickListener.onClick(ignoredView);
          });
    } else {
      // Clears any listener left from a previous bind.
      secondaryActionChip.setOnClickListener(null);
    }

    updateSecondaryActionVisibility(hasSecondaryActionClickListener);
  }

  private void setOnCardClickListener(
      Optional<View.OnClickListener> optionalOnCardClickListener) {
    // We wouldn't want the action chip to behave like a button if the screen reader mode is active.
    // Let the text actions belong to the card.
    if (!ScreenReaderHelper.isScreenReaderActive(getContext())) {
      // The wrapper is installed even when no card listener is present. In that case a tap is only
      // logged.
      actionChip.setOnClickListener(
          ignoredView -> {
            getVisualElements().logInteraction(Interaction.tapBuilder(), actionChip);
            if (optionalOnCardClickListener.isPresent()) {
              View.OnClickListener onClickListener = optionalOnCardClickListener.get();
              onClickListener.onClick(ignoredView);
            }
          });
    }
  }

  private void setTrailingImageView(Optional<Drawable> optionalTrailingDrawable) {
    if (optionalTrailingDrawable.isPresent()) {
      trailingImageView.setImageDrawable(optionalTrailingDrawable.get());
      trailingImageView.setVisibility(View.VISIBLE);
    } else {
      trailingImageView.setVisibility(View.GONE);
    }
  }

  private void setTrailingTitleView(
      Optional<TextualCardTrailingTitle> optionalTrailingTitle) {
    if (optionalTrailingTitle.isPresent()) {
      TextualCardTrailingTitle trailingTitle = optionalTrailingTitle.get();
      // The trailing title may carry text, an icon, both or neither. Each part is shown or hidden
      // on its own.
      TextViewData trailingTitleText = trailingTitle.textViewData().orNull();
      if (trailingTitleText != null) {
        trailingTitleTextView.setText(trailingTitleText.title());
        trailingTitleTextView.setContentDescription(trailingTitleText.titleContentDescription().orNull());
        trailingTitleTextView.setVisibility(View.VISIBLE);
      } else {
        trailingTitleTextView.setVisibility(View.GONE);
      }

      if (trailingTitle.icon().isPresent()) {
        Drawable tintedDrawable = trailingTitle.icon().get().tintIfNeeded(iconColor);
        trailingTitleImageView.setImageDrawable(tintedDrawable);
        trailingTitleImageView.setVisibility(View.VISIBLE);
        // The minimized copy is filled only for minimizable cards. The hide branches below clear
        // it for every card.
        if (isMinimizableCard) {
          minimizedTrailingTitleImageView.setImageDrawable(tintedDrawable);
          minimizedTrailingTitleImageView.setVisibility(View.VISIBLE);
        }
      } else {
        trailingTitleImageView.setVisibility(View.GONE);
        minimizedTrailingTitleImageView.setVisibility(View.GONE);
      }
    } else {
      trailingTitleTextView.setVisibility(View.GONE);
      trailingTitleImageView.setVisibility(View.GONE);
      minimizedTrailingTitleImageView.setVisibility(View.GONE);
    }
  }

  private void updateActionsFlowAndTopMarginVisibility() {
    // For example, an empty action list plus a missing secondary listener makes both chips GONE.
    // Then the row and margin hide and the padding is cardVerticalSpacing. If either chip is
    // visible, the padding is textualCardVerticalSpacingWithActions.
    int visibility =
        actionChip.getVisibility() == View.GONE && secondaryActionChip.getVisibility() == View.GONE
            ? View.GONE
            : View.VISIBLE;
    actionsFlow.setVisibility(visibility);
    actionsTopMargin.setVisibility(visibility);

    // If there are no action chip, then we apply full vertical spacing to the card. Otherwise, we
    // apply a lower vertical spacing because there is padding at the bottom of the action chip.
    int bottomPadding =
        visibility == View.VISIBLE ? textualCardVerticalSpacingWithActions : cardVerticalSpacing;
    // Only the bottom padding changes. Left, top and right keep their current values.
    fullCardRoot.setPadding(
        fullCardRoot.getPaddingLeft(),
        fullCardRoot.getPaddingTop(),
        fullCardRoot.getPaddingRight(),
        bottomPadding);
  }

  private void updateSecondaryActionVisibility(boolean hasClickListener) {
    // Both conditions are required. Text without a listener, or a listener without text, hides the
    // chip.
    if (hasSecondaryActionTexts && hasClickListener) {
      secondaryActionChip.setVisibility(View.VISIBLE);
    } else {
      secondaryActionChip.setVisibility(View.GONE);
    }
    // Keeps the actions row and padding consistent after any change to the secondary chip.
    updateActionsFlowAndTopMarginVisibility();
  }

  /**
   * Swaps between the two layouts. The minimized title is toggled as well, so it is shown only in
   * the minimized state.
   */
  private void setCardMinimized(boolean isMinimized) {
    fullCardRoot.setVisibility(isMinimized ? View.GONE : View.VISIBLE);
    minimizedCardRoot.setVisibility(isMinimized ? View.VISIBLE : View.GONE);
    minimizedTitleView.setVisibility(isMinimized ? View.VISIBLE : View.GONE);
  }
}
