// Stand-in for the OneGoogle selected account header: the selected account's row with a chevron
// that shows whether the account list is expanded.
package com.google.android.libraries.onegoogle.accountmanagement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.disc.AvatarImageLoader;
import com.google.android.libraries.onegoogle.account.particle.AccountParticle;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

/** The selected account, above the list of the others. */
public final class SelectedAccountView extends FrameLayout {

  /** What the header shows at its end. */
  public enum TrailingDrawableType {
    NONE,
    CHEVRON
  }

  /** Makes the header's content description from the account name. */
  public interface AccountA11yDescriptionGenerator {
    String getDescription(String accountName);
  }

  private final AccountParticle accountParticle;
  private final TextView chevron;
  private long chevronAnimationDuration;
  private Interpolator chevronAnimationInterpolator;
  private AccountConverter accountConverter;
  private AccountA11yDescriptionGenerator descriptionGenerator;
  private String collapseDescription;
  private String expandDescription;

  public SelectedAccountView(Context context) {
    this(context, null);
  }

  public SelectedAccountView(Context context, AttributeSet attrs) {
    super(context, attrs);
    int padding = Math.round(16 * getResources().getDisplayMetrics().density);
    setPadding(padding, padding / 2, padding, padding / 2);
    accountParticle = new AccountParticle(context);
    addView(accountParticle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    chevron = new TextView(context);
    chevron.setText("\u25BE");
    chevron.setTextSize(20);
    chevron.setVisibility(GONE);
    addView(
        chevron,
        new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
  }

  public void setChevronAnimationDuration(long duration) {
    chevronAnimationDuration = duration;
  }

  public void setChevronAnimationInterpolator(Interpolator interpolator) {
    chevronAnimationInterpolator = interpolator;
  }

  public void initialize(
      AvatarImageLoader avatarImageLoader,
      AccountConverter accountConverter,
      Class accountClass,
      Optional additionalAccountInformation,
      AccountA11yDescriptionGenerator descriptionGenerator,
      String collapseDescription,
      String expandDescription) {
    this.accountConverter = accountConverter;
    this.descriptionGenerator = descriptionGenerator;
    this.collapseDescription = collapseDescription;
    this.expandDescription = expandDescription;
    accountParticle.initialize(
        accountConverter, accountClass, avatarImageLoader, additionalAccountInformation);
  }

  @SuppressWarnings("unchecked")
  public void setAccount(Object account) {
    String accountName = accountConverter.getAccountName(account);
    accountParticle.setAccount(account, nameOrEmail -> nameOrEmail);
    setContentDescription(
        descriptionGenerator.getDescription(
            Strings.isNullOrEmpty(accountConverter.getDisplayName(account))
                ? accountName
                : accountConverter.getDisplayName(account)));
  }

  public void setTrailingDrawable(TrailingDrawableType type) {
    chevron.setVisibility(type == TrailingDrawableType.CHEVRON ? VISIBLE : GONE);
  }

  /** Turns the chevron up when the list is expanded, down when it is collapsed. */
  public void animateChevronExpanded(boolean expanded) {
    chevron
        .animate()
        .rotation(expanded ? 180 : 0)
        .setDuration(chevronAnimationDuration)
        .setInterpolator(chevronAnimationInterpolator);
    chevron.setContentDescription(expanded ? collapseDescription : expandDescription);
  }
}
