package com.google.android.libraries.onegoogle.accountmenu.features;

import androidx.annotation.StringRes;

import com.google.android.libraries.onegoogle.accountmenu.cards.CardRetrieverWrapper;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/** The customized variables for clients with the same flavor of account menu. */
public abstract class FlavorsFeature {

  /** Contains information for collapsible flavor. */
  public interface CollapsibleFlavorInfo {
    /** Returns the string to expand the account list. */
    @StringRes
    int getExpandAccountListStringResId();

    /** Returns the string to collapse the account list. */
    @StringRes
    int getCollapseAccountListStringResId();
  }

  /**
   * The common cards that will be shown in account menu and whether they are minimizable.
   */
  public abstract Optional<CommonCards> getCommonCards();

  /** The feature variables for flavors that allow to collapse the account menu */
  public abstract Optional<CollapsibleFlavorInfo> collapsibleFlavorInfo();

  /** Dynamic cards displayed in account menu. */
  public abstract Optional<ImmutableList<CardRetrieverWrapper>> getDynamicCards();

  /** All custom actions to be displayed in account menu. */
  public abstract ImmutableList<CardRetrieverWrapper> getFlavorCustomActions();

  /**
   * A flavor is collapsible exactly when it supplies collapsible info. This method is final, so
   * subclasses change the result only through collapsibleFlavorInfo().
   */
  public final boolean isCollapsible() {
    return collapsibleFlavorInfo().isPresent();
  }
}
