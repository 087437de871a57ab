/*
 * Runs each GoogleAuthUtil call as a task on the executor it is given, wrapped as a
 * ListeningExecutorService, so callers never block on the account lookup itself. getAccounts and
 * getG1Accounts return account arrays as lists. The G1 variant also restricts results to accounts
 * with the googleone service feature.
 */
package com.google.android.libraries.onegoogle.owners;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gsf.GoogleLoginServiceConstants;
import com.google.apps.tiktok.tracing.contrib.concurrent.PropagatedFutures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

/**
 * Implementation of GoogleAuth that runs GoogleAuthUtil calls on the given executor.
 */
public final class GoogleAuthImpl implements GoogleAuth {
	private final Context context;
	private final ListeningExecutorService listeningExecutorService;
	/**
	 * One feature string built from the "googleone" service name; getG1Accounts passes it to
	 * GoogleAuthUtil.getAccounts to filter accounts.
	 */
	private static final String[] FEATURES_GOOGLE_ONE = {
		GoogleLoginServiceConstants.featureForService("googleone") };

	public GoogleAuthImpl(Context context, ExecutorService executorService) {
		this.context = context;
		this.listeningExecutorService = MoreExecutors.listeningDecorator(executorService);
	}

	public ListenableFuture getAccounts() {
		// Arrays.asList wraps the returned array in a fixed-size list, so callers cannot add to or
		// remove from the result.
		return PropagatedFutures.submit(() -> Arrays.asList(GoogleAuthUtil.getAccounts(this.context, "com.google")),
				this.listeningExecutorService);
	}

	/**
	 * The blocking call runs on the executor; any exception it throws fails the returned future.
	 */
	public ListenableFuture requestGoogleAccountsAccess() {
		return PropagatedFutures.submit(() -> GoogleAuthUtil.requestGoogleAccountsAccess(this.context),
				this.listeningExecutorService);
	}

	public ListenableFuture getG1Accounts() {
		return PropagatedFutures.submit(() -> Arrays.asList(GoogleAuthUtil.getAccounts(this.context, "com.google",
				FEATURES_GOOGLE_ONE)), this.listeningExecutorService);
	}
}
