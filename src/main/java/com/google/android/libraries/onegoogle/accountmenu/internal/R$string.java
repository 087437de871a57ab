/*
 * Holds the string resource ids of the three My Account chip labels that MyAccountChip hands to
 * its width helper.
 */
package com.google.android.libraries.onegoogle.accountmenu.internal;

public final class R$string {
    // My Account descriptions, longest first.
    public static final int og_my_account_desc_long_length = 2131952113;
    public static final int og_my_account_desc_meduim_length = 2131952114;
    public static final int og_my_account_desc_short_length = 2131952115;
}
