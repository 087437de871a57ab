/*
 * Describes one feed section read from JSON: a header id, a list of item strings and a type
 * string, with headerText turning the header id into a localized label.
 */
package com.google.android.apps.primer.core.model;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.general.L;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedSectionVo {

    public static String DEFAULT_KEY = "default";

    public static String HEADER_ID_FEATURED_BUNDLES = "featured_bundles";
    public static String HEADER_ID_MORE_LESSONS = "more_lessons";
    public static String TYPE_AS_LISTED = "as_listed";
    public static String TYPE_INCOMPLETE_FIRST = "incomplete_first";

    @SerializedName("header_id")
    public String headerId;

    public List<String> items;

    public String type;

    /**
     * Only the two known header ids map to string resources; any other id is logged as a warning
     * and gives an empty label rather than failing.
     */
    public String headerText() {
        if (headerId.equals(HEADER_ID_FEATURED_BUNDLES)) {
            return Lang.getString(R.string.dashboard_feed_header_lesson_sets);
        } else if (headerId.equals(HEADER_ID_MORE_LESSONS)) {
            return Lang.getString(R.string.generic_featured_lessons);
        } else {
            L.w("unsupported headerId: " + headerId);
            return "";
        }
    }

}
