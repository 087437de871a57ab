// Stand-in for Google Play services' GoogleAuthUtil. The sign-in service is not rebuilt: the
// token for a Google account on the device (AccountManager, type com.google) is the local token
// "local:<account name>", which the stand-in server takes as that account.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    public static final String LOCAL_TOKEN_PREFIX = "local:";

    private GoogleAuthUtil() {}

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        for (Account account : getAccounts(context, GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return LOCAL_TOKEN_PREFIX + account.name;
            }
        }
        throw new GoogleAuthException("BadUsername: no Google account " + accountName + " on this device");
    }

    public static Account[] getAccounts(Context context, String type) {
        return AccountManager.get(context).getAccountsByType(type);
    }

    /**
     * The accounts of the type that have all the given features (used by onegoogle's GoogleAuth);
     * AccountManager keeps no features here, so an account has a feature when its user data names
     * it with the value "true".
     */
    public static Account[] getAccounts(Context context, String type, String[] features) {
        AccountManager accountManager = AccountManager.get(context);
        java.util.List<Account> result = new java.util.ArrayList<>();
        for (Account account : accountManager.getAccountsByType(type)) {
            boolean hasAll = true;
            for (String feature : features) {
                hasAll &= "true".equals(accountManager.getUserData(account, feature));
            }
            if (hasAll) {
                result.add(account);
            }
        }
        return result.toArray(new Account[0]);
    }

    /** Reading the device's accounts needs no grant outside Play services. */
    public static Boolean requestGoogleAccountsAccess(Context context) {
        return true;
    }
}
