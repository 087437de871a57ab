// Stand-in for the account menu's selected account disc: the avatar of the selected account, the
// control that opens the account menu.
package com.google.android.libraries.onegoogle.accountmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.google.android.libraries.onegoogle.account.disc.AccountParticleDisc;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;

/** Shows the selected account's avatar. */
public final class SelectedAccountDisc<T> extends FrameLayout {
  private final AccountParticleDisc accountDisc;
  private AccountMenuManager<T> accountMenuManager;

  public SelectedAccountDisc(Context context) {
    this(context, null);
  }

  public SelectedAccountDisc(Context context, AttributeSet attrs) {
    super(context, attrs);
    accountDisc = new AccountParticleDisc(context);
    addView(accountDisc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    setClickable(true);
  }

  /** Draws the avatars with the manager's loader. */
  public void initialize(AccountMenuManager<T> accountMenuManager) {
    this.accountMenuManager = accountMenuManager;
    accountDisc.initialize(accountMenuManager.avatarImageLoader());
  }

  /** Shows the account's avatar; null clears it. */
  public void setAccount(T account) {
    accountDisc.setAccount(account);
    setContentDescription(
        account == null ? null : accountMenuManager.accountConverter().getAccountName(account));
  }

  /** Scales the disc about its centre. */
  public void setScale(float scale) {
    setScaleX(scale);
    setScaleY(scale);
  }
}
