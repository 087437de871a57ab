package com.google.android.apps.primer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.DeeplinkAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The deeplink rules: both URL forms, categories, id prefixes, index and query, and the links that
 * are refused; the links the app itself makes for sharing resolve to what they name.
 */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkUtilTest {

    @Test
    public void linksResolveToTheirActions() {
        DeeplinkAction lesson = DeeplinkUtil.makeDeeplinkAction(
                "https://learnapp.example/app/en/lesson/hello/3?source=mail");
        assertEquals(DeeplinkAction.Type.LESSON, lesson.type);
        assertEquals("lesson-hello", lesson.id);
        assertEquals(3, lesson.index);
        assertEquals("mail", lesson.queryParams.get("source"));

        assertAction(DeeplinkAction.Type.MINICOURSE, "bundle-basics", "comgoogleprimer://app/en/set/bundle-basics");
        assertAction(DeeplinkAction.Type.SKILL, "skill-startup", "https://www.learnapp.example/app/en/skill/startup");
        assertAction(DeeplinkAction.Type.RESOURCES, null, "comgoogleprimer://app/en/pinned");
        assertAction(DeeplinkAction.Type.USER_SKILLS, null, "comgoogleprimer://app/en/selectskills");
        assertAction(DeeplinkAction.Type.HOME, null, "https://learnapp.example/app");
        assertAction(DeeplinkAction.Type.HOME, null, "comgoogleprimer://app/en/");

        // refused: another host, a language code that isn't two letters, a lesson or skill without
        // its id, an unknown category, and recap links outside DEV builds
        for (String url : new String[] {"https://other.example/app/en/home",
                "comgoogleprimer://app/eng/lesson/hello", "comgoogleprimer://app/en/lesson",
                "comgoogleprimer://app/en/skill/", "comgoogleprimer://app/en/shop",
                "comgoogleprimer://app/en/recap/hello", null}) {
            assertNull(url, DeeplinkUtil.makeDeeplinkAction(url));
        }

        // The share links the app makes come back as the lesson and set they name.
        String lessonLink = AppUtil.makeLessonDeeplink("lesson-hello", 2);
        assertTrue(DeeplinkUtil.shouldTreatAsManualDeeplink(lessonLink));
        DeeplinkAction shared = DeeplinkUtil.makeDeeplinkAction(lessonLink);
        assertEquals("lesson-hello", shared.id);
        assertEquals(2, shared.index);
        assertAction(DeeplinkAction.Type.MINICOURSE, "bundle-basics",
                AppUtil.makeMinicourseDeeplink("bundle-basics"));
        assertFalse(DeeplinkUtil.shouldTreatAsManualDeeplink("comgoogleprimer://app/en/home"));
    }

    private static void assertAction(DeeplinkAction.Type type, String id, String url) {
        DeeplinkAction action = DeeplinkUtil.makeDeeplinkAction(url);
        assertEquals(url, type, action.type);
        assertEquals(url, id, action.id);
    }
}
