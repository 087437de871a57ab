/*
 * Shows the dynamic cards of the selected account in a RecyclerView and tells the divider
 * decoration what divider to draw above each row. Card retrievers come from a LiveData list and
 * the selected account comes from an accounts-model observer, and a change to either rebuilds the
 * card list for that account. Each card's visibility is observed on its own, and the indices of
 * visible cards are kept in a sorted list that forwards its changes to this adapter, so an adapter
 * position maps to a visible card. Attaching to a RecyclerView sets the lifecycle owner and starts
 * all observation, and detaching stops it.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.content.Context;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.android.libraries.onegoogle.accountmanagement.AccountsModelInterface;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModelObserver;
import com.google.android.libraries.onegoogle.accountmanagement.recyclerview.AccountsAdapter;
import com.google.android.libraries.onegoogle.accountmenu.features.EducationManager;
import com.google.android.libraries.onegoogle.accountmenu.features.materialversion.AccountMenuMaterialVersion;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.common.LifecycleHelper;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/** Adapter for DynamicCards. */
public final class DynamicCardsAdapter<AccountT>
    extends RecyclerView.Adapter<DynamicCardViewHolder<? extends DynamicCard>>
    implements TopDividerItemDecoration.DividerTypeRetriever {

  private final AccountsModelInterface<AccountT> accountsModel;
  private final EducationManager educationManager;
  private final LiveData<ImmutableList<CardRetrieverWrapper<AccountT>>>
      dynamicCardRetrieversLiveData;
  private final ClickRunnables clickRunnables;
  private final Context context;
  private final OneGoogleVisualElements visualElements;

  /**
   * The entire list of dynamic cards being visible or not. The visibility of each one can be
   * observed directly through the DynamicCard objects.
   */
  private ImmutableList<DynamicCard> dynamicCards;
  /** A subset of {@code dynamicCards}, which are the indices of the dynamicCards visible. */
  private final SortedList<Integer> visibleCardsIndices =
      new SortedList<>(
          Integer.class,
          new SortedListAdapterCallback<Integer>(this) {
            // Indices sort in ascending order, so visible rows keep the order of dynamicCards. For
            // example, visible indices {0, 2, 3} put card 2 at adapter position 1.
            @Override
            public int compare(Integer a, Integer b) {
              return a.compareTo(b);
            }

            @Override
            public boolean areContentsTheSame(Integer a, Integer b) {
              return a.equals(b);
            }

            // An index names one card slot, so identity and content equality are both plain
            // integer equality.
            @Override
            public boolean areItemsTheSame(Integer a, Integer b) {
              return areContentsTheSame(a, b);
            }
          });

  /**
   * Added to every view holder when it is created. It is also added to the divider indent when the
   * material version has no box.
   */
  private final int additionalHorizontalPadding;
  private final TopDividerItemDecoration dividerDecoration;
  /**
   * Stays null until onAttachedToRecyclerView. Every card and LiveData observer registration and
   * removal in this adapter uses it.
   */
  private LifecycleOwner lifecycleOwner;

  /**
   * Rebuilds the cards whenever the selected account changes. It is registered only while the
   * adapter is attached.
   */
  private final AvailableAccountsModelObserver<AccountT> modelObserver =
      new AvailableAccountsModelObserver<AccountT>() {
        @Override
        public void onSelectedAccountChanged(AccountT newAccount) {
          updateCardsForAccount(newAccount);
        }
      };

  /**
   * Built in the constructor because it captures accountsModel. It stores each new retriever list
   * and then rebuilds the cards for the account selected at that moment.
   */
  private final Observer<ImmutableList<CardRetrieverWrapper<AccountT>>> cardsLiveDataObserver;

  public DynamicCardsAdapter(
      Context context,
      AccountsModelInterface<AccountT> accountsModel,
      LiveData<ImmutableList<CardRetrieverWrapper<AccountT>>> dynamicCardRetrieversLiveData,
      ClickRunnables clickRunnables,
      OneGoogleVisualElements visualElements,
      AccountMenuMaterialVersion materialVersion,
      EducationManager educationManager,
      int additionalHorizontalPadding) {
    this.context = context;
    this.educationManager = educationManager;
    // The indent is 0 when the material version has a box. Otherwise it is the content margin plus
    // the extra padding, so a margin of 16 and a padding of 8 give 24.
    this.dividerDecoration =
        new TopDividerItemDecoration(
            materialVersion.getDividerDrawable(context),
            materialVersion.hasBox()
                ? 0
                : AccountsAdapter.getContentMarginFromStart(context) + additionalHorizontalPadding);
    this.accountsModel = accountsModel;
    this.dynamicCardRetrieversLiveData = dynamicCardRetrieversLiveData;
    // Starts empty, so a rebuild that runs before the LiveData emits produces no cards.
    this.dynamicCardRetrieversList = ImmutableList.of();
    this.clickRunnables = clickRunnables;
    this.visualElements = visualElements;
    this.dynamicCards = ImmutableList.of();
    this.additionalHorizontalPadding = additionalHorizontalPadding;
    this.cardsLiveDataObserver =
        list -> {
          // A null emission fails here, before the stored list or the cards change.
          Preconditions.checkNotNull(
              list, "Dynamic card retrievers list may not be updated with a null value.");
          this.dynamicCardRetrieversList = list;
          updateCardsForAccount(accountsModel.getSelectedAccount());
        };
  }

  /**
   * Observes the visibility of the card at {@code cardIndex} in {@link #dynamicCards} and keeps
   * {@link #visibleCardsIndices} up to date.
   */
  private final class CardVisibilityObserver implements Observer<Boolean> {
    /**
     * The position in the dynamicCards list at the time of registration. It only has meaning for
     * that list, so the observer must be removed before the list is replaced.
     */
    private final int cardIndex;

    public CardVisibilityObserver(int cardIndex) {
      this.cardIndex = cardIndex;
    }

    @Override
    public void onChanged(Boolean isVisible) {
      // With SortedList, adding an index that is already present replaces it instead of
      // duplicating it, and removing an absent index does nothing. Each real change is passed to
      // the adapter through the callback.
      if (isVisible) {
        visibleCardsIndices.add(cardIndex);
      } else {
        visibleCardsIndices.remove(cardIndex);
      }
    }
  }

  private ImmutableList<CardRetrieverWrapper<AccountT>> dynamicCardRetrieversList;

  /**
   * Cards are asked for in the order of the retrievers. A retriever that returns null is skipped,
   * so indices count only the cards that exist. Every kept card gets the shared click runnables.
   */
  private ImmutableList<DynamicCard> buildDynamicCardsForAccount(AccountT newAccount) {
    ImmutableList.Builder<DynamicCard> dynamicCardsBuilder = ImmutableList.builder();
    for (CardRetrieverWrapper<AccountT> cardRetrieverWrapper : dynamicCardRetrieversList) {
      DynamicCard dynamicCard = cardRetrieverWrapper.cardRetriever().get(newAccount);

      if (dynamicCard != null) {
        dynamicCard.setClickRunnables(clickRunnables);
        dynamicCardsBuilder.add(dynamicCard);
      }
    }
    return dynamicCardsBuilder.build();
  }

  @Override
  public int getItemCount() {
    // Hidden cards are not counted. Only indices that are currently visible become rows.
    return visibleCardsIndices.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The view type comes from the card behind the visible index at this position.
    return DynamicCardViewHolderFactory.getCardViewType(
            dynamicCards.get(visibleCardsIndices.get(position)))
        .type();
  }

  /**
   * Cards that are not textual give absent, so they never match a group.
   */
  private Optional<TextualCard.CardGroupingType> getCardGroupingType(int cardIndex) {
    DynamicCard card = dynamicCards.get(cardIndex);
    return card instanceof TextualCard
        ? ((TextualCard) card).getCardGroupingType()
        : Optional.absent();
  }

  @Override
  public TopDividerItemDecoration.DividerType getDividerType(RecyclerView parent, View view) {
    // A view that is leaving the layout can have no adapter position, and it gets no divider.
    int pos = parent.getChildAdapterPosition(view);
    if (pos == RecyclerView.NO_POSITION) {
      return TopDividerItemDecoration.DividerType.NONE;
    }

    // A card's top divider is hidden when the card always hides it, or when the card is grouped
    // with its preceding card in a group that hides dividers.

    Optional<TextualCard.CardGroupingType> currentCardGroupingType =
        getCardGroupingType(visibleCardsIndices.get(pos));
    if (currentCardGroupingType.orNull()
        == TextualCard.CardGroupingType.ALWAYS_HIDE_DIVIDER_CARD) {
      return TopDividerItemDecoration.DividerType.NONE;
    }

    // The first visible row has no card above it to group with, so it gets a full divider unless
    // it hides dividers.
    if (pos <= 0) {
      return TopDividerItemDecoration.DividerType.FULL;
    }

    Optional<TextualCard.CardGroupingType> previousCardGroupingType =
        getCardGroupingType(visibleCardsIndices.get(pos - 1));

    // Different grouping types, or absent on both cards, give a full divider. For example, a
    // COMMON_ACTION_CARD below a non-textual card gets FULL.
    if (!currentCardGroupingType.equals(previousCardGroupingType)
        || !currentCardGroupingType.isPresent()) {
      return TopDividerItemDecoration.DividerType.FULL;
    }

    // Both cards share a grouping type here. Two INDENTED_DIVIDER_ACTION_CARDs in a row give the
    // lower one an indented divider.
    switch (currentCardGroupingType.get()) {
      case INDENTED_DIVIDER_ACTION_CARD:
        return TopDividerItemDecoration.DividerType.INDENTED;
      case ALWAYS_HIDE_DIVIDER_CARD:
      case CUSTOM_ACTION_CARD:
      case COMMON_ACTION_CARD:
        return TopDividerItemDecoration.DividerType.NONE;
      default:
        return TopDividerItemDecoration.DividerType.FULL;
    }
  }

  /** Determines if the first card has a hidden top divider */
  public boolean hasAlwaysHideDividerFirstItem() {
    // An empty list has no first item, so the answer is false.
    if (visibleCardsIndices.size() == 0) {
      return false;
    }
    Optional<TextualCard.CardGroupingType> firstCardGroupingType =
        getCardGroupingType(visibleCardsIndices.get(0));
    return firstCardGroupingType.isPresent()
        ? firstCardGroupingType.get().equals(TextualCard.CardGroupingType.ALWAYS_HIDE_DIVIDER_CARD)
        : false;
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView view) {
    super.onAttachedToRecyclerView(view);
    // The decoration calls getDividerType on this adapter while the RecyclerView draws.
    view.addItemDecoration(dividerDecoration);
    lifecycleOwner = LifecycleHelper.findLifecycleOwner(view);
    accountsModel.registerObserver(modelObserver);
    // Builds cards right away for the account selected at attach time. The retriever list may
    // still be empty here, and the LiveData observer below rebuilds once it delivers a list.
    modelObserver.onSelectedAccountChanged(accountsModel.getSelectedAccount());
    // Registered only after lifecycleOwner is set, because the callback registers card observers
    // with it.
    dynamicCardRetrieversLiveData.observe(lifecycleOwner, cardsLiveDataObserver);
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView view) {
    super.onDetachedFromRecyclerView(view);
    accountsModel.unregisterObserver(modelObserver);
    view.removeItemDecoration(dividerDecoration);
    dynamicCardRetrieversLiveData.removeObserver(cardsLiveDataObserver);
    // Card observers are removed while dynamicCards still holds the cards they were registered on.
    removeDynamicCardsVisibilityObservers(dynamicCards);
    visibleCardsIndices.clear();
  }

  private void updateCardsForAccount(AccountT account) {
    ImmutableList<DynamicCard> newCards = buildDynamicCardsForAccount(account);
    // Old observers hold indices into the old list. They must be removed before the list is
    // swapped, or their index updates would point at the wrong cards in the new list.
    removeDynamicCardsVisibilityObservers(dynamicCards);
    // Clearing the SortedList sends removal notifications through the adapter callback.
    visibleCardsIndices.clear();
    this.dynamicCards = newCards;
    // The new observers fill visibleCardsIndices again as the cards report their visibility.
    observeDynamicCardsVisibility(newCards);
    // A full refresh, because the cards behind existing positions may all have changed.
    notifyDataSetChanged();
  }

  private void observeDynamicCardsVisibility(ImmutableList<DynamicCard> dynamicCards) {
    for (int i = 0; i < dynamicCards.size(); ++i) {
      dynamicCards.get(i).registerVisibilityObserver(lifecycleOwner, new CardVisibilityObserver(i));
    }
  }

  private void removeDynamicCardsVisibilityObservers(ImmutableList<DynamicCard> dynamicCards) {
    for (DynamicCard dynamicCard : dynamicCards) {
      dynamicCard.removeVisibilityObservers(lifecycleOwner);
    }
  }

  @Override
  @SuppressWarnings({"unchecked"})
  public void onBindViewHolder(DynamicCardViewHolder holder, int position) {
    // The adapter position is first turned into an index in dynamicCards.
    DynamicCard cardModel = dynamicCards.get(visibleCardsIndices.get(position));
    holder.castAndBindToViewHolder(lifecycleOwner, cardModel);
    // Runs on every bind, and it depends on the holder having set the highlight tag.
    showHighlight(holder.itemView);
  }

  @Override
  public DynamicCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    DynamicCardViewHolder cardViewHolder =
        DynamicCardViewHolderFactory.createCardViewHolder(
            parent, viewType, context, visualElements);
    // Padding is applied once when the holder is created, not on each bind.
    cardViewHolder.addHorizontalPadding(additionalHorizontalPadding);
    return cardViewHolder;
  }

  @Override
  public void onViewRecycled(DynamicCardViewHolder holder) {
    // The holder removes the LiveData observers it added for its bound card.
    holder.onViewRecycled(lifecycleOwner);
  }

  private void showHighlight(View itemView) {
    // A missing tag means this card has no highlight, and nothing is shown.
    Integer highlightId = (Integer) itemView.getTag(R.id.og_card_highlight_id_tag);
    if (highlightId != null) {
      educationManager.showHighlight(lifecycleOwner, itemView, highlightId);
    }
  }
}
