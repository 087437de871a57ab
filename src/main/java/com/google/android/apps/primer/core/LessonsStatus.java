package com.google.android.apps.primer.core;

import com.google.android.apps.primer.util.FileUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the status of the lessons: queued new and updated lesson ids, the last seen ETag and
 * the update count.
 */

public class LessonsStatus implements Serializable {

    /**
     * load returns null for anything not read back as a LessonsStatus, which Lessons treats as
     * having no saved status.
     */
    public static final String FILENAME = "LessonsStatus_UID_2.ser";
    private static final long serialVersionUID = 2L;

    private Set<String> queuedNewIds = new HashSet<String>();
    private Set<String> queuedUpdatedIds = new HashSet<String>();
    private String lastEtag = "";

    private int updateCount;

    public LessonsStatus() {
    }

    public String lastEtag() {
        return lastEtag;
    }

    /**
     * The ETag and the update count are saved on every change. The queued sets are not.
     */
    public void setLastEtag(String s) {
        lastEtag = s;
        save();
    }

    public int updateCount() {
        return updateCount;
    }

    public void incrementUpdateCountAndSave() {
        updateCount++;
        save();
    }

    public boolean hasQueuedIds() {
        return !queuedNewIds().isEmpty() || !queuedUpdatedIds.isEmpty();
    }

    /**
     * Things that have been marked new since the last successful update run
     */
    public Set<String> queuedNewIds() {
        // Returns the live set, so callers can edit it directly and must call save() to keep the
        // change.
        return queuedNewIds;
    }

    /**
     * Things that have been marked updated since the last successful update run
     */
    public Set<String> queuedUpdatedIds() {
        return queuedUpdatedIds;
    }

    @Override
    public String toString() {
        String s = "[LessonsStatus]"
                + " queuedNewIds: " + queuedNewIds
                + " queuedUpdatedIds: " + queuedUpdatedIds
                + " lastEtag: " + lastEtag;
        return s;
    }

    public static LessonsStatus load() {
        Object obj = FileUtil.loadObject(Env.statePath() + "/" + FILENAME);
        LessonsStatus p = (obj instanceof LessonsStatus) ? (LessonsStatus) obj : null;
        return p;
    }

    /**
     * Save this instance as a serialized object to the app's state directory
     *
     * @return Whether the save succeeded or failed.
     */
    public boolean save() {
        // The result is ignored by setLastEtag and incrementUpdateCountAndSave, so a failed save
        // there goes unnoticed.
        return FileUtil.saveObject(this, Env.statePath() + "/" + FILENAME);
    }


}
