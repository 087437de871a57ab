package com.google.android.apps.primer.onboard;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.app.OneGoogleShared;
import com.google.android.libraries.logging.ve.primitives.StingVePrimitives;
import com.google.android.libraries.logging.ve.primitives.VePrimitives;
import com.google.android.libraries.onegoogle.accountmanagement.AccountsModelUpdater;
import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwner;
import com.google.android.libraries.onegoogle.expresssignin.ExpressSignInLayout;
import com.google.android.libraries.onegoogle.expresssignin.ExpressSignInManager;
import com.google.android.libraries.onegoogle.expresssignin.ExpressSignInSpec;
import com.google.android.libraries.onegoogle.expresssignin.features.ExpressSignInFeatures;
import com.google.android.libraries.onegoogle.expresssignin.features.LogoViewFeatureFactory;
import com.google.apps.tiktok.inject.SingletonEntryPoints;
import com.google.common.base.Optional;

/**
 * Owns a {@link ExpressSignInLayout}, {@link ExpressSignInManager} and {@link
 * AccountsModelUpdater} and links them all together.
 *
 * <p>The account model is kept up to date through the {@link AppCompatActivity activity}
 * lifecycle. The layout itself is only initialized by {@link #initializeComponent()}.
 */
public class ExpressSignInUtil {
    private final ExpressSignInSpec<DeviceOwner> expressSignInSpec;
    private final ExpressSignInLayout<DeviceOwner> expressSignInLayout;
    private final ExpressSignInManager<DeviceOwner> expressSignInManager;
    private final AccountsModelUpdater accountsModelUpdater;
    private final AppCompatActivity activity;

    /**
     * Set by initializeComponent and guards against initializing the layout twice.
     */
    private boolean isInitialized = false;


    /**
     * Posted on the global bus when the user continues; account is null when no account was
     * chosen.
     */
    public static class SelectEvent {
        public final DeviceOwner account;

        public SelectEvent(DeviceOwner account) {
            this.account = account;
        }
    }

    /**
     * Create the sign-in component.
     *
     * Requires {@link #initializeComponent()} is called later (when appropriate).
     */
    public ExpressSignInUtil(ExpressSignInLayout<DeviceOwner> expressSignInLayout) {
        this.expressSignInLayout = expressSignInLayout;

        final Context context = expressSignInLayout.getContext();
        // The layout must sit in an AppCompatActivity: the cast fails otherwise, and that
        // activity's lifecycle drives the account model below.
        this.activity = (AppCompatActivity) Util.findActivity(context);

        /**
         * Configure ExpressSignInManager with the shared account layer and background executor.
         */
        this.expressSignInManager = ExpressSignInManager
                .newBuilder(context, DeviceOwner.class)
                .setAccountLayer(OneGoogleShared.get().accountLayer())
                .setBackgroundExecutor(OneGoogleShared.get().executorService())
                .setVePrimitives((VePrimitives) SingletonEntryPoints.getEntryPoint(context, StingVePrimitives.class))
                .build();

        /**
         * Configure ExpressSignInSpec: posts the chosen account on the bus.
         */
        ExpressSignInSpec.ContinueWithAccountListener continueWithAccountListener = (optionalAccount) -> {
            // orNull turns an absent account into null, so subscribers to SelectEvent must handle
            // a null account.
            DeviceOwner account = (DeviceOwner) optionalAccount.orNull();
            Global.get().bus().post(new SelectEvent(account));
        };

        // The Google logo is the only feature configured.
        ExpressSignInFeatures features = ExpressSignInFeatures.newBuilder()
                .setLogoViewFeature(
                        Optional.of(
                                LogoViewFeatureFactory.createGoogleLogo())).build();

        this.expressSignInSpec = ExpressSignInSpec.newBuilder()
                .setFeatures(features)
                .setOnContinueWithAccountListener(continueWithAccountListener)
                .build();

        /**
         * configure the account layer: automatically updates the model with latest accounts.
         */
        this.accountsModelUpdater =
                AccountsModelUpdater.builder()
                        .setAccountsSetter(expressSignInManager.limitedAvailableAccountsModel())
                        .setGoogleOwnersProvider(OneGoogleShared.get().ownersProvider())
                        .build();


        /* Keep the account model updated with the activity lifecycle */
        this.activity.getLifecycle().addObserver(accountsModelUpdater);
        // Fills the model right away instead of waiting for a lifecycle callback.
        accountsModelUpdater.updateModel();
        // Started by hand here, in addition to the lifecycle observer added above.
        accountsModelUpdater.onStart(this.activity);
    }

    /**
     * Initializes the layout once; later calls do nothing.
     */
    public void initializeComponent() {
        // Repeated calls do nothing.
        if (isInitialized) return;

        // The flag is set before initialize runs, so if initialize throws, later calls do not
        // retry.
        isInitialized = true;
        this.expressSignInLayout.initialize(this.expressSignInManager,
                this.expressSignInSpec
        );
    }

    /**
     * returns true if {@link #initializeComponent()} has already run.
     */
    public boolean isInitialized() {
        return this.isInitialized;
    }

    /**
     * Only detaches the updater from the activity lifecycle; the layout and manager are left as
     * they are.
     */
    public void kill() {
        this.activity.getLifecycle().removeObserver(accountsModelUpdater);
    }
}
