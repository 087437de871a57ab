/*
 * Wraps one private SharedPreferences file as a lazily created, process-wide singleton, with a
 * typed getter and setter for each app flag. Every setter writes through the one shared Editor and
 * calls apply(), so the change is visible in memory at once and is written to disk asynchronously.
 * Getters fall back to false, 0, an empty string or null when a key was never written. Enum-valued
 * settings are stored as their constant names and parsed back with valueOf.
 */
package com.google.android.apps.primer.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.general.L;

public class Prefs {
  /**
   * These key strings are what is saved on the device. Changing any of them makes existing saved
   * values unreachable, so they must stay as they are even where the string doesn't match the
   * constant's name.
   */
  public static final String KEY_APP_LANGUAGE = "appLanguage";
  private static final String KEY_HAS_DOWNLOADED_ANY_LESSON = "hasDownloadedALesson";
  private static final String KEY_HAS_REQUESTED_NOTIFICATION_PERMISSION = "hasRequestedNotificationPermission";
  public static final String KEY_HAS_SENT_PRIMER_APP_FIRST_OPEN = "hasSentPrimerFirstOpen";
  private static final String KEY_HAS_SWIPED_A_CARD = "hasSwipedACard";
  private static final String KEY_HAS_UNSEEN_BONUS_ITEM = "hasUnseenBonusItem";
  private static final String KEY_INTERNAL_ASSETS_URL = "internalAssetsUrl";
  private static final String KEY_INTERNAL_MARKET = "internalMarket";
  private static final String KEY_IS_BEHIND_LATEST_VERSION = "isBehindLatestVersion";
  private static final String KEY_IS_GUEST_MODE = "isUserSignedIn";
  private static final String KEY_IS_INTERNAL_MODE = "isInternalMode";
  public static final String KEY_IS_TOUCHED = "isTouched";
  private static final String KEY_MASTERJSON_LAST_ETAG = "masterJsonLastEtag";
  /**
   * Name of the preferences file itself, not a key inside it.
   */
  private static final String KEY_PREFS_FILE = "com.google.android.apps.primer.KEY_PREFS_FILE";
  private static final String KEY_SHOULD_SHOW_EMAIL_DIALOG = "shouldShowEmailDialog";
  private static final String KEY_SHOULD_SHOW_GUEST_MODE_SNACKBAR = "shouldShowGuestModeSnackbar";
  private static final String KEY_SHOULD_SHOW_ONBOARDING_SEGMENT_SELECTOR
      = "shouldShowOnboardingSegmentSelector";
  private static final String KEY_SHOULD_SHOW_ONBOARDING_SKILLS_SELECTOR
      = "shouldShowOnboardingSkillSelector";
  private static final String KEY_SKIP_INTRO_LANGUAGE_PICKER = "indiaDontShowLanguagesIntro";
  private static final String KEY_STORED_VERSION_CODE = "storedVersionCode";
  private static final String KEY_UPDATE_ALERT_SHOWED_TIME = "updateAlertShowedTime";
  public static final String KEY_USER_SELECTED_LANGUAGE = "userSelectedLanguage";

  private static Prefs instance = null;

  /**
   * Lazy creation: the unlocked null check skips the lock once the instance exists, and getSync
   * checks again under the lock so that concurrent first calls create only one Prefs.
   */
  public static Prefs get() {
    if (instance == null) {
      instance = getSync();
    }
    return instance;
  }

  private static synchronized Prefs getSync() {
    if (instance == null) {
      instance = new Prefs();
    }
    return instance;
  }

  private final SharedPreferences prefs;
  /**
   * Created once and shared by every setter; each setter commits its own change with apply().
   */
  private final SharedPreferences.Editor prefsEditor;

  private Prefs() {
    // App.get() must already return the application when Prefs is first used, because the file is
    // opened through it.
    prefs = App.get().getSharedPreferences(KEY_PREFS_FILE, Context.MODE_PRIVATE);
    prefsEditor = prefs.edit();
  }

  public boolean hasDownloadedALesson() {
    return prefs.getBoolean(KEY_HAS_DOWNLOADED_ANY_LESSON, false);
  }

  public boolean hasRequestedNotificationPermission() {
    return prefs.getBoolean(KEY_HAS_REQUESTED_NOTIFICATION_PERMISSION, false);
  }

  public boolean hasSentPrimerAppFirstOpen() {
    return prefs.getBoolean(KEY_HAS_SENT_PRIMER_APP_FIRST_OPEN, false);
  }

  public boolean hasSwipedACard() {
    return prefs.getBoolean(KEY_HAS_SWIPED_A_CARD, false);
  }

  public boolean hasUnseenBonusItem() {
    return prefs.getBoolean(KEY_HAS_UNSEEN_BONUS_ITEM, false);
  }

  /**
   * An unset key reads as an empty string, which valueOf rejects. A missing or unrecognized value
   * therefore logs the exception message and returns null.
   */
  public Constants.InternalAssetUrl internalAssetsUrl() {
    String s = prefs.getString(KEY_INTERNAL_ASSETS_URL, "");
    Constants.InternalAssetUrl result = null;
    try {
      result = Constants.InternalAssetUrl.valueOf(s);
    } catch (IllegalArgumentException e) {
      L.e(e.getMessage());
      result = null;
    }
    return result;
  }

  /**
   * Parses the same way as internalAssetsUrl but does not log failures; null means no internal
   * market is set.
   */
  public Market internalMarket() {
    String s = prefs.getString(KEY_INTERNAL_MARKET, "");
    Market market = null;
    try {
      market = Market.valueOf(s);
    } catch (IllegalArgumentException e) {
      //swallow
    }
    return market;
  }

  public boolean isBehindLatest() {
    return prefs.getBoolean(KEY_IS_BEHIND_LATEST_VERSION, false);
  }

  public boolean isGuestMode() {
    return prefs.getBoolean(KEY_IS_GUEST_MODE, false);
  }

  public boolean isInternalMode() {
    return prefs.getBoolean(KEY_IS_INTERNAL_MODE, false);
  }

  public boolean isInternalModeAndFtp() {
    // True only when internal mode is on and the stored asset URL parses to FTP; an unset or
    // unparsable URL gives false.
    return isInternalMode() && Util.equals(internalAssetsUrl(), Constants.InternalAssetUrl.FTP);
  }

  public boolean isTouched() {
    return prefs.getBoolean(KEY_IS_TOUCHED, false);
  }

  public String masterJsonLastEtag() {
    // The null default separates "no etag stored yet" from any stored value.
    return prefs.getString(KEY_MASTERJSON_LAST_ETAG, null);
  }

  /**
   * Exposes the raw preferences and the shared editor so that other code can reach keys that have
   * no accessor here, such as the public KEY_ constants.
   */
  public SharedPreferences prefs() {
    return prefs;
  }

  public SharedPreferences.Editor prefsEditor() {
    return prefsEditor;
  }

  /**
   * This setter and setHasRequestedNotificationPermission, setHasSentPrimerAppFirstOpen,
   * setInternalMode and setIsTouched only ever write true; nothing in this class sets those flags
   * back to false.
   */
  public void setHasDownloadedALesson() {
    prefsEditor.putBoolean(KEY_HAS_DOWNLOADED_ANY_LESSON, true).apply();
  }

  public void setHasRequestedNotificationPermission() {
    prefsEditor.putBoolean(KEY_HAS_REQUESTED_NOTIFICATION_PERMISSION, true).apply();
  }

  public void setHasSentPrimerAppFirstOpen() {
    prefsEditor.putBoolean(KEY_HAS_SENT_PRIMER_APP_FIRST_OPEN, true).apply();
  }

  public void setHasSwipedACard(boolean hasSwiped) {
    prefsEditor.putBoolean(KEY_HAS_SWIPED_A_CARD, hasSwiped).apply();
  }

  public void setHasUnseenBonusItem(boolean hasUnseen) {
    prefsEditor.putBoolean(KEY_HAS_UNSEEN_BONUS_ITEM, hasUnseen).apply();
  }

  public void setInternalAssetsUrl(Constants.InternalAssetUrl url) {
    // Null removes the key, so internalAssetsUrl reads null again. Otherwise the enum constant's
    // string form is stored, which valueOf parses back.
    if (url == null) {
      prefsEditor.remove(KEY_INTERNAL_ASSETS_URL).apply();
      return;
    }
    prefsEditor.putString(KEY_INTERNAL_ASSETS_URL, url.toString()).apply();
  }

  public void setInternalMarket(Market market) {
    if (market == null) {
      prefsEditor.remove(KEY_INTERNAL_MARKET).apply();
      return;
    }
    prefsEditor.putString(KEY_INTERNAL_MARKET, market.toString()).apply();
  }

  public void setInternalMode() {
    prefsEditor.putBoolean(KEY_IS_INTERNAL_MODE, true).apply();
  }

  public void setIsBehindLatest(boolean isBehind) {
    prefsEditor.putBoolean(KEY_IS_BEHIND_LATEST_VERSION, isBehind).apply();
  }

  public void setIsGuestMode(boolean isGuest) {
    prefsEditor.putBoolean(KEY_IS_GUEST_MODE, isGuest).apply();
  }

  public void setIsTouched() {
    prefsEditor.putBoolean(KEY_IS_TOUCHED, true).apply();
  }

  public void setMasterjsonLastEtag(String etag) {
    // A null etag goes straight to putString, and SharedPreferences treats a null string value
    // like remove.
    prefsEditor.putString(KEY_MASTERJSON_LAST_ETAG, etag).apply();
  }

  public void setShouldShowEmailDialog(boolean showEmailDialog) {
    prefsEditor.putBoolean(KEY_SHOULD_SHOW_EMAIL_DIALOG, showEmailDialog).apply();
  }

  public void setShouldShowGuestSnackbar(boolean showGuestSnackbar) {
    prefsEditor.putBoolean(KEY_SHOULD_SHOW_GUEST_MODE_SNACKBAR, showGuestSnackbar).apply();
  }

  public void setShouldShowOnboardingSegmentSelector(boolean shouldShowSegmentDialog) {
    prefsEditor.putBoolean(KEY_SHOULD_SHOW_ONBOARDING_SEGMENT_SELECTOR,
        shouldShowSegmentDialog).apply();
  }

  public void setShouldShowOnboardingSkillsSelector(boolean shouldShowSkillsDialog) {
    prefsEditor.putBoolean(KEY_SHOULD_SHOW_ONBOARDING_SKILLS_SELECTOR, shouldShowSkillsDialog).apply();
  }

  public void setSkipIntroLanguagePicker(boolean value) {
    prefsEditor.putBoolean(KEY_SKIP_INTRO_LANGUAGE_PICKER, value).apply();
  }

  public void setStoredVersionCode(int code) {
    // The 0 default read by storedVersionCode stands for "nothing stored yet".
    prefsEditor.putInt(KEY_STORED_VERSION_CODE, code).apply();
  }

  public void setUpdateAlertShowedTime(long time) {
    prefsEditor.putLong(KEY_UPDATE_ALERT_SHOWED_TIME, time).apply();
  }

  public boolean shouldShowEmailDialog() {
    return prefs.getBoolean(KEY_SHOULD_SHOW_EMAIL_DIALOG, false);
  }

  public boolean shouldShowGuestSnackbar() {
    return prefs.getBoolean(KEY_SHOULD_SHOW_GUEST_MODE_SNACKBAR, false);
  }

  public boolean shouldShowOnboardingSegmentSelector() {
    return prefs.getBoolean(KEY_SHOULD_SHOW_ONBOARDING_SEGMENT_SELECTOR, false);
  }

  public boolean shouldShowOnboardingSkillsSelector() {
    return prefs.getBoolean(KEY_SHOULD_SHOW_ONBOARDING_SKILLS_SELECTOR, false);
  }

  public boolean shouldSkipIntroLanguagePicker() {
    return prefs.getBoolean(KEY_SKIP_INTRO_LANGUAGE_PICKER, false);
  }

  public int storedVersionCode() {
    return prefs.getInt(KEY_STORED_VERSION_CODE, 0);
  }

  public long updateAlertShowedTime() {
    return prefs.getLong(KEY_UPDATE_ALERT_SHOWED_TIME, 0);
  }
}
