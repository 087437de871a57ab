/*
 * The view shown while incognito is on: a button that turns incognito off, above a list of common
 * actions. initialize() must follow construction and requires the incognito feature to be
 * configured. The button click clears the incognito state and logs an anonymous event, wrapped by
 * the click runnables. The bottom list uses CardsLiveDatasBuilder with only common action cards
 * that hide the privacy advisor, so no incognito entry or other card is added.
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

import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.IncognitoModel;
import com.google.android.libraries.onegoogle.accountmenu.actiongroups.CommonActionCardsBuilder;
import com.google.android.libraries.onegoogle.accountmenu.cards.DynamicCardsAdapter;
import com.google.android.libraries.onegoogle.accountmenu.features.IncognitoFeature;
import com.google.android.libraries.onegoogle.common.AttributeResolverHelper;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.common.OnClickListenerBuilder;
import com.google.android.libraries.onegoogle.common.RecyclerViewHelper;
import com.google.android.material.button.MaterialButton;
import com.google.common.base.Preconditions;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleEventCategory$OneGoogleMobileEventCategory;

/**
 * A turn off incognito content view.
 */
final class IncognitoContent extends LinearLayout {

  /**
   * Looked up once in the constructor, right after inflation.
   */
  private final RecyclerView actionsRecyclerView;

  IncognitoContent(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.incognito_content, this);
    setOrientation(LinearLayout.VERTICAL);
    actionsRecyclerView = findViewById(R.id.common_actions);
  }

  IncognitoContent initialize(AccountMenuManager accountMenuManager,
      ClickRunnables clickRunnables,
      OnegoogleMobileEvent$OneGoogleMobileEvent loggingContext,
      LifecycleOwner lifecycleOwner) {
    // Throws IllegalArgumentException when the incognito feature is absent. The click handler
    // below also calls get() on incognitoModel, so that model must be present when the button is
    // clicked.
    Preconditions.checkArgument(accountMenuManager.features().incognitoFeature().isPresent());
    MaterialButton turnOffIncognitoButton = findViewById(R.id.turn_off_incognito_button);
    IncognitoFeature incognitoFeature = accountMenuManager.features().incognitoFeature().get();
    turnOffIncognitoButton.setText(incognitoFeature.getTurnOffStringId());
    turnOffIncognitoButton.setIcon(incognitoFeature.getIconForMenuAction(getContext()));
    // The pre-runnable blocks further clicks before the handler runs, and the post-runnable runs
    // after it.
    turnOffIncognitoButton.setOnClickListener(new OnClickListenerBuilder(view -> {
        accountMenuManager.incognitoModel().get().setIncognitoState(/* newIncognitoState= */ false);
        // Logged anonymously, with a copy of the logging context whose event is replaced by the
        // turned-off-incognito category.
        accountMenuManager.oneGoogleEventLogger().recordEventAnonymous(
            loggingContext.toBuilder()
                .setEvent(OnegoogleEventCategory$OneGoogleMobileEventCategory.TURNED_OFF_INCOGNITO_EVENT)
                .build());
      })
      .withPreRunnable(clickRunnables.preventAdditionalClicksRunnable())
      .withPostRunnable(clickRunnables.postClickRunnable())
      .build());

    // Set actions on the bottom.
    CardsLiveDatasBuilder.CardsLiveDatas cardsLiveDatas =
        new CardsLiveDatasBuilder(
            accountMenuManager, getContext(), loggingContext, clickRunnables, lifecycleOwner)
            .setCommonActionCards(new CommonActionCardsBuilder(accountMenuManager)
                    .hidePrivacyAdvisor()
                    .build())
            .build();
    // Null only when the common action cards list is empty. In that case the adapter receives a
    // MutableLiveData with no value set, rather than the empty list ChooseAnAccountContent uses.
    LiveData commonActions = cardsLiveDatas.commonActions();
    // Horizontal padding is the internal plus the external container spacing, and both theme
    // attributes must exist or this throws.
    DynamicCardsAdapter actionsAdapter = new DynamicCardsAdapter<>(getContext(),
        accountMenuManager.accountsModel(),
        commonActions == null ? new MutableLiveData() : commonActions,
        clickRunnables,
        accountMenuManager.visualElements(),
        accountMenuManager.features().materialVersion(),
        accountMenuManager.features().educationManager(),
        /* internal padding */
        AttributeResolverHelper.resolveAttributeToDimensionPixelSizeOrThrow(getContext(),
            R.attr.ogContainerInternalAdditionalHorizontalSpacing)
            /* external padding */
            + AttributeResolverHelper.resolveAttributeToDimensionPixelSizeOrThrow(getContext(),
            R.attr.ogContainerExternalHorizontalSpacing));
    // The adapter is set only once the view is attached.
    RecyclerViewHelper.setAdapterOnAttach(actionsRecyclerView, actionsAdapter);
    // Configured after the attach hook is registered; this still takes effect because the adapter
    // itself is only set on attach.
    actionsRecyclerView.setNestedScrollingEnabled(false);
    actionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    // Returned for chaining after construction.
    return this;
  }
}
