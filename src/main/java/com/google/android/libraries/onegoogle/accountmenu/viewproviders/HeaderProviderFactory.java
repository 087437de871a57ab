/*
 * Supplies the account menu's header view providers: one shows the logo image and one shows the
 * "choose an account" title. Each provider builds a fresh view on every call and ignores the root.
 * The two getters expose the title string resources so other code can reuse them.
 */
package com.google.android.libraries.onegoogle.accountmenu.viewproviders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.google.android.libraries.cordial.theme.Themes;
import com.google.android.libraries.onegoogle.accountmenu.styles.AccountMenuStyle;
import com.google.android.libraries.onegoogle.common.AttributeResolverHelper;
import com.google.android.libraries.onegoogle.popovercontainer.OgDialogFragment;

/** Utility class used to create a header view provider */
public final class HeaderProviderFactory {

  /**
   * The logo drawable comes from AccountMenuStyle for the inflater's context, so it follows that
   * context's theme.
   */
  public static OgDialogFragment.CustomViewProvider googleLogo() {
    return (layoutInflater, root) -> {
      Drawable logoDrawable = new AccountMenuStyle(layoutInflater.getContext())
          .getAccountMenuGoogleLogoImage();
      ImageView imageView = new ImageView(layoutInflater.getContext());
      imageView.setImageDrawable(logoDrawable);
      return imageView;
    };
  }

  /**
   * The title is centered, colored with the theme's on-surface color, and limited to two lines,
   * with an ellipsis at the end when longer.
   */
  static OgDialogFragment.CustomViewProvider chooseAnAccount() {
    return (layoutInflater, root) -> {
      Context context = layoutInflater.getContext();
      TextView textView = new TextView(context);
      textView.setText(getChooseAnAccountTextId());
      // Throws if the theme lacks this text appearance attribute.
      TextViewCompat.setTextAppearance(textView,
          AttributeResolverHelper.resolveAttributeToResIdOrThrow(context,
              R.attr.ogTextAppearanceSubhead1));
      textView.setTextColor(Themes.colorOnSurface(context));
      textView.setGravity(Gravity.CENTER_HORIZONTAL);
      textView.setMaxLines(2);
      textView.setEllipsize(TextUtils.TruncateAt.END);
      return textView;
    };
  }

  /** Returns an id for text with "Choose an account" */
  static int getChooseAnAccountTextId() {
    return R.string.og_choose_an_account_title;
  }

  /** Returns an id for text with "Account and settings" */
  public static int getAccountAndSettingsStringId() {
    return R.string.og_account_and_settings;
  }
}
