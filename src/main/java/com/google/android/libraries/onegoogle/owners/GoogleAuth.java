/*
 * Asynchronous account lookups and an access request, each returned as a ListenableFuture.
 */
package com.google.android.libraries.onegoogle.owners;

import com.google.common.util.concurrent.ListenableFuture;

public interface GoogleAuth {
	ListenableFuture getAccounts();

	ListenableFuture getG1Accounts();

	ListenableFuture requestGoogleAccountsAccess();
}
