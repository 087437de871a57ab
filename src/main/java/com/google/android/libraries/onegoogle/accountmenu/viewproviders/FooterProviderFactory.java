/*
 * Produces the account menu footer as a view provider for the dialog fragment. Each time the
 * provider runs, it builds a new policy footer view from a spec and widens its left and right
 * padding by the container's internal plus external spacing. The spec's account supplier yields no
 * account while incognito is on, and the selected account otherwise. The privacy policy and terms
 * of service listeners come from the policy footer customizer, falling back to default handlers
 * built from the account converter. Logging, visual elements, the custom item and the click
 * runnables are all wired into the same spec.
 */
package com.google.android.libraries.onegoogle.accountmenu.viewproviders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.libraries.onegoogle.account.api.AccountClickListener;
import com.google.android.libraries.onegoogle.account.policyfooter.PolicyFooterDefaultClickHandlers;
import com.google.android.libraries.onegoogle.account.policyfooter.PolicyFooterSpec;
import com.google.android.libraries.onegoogle.account.policyfooter.PolicyFooterView;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.IncognitoModel;
import com.google.android.libraries.onegoogle.accountmenu.features.PolicyFooterCustomizer;
import com.google.android.libraries.onegoogle.common.AttributeResolverHelper;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.popovercontainer.OgDialogFragment;
import com.google.common.base.Optional;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;

/**
 * Creates a {@link OgDialogFragment.CustomViewProvider} to provide a footer view.
 */
public final class FooterProviderFactory {

  /**
   * Creates and returns a {@link OgDialogFragment.CustomViewProvider}.
   */
  public static OgDialogFragment.CustomViewProvider create(AccountMenuManager accountMenuManager,
      ClickRunnables clickRunnables, OnegoogleMobileEvent$OneGoogleMobileEvent loggingContext) {
    // Every call to the provider creates a new footer and a new spec; the root argument is not
    // used.
    return (LayoutInflater layoutInflater, ViewGroup root) -> {
      PolicyFooterView footerView = new PolicyFooterView(layoutInflater.getContext());
      footerView.initialize(createSpec(accountMenuManager, clickRunnables, loggingContext));

      int horizontalPaddingInternal =
          AttributeResolverHelper.resolveAttributeToDimensionPixelSizeOrThrow(footerView.getContext(),
              R.attr.ogContainerInternalAdditionalHorizontalSpacing);
      int horizontalPaddingExternal =
          AttributeResolverHelper.resolveAttributeToDimensionPixelSizeOrThrow(footerView.getContext(),
              R.attr.ogContainerExternalHorizontalSpacing);
      // Example: a left padding of 4 with internal spacing 8 and external spacing 16 becomes 28.
      // The right side grows the same way, and top and bottom stay unchanged.
      int horizontalPadding = horizontalPaddingInternal + horizontalPaddingExternal;
      footerView.setPadding(footerView.getPaddingLeft() + horizontalPadding,
          footerView.getPaddingTop(),
          footerView.getPaddingRight() + horizontalPadding,
          footerView.getPaddingBottom());
      return footerView;
    };
  }

  /**
   * Reads the customizer once per spec. The customizer's listeners override the defaults, and its
   * custom item label and listener are passed through as they are.
   */
  private static PolicyFooterSpec createSpec(AccountMenuManager accountMenuManager,
      ClickRunnables clickRunnables,
      OnegoogleMobileEvent$OneGoogleMobileEvent loggingContext) {
    PolicyFooterCustomizer policyFooterCustomizer =
        accountMenuManager.features().policyFooterCustomizer();
    PolicyFooterDefaultClickHandlers clickHandlers =
        new PolicyFooterDefaultClickHandlers(accountMenuManager.accountConverter());

    return PolicyFooterSpec.newBuilder()
        .setAccountSupplier(() -> {
          Optional<IncognitoModel> incognitoModel = accountMenuManager.incognitoModel();
          // Returns null only when an incognito model exists and its state is on; with no
          // incognito model, the selected account is always returned.
          return incognitoModel.isPresent() && incognitoModel.get().getIncognitoState()
              ? null
              : accountMenuManager.accountsModel().getSelectedAccount();
        })
        .setupLogger(accountMenuManager.oneGoogleEventLogger(), loggingContext)
        .setVisualElements(accountMenuManager.visualElements())
        .setPrivacyPolicyClickListener(policyFooterCustomizer.getPrivacyPolicyClickListener()
            .or((AccountClickListener) clickHandlers::privacyPolicyClicked))
        .setTermsOfServiceClickListener(policyFooterCustomizer.getTermsOfServiceClickListener()
            .or((AccountClickListener) clickHandlers::termsOfServiceClicked))
        .setupCustomItem(policyFooterCustomizer.getCustomItemLabelStringId(),
            policyFooterCustomizer.getCustomItemClickListener())
        .setClickRunnables(clickRunnables)
        .build();
  }
}
