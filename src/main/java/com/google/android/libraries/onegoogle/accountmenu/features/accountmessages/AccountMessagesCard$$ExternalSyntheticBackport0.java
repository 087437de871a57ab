/*
 * Declares an empty final class that has no members.
 */
package com.google.android.libraries.onegoogle.accountmenu.features.accountmessages;

public final class AccountMessagesCard$$ExternalSyntheticBackport0 {
}
