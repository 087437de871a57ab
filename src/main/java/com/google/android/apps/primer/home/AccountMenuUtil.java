/*
 * Builds the account menu for a host activity and keeps the app's signed-in user in step with the
 * accounts on the device. The constructor wires a menu manager, a model updater tied to the
 * activity lifecycle, and an observer on the accounts model. kill undoes that wiring, so it must
 * come last: after it, show, updateSelectedAccount and getDeviceOwnerByEmail would dereference
 * nulled fields. When the model loads, the observer signs out if the current email is no longer on
 * the device. Otherwise it selects the matching account and copies its values into the user.
 * Choosing a different account posts a SelectEvent instead of switching here.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.OneGoogleShared;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.libraries.logging.ve.primitives.StingVePrimitives;
import com.google.android.libraries.logging.ve.primitives.VePrimitives;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModelObserver;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.android.libraries.onegoogle.accountmenu.api.AccountMenuFragmentManager;
import com.google.android.libraries.onegoogle.accountmenu.api.AccountMenuFragmentManagerBuilder;
import com.google.android.libraries.onegoogle.accountmenu.config.Configuration;
import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwner;
import com.google.android.libraries.onegoogle.accountmenu.gmshead.GmsheadAccountMenuManagerBuilder;
import com.google.android.libraries.onegoogle.accountmenu.gmshead.GmsheadAccountsModelUpdater;
import com.google.apps.tiktok.inject.SingletonEntryPoints;

public class AccountMenuUtil {

    /**
     * Kept as a field because kill must unregister the same instance that the constructor
     * registered.
     */
    private final AvailableAccountsModelObserver<DeviceOwner> accountsModelObserver =
            new AvailableAccountsModelObserver<DeviceOwner>() {
                @Override
                public void onModelLoaded() {
                    // Stops after a sign-out, so the selection and value copy below never run
                    // against the account that was just removed.
                    if (signOutDeletedAccountIfNecessary()) {
                        return;
                    }

                    updateSelectedAccount();

                    // Copy values from the matching device account; if the given name was empty
                    // before and is now filled in, force a user sync.
                    if (Global.get().model() != null) {
                        DeviceOwner selected = getDeviceOwnerByEmail(
                                Global.get().model().user().email());
                        if (selected != null) {
                            // Read before the copy so the check below sees the change from empty
                            // to filled: an empty name that becomes non-empty adds one SYNC_USER
                            // command, while a name already present adds none.
                            boolean currentlyHasNoGivenName = !StringUtil.hasContent(
                                    Global.get().model().user().givenName());

                            Global.get().model().user().updateValuesFromDeviceOwner(selected);

                            if (currentlyHasNoGivenName &&
                                    StringUtil.hasContent(Global.get().model().user().givenName())) {
                                L.i("User.givenName has been populated for the first time. " +
                                        "Will force a sync now.");
                                Global.get().serviceScheduler().addCommand(
                                        ServiceScheduler.Command.Type.SYNC_USER);
                            }
                        }
                    }
                }

                @Override
                public void onSelectedAccountChanged(DeviceOwner selected) {
                    // Without a model there is no signed-in email to compare against, so the
                    // change is ignored.
                    if (Global.get().model() == null) {
                        return;
                    }

                    // A null selection may mean the current account disappeared, so it goes
                    // through the deleted-account check instead of the switch path.
                    if (selected == null) {
                        signOutDeletedAccountIfNecessary();
                        return;
                    }

                    boolean selectionAlreadyFound = StringUtil.equalsIgnoreCase(
                            Global.get().model().user().email(), selected.accountName());
                    if (selectionAlreadyFound) {
                        return;
                    }

                    // The user has chosen a different account.
                    Fa.get().send("SwitchAccountButton");
                    // The switch itself is left to whichever subscriber handles SelectEvent on the
                    // main thread.
                    AppUtil.postEventOnMainThread(new SelectEvent(selected));
                }
            };
    private AppCompatActivity activity;
    private AccountMenuFragmentManager<DeviceOwner> accountMenu;
    private AccountMenuManager<DeviceOwner> accountMenuManager;
    private GmsheadAccountsModelUpdater accountsModelUpdater;

    public AccountMenuUtil(AppCompatActivity activity) {
        this.activity = activity;
        Context context = App.get();
        accountMenuManager = new GmsheadAccountMenuManagerBuilder()
                .setContext(context)
                .setGoogleOwnersProvider(OneGoogleShared.get().ownersProvider())
                .setAccountMenuConfiguration(
                        Configuration.newBuilder()
                                 .setShowSwitchProfileAction(true)
                                 .build())
                .setVePrimitives((VePrimitives) SingletonEntryPoints.getEntryPoint(context, StingVePrimitives.class))
                .build();
        accountsModelUpdater = GmsheadAccountsModelUpdater.builder()
                .setAccountMenuManager(accountMenuManager)
                .setGoogleOwnersProvider(OneGoogleShared.get().ownersProvider())
                .build();
        // The observer is registered before the menu is built, and the updater follows the
        // activity lifecycle; kill removes both.
        accountMenuManager.accountsModel().registerObserver(accountsModelObserver);
        activity.getLifecycle().addObserver(accountsModelUpdater);

        accountMenu = AccountMenuFragmentManagerBuilder
                .newBuilderForHostActivity(activity, accountMenuManager)
                .setCenteredAccountMenu()
                .build();
    }

    private boolean signOutDeletedAccountIfNecessary() {
        // No model, no user, or guest mode means there is no real account to check, so it reports
        // false and never signs out.
        if (Global.get().model() == null || Global.get().model().user() == null || Prefs.get().isGuestMode()) {
            return false;
        }
        String currentEmail = Global.get().model().user().email();
        // Case-insensitive linear scan; an empty account list finds no match and leads to
        // sign-out.
        for (DeviceOwner owner : accountMenuManager.accountsModel().getAvailableAccounts()) {
            if (StringUtil.equalsIgnoreCase(owner.accountName(), currentEmail)) {
                return false;
            }
        }
        // Our current user has been deleted, so sign out.
        Fa.get().send("DeviceAccountDeleted");
        // True tells onModelLoaded to skip its remaining steps.
        AppUtil.doSignOut(activity, true);
        return true;
    }

    public AccountMenuManager<DeviceOwner> accountMenuManager() {
        return accountMenuManager;
    }

    /**
     * Returns the first available account whose name equals the email ignoring case, or null when
     * none matches.
     */
    public DeviceOwner getDeviceOwnerByEmail(String email) {
        for (DeviceOwner deviceOwner :
                accountMenuManager.accountsModel().getAvailableAccounts()) {
            if (StringUtil.equalsIgnoreCase(deviceOwner.accountName(), email)) {
                return deviceOwner;
            }
        }
        return null;
    }

    /**
     * The model observer is unregistered before accountMenuManager is nulled, because
     * unregistering reads it; a second call would fail on the nulled activity.
     */
    public void kill() {
        activity.getLifecycle().removeObserver(accountsModelUpdater);
        accountsModelUpdater = null;
        accountMenu = null;
        accountMenuManager.accountsModel().unregisterObserver(accountsModelObserver);
        accountMenuManager = null;
        activity = null;
    }

    public void show() {
        // Refreshing the selection first makes the menu open on the current user.
        updateSelectedAccount();
        accountMenu.show();
    }

    public void updateSelectedAccount() {
        if (Global.get().model() == null) {
            return;
        }
        // May be null when no device account matches; it is passed to setSelectedAccount
        // unchanged.
        DeviceOwner selected = getDeviceOwnerByEmail(
                Global.get().model().user().email());
        accountMenuManager.accountsModel().setSelectedAccount(selected);
    }

    /**
     * Bus payload naming the device account the user picked in the menu.
     */
    public static class SelectEvent {
        public final DeviceOwner account;

        public SelectEvent(DeviceOwner account) {
            this.account = account;
        }
    }
}
