/*
 * Base holder for cards that show an icon next to content supplied by a subclass. It inflates a
 * shared layout with the icon and a content container, lets the subclass fill the container, and
 * keeps the icon image matched to the card model's icon LiveData while the card is bound.
 * Observers added at bind time are removed at recycle time with the same lifecycle owner.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.libraries.onegoogle.common.AttributeResolverHelper;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.common.base.Preconditions;

/** {@link DynamicCardViewHolder} for dynamic card with an icon inside. */
abstract class IconDynamicCardViewHolder extends DynamicCardViewHolder {

  /**
   * The theme color is resolved once in the constructor and then used as the tint for every icon
   * this holder shows.
   */
  private final int iconColor;
  /**
   * Assigned in inflateView, and setCardIconImage depends on that having run.
   */
  private ImageView cardIconImage;

  IconDynamicCardViewHolder(ViewGroup parent, Context context, OneGoogleVisualElements versionSpecificVisualElements) {
    super(parent, context, versionSpecificVisualElements);
    this.iconColor =
        AttributeResolverHelper.resolveAttributeToColorOrThrow(context, R.attr.ogIconColor);
  }

  protected void onBindToViewHolder(LifecycleOwner lifecycleOwner, IconDynamicCard model) {
    super.onBindToViewHolder(lifecycleOwner, model);
    // Each icon the model emits is tinted and shown. This includes the current value, which
    // LiveData delivers once the owner is started.
    model.cardIconData.observe(
        lifecycleOwner, icon -> setCardIconImage((TintAwareIcon) icon));
  }

  @Override
  protected void onViewRecycled(LifecycleOwner lifecycleOwner) {
    super.onViewRecycled(lifecycleOwner);
    // Needs a card model to be set. Only this owner's observers are removed from the icon data.
    IconDynamicCard cardModel = (IconDynamicCard) getCardModel();
    Preconditions.checkNotNull(cardModel, "setCardModel has to be called before attaching view.");
    cardModel.cardIconData.removeObservers(lifecycleOwner);
  }

  protected final void setCardIconImage(TintAwareIcon icon) {
    cardIconImage.setImageDrawable(icon.tintIfNeeded(iconColor));
  }

  @Override
  protected final View inflateView(ViewGroup parent, ViewGroup cardViewContainer) {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.og_icon_dynamic_card, parent);
    cardIconImage = view.findViewById(R.id.og_card_icon);
    ViewGroup cardContentContainer = view.findViewById(R.id.og_card_view_container);
    // The subclass inflates its content only after the icon view has been found.
    inflateCardContentView(cardContentContainer, cardViewContainer);
    return view;
  }

  /** Implementations inflate their content view into {@code cardContentContainer}. */
  protected abstract void inflateCardContentView(
      ViewGroup cardContentContainer, ViewGroup cardViewContainer);
}
