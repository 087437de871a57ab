/*
 * Sets up the app's user model after a sign-in choice, either a local guest or a server account.
 * initUser sorts a sign-in into one of four cases, depending on whether a guest is converting and
 * whether the server data was ever changed. It then builds or reuses the Model in Global, logs an
 * analytics event, saves the user and queues a lesson sync.
 */
package com.google.android.apps.primer.util.app;

import com.appspot.primer_api.primer.v1.model.UserData;
import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.core.model.Model;
import com.google.android.apps.primer.util.general.L;

public class SignInUtil {

    /**
     * Case codes for the switch in initUser; only their being distinct matters.
     */
    private static final int CONVERT_GUEST_TO_NEW_USER = 0;
    private static final int CONVERT_GUEST_TO_EXISTING_USER = 1;
    private static final int SIGN_IN_NEW_USER = 2;
    private static final int SIGN_IN_EXISTING_USER = 3;

    public static void initGuest(String email,
                                 String displayName,
                                 String givenName,
                                 String imageUrl) {
        // Repeat calls are ignored once guest mode is set, so an existing guest model is never
        // replaced.
        if (Prefs.get().isGuestMode()) {
            L.v("is already in guest mode");
            return;
        }

        // The new model is installed in Global before the guest flags are set, and the user
        // settings below are applied to that installed model.
        Model m = Model.makeNew(email, displayName, givenName, imageUrl);
        Global.get().setModelAndInitService(m);
        Prefs.get().setIsGuestMode(true);
        Prefs.get().setShouldShowGuestSnackbar(true);

        // run initial onboarding stuff for guests
        m.user().setPushOn(true);
        m.user().metadataVo().setStaticValues();
        // These prefs make the onboarding segment selector, skills selector and email dialog
        // appear, the same as for a new signed-in user.
        Prefs.get().setShouldShowOnboardingSegmentSelector(true);
        Prefs.get().setShouldShowOnboardingSkillsSelector(true);
        Prefs.get().setShouldShowEmailDialog(true);
    }

    public static void initUser(UserData userData, boolean convertingFromGuest) {
        int authType;

        // A lastChanged of zero is treated as a brand-new account. Example: a converting guest
        // with lastChanged 0 becomes CONVERT_GUEST_TO_NEW_USER, and a plain sign-in with a nonzero
        // value becomes SIGN_IN_EXISTING_USER.
        boolean isBrandNew = userData.getLastChanged() == 0;
        if (convertingFromGuest) {
            authType = isBrandNew ? CONVERT_GUEST_TO_NEW_USER : CONVERT_GUEST_TO_EXISTING_USER;
        } else {
            authType = isBrandNew ? SIGN_IN_NEW_USER : SIGN_IN_EXISTING_USER;
        }

        Model m;
        switch (authType) {
            case CONVERT_GUEST_TO_NEW_USER:
                L.i("*** CONVERT_GUEST_TO_NEW_USER ***");
                Fa.get().send("SignInComplete",
                              "type",
                              "NewLogin",
                              "converted",
                              "true");

                // The guest's model already in Global is kept unchanged; only the cid and save
                // below are applied to it.
                m = Global.get().model();
                break;

            case CONVERT_GUEST_TO_EXISTING_USER:
                L.i("*** CONVERT_GUEST_TO_EXISTING_USER ***");
                Fa.get().send("SignInComplete",
                              "type",
                              "ReturningLogin",
                              "converted",
                              "true");

                // merge the guest's local data with the remote account data
                m = Global.get().model();
                // Unlike a fresh sign-in, the existing server data is merged into the guest model
                // instead of being applied to a new one.
                m.user().mergeRemoteUserData(userData);
                break;

            case SIGN_IN_NEW_USER:
                L.i("*** SIGN_IN_NEW_USER ***");
                Fa.get().send("SignInComplete",
                              "type",
                              "NewLogin",
                              "converted",
                              "false");

                // A fresh model is built from the server profile fields and installed in Global
                // before any user settings are changed.
                m = Model.makeNew(userData.getEmail(),
                                  userData.getDisplayName(),
                                  userData.getGivenName(),
                                  userData.getImage());
                Global.get().setModelAndInitService(m);
                // Push is switched on here only below Android 13 (Tiramisu); on newer versions
                // this call is skipped.
                if (!Env.isTiramisuOrGreater()) { m.user().setPushOn(true); }
                m.user().metadataVo().setStaticValues();
                Prefs.get().setShouldShowOnboardingSegmentSelector(true);
                Prefs.get().setShouldShowOnboardingSkillsSelector(true);
                Prefs.get().setShouldShowEmailDialog(true);
                break;

            case SIGN_IN_EXISTING_USER:
                L.i("*** SIGN_IN_EXISTING_USER ***");
                Fa.get().send("SignInComplete",
                              "type",
                              "ReturningLogin",
                              "converted",
                              "false");

                m = Model.makeNew(userData.getEmail(),
                                  userData.getDisplayName(),
                                  userData.getGivenName(),
                                  userData.getImage());
                Global.get().setModelAndInitService(m);
                // Server data is applied onto the fresh model first; the segment user property is
                // then pushed and the upgrade flags are checked against that user.
                m.user().applyServerUserData(userData);
                Fa.get().pushUserPropertySegment();
                LauncherFlags.setUpgradeRelatedFlagsIfNecessary(m.user());
                break;

            // Not reached, since authType is always one of the four codes set above.
            default: // shouldn't get here
                return;
        }

        // Every case reaches here with m set. The server cid is copied onto the user before
        // saveAndPush, so it is part of what gets saved.
        m.user().setCid(userData.getCid());
        m.user().saveAndPush();

        if (Constants.buildType() == Constants.BuildType.DEV) {
            L.v(m.user().toString());
        }

        // A lesson sync is queued after each of the four sign-in cases.
        Global.get().serviceScheduler().addCommand(ServiceScheduler.Command.Type.SYNC_LESSONS);
    }
}
