/*
 * Keeps a serializable map from lesson id and absolute card index to the data a pinned card row
 * shows, and saves it to a file under the app state path. load reads the stored object back and
 * returns null when the result is missing or has the wrong type. Every read, write and removal
 * first compares the stored language code with the app language, and empties the map when they
 * differ. Writes mark the cache dirty, so saveIfDirty only writes the file after a change.
 */
package com.google.android.apps.primer.home.pinnedcardlist;

import com.google.android.apps.primer.base.NestedMap;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

import java.io.Serializable;

public class PinnedCardListCache implements Serializable {
    private static final String FILENAME = PinnedCardListCache.class.getName() + "1.ser";
    private NestedMap<String, Integer, PinnedCardListItemData> nestedMap = new NestedMap<>();
    /**
     * Being transient, this is false in a freshly loaded cache, so that cache is only saved again
     * after a change or a language reset.
     */
    private transient boolean isDirty;
    private String languageCode;

    private static final long serialVersionUID = 1;

    public PinnedCardListCache(String languageCode) {
        this.languageCode = languageCode;
        // A new cache starts dirty, so the first saveIfDirty writes it even while it is empty.
        this.isDirty = true;
    }

    /**
     * On a language mismatch, the cache takes the current language, drops every entry and marks
     * itself dirty so the emptied cache gets saved.
     */
    private void doLanguageCheck() {
        if (StringUtil.equals(languageCode, Lang.appLanguage())) {
            return;
        }
        L.w("Clearing cache because language changed.");
        languageCode = Lang.appLanguage();
        nestedMap.clear();
        isDirty = true;
    }

    public static PinnedCardListCache load() {
        Object o = FileUtil.loadObject(Env.statePath() + "/" + FILENAME);
        if (o == null) {
            L.w("Null result");
            return null;
        }
        if (!(o instanceof PinnedCardListCache)) {
            L.w("Bad type: " + o);
            return null;
        }
        PinnedCardListCache pinnedCardListCache = (PinnedCardListCache) o;
        // A cache saved under another language comes back already emptied and dirty.
        pinnedCardListCache.doLanguageCheck();
        return pinnedCardListCache;
    }

    public PinnedCardListItemData getItem(String lessonId, int model) {
        doLanguageCheck();
        return nestedMap.get(lessonId, model);
    }

    /**
     * Fetches the card by absolute index; when the lesson has no card there, nothing is stored and
     * null is returned.
     */
    public PinnedCardListItemData makeAndPutItem(LessonVo lesson, int model) {
        LessonCardVo card = lesson.getCardVoByAbsoluteIndex(model);
        PinnedCardListItemData data = null;
        if (card != null) {
            data = new PinnedCardListItemData(card.layoutValue(), card.pinnedCardListItemText(),
                    card.isTopCardInStack());
            makeAndPutItem(lesson.properties().id(), model, data);
        }
        return data;
    }

    public boolean removeItem(String lessonId, int model) {
        doLanguageCheck();
        return nestedMap.remove(lessonId, model);
    }

    public boolean saveIfDirty() {
        if (!isDirty) {
            return true;
        }
        // The flag is cleared before the write, so a failed save is not retried until another
        // change. Returning true covers the case where there was nothing to save.
        isDirty = false;
        return FileUtil.saveObject(this, Env.statePath() + "/" + FILENAME);
    }

    private void makeAndPutItem(String lessonId, int model, PinnedCardListItemData data) {
        doLanguageCheck();
        nestedMap.put(lessonId, model, data);
        isDirty = true;
    }
}
