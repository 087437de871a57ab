package com.google.android.libraries.onegoogle.accountmanagement.recyclerview;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.disc.AccountParticleDisc;
import com.google.android.libraries.onegoogle.account.disc.AvatarImageLoader;
import com.google.android.libraries.onegoogle.account.particle.AccountParticle;
import com.google.android.libraries.onegoogle.account.particle.AccountParticleSetter;
import com.google.android.libraries.onegoogle.account.particle.AdditionalAccountInformation;
import com.google.android.libraries.onegoogle.accountmanagement.DeactivatedAccountsFeature;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.common.base.Optional;

/**
 * ViewHolder class for the item shown in the account list
 *
 * @param <T> the account type.
 */
public class AccountListItemViewHolder<T> extends RecyclerView.ViewHolder {

  // This is the account particle that we draw account info into
  private final AccountParticle accountParticle;

  private final AccountConverter accountConverter;
  /**
   * Always present or absent from construction; when present, deactivated accounts get their own
   * content description, click listener, dimming and help tooltip.
   */
  private final Optional deactivatedAccountsFeature;
  private final Optional additionalAccountInformation;
  private final OneGoogleVisualElements visualElements;
  /**
   * Created once per holder so the same instance reaches both observe() in onBindViewHolder and
   * removeObserver() in onViewRecycled; a new lambda per bind could not be removed.
   */
  private final Observer onHealthAlertsObserverForAccount;

  /**
   * Set on every bind and read by the health-alert observer. It is null until the first bind, and
   * the observer does nothing while it is null. Recycling does not clear it.
   */
  private Object lastAccount;

  /**
   * Create a new AccountListItemViewHolder.
   *
   * @param parent The ViewGroup into which the new View will be added after it is bound to an
   *     adapter position.
   * @param context the context
   * @param accountConverter converter for the account type
   * @param imageLoader to load Avatar Images
   * @param accountClass the account class passed to the AccountParticle
   * @param deactivatedAccountsFeature if present, enables the handling for deactivated accounts
   * @param allowRings is used to determine whether Rings should be drawn in the AccountParticle
   * @param additionalAccountInformation if present, used to display account related information,
   *     for example, critical alerts
   * @param listPaddingHorizontal horizontal padding for the list item
   */
  public AccountListItemViewHolder(
      ViewGroup parent,
      Context context,
      AccountConverter accountConverter,
      AvatarImageLoader imageLoader,
      Class accountClass,
      Optional deactivatedAccountsFeature,
      boolean allowRings,
      Optional additionalAccountInformation,
      int listPaddingHorizontal,
      OneGoogleVisualElements visualElements,
      ClickRunnables clickRunnables) {
    // attachToRoot is false because RecyclerView attaches item views itself; parent only supplies
    // layout params.
    super(
        LayoutInflater.from(context).inflate(R$layout.account_list_item, parent, /* attachToRoot= */ false));

    // Adds to the padding from the layout rather than replacing it, e.g. 16px start padding in XML
    // plus 8px list padding gives 24px.
    addHorizontalPaddingsForView(itemView, listPaddingHorizontal, listPaddingHorizontal);

    this.accountConverter = accountConverter;
    accountParticle = itemView.findViewById(R$id.account_list_item_particle);
    this.deactivatedAccountsFeature = deactivatedAccountsFeature;
    this.additionalAccountInformation = additionalAccountInformation;
    this.visualElements = visualElements;

    // Indent the particle by the avatar start margin.
    addHorizontalPaddingsForView(
        accountParticle,
        accountParticle
            .getResources()
            .getDimensionPixelSize(R$dimen.account_particle_avatar_margin_start),
        0);

    accountParticle.getAccountDiscView().setAllowRings(allowRings);
    accountParticle.enableBadges();
    accountParticle.initialize(
        accountConverter,
        accountClass,
        imageLoader,
        additionalAccountInformation
    );
    // The icon does not depend on the account, so it is set once here; setAccount toggles only its
    // visibility on each bind.
    if (deactivatedAccountsFeature.isPresent()) {
      ImageView help = accountParticle.findViewById(R$id.og_account_deactivated_help_tooltip);
      help.setImageResource(
          ((DeactivatedAccountsFeature) deactivatedAccountsFeature.get()).getInfoIconResId());
    }

    ViewGroup criticalAlertContainer = itemView.findViewById(R$id.account_list_item_critical_alert_container);
    // The emitted value is ignored; the alert view is always redrawn for whichever account was
    // bound last.
    onHealthAlertsObserverForAccount =
        (obj) -> {
          if (lastAccount != null
              && additionalAccountInformation.isPresent()
              && ((AdditionalAccountInformation) additionalAccountInformation.get())
                  .criticalAlertFeature()
                  .isPresent()) {
                    ((AdditionalAccountInformation) additionalAccountInformation.get())
                        .criticalAlertFeature()
                        .get()
                .updateCriticalAlertViewForAccount(
                    itemView.getContext(),
                    lastAccount,
                    criticalAlertContainer,
                    clickRunnables,
                    itemView,
                    visualElements,
                    false);
          }
        };
  }

  /**
   * Uses start/end padding so the offsets follow RTL layouts. Top and bottom padding are kept as
   * they are.
   */
  private static void addHorizontalPaddingsForView(
      View view, int paddingStart, int paddingEnd) {
    ViewCompat.setPaddingRelative(
        view,
        ViewCompat.getPaddingStart(view) + paddingStart,
        view.getPaddingTop(),
        ViewCompat.getPaddingEnd(view) + paddingEnd,
        view.getPaddingBottom());
  }

  /** Binds the visual element to the account particle. */
  private void bindVisualElement() {
    accountParticle.setIsVisualElementBindingEnabled(true);
    accountParticle.bind(visualElements);
  }

  /** Detaches the visual element of the account particle. */
  private void detachVisualElement() {
    accountParticle.unbind(visualElements);
    accountParticle.setIsVisualElementBindingEnabled(false);
  }

  /**
   * Returns the deactivated string only when the feature is present and its visibility handler
   * accepts this account; either string takes the name or email as its format argument.
   */
  private int getItemContentDescriptionId(Object account) {
    if (deactivatedAccountsFeature.isPresent()
        && ((DeactivatedAccountsFeature) deactivatedAccountsFeature.get())
            .getFeatureVisibilityHandler()
            .showFeatureForAccount(account, accountConverter)) {
      return ((DeactivatedAccountsFeature) deactivatedAccountsFeature.get())
          .getAccountDeactivatedA11yStringId();
    }

    return R$string.og_use_account_a11y_no_period;
  }

  private void setAccount(Object account, View.OnClickListener listener, View.OnClickListener deactivatedAccountListener) {
    lastAccount = account;
    // The generator is evaluated when the particle builds the description, so it resolves the
    // string for the account captured here.
    AccountParticleSetter.AccountContentDescriptionGenerator accountDescriptionGenerator =
        (nameOrEmail) ->
            itemView
                .getContext()
                .getString(getItemContentDescriptionId(account), nameOrEmail);

    accountParticle.setAccount(account, accountDescriptionGenerator);
    // Same condition as getItemContentDescriptionId, so the description, click target, dimming and
    // tooltip always agree.
    boolean showDeactivatedTreatment =
        deactivatedAccountsFeature.isPresent()
            && ((DeactivatedAccountsFeature) deactivatedAccountsFeature.get())
                .getFeatureVisibilityHandler()
                .showFeatureForAccount(account, accountConverter);
    accountParticle.setOnClickListener(showDeactivatedTreatment ? deactivatedAccountListener : listener);
    // Holders are reused, so every bind writes the alpha: 1.0 for normal accounts, the feature's
    // value otherwise. A holder that last showed a deactivated account would otherwise stay
    // dimmed.
    float particleAlpha =
        showDeactivatedTreatment
            ? ((DeactivatedAccountsFeature) deactivatedAccountsFeature.get())
                .getDeactivatedAccountAlpha()
            : 1.0f;
    accountParticle.getPrimaryTextView().setAlpha(particleAlpha);
    accountParticle.getSecondaryTextView().setAlpha(particleAlpha);
    AccountParticleDisc disc = accountParticle.getAccountDiscView();
    disc.setAlpha(particleAlpha);
    // Passing false explicitly clears greyscale left over from an earlier deactivated account.
    disc.setGreyScale(showDeactivatedTreatment);
    accountParticle
        .findViewById(R$id.og_account_deactivated_help_tooltip)
        .setVisibility(showDeactivatedTreatment ? View.VISIBLE : View.GONE);
  }
  /**
   * Binds this ViewHolder to the given account.
   *
   * @param account the account to bind the ViewHolder to
   * @param listener a listener to use for tapping/clicking on the ViewHolder.
   * @param deactivatedAccountListener if the account is in a deactivated state, this listener is
   *     used for tapping/clicking.
   */
  void onBindViewHolder(Object account, View.OnClickListener listener, View.OnClickListener deactivatedAccountListener) {
    // Visual element binding is enabled here and disabled in onViewRecycled, so the two calls must
    // stay paired.
    bindVisualElement();
    setAccount(account, listener, deactivatedAccountListener);

    // Registers this holder's single observer under the feature's lifecycle owner; onViewRecycled
    // removes the same instance.
    if (additionalAccountInformation.isPresent()
        && ((AdditionalAccountInformation) additionalAccountInformation.get())
            .criticalAlertFeature()
            .isPresent()) {
              ((AdditionalAccountInformation) additionalAccountInformation.get())
                  .criticalAlertFeature()
                  .get()
          .observe(
              ((AdditionalAccountInformation) additionalAccountInformation.get()).lifecycleOwner(),
              onHealthAlertsObserverForAccount);
    }
  }

  /**
   * Called when the view of this ViewHolder has been recycled.
   *
   * <p>This is where resources are cleared to make the view reusable.
   */
  void onViewRecycled() {
    // Undoes both steps of onBindViewHolder. lastAccount is left as it is, and the observer
    // ignores it once removed.
    detachVisualElement();

    if (additionalAccountInformation.isPresent()
        && ((AdditionalAccountInformation) additionalAccountInformation.get())
            .criticalAlertFeature()
            .isPresent()) {
              ((AdditionalAccountInformation) additionalAccountInformation.get())
                  .criticalAlertFeature()
                  .get()
          .removeObserver(onHealthAlertsObserverForAccount);
    }
  }
}
