// Stand-in for the account menu's optional features (none are offered here).
package com.google.android.libraries.onegoogle.accountmenu.features;

/** Optional features of the account menu. */
public interface AccountMenuFeatures {}
