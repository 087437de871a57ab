/*
 * A tout item read from JSON, carrying rules that decide whether it is shown. passesAllTests
 * requires the date, country, user segment and minimum-version checks all to pass. The date check
 * fails unless both dates have exactly three parts, while absent country, segment or version rules
 * pass by default. The country check gets the device country lowercased, and the segment check
 * reads the selected segment from the global model.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.HasId;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
  VO for Tout item
 */
public class ToutVo implements ListableVo, HasId {
    public String id;
    public String title;
    public String copy;
    @SerializedName("icon")
    public String iconUrl;
    /**
     * Transient, so Gson never fills it.
     */
    public transient int iconResourceId;
    public int minAndroidVersion;
    public List<String> includedCountries;
    public List<String> excludedCountries;
    public List<String> includedSegments;
    /**
     * passesDateTest fails the tout unless both this and endDate hold exactly three values.
     */
    public List<Integer> startDate; // 3 members
    public List<Integer> endDate; // 3 members

    @Override
    public String getId() {
        return id;
    }

    public boolean passesAllTests() {
        // Lowercased, so a list entry like "US" never matches; a null device country fails an
        // include list and passes an exclude list.
        String country = Env.deviceCountry() != null
                ? Env.deviceCountry().toLowerCase()
                : null;
        return (passesDateTest() && passesCountryTest(country)
                && passesUserSegmentTest() && passesMinVersionTest());
    }

    /**
     * Both lists non-empty fails, both empty passes, otherwise only the non-empty list decides.
     */
    public boolean passesCountryTest(String country) {
        if (includedCountries != null && !includedCountries.isEmpty() &&
                excludedCountries != null && !excludedCountries.isEmpty()) {
            L.w("Tout has both includedCountries and excludedCountries but shouldn't.");
            return false;
        }

        // ignore this test if there are no countries in either list (assume ok)
        if ((includedCountries == null || includedCountries.isEmpty()) &&
            (excludedCountries == null || excludedCountries.isEmpty())) {
            L.v("has neither = ok");
            return true;
        }

        // Reaching here, exactly one list is non-empty, so if includedCountries is empty,
        // excludedCountries is non-null.
        return includedCountries != null && !includedCountries.isEmpty()
                ? includedCountries.contains(country)
                : !excludedCountries.contains(country);
    }

    public boolean passesUserSegmentTest() {
        // With no segment restriction, the tout passes without consulting the model.
        if (includedSegments == null || includedSegments.isEmpty()) {
            return true;
        }
        // A restricted tout fails while no model is loaded or no segment id is set.
        if (Global.get().model() == null) {
            return false;
        }
        String segmentId = Global.get().model().user().selectedSegmentVo().id();
        if (!StringUtil.hasContent(segmentId)) {
            return false;
        }
        return includedSegments.contains(segmentId);
    }

    public boolean passesDateTest() {
        // check dates
        if (startDate == null || startDate.size() != 3) {
            return false;
        }
        if (endDate == null || endDate.size() != 3) {
            return false;
        }
        return Util.isTodayInCalendarRange(
                startDate.get(0), startDate.get(1), startDate.get(2),
                endDate.get(0), endDate.get(1), endDate.get(2));
    }

    public boolean passesMinVersionTest() {
        // 0, the int default when JSON omits the field, means no minimum.
        if (minAndroidVersion == 0) {
            return true;
        }
        int vers = Util.getAppVersionCode();

        if (vers == 0) {
            Fa.get().send("Special", "toutMinVersionFail", 1);
            // just in case we don't ever get the version, let's just return
            // true here; no need to return false and hide this tout
            return true;
        }

        // With minimum 120, app version 119 fails and 120 passes.
        return vers >= minAndroidVersion;
    }
}
