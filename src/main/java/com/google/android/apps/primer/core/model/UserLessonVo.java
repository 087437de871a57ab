/*
 * Holds one learner's state in a lesson: a cursor measured against a total, a sentiment, pinned
 * items, answers for each interaction, and start, access and completion timestamps. It is written
 * with Java serialization to a separate file for each lesson under the state directory. Setters
 * change a field only when the new value differs, and then raise a transient dirty flag. save
 * clears that flag, stamps the local save time and writes the file. push queues an UPDATE_LESSON
 * command by lesson id. Static helpers turn server JSON into an answer map or a current/total
 * pair, and load reads a saved file and upgrades pinned items stored in an older layout.
 */
package com.google.android.apps.primer.core.model;

import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.core.Time;
import com.google.android.apps.primer.ix.vos.answer.AnswerVo;
import com.google.android.apps.primer.ix.vos.answer.LeftRightAnswerVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerVo;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A user's state in a lesson. Besides holding that state, this class also
 * persists it to a local file and schedules pushes of it to the server.
 */
public class UserLessonVo implements Serializable {
    private static final long serialVersionUID = 3L;
    private static final String SUBDIR = "userlessons";

    /**
     * Sorts lessons by lastTouchedTime, most recent first: a lesson touched at 200 comes before
     * one touched at 100.
     */
    public transient static final Comparator<UserLessonVo>
            lastTouchedComparator = new Comparator<UserLessonVo>() {
        @Override public int compare(UserLessonVo ul1, UserLessonVo ul2) {
            return Long.valueOf(ul2.lastTouchedTime()).compareTo(ul1
                    .lastTouchedTime());
        }
    };

    // general state
    private String lessonId;
    private int cursor;
    private int total;
    private int sentiment;
    private PinnedVo pinnedVo;

    private Map<String, AnswerVo> answers; // key is interactionId

    private long startedTime;
    private long lastAccessedTime;
    private long completedTime;

    private Time time;

    private int version;
    /**
     * Transient, so it is not written to the file; a freshly deserialized object starts with the
     * flag false.
     */
    private transient boolean isDirty;

    /**
     * Cursor, sentiment, version and all three timestamps start at zero, so lastTouchedTime is 0
     * until a time is set.
     */
    public UserLessonVo(String lessonId, int total) {
        this.lessonId = lessonId;
        this.total = total;
        this.pinnedVo = new PinnedVo();
        this.answers = new HashMap();
        this.time = new Time();
    }

    /**
     * Removes the whole userlessons directory, so every lesson's saved state goes, not just this
     * one's.
     */
    public static void deleteFiles() {
        FileUtil.deleteRecursive(new File(userLessonsPath()));
    }

    /**
     * The file name embeds serialVersionUID, so a file saved under a different UID value is never
     * found by load. For example, lesson id abc gives userlessons/UserLesson_UID_3_abc.ser.
     */
    private static String filePathFor(String lessonId) {
        String file = "UserLesson_UID_" + serialVersionUID + "_" + lessonId +
                ".ser";
        return userLessonsPath() + "/" + file;
    }

    public static UserLessonVo load(String lessonId){
        Object o = FileUtil.loadObject(filePathFor(lessonId));
        // instanceof is false for null, so a missing file and an object of another type both give
        // null here.
        if(!(o instanceof UserLessonVo)){
            return null;
        }

        UserLessonVo ul = (UserLessonVo) o;
        // Files saved without pinned data get an empty PinnedVo, so callers can rely on pinnedVo()
        // being non-null.
        if(ul.pinnedVo == null){
            ul.pinnedVo = new PinnedVo();
        }
        // A null newItems marks the older item layout. The conversion stamps items using
        // lastAccessedTime(), which falls back to the start or completion time. The converted form
        // stays in memory and reaches disk only on the next save.
        boolean isConvertFromOldItemsFormat = ul.pinnedVo.newItems() == null;
        if(isConvertFromOldItemsFormat){
            Map<Integer, PinnedVo.ItemVo> items =
                    PinnedVo.makeMapUsingOldFormatItems(ul.pinnedVo.items(),
                        ul.lastAccessedTime());
            ul.pinnedVo.setNewItems(items);
        }
        return ul;
    }

    /**
     * Expects a JSON array of objects. It returns null for null input, a syntax error or JSON
     * null; otherwise it returns a map, which may be empty. An entry is skipped if interactionId
     * or type is not a non-empty string, if the type is unknown, or if its factory returns null.
     * With a repeated interactionId, the later entry wins.
     */
    public static Map<String, AnswerVo>
    parseAnswersJsonString(String json) {
        if(json == null){
            return null;
        }
        Type typeOfObjectsMap = new TypeToken<Map<String, Object>[]>() {
        }.getType();
        Map<String, Object>[] mapsFromJson;

        try{
            mapsFromJson = new Gson().fromJson(json, typeOfObjectsMap);
        } catch(JsonSyntaxException e){
            L.e("Parse error: " + json);
            return null;
        }

        if(mapsFromJson == null){
            return null;
        }

        Map<String, AnswerVo> answers = new HashMap();
        for(Map<String, Object> m : mapsFromJson){
            Object prop = m.get("interactionId");
            if(prop == null || !(prop instanceof String)
                    || ((String) prop).length() <= 0){
                L.e("bad value for interactionId: " + prop);
                continue;
            }
            String interactionId = (String) prop;

            prop = m.get("type");
            String type = null;
            if(prop != null && prop instanceof String &&
                    ((String) prop).length() > 0){
                type = (String) prop;
            } else{
                L.e("bad value for type: " + prop);
                continue;
            }

            AnswerVo a = null;
            switch(type){
                case "answers":
                    a = QuestAnswerVo.fromJsonMap(m);
                    if(a == null){
                        L.e("invalid 'answers' object: " + m);
                        continue;
                    }
                    break;
                case "leftright":
                    a = LeftRightAnswerVo.fromJsonMap(m);
                    if(a == null){
                        L.e("invalid 'leftright' object: " + m);
                        continue;
                    }
                    break;
                default:
                    L.e("unsupported type? " + type);
                    // move to the next answer.
                    continue;
            }
            if(a != null){
                answers.put(interactionId, a);
            }
        }
        return answers;
    }

    /**
     * Returns {current, total}, such as {3, 10} for {"current":3,"total":10}. It returns null if
     * either key is missing, if the JSON is null, or if any value cannot be read as an Integer. A
     * non-integral value makes Gson throw, and that exception is caught below.
     */
    public static int[] parseProgressPropertiesFromJsonString(String json){
        if(json == null){
            return null;
        }
        Type mapIntegerType = new TypeToken<Map<String, Integer>>() {}.getType();
        Map<String, Integer> m;
        try{
            m = new Gson().fromJson(json, mapIntegerType);
        } catch(Exception e){
            L.e("parse error " + json + " - " + e, true);
            return null;
        }
        if(m == null){
            return null;
        }

        Object prop = m.get("current");
        Object prop2 = m.get("total");
        if(!(prop instanceof Integer) || !(prop2 instanceof Integer)){
            L.w(" bad data for progress or total property: " +
                    json);
            return null;
        }else {
            return new int[]{(int)prop, (int)prop2};
        }
    }

    private static String userLessonsPath() {
        String filesDir = Env.statePath();
        return filesDir + "/" + SUBDIR;
    }

    /**
     * Returns a fraction in 0..1, not 0..100: cursor 3 of total 10 gives 0.3, and cursor 12 is
     * capped to 1. A total of 0 gives 0.
     */
    public float absolutePercent() {
        if(total == 0){
            return 0;
        }
        float d = Math.min(cursor / (float)total, 1);
        return d;
    }

    public Map<String, AnswerVo> answers() {
        return answers;
    }

    /**
     * Each entry is turned into a map by its AnswerVo, with the key passed in. The array order
     * follows HashMap iteration, so it is not stable between runs. An empty map gives "[]".
     */
    public String answersAsJsonString(){
        String[] interactionIds = answers.keySet().toArray(new
                String[answers.size()]);
        List<Map<String, Object>> vals = new ArrayList<>();
        for(int i = 0; i < answers.size(); i++){
            String interactionId = interactionIds[i];
            AnswerVo a = answers.get(interactionId);
            vals.add(a.asJsonMap(interactionId));
        }
        return new Gson().toJson(vals);
    }

    public float apparentPercent() {
        return apparentPercent(cursor);
    }

    public long completedTime() {
        return completedTime;
    }

    public int cursor() {
        return cursor;
    }

    /**
     * A nonzero completion time counts as complete whatever the cursor. Otherwise the total must
     * be positive and the cursor must reach it, so total 0 with cursor 0 is not complete.
     */
    public boolean isComplete() {
        if(completedTime > 0){
            return true;
        }
        if(total <= 0){
            return false;
        }
        return cursor >= total;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public long lastAccessedTime() {
        // Only a zero value triggers the fallback. Unlike lastTouchedTime, a set but older access
        // time is returned as is.
        if(lastAccessedTime == 0){
            return Math.max(startedTime, completedTime);
        }
        return lastAccessedTime;
    }

    /**
     * Returns the most recent time the user touched this user lesson in one
     * way or the other (update, start, finish).
     */
    public long lastTouchedTime(){
        // Takes the largest of the three times. With started 50, accessed 40 and completed 0, this
        // gives 50, while lastAccessedTime() gives 40.
        long out = startedTime;
        if(lastAccessedTime > out){
            out = lastAccessedTime;
        }
        if(completedTime > out){
            out = completedTime;
        }
        return out;
    }

    public String lessonId() {
        return lessonId;
    }

    public PinnedVo pinnedVo() {
        return pinnedVo;
    }

    /**
     * Merges into the existing map, replacing entries that share an interactionId. A parse failure
     * leaves the map unchanged, and the dirty flag is not touched.
     */
    public void populateAnswersFromJsonString(String json){
        Map<String, AnswerVo> answersMap = parseAnswersJsonString(json);
        if(answersMap != null){
            answers.putAll(answersMap);
        }
    }

    /**
     * Populates the pinned cards from the given json strings.
     */
    public void populatePinnedCardsUsingJson(String csoPinned,
            String attScheduledItemsJson){
        // The lesson's latest touch time is handed to PinnedVo alongside the two JSON strings.
        pinnedVo.populateUsingJson(csoPinned, attScheduledItemsJson,
                lastTouchedTime());
    }

    public UserProgressType progressType() {
        return isComplete() ? UserProgressType.COMPLETE: UserProgressType
                .IN_PROGRESS;
    }

    public void push(){
        // Only the lesson id is queued, not this object; saveAndPush writes the file before
        // queuing.
        Global.get().serviceScheduler().addCommand(
                ServiceScheduler.Command.Type.UPDATE_LESSON, lessonId());
    }

    public boolean save(){
        // Timestamps here are whole seconds since the epoch, the same unit setCompletedTimeNow
        // uses.
        return save(System.currentTimeMillis() / 1000);
    }

    /**
     * The boolean from save is ignored, so the push is queued even when the write fails.
     */
    public void saveAndPush(){
        save();
        push();
    }

    public int sentiment() {
        return sentiment;
    }

    public void setCompletedTime(long completedAt) {
        // The equality check keeps an unchanged value from raising the dirty flag; the other
        // setters follow the same pattern.
        if(this.completedTime == completedAt){
            return;
        }
        this.completedTime = completedAt;
        isDirty = true;
    }

    public void setCompletedTimeNow() {
        setCompletedTime(System.currentTimeMillis() / 1000);
    }

    public void setCursor(int cursor) {
        if(cursor == this.cursor){
            return;
        }
        this.cursor = cursor;
        isDirty = true;
    }

    /**
     * Changes made through answers(), pinnedVo() or the populate methods do not raise the flag
     * themselves, so they need this call to be flagged.
     */
    public void setDirty() {
        isDirty = true;
    }

    public void setLastAccessedTime(long at) {
        if(lastAccessedTime == at){
            return;
        }
        this.lastAccessedTime = at;
        isDirty = true;
    }

    public void setSentiment(int sentiment) {
        if(this.sentiment == sentiment){
            return;
        }
        this.sentiment = sentiment;
        isDirty = true;
    }

    public void setStartedTime(long startedAt) {
        if(this.startedTime == startedAt){
            return;
        }
        this.startedTime = startedAt;
        isDirty = true;
    }

    public long startedTime() {
        return startedTime;
    }

    public Time time() {
        return time;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[UserLessonVo]").append(" lessonId: ").append(lessonId)
                .append(" cursor: ").append(cursor)
                .append(" total: ").append(total)
                .append(" pinned: ").append(pinnedVo)
                .append(" startedTime: ").append(startedTime)
                .append(" lastAccessedTime: ").append(lastAccessedTime)
                .append(" completedTime: ").append(completedTime)
                .append(" localLastSaved: ").append(time.lastLocalSaved());

        if(!answers.isEmpty()){
            sb.append(" answers: ");
            Set<Map.Entry<String,AnswerVo>> entrySet = answers.entrySet();
            for(Map.Entry<String,AnswerVo> e : entrySet){
                sb.append(e.getKey()).append(" = ").append(e.getValue())
                        .append(" | ");
            }
        }
        return sb.toString();
    }

    public int total() {
        return total;
    }

    /**
     * Returns the percent that the UI believes the progress represented by a
     * cursor value
     * @param cursor
     *            The cursor
     * @return Apparent progress
     */
    public float apparentPercent(int cursor) {
        // Computes (cursor + 1) / (total + 1), capped at 1. With total 4, cursor 0 gives 0.2,
        // cursor 3 gives 0.8 and cursor 4 gives 1.0, so progress shows from the first card. A
        // total of 0 gives 0.
        if(total == 0){
            return 0;
        }
        int base = total + 1;
        float d = Math.min((cursor+1) / (float)base, 1);
        return d;
    }

    /**
     * The pinned items and each answer are copied through their own makeCopy. The copy gets a
     * fresh Time, so the last local save time is not carried over, and it starts with the dirty
     * flag false.
     */
    public UserLessonVo makeCopy() {
        UserLessonVo p = new UserLessonVo(lessonId, total);
        p.total = total;
        p.cursor = cursor;
        p.sentiment = sentiment;
        p.startedTime = startedTime;
        p.lastAccessedTime = lastAccessedTime;
        p.completedTime = completedTime;
        p.version = version;

        p.pinnedVo = pinnedVo.makeCopy();
        for(String interactionId : answers.keySet()){
            p.answers.put(interactionId, answers.get(interactionId).makeCopy());
        }

        return p;
    }

    /**
     * Saves only locally to save snapshots. This also updates the last local
     * save time.
     *
     * @return the result of writing the file
     */
    public boolean save(long time) {
        // The flag is cleared and the save time stamped before writing, whatever the write
        // returns; the returned boolean is the only sign of a failed write.
        isDirty = false;
        this.time.setLastLocalSaved(time);
        return FileUtil.saveObject(this, filePathFor(lessonId));
    }
}
