// Stand-in for the OneGoogle account particle: an account row with its avatar disc, its name and
// its e-mail address.
package com.google.android.libraries.onegoogle.account.particle;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.disc.AccountParticleDisc;
import com.google.android.libraries.onegoogle.account.disc.AvatarImageLoader;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

/** Shows one account. */
public class AccountParticle extends LinearLayout {
  private final AccountParticleDisc accountDiscView;
  private final TextView primaryTextView;
  private final TextView secondaryTextView;
  private AccountConverter accountConverter;

  public AccountParticle(Context context) {
    this(context, null);
  }

  public AccountParticle(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    int discSize = dp(40);
    accountDiscView = new AccountParticleDisc(context);
    LayoutParams discParams = new LayoutParams(discSize, discSize);
    discParams.setMarginEnd(dp(16));
    addView(accountDiscView, discParams);
    LinearLayout texts = new LinearLayout(context);
    texts.setOrientation(VERTICAL);
    primaryTextView = new TextView(context);
    primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    secondaryTextView = new TextView(context);
    texts.addView(primaryTextView);
    texts.addView(secondaryTextView);
    addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
  }

  private int dp(int dp) {
    return Math.round(dp * getResources().getDisplayMetrics().density);
  }

  public void initialize(
      AccountConverter accountConverter,
      Class accountClass,
      AvatarImageLoader avatarImageLoader,
      Optional additionalAccountInformation) {
    this.accountConverter = accountConverter;
    accountDiscView.initialize(avatarImageLoader);
  }

  /** Badges on the disc; the stand-in shows none. */
  public void enableBadges() {}

  public void setIsVisualElementBindingEnabled(boolean enabled) {}

  /** The particle is bound to no visual element of its own; its row is. */
  public void bind(OneGoogleVisualElements visualElements) {}

  public void unbind(OneGoogleVisualElements visualElements) {}

  public AccountParticleDisc getAccountDiscView() {
    return accountDiscView;
  }

  public TextView getPrimaryTextView() {
    return primaryTextView;
  }

  public TextView getSecondaryTextView() {
    return secondaryTextView;
  }

  /**
   * Shows the account: its owner's name above its e-mail address, or the address alone when the
   * name is unknown.
   */
  @SuppressWarnings("unchecked")
  public void setAccount(
      Object account,
      AccountParticleSetter.AccountContentDescriptionGenerator contentDescriptionGenerator) {
    String accountName = accountConverter.getAccountName(account);
    String displayName = Strings.emptyToNull(accountConverter.getDisplayName(account));
    primaryTextView.setText(displayName != null ? displayName : accountName);
    secondaryTextView.setText(accountName);
    secondaryTextView.setVisibility(displayName != null ? VISIBLE : GONE);
    accountDiscView.setAccount(account);
    setContentDescription(
        contentDescriptionGenerator.getContentDescription(
            displayName != null ? displayName : accountName));
  }
}
