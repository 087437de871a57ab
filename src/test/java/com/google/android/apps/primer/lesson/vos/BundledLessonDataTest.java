package com.google.android.apps.primer.lesson.vos;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.FeedSectionVo;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.LessonGsonMaker;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.vos.UserSegmentVo;
import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The data the app ships (assets/lessons) and the lesson packages left for the stand-in server
 * (stubs/server-files) load through lesson/vos as the program loads them.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledLessonDataTest {

    private static final String[] LANGUAGES = {"en", "hi", "te"};
    private static final File SERVER_FILES = new File("stubs/server-files");

    @Test
    public void masterJsonsLoadWithNothingDroppedByTheValidator() throws Exception {
        // The start has copied and parsed the bundled English master (Global.loadAndSetLessonsVo).
        LessonsVo en = Global.get().lessonsVo();
        assertKeepsEverything("lessons/PrimerMaster.json", en);
        MinicourseVo club = en.getMinicourseVoByCode("CLUB42");
        assertTrue(club != null && club.isCoded() && club.isPrivate());
        assertFalse(en.getMinicourseVoById("bundle-basics").isCoded());
        assertNotNull(en.dynamicToutVo());

        // The India market copies, through the deserializer LessonsVo.load registers.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(LessonsVo.class, new LessonsVoDeserializer()).create();
        for (String path : new String[] {"lessons/PrimerMaster_hi.json", "lessons/PrimerMaster_te.json"}) {
            assertKeepsEverything(path, gson.fromJson(asset(path), LessonsVo.class));
        }
    }

    @Test
    public void lessonPackagesLoadAndTheBundledOnesHoldEachLayoutAndInteraction() throws Exception {
        Map<String, InputStream> packages = new HashMap<>();
        for (String name : App.get().getAssets().list("lessons")) {
            if (name.endsWith(".zip")) {
                packages.put(name, App.get().getAssets().open("lessons/" + name));
            }
        }
        Set<String> bundled = new HashSet<>(packages.keySet());
        // The server's folder also links to the bundled packages.
        for (String name : SERVER_FILES.list()) {
            if (name.endsWith(".zip") && !packages.containsKey(name)) {
                packages.put(name, new FileInputStream(new File(SERVER_FILES, name)));
            }
        }

        Gson gson = LessonGsonMaker.make();
        Set<String> layouts = new HashSet<>();
        Set<Class<?>> interactions = new HashSet<>();
        for (Map.Entry<String, InputStream> p : packages.entrySet()) {
            String name = p.getKey();
            String id = name.substring(0, name.lastIndexOf('_'));
            String lang = name.substring(id.length() + 1, name.length() - ".zip".length());
            Map<String, byte[]> entries = unzip(p.getValue());
            byte[] json = entries.get(id + "/" + id + (lang.equals("en") ? "" : "_" + lang) + ".json");
            assertNotNull(name, json);
            LessonVo lesson = gson.fromJson(new String(json, UTF_8), LessonVo.class);
            assertEquals(name, id, lesson.properties().id());
            assertTrue(name, entries.containsKey(AppUtil.getFeatureImagePath(id)));
            assertFilesExist(name, JsonParser.parseString(new String(json, UTF_8)), entries);
            for (LessonStackVo stack : lesson.stacks()) {
                for (LessonCardVo card : stack.cardVos()) {
                    assertNotNull(name, card.texts());
                    if (card instanceof LessonIxCardVo) {
                        assertNotNull(name, lesson.getIxVoById(((LessonIxCardVo) card).interactionId()));
                    }
                    if (bundled.contains(name)) {
                        layouts.add(card.layoutValue());
                    }
                }
            }
            for (IxVo ix : lesson.interactions()) {
                assertFalse(name + " " + ix.id(), ix.resultVo().outputVos().isEmpty());
                if (bundled.contains(name)) {
                    interactions.add(ix.getClass());
                }
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("cover", "normal", "tip", "interaction",
                "tap-to-reveal", "gallery", "summary", "end")), layouts);
        assertEquals(Constants.ixVoClassToIxType().keySet(), interactions);

        // Every lesson of each master has a package, bundled or on the server.
        for (String lang : LANGUAGES) {
            String master = "lessons/PrimerMaster" + (lang.equals("en") ? "" : "_" + lang) + ".json";
            for (JsonElement meta : JsonParser.parseString(asset(master)).getAsJsonObject().getAsJsonArray("lessons")) {
                String zip = meta.getAsJsonObject().get("id").getAsString() + "_" + lang + ".zip";
                assertTrue(zip, packages.containsKey(zip));
            }
        }

        // The program's own path: the start unzips the bundled packages and LessonVo.load reads them.
        List<String> ids = new ArrayList<>();
        for (String name : bundled) {
            if (name.endsWith("_en.zip")) {
                ids.add(name.substring(0, name.length() - "_en.zip".length()));
            }
        }
        for (String id : ids) {
            for (int i = 0; i < 200 && !LessonUnzipUtil.isLessonUnzipped(id); i++) {
                Thread.sleep(50);
            }
            LessonVo loaded = LessonVo.load(id);
            assertNotNull(id, loaded);
            assertNotNull(id, loaded.recapSummaryCardVo());
        }
    }

    /** The validator drops what points at nothing known: here it must drop nothing. */
    private static void assertKeepsEverything(String path, LessonsVo vo) throws IOException {
        JsonObject raw = JsonParser.parseString(asset(path)).getAsJsonObject();
        assertEquals(path, raw.getAsJsonArray("lessons").size(), vo.metaVos().size());
        assertEquals(path, raw.getAsJsonArray("bundles").size(), vo.minicourseVos().size());
        assertEquals(path, raw.getAsJsonArray("skill_types").size(), vo.skillTypes().size());
        assertEquals(path, raw.getAsJsonArray("skills").size(), vo.skillVos().size());
        int lessonIdsOfSkills = 0;
        for (JsonElement skill : raw.getAsJsonArray("skills")) {
            lessonIdsOfSkills += skill.getAsJsonObject().getAsJsonArray("lessonIds").size();
        }
        for (SkillVo skill : vo.skillVos()) {
            assertNotEquals(skill.id, SkillType.EMPTY_ID, skill.skillType.id);
            lessonIdsOfSkills -= skill.lessonIds.size();
        }
        assertEquals(path, 0, lessonIdsOfSkills);
        assertEquals(path, 4, vo.userSegmentVos().size());
        List<String> segmentIds = new ArrayList<>(Arrays.asList(SegmentMetadataItemVo.DEFAULT_KEY));
        for (UserSegmentVo segment : vo.userSegmentVos()) {
            segmentIds.add(segment.id);
            for (String skillId : segment.skillIds) {
                assertNotNull(path + " " + skillId, vo.getSkillVoById(skillId));
            }
        }
        for (String segmentId : segmentIds) {
            SegmentMetadataItemVo item = vo.getSegmentMetadataItemVoById(segmentId);
            assertNotNull(path + " " + segmentId, item);
            assertTrue(path + " " + segmentId, item.lessonId != null
                    ? vo.getMetaVoById(item.lessonId) != null
                    : vo.getMinicourseVoById(item.minicourseId) != null);
        }
        assertFalse(path, vo.getDefaultFeedSections().isEmpty());
        for (FeedSectionVo section : vo.getDefaultFeedSections()) {
            for (String item : section.items) {
                assertTrue(path + " " + item,
                        vo.getMetaVoById(item) != null || vo.getMinicourseVoById(item) != null);
            }
        }
    }

    /** Every image, SVG or HTML file a lesson names is in its package. */
    private static void assertFilesExist(String name, JsonElement e, Map<String, byte[]> entries) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : e.getAsJsonObject().entrySet()) {
                assertFilesExist(name, child.getValue(), entries);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                assertFilesExist(name, child, entries);
            }
        } else if (e.isJsonPrimitive() && e.getAsString().matches("[^ <]+\\.(png|svg|html)")) {
            assertTrue(name + " " + e.getAsString(), entries.containsKey(e.getAsString()));
        }
    }

    private static Map<String, byte[]> unzip(InputStream in) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.put(entry.getName(), ByteStreams.toByteArray(zip));
            }
        }
        return entries;
    }

    private static String asset(String path) throws IOException {
        try (InputStream in = App.get().getAssets().open(path)) {
            return new String(ByteStreams.toByteArray(in), UTF_8);
        }
    }
}
