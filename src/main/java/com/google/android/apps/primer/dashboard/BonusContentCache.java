package com.google.android.apps.primer.dashboard;

import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.vos.LessonBonusVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The bonus content of the lessons seen so far, keyed by lesson id, saved as a serialized file
 * under the state path and valid for one app language (like PinnedCardListCache).
 */
public class BonusContentCache implements Serializable {
    private static final long serialVersionUID = 1;
    private static final String FILENAME = BonusContentCache.class.getName() + "1.ser";

    private final LinkedHashMap<String, LessonBonusVo> map = new LinkedHashMap<>();
    private String languageCode;
    /** Transient, so a loaded cache starts clean. */
    private transient boolean isDirty;

    public BonusContentCache(String languageCode) {
        this.languageCode = languageCode;
        this.isDirty = true;
    }

    public static BonusContentCache load() {
        Object o = FileUtil.loadObject(Env.statePath() + "/" + FILENAME);
        if (!(o instanceof BonusContentCache)) {
            L.w("No cache: " + o);
            return null;
        }
        BonusContentCache cache = (BonusContentCache) o;
        cache.doLanguageCheck();
        return cache;
    }

    /**
     * Entries hold language-specific text, so a language change drops them all.
     */
    private void doLanguageCheck() {
        if (StringUtil.equals(languageCode, Lang.appLanguage())) return;
        L.w("Clearing cache because language changed.");
        languageCode = Lang.appLanguage();
        map.clear();
        isDirty = true;
    }

    /**
     * Keeps the lesson's bonus content; a lesson without bonus content is not kept.
     */
    public void add(LessonVo lessonVo) {
        if (lessonVo == null || lessonVo.bonusVo() == null) return;
        doLanguageCheck();
        map.put(lessonVo.properties().id(), lessonVo.bonusVo());
        isDirty = true;
    }

    public LessonBonusVo getItem(String lessonId) {
        doLanguageCheck();
        return map.get(lessonId);
    }

    /**
     * True when a kept item looks the same as bonusVo (same visualHashCode).
     */
    public boolean hasVisualDuplicate(LessonBonusVo bonusVo) {
        if (bonusVo == null) return false;
        doLanguageCheck();
        int hash = bonusVo.visualHashCode();
        for (LessonBonusVo item : map.values()) {
            if (item != null && item.visualHashCode() == hash) return true;
        }
        return false;
    }

    public void clearAndSave() {
        map.clear();
        isDirty = true;
        saveIfDirty();
    }

    public boolean saveIfDirty() {
        if (!isDirty) return true;
        isDirty = false;
        return FileUtil.saveObject(this, Env.statePath() + "/" + FILENAME);
    }
}
