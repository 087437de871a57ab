/*
 * A vertical view for the account menu's "choose an account" state, holding an account list, an
 * important box of cards and actions, and a bottom list of common actions. After the constructor,
 * a caller must invoke initialize(), which builds all three adapters. The accounts adapter
 * switches the selected account when an account is clicked. The two card adapters get their
 * content from CardsLiveDatasBuilder, configured with account management actions, custom actions,
 * incognito and common action cards that hide the privacy advisor. showCards is not set, so no
 * dynamic or common cards appear. Each adapter is attached only once its RecyclerView is attached.
 */
package com.google.android.libraries.onegoogle.accountmenu.viewproviders;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.libraries.onegoogle.account.particle.AdditionalAccountInformation;
import com.google.android.libraries.onegoogle.accountmanagement.recyclerview.AccountsAdapter;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.android.libraries.onegoogle.accountmenu.actiongroups.CommonActionCardsBuilder;
import com.google.android.libraries.onegoogle.accountmenu.cards.DynamicCardsAdapter;
import com.google.android.libraries.onegoogle.accountmenu.features.materialversion.AccountMenuMaterialVersion;
import com.google.android.libraries.onegoogle.common.AttributeResolverHelper;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.common.RecyclerViewHelper;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;

/**
 * A "choose an account" content view.
 */
public final class ChooseAnAccountContent extends LinearLayout {

  /**
   * Inflates the layout into this view itself; the vertical orientation stacks the inflated
   * sections.
   */
  public ChooseAnAccountContent(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.choose_an_account_content, this);
    setOrientation(LinearLayout.VERTICAL);
  }

  /**
   * Returns a {@link DynamicCardsAdapter} with the given {@link LiveData} content (or an empty list
   * if it is null), {@link AccountMenuManager} visual elements and
   * {@link AccountMenuMaterialVersion}.
   */
  private DynamicCardsAdapter createDynamicCardsAdapter(LiveData content,
      AccountMenuMaterialVersion materialVersion,
      AccountMenuManager accountMenuManager,
      ClickRunnables clickRunnables,
      int horizontalPaddingInternal) {
    // CardsLiveDatasBuilder returns null for an empty section, so null is swapped for a LiveData
    // holding an empty list and the adapter always has a list to observe.
    return new DynamicCardsAdapter<>(
        getContext(),
        accountMenuManager.accountsModel(),
        content == null ? new MutableLiveData(ImmutableList.of()) : content,
        clickRunnables,
        accountMenuManager.visualElements(),
        materialVersion,
        accountMenuManager.features().educationManager(),
        horizontalPaddingInternal);
  }

  /**
   * Turning off nested scrolling keeps each list from scrolling by itself inside the enclosing
   * container. Each list gets its own vertical LinearLayoutManager.
   */
  private static void setupRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    // The adapter is set only once the view is attached.
    RecyclerViewHelper.setAdapterOnAttach(recyclerView, adapter);
  }

  /**
   * Initializes the view with an {@link AccountMenuManager} and {@link ClickRunnables}.
   */
  public ChooseAnAccountContent initialize(AccountMenuManager accountMenuManager,
      ClickRunnables clickRunnables,
      OnegoogleMobileEvent$OneGoogleMobileEvent loggingContext,
      AdditionalAccountInformation additionalAccountInformation,
      LifecycleOwner lifecycleOwner) {
    // Throws if the current theme does not define this attribute; the value is shared by the
    // accounts list and the important cards.
    int horizontalPaddingInternal =
        AttributeResolverHelper.resolveAttributeToDimensionPixelSizeOrThrow(
            getContext(), R.attr.ogContainerInternalAdditionalHorizontalSpacing);

    // Setup the account list.
    AccountsAdapter accountRecyclerViewAdapter = new AccountsAdapter<>(getContext(),
        AccountMenuContentHelper.convertToAccountManagementSpec(accountMenuManager),
        account -> {
          // Run the post-click runnable and switch to the selected account by updating the
          // accounts model.
          clickRunnables.postClickRunnable().run();
          // The post-click runnable runs before the selection changes, and the new selection is
          // made through the accounts model.
          accountMenuManager.accountsModel().setSelectedAccount(account);
        },
        clickRunnables,
        loggingContext,
        accountMenuManager.visualElements(),
        horizontalPaddingInternal,
        Optional.of(additionalAccountInformation));
    // The layout must contain views with ids accounts, cards_and_actions, common_actions and
    // important_box; findViewById returns null for a missing one.
    setupRecyclerView(findViewById(R.id.accounts), accountRecyclerViewAdapter);

    // Setup cards and actions.
    CardsLiveDatasBuilder.CardsLiveDatas cardsLiveDatas =
        new CardsLiveDatasBuilder(
            accountMenuManager, getContext(), loggingContext, clickRunnables, lifecycleOwner)
            .setAccountManagementActions(AccountManagementActionsFactory.getDynamicCards(
                getContext(), accountMenuManager, loggingContext))
            .setShowCustomActions(true)
            .setShowIncognitoAction(true)
            .setCommonActionCards(new CommonActionCardsBuilder(accountMenuManager)
                    .hidePrivacyAdvisor()
                    .build())
            .build();
    // One material version drives both card adapters and the important box background.
    AccountMenuMaterialVersion materialVersion =
        accountMenuManager.features().materialVersion();
    // Important cards use only the internal spacing, while the bottom actions add the external
    // spacing too.
    DynamicCardsAdapter importantCardsAdapter =
        createDynamicCardsAdapter(cardsLiveDatas.importantCards(), materialVersion,
            accountMenuManager, clickRunnables, horizontalPaddingInternal);
    setupRecyclerView(findViewById(R.id.cards_and_actions), importantCardsAdapter);
    // Example: internal spacing 8 px plus external spacing 16 px gives the common actions 24 px of
    // horizontal padding.
    DynamicCardsAdapter commonActionsAdapter =
        createDynamicCardsAdapter(cardsLiveDatas.commonActions(), materialVersion,
            accountMenuManager, clickRunnables,
            horizontalPaddingInternal
                + AttributeResolverHelper.resolveAttributeToDimensionPixelSizeOrThrow(
                getContext(),
                R.attr.ogContainerExternalHorizontalSpacing));
    setupRecyclerView(findViewById(R.id.common_actions), commonActionsAdapter);

    // When the material version supplies no drawable, the important box keeps the background from
    // its layout.
    MaterialShapeDrawable background = materialVersion.getImportantBoxBackgroundDrawable(
        getContext());
    if (background != null) {
      findViewById(R.id.important_box).setBackgroundDrawable(background);
    }

    // Returned for chaining after construction.
    return this;
  }
}
