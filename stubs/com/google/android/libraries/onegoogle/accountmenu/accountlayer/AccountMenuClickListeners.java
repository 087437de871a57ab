// Stand-in for the account menu's click listeners of its own actions (none are offered here).
package com.google.android.libraries.onegoogle.accountmenu.accountlayer;

/** Listeners of the account menu's actions. */
public interface AccountMenuClickListeners {}
