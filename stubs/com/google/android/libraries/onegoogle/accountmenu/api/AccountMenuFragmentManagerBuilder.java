// Stand-in for the builder of the account menu dialog.
package com.google.android.libraries.onegoogle.accountmenu.api;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;

/** Builds the account menu of a host activity. */
public final class AccountMenuFragmentManagerBuilder<T> {
  private final AppCompatActivity activity;
  private final AccountMenuManager<T> accountMenuManager;

  private AccountMenuFragmentManagerBuilder(
      AppCompatActivity activity, AccountMenuManager<T> accountMenuManager) {
    this.activity = activity;
    this.accountMenuManager = accountMenuManager;
  }

  public static <T> AccountMenuFragmentManagerBuilder<T> newBuilderForHostActivity(
      AppCompatActivity activity, AccountMenuManager<T> accountMenuManager) {
    return new AccountMenuFragmentManagerBuilder<>(activity, accountMenuManager);
  }

  /** Centres the menu on the screen; the stand-in's dialog always is. */
  public AccountMenuFragmentManagerBuilder<T> setCenteredAccountMenu() {
    return this;
  }

  public AccountMenuFragmentManager<T> build() {
    return new AccountMenuFragmentManager<>(activity, accountMenuManager);
  }
}
