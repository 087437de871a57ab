/*
 * Describes a lesson launch as a lesson id plus four float positions, and converts it to and from
 * an Android Bundle. putValuesInBundle and fromBundleValues use the same five key constants, so
 * writing an event and reading it back restores every field.
 */
package com.google.android.apps.primer.dashboard;

import android.os.Bundle;

import com.google.android.apps.primer.events.PrimerEvent;

public class DashboardLessonLaunchEvent extends PrimerEvent {
    public static final String BUNDLE_KEY_LESSONID = "lessonId";
    public static final String BUNDLE_KEY_CIRCLEFILLRAWX = "circleFillRawX";
    public static final String BUNDLE_KEY_CIRCLEFILLRAWY = "circleFillRawY";
    public static final String BUNDLE_KEY_RECTFILLRAWY = "rectFillRawY";
    public static final String BUNDLE_KEY_RECTFILLHEIGHT = "rectFillHeight";

    public String lessonId;
    public float circleFillRawX = 0;
    public float circleFillRawY = 0;
    public float rectFillRawY = 0;
    public float rectFillHeight = 0;

    public DashboardLessonLaunchEvent() {
    }

    public void putValuesInBundle(Bundle outBundle) {
        outBundle.putString(BUNDLE_KEY_LESSONID, lessonId);
        outBundle.putFloat(BUNDLE_KEY_CIRCLEFILLRAWX, circleFillRawX);
        outBundle.putFloat(BUNDLE_KEY_CIRCLEFILLRAWY, circleFillRawY);
        outBundle.putFloat(BUNDLE_KEY_RECTFILLRAWY, rectFillRawY);
        outBundle.putFloat(BUNDLE_KEY_RECTFILLHEIGHT, rectFillHeight);
    }

    public static DashboardLessonLaunchEvent fromBundleValues(Bundle bundle) {
        DashboardLessonLaunchEvent e = new DashboardLessonLaunchEvent();
        e.lessonId = bundle.getString(BUNDLE_KEY_LESSONID);
        // A missing lesson id makes the whole bundle count as having no event, so callers get null
        // rather than an event with only default floats.
        if (e.lessonId == null) {
            return null;
        }
        // Bundle.getFloat returns 0 for an absent key, which matches the field defaults of 0.
        e.circleFillRawX = bundle.getFloat(BUNDLE_KEY_CIRCLEFILLRAWX);
        e.circleFillRawY = bundle.getFloat(BUNDLE_KEY_CIRCLEFILLRAWY);
        e.rectFillRawY = bundle.getFloat(BUNDLE_KEY_RECTFILLRAWY);
        e.rectFillHeight = bundle.getFloat(BUNDLE_KEY_RECTFILLHEIGHT);
        return e;
    }
}
