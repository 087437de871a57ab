/*
 * Integer resource IDs for views, one constant per ID name. Fields are listed alphabetically by
 * name, and their values increase in the same order. Code should refer to them only by field name,
 * since the numbers carry no meaning of their own.
 */
package com.google.android.libraries.onegoogle.expresssignin;

public final class R$id {
  public static final int account_management_actions_list = 2131361848;
  public static final int account_management_list_container = 2131361849;
  public static final int accounts_content_container = 2131361851;
  public static final int accounts_list = 2131361852;
  public static final int bottom_continue_as_button = 2131361921;
  public static final int bottom_secondary_action_button = 2131361924;
  public static final int choose_an_account_a11y = 2131361979;
  public static final int content_container = 2131361998;
  public static final int continue_as_button = 2131362001;
  public static final int disclaimer_separator = 2131362043;
  public static final int disclaimer_text = 2131362044;
  public static final int esi_custom_header_container = 2131362082;
  public static final int esi_custom_header_subtitle = 2131362084;
  public static final int esi_custom_header_title = 2131362085;
  public static final int express_sign_in_header_logo_container = 2131362089;
  /**
   * express_sign_in_internal_view and express_sign_in_layout_internal are separate IDs with
   * different values, so one cannot stand in for the other.
   */
  public static final int express_sign_in_internal_view = 2131362090;
  public static final int express_sign_in_layout_internal = 2131362092;
  public static final int fake_scrim_view = 2131362094;
  public static final int footer_bottom_padding = 2131362110;
  public static final int footer_container = 2131362111;
  public static final int header_container = 2131362133;
  public static final int og_account_management_container = 2131362293;
  public static final int og_selected_account_to_account_management_divider = 2131362349;
  public static final int progress_container = 2131362412;
  public static final int scrim_view = 2131362457;
  public static final int secondary_action_button = 2131362479;
  public static final int selected_account = 2131362484;
  public static final int selected_account_container = 2131362485;
  public static final int sign_in_button = 2131362516;
}
