/*
 * Loads the lessons catalogue from a JSON file and answers lookups about lessons, minicourses
 * (serialized as "bundles"), skills, skill types, feeds, touts, tags and user segments. load reads
 * the file and parses it with a Gson that routes LessonsVo through LessonsVoDeserializer, which
 * fills the fields and then calls postInstantiationInit. That step replaces missing collections
 * with empty ones, runs the validator, builds a LessonsVoCache from this object and writes search
 * text into each lesson and minicourse. Most lookups read from that cache, so they need
 * postInstantiationInit to have run first.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.model.FeedSectionVo;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.vos.ColorwayVo;
import com.google.android.apps.primer.vos.UserSegmentVo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LessonsVo {

    /**
     * Shared by all loads and created on the first call to load; its LessonsVo adapter is what
     * makes a parsed object come back already initialized.
     */
    private static Gson gson;

    /**
     * Transient so Gson's reflective parse leaves it alone; it stays null until
     * postInstantiationInit, so cache-backed getters throw a NullPointerException if called before
     * then.
     */
    private transient LessonsVoCache cache;

    @SerializedName("lessons") private List<MetaVo> metaVos;
    @SerializedName("bundles") private List<MinicourseVo> minicourseVos;

    @SerializedName("touts") private List<ToutVo> touts;
    @SerializedName("tags") private List<TagVo> tagVos;

    @SerializedName("feeds") private Map<String, List<FeedSectionVo>> feedVos;
    @SerializedName("skill_types") private List<SkillType> skillTypes;
    @SerializedName("skills") private List<SkillVo> skillVos;

    @SerializedName("segments") private List<UserSegmentVo> userSegmentVos;

    @SerializedName("segmentMetadata") private List<SegmentMetadataItemVo> segmentMetadataItemVos;

    private static void initGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(LessonsVo.class, new LessonsVoDeserializer());
        gson = gsonBuilder.create();
    }

    /**
     * Builds each item's lowercased search string from its title, its credit when not empty and
     * its skill label, plus the id in dev builds or internal mode. A lesson takes the label of
     * only the one skill getSkillForLesson returns; a minicourse takes that label for each of its
     * lessons, so a label can repeat. Example: a lesson titled "Budget Basics" with no credit and
     * skill label "Money" gets "budget basics money". It looks skills up through the cache, so it
     * must run after the cache is built.
     */
    private void initSearchText() {
        for (MetaVo vo : metaVos) {
            StringBuilder sb = new StringBuilder(vo.title());
            if (StringUtil.hasContent(vo.credit())) {
                sb.append(" ").append(vo.credit());
            }
            SkillVo s = getSkillForLesson(vo.id());
            if (s != null && StringUtil.hasContent(s.label)) {
                sb.append(" ").append(s.label);
            }

            // internal use: visible during dev build or when internal mode on
            if (Constants.buildType() == Constants.BuildType.DEV
                || Prefs.get().isInternalMode()) {
                sb.append(" ").append(vo.id());
            }

            vo.setSearchText(sb.toString().toLowerCase());
        }
        for (MinicourseVo vo : minicourseVos) {
            StringBuilder sb = new StringBuilder(vo.title);
            if (StringUtil.hasContent(vo.credit)) {
                sb.append(" ").append(vo.credit);
            }
            // internal use: visible during dev build or when internal mode on
            if (Constants.buildType() == Constants.BuildType.DEV
                || Prefs.get().isInternalMode()) {
                sb.append(" ").append(vo.id);
            }
            for (String lessonId : vo.lessonIds) {
                SkillVo skillVo = getSkillForLesson(lessonId);
                if (skillVo != null) {
                    // Labels are never null here because makeEmptyCollectionsIfNecessary set
                    // missing ones to "", though an empty label still adds a space.
                    sb.append(" ").append(skillVo.label);
                }
            }
            vo.setSearchText(sb.toString().toLowerCase());
        }
    }

    public static LessonsVo load() {
        return load(false);
    }

    /**
     * Reads the temp master JSON when useTempFile is true, otherwise the localized one. Returns
     * null when the file cannot be read or the JSON is malformed, after reporting the exception,
     * so callers must check for null. A successful parse goes through LessonsVoDeserializer, so
     * the returned object is already fully initialized and the logged parse time includes that
     * initialization.
     */
    public static LessonsVo load(boolean useTempFile) {
        Util.startBenchmark();
        String pathToLoad;
        if (useTempFile) {
            pathToLoad = Env.masterJsonTempPath();
        } else {
            pathToLoad = Env.localizedMasterJsonPath();
        }
        String str;
        try {
            str = FileUtil.loadTextFile(pathToLoad);
        } catch (IOException e) {
            Fa.get().exception(e);
            return null;
        }
        L.v("load time: " + Util.endAndRestartBenchmark() + "ms");
        if (gson == null) {
            initGson();
        }
        try {
            LessonsVo vo = gson.fromJson(str, LessonsVo.class);
            L.v("parse time: " + Util.endBenchmark() + "ms");
            return vo;
        } catch (JsonSyntaxException e) {
            Fa.get().exception(e);
            // Logs at most the first 100 characters: a 40-character file is logged whole, while a
            // large one is cut to 100.
            int excLen = Math.min(100, str.length());
            String excerpt = str.substring(0, excLen);
            L.e("path: " + pathToLoad + " string len: " + str.length()
                             + " excerpt: " + excerpt);
            return null;
        }
    }

    /**
     * Makes every top-level list and map non-null, along with the nested id lists of minicourses,
     * feed sections, skills and user segments, and sets missing skill labels to "". The cache
     * constructor and the lookups below iterate these without null checks, so this has to run
     * first.
     */
    private void makeEmptyCollectionsIfNecessary() {
        if (metaVos == null) {
            metaVos = new ArrayList<>();
        }
        if (minicourseVos == null) {
            minicourseVos = new ArrayList<>();
        }
        for (MinicourseVo vo : minicourseVos) {
            if (vo.lessonIds == null) {
                L.w("MinicourseVo has no lessonIds: " + vo.id);
                vo.lessonIds = new ArrayList<>();
            }
        }
        if (touts == null) {
            touts = new ArrayList<>();
        }
        if (tagVos == null) {
            tagVos = new ArrayList<>();
        }
        if (feedVos == null) {
            feedVos = new HashMap<>();
        }
        for (List<FeedSectionVo> feedSections : feedVos.values()) {
            for (FeedSectionVo vo : feedSections) {
                if (vo.items == null) {
                    vo.items = new ArrayList<>();
                }
            }
        }
        if (skillTypes == null) {
            skillTypes = new ArrayList<>();
        }
        if (skillVos == null) {
            skillVos = new ArrayList<>();
        }
        for (SkillVo vo : skillVos) {
            if (vo.lessonIds == null) {
                vo.lessonIds = new ArrayList<>();
            }
            if (vo.label == null) {
                vo.label = "";
            }
        }
        if (userSegmentVos == null) {
            userSegmentVos = new ArrayList<>();
        }
        for (UserSegmentVo vo : userSegmentVos) {
            if (vo.skillIds == null) {
                vo.skillIds = new ArrayList<>();
            }
        }
        if (segmentMetadataItemVos == null) {
            L.w("segmentMetadata is missing, will create empty list");
            segmentMetadataItemVos = new ArrayList<>();
        }
    }

    /**
     * Minicourses come first, then lessons; the list is built once and reused.
     */
    public List<SearchableVo> allSearchables() {
        return cache.allSearchables();
    }

    /**
     * Returns the first tout in file order whose tests all pass, or null when there are none or
     * when Prefs reports isInternalModeAndFtp.
     */
    public ToutVo dynamicToutVo() {
        if (Prefs.get().isInternalModeAndFtp()) {
            return null;
        }
        if (touts == null || touts.isEmpty()) {
            return null;
        }
        for (ToutVo vo : touts) {
            if (vo.passesAllTests()) {
                return vo;
            }
        }
        return null;
    }

    /**
     * The underlying set is a HashSet, so when a lesson belongs to several minicourses, which one
     * is returned does not follow file order.
     */
    public MinicourseVo getAMinicourseVoByLessonId(String lessonId) {
        Set<MinicourseVo> minis = getMinicourseVosByLessonId(lessonId);
        if (minis == null) {
            return null;
        }
        if (minis.isEmpty()) {
            return null;
        }
        return minis.iterator().next();
    }

    public List<FeedSectionVo> getDefaultFeedSections() {
        // Returns the stored list itself, so a caller's changes affect this object; a missing
        // default feed gives a fresh empty list instead.
        List<FeedSectionVo> sections = feedVos.get(FeedSectionVo.DEFAULT_KEY);
        if (sections == null) {
            return new ArrayList<>();
        }
        return sections;
    }

    public SegmentMetadataItemVo getDefaultSegmentMetadataItemVo() {
        return getSegmentMetadataItemVoById("default");
    }

    /**
     * Only items starting with "lesson-" count, so lessons reached through a bundle in the feed
     * are left out, unlike in isLessonInFeed. The LinkedHashSet keeps feed order and drops
     * repeats: items "lesson-a", "bundle-x", "lesson-a", "lesson-b" yield "lesson-a", "lesson-b".
     */
    public Set<String> getFeaturedLessonIds() {
        Set<String> lessonIds = new LinkedHashSet<>();
        for (FeedSectionVo vo : getDefaultFeedSections()) {
            if (vo.items == null) { continue; }
            for (String item : vo.items) {
                if (item.startsWith("lesson-")) {
                    lessonIds.add(item);
                }
            }
        }
        return lessonIds;
    }

    public MetaVo getMetaVoById(String lessonId) {
        return cache.metaVoById().get(lessonId);
    }

    public Map<MinicourseVo, Integer> getMinicourseCountsForTag(TagVo vo) {
        return (Map) cache.tagToMinicourseCount().get(vo);
    }


    public MinicourseVo getMinicourseVoByCode(String code) {
        code = code.toLowerCase(); // all are stored as lowercase
        return cache.codeToMinicourseVo().get(code);
    }

    public MinicourseVo getMinicourseVoById(String id) {
        return cache.minicourseVosById().get(id);
    }

    public Set<MinicourseVo> getMinicourseVosByLessonId(String lessonId) {
        return cache.minicourseVosByLessonId().get(lessonId);
    }

    /**
     * Linear scan that returns the first item whose segmentId equals id, or null;
     * getDefaultSegmentMetadataItemVo calls it with "default".
     */
    public SegmentMetadataItemVo getSegmentMetadataItemVoById(String id) {
        for (SegmentMetadataItemVo vo : segmentMetadataItemVos) {
            if (vo.segmentId.equals(id)) {
                return vo;
            }
        }
        return null;
    }

    /**
     * Picks from a HashSet, so with several skills the choice is arbitrary; returns null when the
     * lesson has no skill.
     */
    public SkillVo getSkillForLesson(String lessonId) {
        Set<SkillVo> skillVos = getSkillsForLesson(lessonId);
        if (skillVos == null || skillVos.isEmpty()) {
            return null;
        }
        return skillVos.iterator().next();
    }

    /**
     * A lesson without a skill gets the colorway of SkillType.emptySkillType() rather than null.
     */
    public ColorwayVo getLessonColorway(String lessonId) {
        SkillVo skillVo = getSkillForLesson(lessonId);
        SkillType skillType = skillVo != null ? skillVo.skillType : SkillType.emptySkillType();
        return skillType.colorway;
    }

    public List<String> getLessonIdsOrderedBySkill() {
        return cache.lessonIdsOrderedBySkill();
    }

    public List<SkillVo> getSkillVosOrderedByType() {
        return cache.skillVosOrderedByType();
    }

    public List<String> getSkillIds() {
        return cache.skillIds();
    }

    public SkillType getSkillTypeOfLesson(String lessonId) {
        SkillVo vo = getSkillForLesson(lessonId);
        if (vo == null) {
            return null;
        }
        return vo.skillType;
    }

    /**
     * Lessons without a skill are skipped and shared types collapse, so three lessons spread over
     * two types give two entries.
     */
    public Set<SkillType> getSkillTypesOfLessons(List<String> lessonIds) {
        Set<SkillType> skillTypes = new HashSet<>();
        for (String lessonId : lessonIds) {
            SkillType vo = getSkillTypeOfLesson(lessonId);
            if (vo != null) {
                skillTypes.add(vo);
            }
        }
        return skillTypes;
    }

    public Set<SkillType> getSkillTypesOfSkills(Set<String> skillIds) {
        Set<SkillType> skillTypes = new HashSet<>();
        for (String skillId : skillIds) {
            SkillVo vo = getSkillVoById(skillId);
            if (vo != null) {
                skillTypes.add(vo.skillType);
            }
        }
        return skillTypes;
    }

    // there can theoretically be multiple skills assigned to a lesson. we only expect
    // the first match to be returned and used at this time, though.
    public Set<SkillVo> getSkillsForLesson(String lessonId) {
        return cache.lessonToSkillVos().get(lessonId);
    }

    public Set<SkillVo> getSkillsOfLessons(List<String> lessonIds) {
        Set<SkillVo> skills = new HashSet<>();
        for (String lessonId : lessonIds) {
            SkillVo vo = getSkillForLesson(lessonId);
            if (vo != null) {
                skills.add(vo);
            }
        }
        return skills;
    }

    public List<SkillVo> getSkillVosOfSkillType(SkillType skillType) {
        return cache.skillTypeToSkills().get(skillType);
    }

    public SkillVo getSkillVoById(String skillId) {
        return cache.skillVoById().get(skillId);
    }

    public UserSegmentVo getUserSegmentVoById(String userSegmentId) {
        return cache.userSegmentVosById().get(userSegmentId);
    }

    /**
     * A key counts as in the default feed if it is an item itself or is listed in a minicourse
     * whose id appears as a "bundle-" item. Bundle ids with no matching minicourse are skipped,
     * and items lists are never null after makeEmptyCollectionsIfNecessary.
     */
    public boolean isLessonInFeed(String key) {
        for (FeedSectionVo vo : getDefaultFeedSections()) {
            for (String itemId : vo.items) {
                // self
                if (itemId.equals(key)) {
                    return true;
                }

                // if lesson belongs to a bundle that's in the feed, count it as being
                // in the feed.
                if (itemId.startsWith("bundle-")) {
                    MinicourseVo bundle = getMinicourseVoById(itemId);
                    if (bundle == null) {
                        continue;
                    }
                    if (bundle.lessonIds.contains(key)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An unknown skill id gives false rather than an exception.
     */
    public boolean isLessonInSkill(String lessonId, String skillId) {
        SkillVo vo = getSkillVoById(skillId);
        if (vo == null) {
            return false;
        }
        return vo.lessonIds.contains(lessonId);
    }

    public Set<String> lessonIds() {
        return cache.lessonIdSet();
    }

    public List<MetaVo> metaVos() {
        return metaVos;
    }

    public List<MinicourseVo> minicourseVos() {
        return minicourseVos;
    }

    // after extracting blob
    public void postInstantiationInit() {
        makeEmptyCollectionsIfNecessary();
        new LessonsVoValidator(this).validate();
        cache = new LessonsVoCache(this);
        initSearchText();
        L.v("LessonsVo fully initialized");
    }

    /**
     * A coded minicourse is hidden only when a model is loaded and its user does not own it; with
     * no model it is shown, as is anything not coded.
     */
    public boolean shouldHideMinicourse(MinicourseVo vo) {
        // assume everything that isn't coded should be shown
        if (!vo.isCoded()) {
            return false;
        }

        // assume all coded items owned by student should be shown
        if (vo.isCoded()) {
            return Global.get().model() != null
                    && !Global.get().model().user().hasMinicourse(vo.id);
        }

        return false;
    }

    public List<SkillType> skillTypes() {
        return skillTypes;
    }

    public List<SkillVo> skillVos() {
        return skillVos;
    }

    public List<TagVo> tags() {
        return tagVos;
    }

    public List<UserSegmentVo> userSegmentVos() {
        return userSegmentVos;
    }
}
