/*
 * Sends a "SetShared" analytics event through Fa, carrying the minicourse id, the share source, an
 * optional search text and a progress bucket computed from the user's lesson progress.
 */
package com.google.android.apps.primer.core;

import android.os.Bundle;

import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.util.general.StringUtil;

public class FaUtil {

    public static void sendBundleShared(MinicourseVo minicourseVo, String source, String searchText, boolean isMinicourse) {
        Bundle bundle = new Bundle();

        bundle.putString("id", minicourseVo.id);
        bundle.putString("source", source);
        bundle.putString("isMinicourse", isMinicourse ? "true" : "false");

        if (StringUtil.hasContent(searchText)) {
            bundle.putString("search_text", searchText);
        }

        float complete = Global.get().model() != null ?
                Global.get().model().userLessons().getMinicoursePercentComplete(minicourseVo)
                : 0f;

        // The fraction 0 maps to not_started and 1 to completed, and anything else, such as 0.5,
        // to in_progress; with no model loaded the fraction defaults to 0 and reports not_started.
        bundle.putString("progress", complete == 0 ? "not_started" : complete == 1 ? "completed" : "in_progress");

        Fa.get().send("SetShared", bundle);
    }
}
