/*
 * Holds one account's profile, notification switches, skills, lessons and minicourses, and stores
 * them with Java serialization in a fixed file under Env.statePath(). Server data arrives through
 * applyServerUserData, which replaces fields and saves with the server's change time, or
 * mergeRemoteUserData, which only adds missing minicourses. Setters set isDirty when a value
 * changes; save clears it, and saveAndPush also queues an UPDATE_USER command. Legacy
 * customLessonSets are folded into minicourses by the migration method, which minicourses() runs
 * when its list is null. The segment and metadata JSON strings are parsed on demand into transient
 * value objects that their setters reset.
 */
package com.google.android.apps.primer.core.model;

import com.appspot.primer_api.primer.v1.model.UserBundleData;
import com.appspot.primer_api.primer.v1.model.UserData;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.core.Time;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwner;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;

/**
 * User data. Loaded from and pushed to the server, and also saved to the local filesystem.
 */
public class User implements Serializable {
  /**
   * Must match the value recorded in a saved file for Java deserialization to accept it.
   */
  private static final long serialVersionUID = 2L;
  private static final String FILENAME = "User_UID_2.ser";
  private static final String CACHED_IMAGE_FILENAME = "user_image.png";

  /**
   * Removes both the serialized user and the cached avatar image; the results of File.delete are
   * ignored, so missing files cause no error.
   */
  public static void delete() {
    new File(Env.statePath() + "/" + FILENAME).delete();
    new File(cachedImagePath()).delete();
  }

  public static String cachedImagePath() {
    return Env.statePath() + "/" + CACHED_IMAGE_FILENAME;
  }

  public static boolean hasSavedFile() {
    return new File(Env.statePath() + "/" + FILENAME).exists();
  }

  /**
   * Returns null, after logging what was read, when the file holds no User; transient fields come
   * back as false or null, so a loaded user is not dirty and its parsed caches are rebuilt lazily.
   */
  public static User load() {
    Object obj = FileUtil.loadObject(Env.statePath() + "/" + FILENAME);
    if (obj instanceof User) {
      return (User) obj;
    }
    L.e(obj != null ? obj.toString() : "null", true);
    return null;
  }

  private Time time = new Time();
  private String email;
  private transient boolean isDirty;
  private String cid;

  private String imageUrl;
  private String name;
  private String givenName;
  private Set<String> skills;
  private String gcmId;
  private List<String> mainCtaLessons;
  private List<String> customLessons;
  private List<CustomLessonSetVo> customLessonSets;
  private List<CustomLessonSetVo> minicourses;
  private String feedSnapshot;
  private String createdTimeString;
  private String segment;
  private String metadata;
  /**
   * Caches parsed from segment and metadata; transient, so they are never written to the file.
   */
  private transient UserSelectedSegmentVo selectedSegmentVo;
  private transient UserMetadataVo metadataVo;
  private boolean isPushOn;
  private boolean isEmailOn;

  public User(String email) {
    isDirty = false;
    this.email = email;
    skills = new HashSet<String>();
    mainCtaLessons = new ArrayList<String>();
    customLessons = new ArrayList<String>();
    customLessonSets = new ArrayList<CustomLessonSetVo>();
    minicourses = new ArrayList<>();
  }

  /**
   * An email mismatch is only logged, and the local email is kept; the setters below may mark the
   * user dirty, but the save at the end clears that again.
   */
  public void applyServerUserData(UserData ud) {
    if (!StringUtil.equals(email, ud.getEmail())) {
      if (ud.getEmail() == null) {
        L.w("email is null; shouldn't happen");
      } else {
        L.w("emails don't match; shouldn't happen");
      }
    }

    setEmailOn(ud.getEmailIsOn());
    setPushOn(ud.getPushIsOn());

    List<String> skills = ud.getSelectedSkills();
    // A list holding only "none" becomes an empty skill set; the removal changes the list that ud
    // returned.
    if (skills != null && skills.size() == 1 && skills.get(0).equals("none")) {
      skills.remove(0);
    }
    setSkills(skills == null ? null : new HashSet<>(skills));

    setMainCtaIds(ud.getDominantCta());
    setCustomLessons(ud.getCustomLessons());
    setCreatedTimeString(ud.getCreatedAt());
    setMetadata(ud.getMetadata());
    setSegment(ud.getSegment());
    // legacy; migrated to minicourses below
    customLessonSets = new ArrayList<>();
    if (ud.getCustomBundles() != null) {
      for (UserBundleData bd : ud.getCustomBundles()) {
        CustomLessonSetVo clsVo = CustomLessonSetVo.fromServerObject(bd);
        customLessonSets.add(clsVo);
      }
    }

    // Any minicourse entry not sent by the server is dropped here, unlike mergeRemoteUserData,
    // which keeps local entries.
    minicourses = new ArrayList<>();
    if (ud.getMinicourses() != null) {
      for (UserBundleData bd : ud.getMinicourses()) {
        CustomLessonSetVo clsVo = CustomLessonSetVo.fromServerObject(bd);
        minicourses.add(clsVo);
      }
    }
    // Moves each legacy bundle whose id is not already a minicourse into minicourses, then sets
    // customLessonSets to null.
    migrateCustomLessonSetsToMinicoursesIfNecessary();
    // Records the server's lastChanged as the local save time and clears isDirty.
    save(ud.getLastChanged());
  }

  /**
   * Linear search through minicourses(), which may first run the migration; returns null when no
   * entry has the id.
   */
  public CustomLessonSetVo getMinicourseById(String id) {
    for (CustomLessonSetVo clsVo : minicourses()) {
      if (StringUtil.equals(id, clsVo.id)) {
        return clsVo;
      }
    }
    return null;
  }

  public boolean hasMinicourse(String id) {
    CustomLessonSetVo clsVo = getMinicourseById(id);
    return clsVo != null;
  }

  /**
   * Marks the user dirty even when the skill was already present.
   */
  public void addSkill(String skillId) {
    if (skills == null) {
      skills = new HashSet<>();
    }
    skills.add(skillId);
    isDirty = true;
  }

  public void removeSkill(String skillId) {
    if (skills == null) {
      skills = new HashSet<>();
    }
    if (skills.remove(skillId)) {
      isDirty = true;
    }
  }

  public void setDisplayName(String s) {
    if (!StringUtil.equals(name, s)) {
      isDirty = true;
    }
    name = s;
  }

  public void setGivenName(String s) {
    if (!StringUtil.equals(givenName, s)) {
      isDirty = true;
    }
    givenName = s;
  }

  public String displayName() {
    return name;
  }

  public String givenName() {
    return givenName;
  }

  public void setAvatarUrl(String s) {
    if (!StringUtil.equals(imageUrl, s)) {
      isDirty = true;
    }
    imageUrl = s;
  }

  public String avatarUrl() {
    return imageUrl;
  }

  public void setCid(String cid) {
    if (!StringUtil.equals(this.cid, cid)) {
      isDirty = true;
    }
    this.cid = cid;
  }

  public String cid() {
    return cid;
  }

  public void setGcmId(String gcmId) {
    if (!StringUtil.equals(this.gcmId, gcmId)) {
      isDirty = true;
    }
    this.gcmId = gcmId;
  }

  public String gcmId() {
    return gcmId;
  }

  public Set<String> skills() {
    if (skills == null) {
      skills = new HashSet<>();
    }
    return skills;
  }

  /**
   * A null set is stored as an empty one; the caller's set is kept itself, not copied.
   */
  public void setSkills(Set<String> skills) {
    if (skills == null) {
      skills = new HashSet<>();
    }
    if (!Util.equals(this.skills, skills)) {
      isDirty = true;
    }
    this.skills = skills;
  }

  /**
   * Treats the first entry as the main id; returns null when the list is null or empty.
   */
  public String mainCtaId() {
    if (mainCtaLessons == null || mainCtaLessons.isEmpty()) {
      return null;
    }
    return mainCtaLessons.get(0);
  }

  public List<String> mainCtaIds() {
    if (mainCtaLessons == null) {
      mainCtaLessons = new ArrayList<>();
    }
    return mainCtaLessons;
  }

  /**
   * Replaces the whole list with one element. The previous contents are copied first, because
   * clear() would otherwise empty the list being compared against; for example ["a","b"] set to
   * "a" becomes ["a"], which differs, so the user becomes dirty.
   */
  public void setMainCtaId(String mainCtaId) {
    List<String> prev = mainCtaLessons != null ? new ArrayList<>(mainCtaLessons) : null;
    if (mainCtaLessons == null) {
      mainCtaLessons = new ArrayList<>();
    }
    mainCtaLessons.clear();
    mainCtaLessons.add(mainCtaId);
    if (!Util.equals(mainCtaLessons, prev)) {
      isDirty = true;
    }
  }

  /**
   * Stores the passed list directly, so later changes by the caller show up here.
   */
  public void setMainCtaIds(List<String> mainCtaIds) {
    if (mainCtaIds == null) {
      mainCtaIds = new ArrayList<>();
    }
    if (!Util.equals(mainCtaLessons, mainCtaIds)) {
      isDirty = true;
    }
    mainCtaLessons = mainCtaIds;
  }

  public List<String> customLessons() {
    if (customLessons == null) {
      customLessons = new ArrayList<>();
    }
    return customLessons;
  }

  public void setCustomLessons(List<String> lessonIds) {
    if (lessonIds == null) {
      lessonIds = new ArrayList<>();
    }
    // Calling customLessons() replaces a null field with an empty list before comparing.
    if (!Util.equals(customLessons(), lessonIds)) {
      isDirty = true;
    }
    customLessons = lessonIds;
  }

  public List<CustomLessonSetVo> customLessonSets() {
    return customLessonSets;
  }

  /**
   * Parses createdTimeString as UTC in the form yyyy-MM-dd'T'HH:mm:ss; text after the seconds is
   * ignored by parse(String), and a string that cannot be parsed is reported to Fa and yields
   * null.
   */
  public Date createdDateUtc() {
    Date date = null;
    if (createdTimeString == null) {
      return null;
    }

    try {
      DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      sdf.setTimeZone(new SimpleTimeZone(SimpleTimeZone.UTC_TIME, "UTC"));
      date = sdf.parse(createdTimeString);
    } catch (ParseException e) {
      Fa.get().exception(e);
    }
    return date;
  }

  public int[] createdYearMonthDay() {
    Date date = createdDateUtc();
    if (date == null) {
      return null;
    }
    return Util.dateToYearMonthDay(date);
  }

  public String createdTimeString() {
    return createdTimeString;
  }

  /**
   * Marks the user dirty even when the value is unchanged.
   */
  private void setCreatedTimeString(String s) {
    createdTimeString = s;
    setDirty();
  }

  public String metadata() {
    return metadata;
  }

  /**
   * Parses on first use; if fromJson returns null, parsing is tried again on the next call.
   */
  public UserMetadataVo metadataVo() {
    if (metadataVo == null) {
      metadataVo = UserMetadataVo.fromJson(metadata);
    }
    return metadataVo;
  }

  /**
   * An unchanged string returns early and keeps the cached metadataVo; otherwise the cache is
   * cleared so the next metadataVo() call parses again.
   */
  public void setMetadata(String metadata) {
    if (StringUtil.equals(metadata, this.metadata)) {
      return;
    }
    this.metadata = metadata;
    metadataVo = null;
    setDirty();
  }

  /**
   * Unlike setMetadata, always marks dirty and clears the cache, even for the same value.
   */
  public void setSegment(String segment) {
    this.segment = segment;
    selectedSegmentVo = null;
    setDirty();
  }

  public String segment() {
    return segment;
  }

  public UserSelectedSegmentVo selectedSegmentVo() {
    if (selectedSegmentVo == null) {
      selectedSegmentVo = UserSelectedSegmentVo.fromJson(segment);
    }
    return selectedSegmentVo;
  }

  /**
   * Transitional function to migrate customLessonSets to minicourses.
   */
  public void migrateCustomLessonSetsToMinicoursesIfNecessary() {
    // Running it again is harmless: after the first run customLessonSets is null, so later calls
    // only create minicourses if that list is null.
    if (minicourses == null) {
      minicourses = new ArrayList<>();
      isDirty = true;
    }

    if (customLessonSets != null) {
      for (CustomLessonSetVo clsVo : customLessonSets) {
        // hasMinicourse reads minicourses(), which is non-null by now, so no recursive migration
        // starts.
        if (hasMinicourse(clsVo.id)) {
          // don't add new minicourse if we already have a minicourse w/ this id.
          continue;
        }
        CustomLessonSetVo cpy = new CustomLessonSetVo(clsVo);
        // Gives the copy its latest timestamp so it takes its place in the recency order of
        // getSortedMinicourses.
        cpy.lastTouchedTime = cpy.getMostRecentTimestamp();
        minicourses.add(cpy);
      }
      customLessonSets = null; // clear legacy
      isDirty = true;
    }
  }

  public List<CustomLessonSetVo> minicourses() {
    if (minicourses == null) {
      migrateCustomLessonSetsToMinicoursesIfNecessary();
    }
    return minicourses;
  }

  /**
   * Keeps only minicourses that Global's lessonsVo knows, then sorts by lastTouchedTime
   * descending, e.g. 5, 9, 7 become 9, 7, 5. The list is new, but its elements are the stored
   * objects.
   */
  public List<CustomLessonSetVo> getSortedMinicourses() {
    List<CustomLessonSetVo> installedCourses = new ArrayList<>();
    for (CustomLessonSetVo clsVo : minicourses()) {
      if (Global.get().lessonsVo().getMinicourseVoById(clsVo.id) == null) {
        // skip minicourses that aren't installed
        continue;
      }
      installedCourses.add(clsVo);
    }
    Collections.sort(
        installedCourses,
        (o1, o2) -> {
          // note: the comparison is inverted to sort
          // the most recently used at the top
          if (o2.lastTouchedTime < o1.lastTouchedTime) {
            return -1;
          } else if (o2.lastTouchedTime == o1.lastTouchedTime) {
            return 0;
          } else {
            return 1;
          }
        });
    return installedCourses;
  }

  /**
   * Returns an empty list when no model is loaded; otherwise keeps the recency order and drops
   * minicourses whose lessons are all complete.
   */
  public List<String> getSortedInProgressMinicourseIds() {
    List<CustomLessonSetVo> minicourses = getSortedMinicourses();
    List<String> ids = new ArrayList<>();
    if (Global.get().model() == null) {
      return ids;
    }
    List<CustomLessonSetVo> filtered = new ArrayList<>();
    for (CustomLessonSetVo clsVo : minicourses) {
      if (Global.get().model().userLessons().areLessonsInMinicourseComplete(clsVo.id)) {
        continue;
      }
      filtered.add(clsVo);
    }
    for (CustomLessonSetVo clsVo : filtered) {
      ids.add(clsVo.id);
    }
    return ids;
  }

  /**
   * Returns the most recently touched installed minicourse that still has incomplete lessons, or
   * null when there is none.
   */
  public CustomLessonSetVo getLastTouchedInProgressMinicourse() {
    List<CustomLessonSetVo> minicourses = getSortedMinicourses();
    for (CustomLessonSetVo clsVo : minicourses) {
      if (!Global.get()
          .model()
          .userLessons()
          .areLessonsInMinicourseComplete(clsVo.id)) {
        return clsVo;
      }
    }
    return null;
  }

  public Time time() {
    return time;
  }

  public boolean isEmailOn() {
    return isEmailOn;
  }

  public boolean isPushOn() {
    return isPushOn;
  }

  public boolean isDirty() {
    return isDirty;
  }

  public String email() {
    return email;
  }

  public void setDirty() {
    isDirty = true;
  }

  /**
   * A negative lastChangeSeconds, such as -1, leaves the recorded local save time unchanged; the
   * result is FileUtil's success flag.
   */
  public boolean save(long lastChangeSeconds) {
    isDirty = false;
    if (lastChangeSeconds > -1) {
      time.setLastLocalSaved(lastChangeSeconds);
    }
    return FileUtil.saveObject(this, Env.statePath() + "/" + FILENAME);
  }

  public boolean save() {
    // Seconds since the epoch, the same unit that save(long) records.
    long now = System.currentTimeMillis() / 1000;
    return save(now);
  }

  /**
   * Writes locally first, then queues the server update and pushes user property notifications.
   */
  public void saveAndPush() {
    save();
    Global.get().serviceScheduler().addCommand(ServiceScheduler.Command.Type.UPDATE_USER);
    Fa.get().pushUserPropertyNotifications();
  }

  /**
   * Creates an entry for an unknown id so the touch time is never lost; always marks the user
   * dirty.
   */
  public void setMinicourseTouchedTime(String id, long timestamp) {
    CustomLessonSetVo clsVo = getMinicourseById(id);
    if (clsVo == null) {
      clsVo = new CustomLessonSetVo(id);
      minicourses().add(clsVo);
    }
    clsVo.lastTouchedTime = timestamp;
    isDirty = true;
  }

  public void setPushOn(boolean pushOn) {
    if (isPushOn != pushOn) {
      isDirty = true;
    }
    isPushOn = pushOn;
  }

  public void setEmailOn(boolean emailOn) {
    if (isEmailOn != emailOn) {
      isDirty = true;
    }
    isEmailOn = emailOn;
  }

  /**
   * Adds only the server minicourses whose bundle id is missing locally; existing entries and all
   * other fields stay as they are.
   */
  public void mergeRemoteUserData(UserData ud) {
    if (ud.getMinicourses() == null) {
      return;
    }

    for (UserBundleData d : ud.getMinicourses()) {
      if (getMinicourseById(d.getBundleId()) != null) {
        continue;
      }
      CustomLessonSetVo clsVo = CustomLessonSetVo.fromServerObject(d);
      minicourses().add(clsVo);
      isDirty = true;
    }
  }

  /**
   * Fills the creation time only when none is stored, and saves without changing the recorded save
   * time.
   */
  public void setLocalCreatedIfNecessary(UserData ud) {
    if (StringUtil.hasContent(createdTimeString)) {
      return;
    }
    createdTimeString = ud.getCreatedAt();
    save(-1);
  }

  @Override
  public String toString() {
    // Reads the minicourses and customLessonSets fields directly, so printing never runs the
    // migration, though mainCtaIds() may create an empty list.
    return "\n[User]"
        + "\nemail: "
        + StringUtil.truncatedString(email)
        + "\ncid: "
        + StringUtil.truncatedString(cid)
        + "\nname: "
        + StringUtil.truncatedString(name)
        + "\ngivenName: "
        + StringUtil.truncatedString(givenName)
        + "\navatarUrl: "
        + avatarUrl()
        + "\ngcmId: "
        + StringUtil.truncatedString(gcmId)
        + "\ncreated: "
        + StringUtil.nullToEmpty(createdTimeString)
        + "\nsegment: "
        + segment
        + "\nmainCtaIds: "
        + mainCtaIds()
        + "\nminicourses: "
        + minicourses
        + "\ncustomLessonSets: "
        + customLessonSets
        + "\nmetadata: "
        + metadata
        + "\nisEmailOn: "
        + isEmailOn
        + "\nisPushOn: "
        + isPushOn;
  }

  public void updateValuesFromDeviceOwner(DeviceOwner activeDeviceOwner) {
    if (activeDeviceOwner == null) {
      return;
    }
    setGivenName(activeDeviceOwner.givenName());
  }

  /**
   * Copies every collection and each minicourse object so the copy can be changed on its own. It
   * starts with a new Time and empty caches, and the setters used here mark it dirty whenever a
   * copied value is not null.
   */
  public User makeCopy() {
    User u = new User(email);
    u.setDisplayName(displayName());
    u.setGivenName(givenName);
    u.setAvatarUrl(avatarUrl());
    u.cid = cid;

    if (skills != null) {
      u.skills = new HashSet<>(skills);
    }
    if (mainCtaLessons != null) {
      u.mainCtaLessons = new ArrayList<>(mainCtaLessons);
    }
    if (customLessons != null) {
      u.customLessons = new ArrayList<>(customLessons);
    }
    if (customLessonSets != null) {
      u.customLessonSets = new ArrayList<>();
      for (CustomLessonSetVo clsVo : customLessonSets) {
        u.customLessonSets.add(new CustomLessonSetVo(clsVo));
      }
    }
    if (minicourses != null) {
      u.minicourses = new ArrayList<>();
      for (CustomLessonSetVo clsVo : minicourses) {
        u.minicourses.add(new CustomLessonSetVo(clsVo));
      }
    }
    u.createdTimeString = createdTimeString;
    u.feedSnapshot = feedSnapshot;
    u.metadata = metadata;
    u.segment = segment;
    u.isPushOn = isPushOn;
    u.isEmailOn = isEmailOn;
    u.gcmId = gcmId;
    return u;
  }
}
