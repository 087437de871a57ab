/*
 * Holds a person profile as a tree of parcelable records. The outer entity keeps scalar fields,
 * single nested records (age range, cover, image, name) and lists of records (organizations,
 * places lived, urls). Every class follows one scheme. A static map ties each external field name
 * to a Field carrying a numeric id, indicatedFields keeps the ids of the fields that were filled
 * in, and getFieldValue maps an id back to the member that holds it. equals and hashCode walk that
 * shared map, so only filled-in fields count toward identity. Writing to a Parcel is passed to
 * each class's helper, and createFromBytes rebuilds a whole person from marshalled Parcel bytes
 * through CREATOR.
 */
package com.google.android.gms.plus.internal.model.people;

import android.os.Parcel;

import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.response.FastSafeParcelableJsonResponse;
import com.google.android.gms.plus.model.people.Person;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The outer record. Its field ids run from 2 to 29 with gaps at 10, 11, 13 and 17; getFieldValue
 * has no case for the gaps.
 */
public final class PersonEntity extends FastSafeParcelableJsonResponse implements Person {
  /**
   * Two integer bounds, max under id 2 and min under id 3. A bound left out of indicatedFields
   * keeps its member value, 0 from the public constructor, but equals and hashCode ignore it.
   */
  public static final class AgeRangeEntity extends FastSafeParcelableJsonResponse implements Person.AgeRange {
      public static final zzb CREATOR = new zzb();
      /**
       * Built once in the static block and shared by every instance. getFieldMappings hands out
       * this same map, so changing it changes field handling for all age ranges.
       */
      private static final HashMap<String, Field<?, ?>> fieldMappings;
      /**
       * A member whose id is absent here counts as unset, even if it holds a non-default value.
       */
      final Set<Integer> indicatedFields;
      final int mVersionCode;
      int mMax;
      int mMin;

      static {
          fieldMappings = new HashMap();
          fieldMappings.put("max", Field.forInteger("max", 2));
          fieldMappings.put("min", Field.forInteger("min", 3));
      }

      /**
       * Starts with no field marked as set, so two fresh instances are equal and both hash to 0.
       */
      public AgeRangeEntity() {
          this.mVersionCode = 1;
          this.indicatedFields = new HashSet();
      }

      /**
       * Keeps the given set itself rather than a copy, so later changes to that set by the caller
       * alter which fields count as set.
       */
      AgeRangeEntity(Set<Integer> indicatedFields, int versionCode, int max, int min) {
          this.indicatedFields = indicatedFields;
          this.mVersionCode = versionCode;
          this.mMax = max;
          this.mMin = min;
      }

      /**
       * Two age ranges match when each mapped field is set in both or unset in both, and every set
       * value is equal; unset values are never compared. For example, max=30 with only id 2 set
       * equals another max=30 whose min is 5 but not set. A null argument fails the instanceof
       * test and yields false.
       */
      @Override
      public boolean equals(Object obj) {
          boolean z = false;
          if (!(obj instanceof AgeRangeEntity)) {
              return false;
          }
          if (this == obj) {
              return true;
          }
          AgeRangeEntity ageRangeEntity = (AgeRangeEntity) obj;
          for (Field field : fieldMappings.values()) {
              if (isFieldSet(field)) {
                  if (!ageRangeEntity.isFieldSet(field)) {
                      return false;
                  }
                  if (!getFieldValue(field).equals(ageRangeEntity.getFieldValue(field))) {
                      return false;
                  }
              } else if (ageRangeEntity.isFieldSet(field)) {
                  return false;
              }
          }
          z = true;
          return z;
      }

      @Override
      public HashMap<String, Field<?, ?>> getFieldMappings() {
          return fieldMappings;
      }

      /**
       * Maps a Field back to its member by id and boxes the int, so the generic equals and
       * hashCode can call methods on the result. Any id other than 2 or 3 throws
       * IllegalStateException naming that id.
       */
      @Override
      protected Object getFieldValue(Field field) {
          switch (field.getSafeParcelableFieldId()) {
              case 2:
                  return Integer.valueOf(this.mMax);
              case 3:
                  return Integer.valueOf(this.mMin);
              default:
                  int safeParcelableFieldId = field.getSafeParcelableFieldId();
                  // The message is the fixed text followed by the offending id; 38 is only the
                  // builder's starting capacity.
                  throw new IllegalStateException(new StringBuilder(38).append("Unknown safe parcelable id=").append(safeParcelableFieldId).toString());
          }
      }

      /**
       * Adds the id plus the value's hash for each set field, skipping unset ones just as equals
       * does. Addition does not depend on order, so the HashMap's iteration order does not matter.
       * With only max=30 set the result is 0 + 2 + 30 = 32. The sum wraps silently on int
       * overflow.
       */
      @Override
      public int hashCode() {
          int i = 0;
          for (Field field : fieldMappings.values()) {
              if (isFieldSet(field)) {
                  i = (i + field.getSafeParcelableFieldId()) + getFieldValue(field).hashCode();
              }
          }
          return i;
      }

      /**
       * Returns true without checking any member.
       */
      @Override
      public boolean isDataValid() {
          return true;
      }

      /**
       * Boxes the Field's id and looks it up in indicatedFields. Equality, hashing and the
       * has-methods all rest on this membership test.
       */
      @Override
      protected boolean isFieldSet(Field field) {
          return this.indicatedFields.contains(Integer.valueOf(field.getSafeParcelableFieldId()));
      }

      /**
       * Passes this record, the destination Parcel and the flags to the static zza of the
       * CREATOR's class.
       */
      @Override
      public void writeToParcel(Parcel out, int flags) {
          zzb.zza(this, out, flags);
      }
  }

  /**
   * Cover record combining a nested CoverInfoEntity (id 2), a nested CoverPhotoEntity (id 3) and
   * an integer layout (id 4).
   */
  public static final class CoverEntity extends FastSafeParcelableJsonResponse implements Person.Cover {

      /**
       * Two integer image offsets, left under id 2 and top under id 3, held inside a cover record.
       */
      public static final class CoverInfoEntity extends FastSafeParcelableJsonResponse implements Person.Cover.CoverInfo {
          public static final zzd CREATOR = new zzd();
          private static final HashMap<String, Field<?, ?>> fieldMappings;
          final Set<Integer> indicatedFields;
          final int mVersionCode;
          int mLeftImageOffset;
          int mTopImageOffset;

          static {
              fieldMappings = new HashMap();
              fieldMappings.put("leftImageOffset", Field.forInteger("leftImageOffset", 2));
              fieldMappings.put("topImageOffset", Field.forInteger("topImageOffset", 3));
          }

          /**
           * A fresh instance has both offsets at 0 and neither marked set.
           */
          public CoverInfoEntity() {
              this.mVersionCode = 1;
              this.indicatedFields = new HashSet();
          }

          CoverInfoEntity(Set<Integer> indicatedFields, int versionCode, int leftImageOffset, int topImageOffset) {
              this.indicatedFields = indicatedFields;
              this.mVersionCode = versionCode;
              this.mLeftImageOffset = leftImageOffset;
              this.mTopImageOffset = topImageOffset;
          }

          /**
           * Follows the set-then-value rule. If left offset 0 is set on one side and unset on the
           * other, the result is false, even though both members hold 0.
           */
          @Override
          public boolean equals(Object obj) {
              boolean z = false;
              if (!(obj instanceof CoverInfoEntity)) {
                  return false;
              }
              if (this == obj) {
                  return true;
              }
              CoverInfoEntity coverInfoEntity = (CoverInfoEntity) obj;
              for (Field field : fieldMappings.values()) {
                  if (isFieldSet(field)) {
                      if (!coverInfoEntity.isFieldSet(field)) {
                          return false;
                      }
                      if (!getFieldValue(field).equals(coverInfoEntity.getFieldValue(field))) {
                          return false;
                      }
                  } else if (coverInfoEntity.isFieldSet(field)) {
                      return false;
                  }
              }
              z = true;
              return z;
          }

          @Override
          public HashMap<String, Field<?, ?>> getFieldMappings() {
              return fieldMappings;
          }

          /**
           * Any id other than 2 or 3 throws IllegalStateException.
           */
          @Override
          protected Object getFieldValue(Field field) {
              switch (field.getSafeParcelableFieldId()) {
                  case 2:
                      return Integer.valueOf(this.mLeftImageOffset);
                  case 3:
                      return Integer.valueOf(this.mTopImageOffset);
                  default:
                      int safeParcelableFieldId = field.getSafeParcelableFieldId();
                      throw new IllegalStateException(new StringBuilder(38).append("Unknown safe parcelable id=").append(safeParcelableFieldId).toString());
              }
          }

          /**
           * Example: left offset 0 and top offset 10 both set give (2 + 0) + (3 + 10) = 15.
           */
          @Override
          public int hashCode() {
              int i = 0;
              for (Field field : fieldMappings.values()) {
                  if (isFieldSet(field)) {
                      i = (i + field.getSafeParcelableFieldId()) + getFieldValue(field).hashCode();
                  }
              }
              return i;
          }

          @Override
          public boolean isDataValid() {
              return true;
          }

          @Override
          protected boolean isFieldSet(Field field) {
              return this.indicatedFields.contains(Integer.valueOf(field.getSafeParcelableFieldId()));
          }

          @Override
          public void writeToParcel(Parcel out, int flags) {
              zzd.zza(this, out, flags);
          }
      }

      /**
       * Photo record with an integer height (id 2), a string url (id 3) and an integer width (id
       * 4).
       */
      public static final class CoverPhotoEntity extends FastSafeParcelableJsonResponse implements Person.Cover.CoverPhoto {
          public static final zze CREATOR = new zze();
          private static final HashMap<String, Field<?, ?>> fieldMappings;
          final Set<Integer> indicatedFields;
          final int mVersionCode;
          int mHeight;
          String mUrl;
          int mWidth;

          static {
              fieldMappings = new HashMap();
              fieldMappings.put("height", Field.forInteger("height", 2));
              fieldMappings.put("url", Field.forString("url", 3));
              fieldMappings.put("width", Field.forInteger("width", 4));
          }

          public CoverPhotoEntity() {
              this.mVersionCode = 1;
              this.indicatedFields = new HashSet();
          }

          /**
           * Keeps the given set by reference; a url passed here only counts if id 3 is in that
           * set.
           */
          CoverPhotoEntity(Set<Integer> indicatedFields, int versionCode, int height, String url, int width) {
              this.indicatedFields = indicatedFields;
              this.mVersionCode = versionCode;
              this.mHeight = height;
              this.mUrl = url;
              this.mWidth = width;
          }

          /**
           * Strings are compared with String.equals, so two photos with distinct but equal url
           * strings still match when id 3 is set on both.
           */
          @Override
          public boolean equals(Object obj) {
              boolean z = false;
              if (!(obj instanceof CoverPhotoEntity)) {
                  return false;
              }
              if (this == obj) {
                  return true;
              }
              CoverPhotoEntity coverPhotoEntity = (CoverPhotoEntity) obj;
              for (Field field : fieldMappings.values()) {
                  if (isFieldSet(field)) {
                      if (!coverPhotoEntity.isFieldSet(field)) {
                          return false;
                      }
                      if (!getFieldValue(field).equals(coverPhotoEntity.getFieldValue(field))) {
                          return false;
                      }
                  } else if (coverPhotoEntity.isFieldSet(field)) {
                      return false;
                  }
              }
              z = true;
              return z;
          }

          @Override
          public HashMap<String, Field<?, ?>> getFieldMappings() {
              return fieldMappings;
          }

          /**
           * The url is returned as stored. equals and hashCode call methods on the returned value,
           * so they need a non-null url whenever id 3 is marked set.
           */
          @Override
          protected Object getFieldValue(Field field) {
              switch (field.getSafeParcelableFieldId()) {
                  case 2:
                      return Integer.valueOf(this.mHeight);
                  case 3:
                      return this.mUrl;
                  case 4:
                      return Integer.valueOf(this.mWidth);
                  default:
                      int safeParcelableFieldId = field.getSafeParcelableFieldId();
                      throw new IllegalStateException(new StringBuilder(38).append("Unknown safe parcelable id=").append(safeParcelableFieldId).toString());
              }
          }

          /**
           * Example: height 100 and width 200 set with the url unset give (2 + 100) + (4 + 200) =
           * 306.
           */
          @Override
          public int hashCode() {
              int i = 0;
              for (Field field : fieldMappings.values()) {
                  if (isFieldSet(field)) {
                      i = (i + field.getSafeParcelableFieldId()) + getFieldValue(field).hashCode();
                  }
              }
              return i;
          }

          @Override
          public boolean isDataValid() {
              return true;
          }

          @Override
          protected boolean isFieldSet(Field field) {
              return this.indicatedFields.contains(Integer.valueOf(field.getSafeParcelableFieldId()));
          }

          @Override
          public void writeToParcel(Parcel out, int flags) {
              zze.zza(this, out, flags);
          }
      }

      public static final zzc CREATOR = new zzc();
      private static final HashMap<String, Field<?, ?>> fieldMappings;
      final Set<Integer> indicatedFields;
      final int mVersionCode;
      /**
       * When id 2 is set, this is compared and hashed through CoverInfoEntity's own field-wise
       * equals and hashCode.
       */
      CoverInfoEntity mCoverInfo;
      CoverPhotoEntity mCoverPhoto;
      int mLayout;

      static {
          fieldMappings = new HashMap();
          fieldMappings.put("coverInfo", Field.forConcreteType("coverInfo", 2, CoverInfoEntity.class));
          fieldMappings.put("coverPhoto", Field.forConcreteType("coverPhoto", 3, CoverPhotoEntity.class));
          // Layout is held as an int. Its Field is built with a StringToIntConverter given the
          // single pair "banner" and 0.
          fieldMappings.put("layout", Field.withConverter("layout", 4, new StringToIntConverter().zzk("banner", 0), false));
      }

      public CoverEntity() {
          this.mVersionCode = 1;
          this.indicatedFields = new HashSet();
      }

      /**
       * Keeps the given nested records and set by reference. Changes made to them later through
       * other references show up in this cover's equals and hashCode.
       */
      CoverEntity(Set<Integer> indicatedFields, int versionCode, CoverInfoEntity coverInfo, CoverPhotoEntity coverPhoto, int layout) {
          this.indicatedFields = indicatedFields;
          this.mVersionCode = versionCode;
          this.mCoverInfo = coverInfo;
          this.mCoverPhoto = coverPhoto;
          this.mLayout = layout;
      }

      /**
       * Nested records are compared by their own field-wise equals, so two covers holding distinct
       * but equal CoverPhotoEntity objects still match.
       */
      @Override
      public boolean equals(Object obj) {
          boolean z = false;
          if (!(obj instanceof CoverEntity)) {
              return false;
          }
          if (this == obj) {
              return true;
          }
          CoverEntity coverEntity = (CoverEntity) obj;
          for (Field field : fieldMappings.values()) {
              if (isFieldSet(field)) {
                  if (!coverEntity.isFieldSet(field)) {
                      return false;
                  }
                  if (!getFieldValue(field).equals(coverEntity.getFieldValue(field))) {
                      return false;
                  }
              } else if (coverEntity.isFieldSet(field)) {
                  return false;
              }
          }
          z = true;
          return z;
      }

      @Override
      public HashMap<String, Field<?, ?>> getFieldMappings() {
          return fieldMappings;
      }

      /**
       * Returns the nested records as they are and boxes the layout. Ids other than 2, 3 and 4
       * throw IllegalStateException.
       */
      @Override
      protected Object getFieldValue(Field field) {
          switch (field.getSafeParcelableFieldId()) {
              case 2:
                  return this.mCoverInfo;
              case 3:
                  return this.mCoverPhoto;
              case 4:
                  return Integer.valueOf(this.mLayout);
              default:
                  int safeParcelableFieldId = field.getSafeParcelableFieldId();
                  throw new IllegalStateException(new StringBuilder(38).append("Unknown safe parcelable id=").append(safeParcelableFieldId).toString());
          }
      }

      /**
       * Nested records contribute their own field-sum hash. With only layout 0 set the result is 4
       * + 0 = 4.
       */
      @Override
      public int hashCode() {
          int i = 0;
          for (Field field : fieldMappings.values()) {
              if (isFieldSet(field)) {
                  i = (i + field.getSafeParcelableFieldId()) + getFieldValue(field).hashCode();
              }
          }
          return i;
      }

      @Override
      public boolean isDataValid() {
          return true;
      }

      @Override
      protected boolean isFieldSet(Field field) {
          return this.indicatedFields.contains(Integer.valueOf(field.getSafeParcelableFieldId()));
      }

      @Override
      public void writeToParcel(Parcel out, int flags) {
          zzc.zza(this, out, flags);
      }
  }

  /**
   * Image record with a single string url under id 2.
   */
  public static final class ImageEntity extends FastSafeParcelableJsonResponse implements Person.Image {
      public static final zzf CREATOR = new zzf();
      private static final HashMap<String, Field<?, ?>> fieldMappings;
      final Set<Integer> indicatedFields;
      final int mVersionCode;
      String mUrl;

      static {
          fieldMappings = new HashMap();
          fieldMappings.put("url", Field.forString("url", 2));
      }

      /**
       * Starts with the url null and id 2 unset.
       */
      public ImageEntity() {
          this.mVersionCode = 1;
          this.indicatedFields = new HashSet();
      }

      ImageEntity(Set<Integer> indicatedFields, int versionCode, String url) {
          this.indicatedFields = indicatedFields;
          this.mVersionCode = versionCode;
          this.mUrl = url;
      }

      /**
       * With one mapped field, two images match when both leave the url unset, or both set it to
       * equal strings.
       */
      @Override
      public boolean equals(Object obj) {
          boolean z = false;
          if (!(obj instanceof ImageEntity)) {
              return false;
          }
          if (this == obj) {
              return true;
          }
          ImageEntity imageEntity = (ImageEntity) obj;
          for (Field field : fieldMappings.values()) {
              if (isFieldSet(field)) {
                  if (!imageEntity.isFieldSet(field)) {
                      return false;
                  }
                  if (!getFieldValue(field).equals(imageEntity.getFieldValue(field))) {
                      return false;
                  }
              } else if (imageEntity.isFieldSet(field)) {
                  return false;
              }
          }
          z = true;
          return z;
      }

      @Override
      public HashMap<String, Field<?, ?>> getFieldMappings() {
          return fieldMappings;
      }

      /**
       * Only id 2 is valid here; every other id throws IllegalStateException.
       */
      @Override
      protected Object getFieldValue(Field field) {
          switch (field.getSafeParcelableFieldId()) {
              case 2:
                  return this.mUrl;
              default:
                  int safeParcelableFieldId = field.getSafeParcelableFieldId();
                  throw new IllegalStateException(new StringBuilder(38).append("Unknown safe parcelable id=").append(safeParcelableFieldId).toString());
          }
      }

      /**
       * Returns the member whether or not id 2 is marked set, so an image built with the public
       * constructor reads a null url.
       */
      @Override
      public String getUrl() {
          return this.mUrl;
      }

      /**
       * With the url set, this is 2 plus the string's hash; with nothing set, it is 0.
       */
      @Override
      public int hashCode() {
          int i = 0;
          for (Field field : fieldMappings.values()) {
              if (isFieldSet(field)) {
                  i = (i + field.getSafeParcelableFieldId()) + getFieldValue(field).hashCode();
              }
          }
          return i;
      }

      @Override
      public boolean isDataValid() {
          return true;
      }

      @Override
      protected boolean isFieldSet(Field field) {
          return this.indicatedFields.contains(Integer.valueOf(field.getSafeParcelableFieldId()));
      }

      @Override
      public void writeToParcel(Parcel out, int flags) {
          zzf.zza(this, out, flags);
      }
  }

  /**
   * Six string name parts under ids 2 through 7, assigned in the alphabetical order of their
   * names.
   */
  public static final class NameEntity extends FastSafeParcelableJsonResponse implements Person.Name {
      public static final zzg CREATOR = new zzg();
      private static final HashMap<String, Field<?, ?>> fieldMappings;
      final Set<Integer> indicatedFields;
      final int mVersionCode;
      String mFamilyName;
      String mFormatted;
      String mGivenName;
      String mHonorificPrefix;
      String mHonorificSuffix;
      String mMiddleName;

      static {
          fieldMappings = new HashMap();
          fieldMappings.put("familyName", Field.forString("familyName", 2));
          fieldMappings.put("formatted", Field.forString("formatted", 3));
          fieldMappings.put("givenName", Field.forString("givenName", 4));
          fieldMappings.put("honorificPrefix", Field.forString("honorificPrefix", 5));
          fieldMappings.put("honorificSuffix", Field.forString("honorificSuffix", 6));
          fieldMappings.put("middleName", Field.forString("middleName", 7));
      }

      /**
       * All six parts start null and unset.
       */
      public NameEntity() {
          this.mVersionCode = 1;
          this.indicatedFields = new HashSet();
      }

      NameEntity(Set<Integer> indicatedFields, int versionCode, String familyName, String formatted, String givenName, String honorificPrefix, String honorificSuffix, String middleName) {
          this.indicatedFields = indicatedFields;
          this.mVersionCode = versionCode;
          this.mFamilyName = familyName;
          this.mFormatted = formatted;
          this.mGivenName = givenName;
          this.mHonorificPrefix = honorificPrefix;
          this.mHonorificSuffix = honorificSuffix;
          this.mMiddleName = middleName;
      }

      /**
       * Each of the six parts must agree on set-ness, and set parts must be equal strings. A name
       * with only givenName set never equals one that also has familyName set.
       */
      @Override
      public boolean equals(Object obj) {
          boolean z = false;
          if (!(obj instanceof NameEntity)) {
              return false;
          }
          if (this == obj) {
              return true;
          }
          NameEntity nameEntity = (NameEntity) obj;
          for (Field field : fieldMappings.values()) {
              if (isFieldSet(field)) {
                  if (!nameEntity.isFieldSet(field)) {
                      return false;
                  }
                  if (!getFieldValue(field).equals(nameEntity.getFieldValue(field))) {
                      return false;
                  }
              } else if (nameEntity.isFieldSet(field)) {
                  return false;
              }
          }
          z = true;
          return z;
      }

      @Override
      public HashMap<String, Field<?, ?>> getFieldMappings() {
          return fieldMappings;
      }

      /**
       * Ids 2 to 7 map to familyName, formatted, givenName, honorificPrefix, honorificSuffix and
       * middleName in that order; other ids throw.
       */
      @Override
      protected Object getFieldValue(Field field) {
          switch (field.getSafeParcelableFieldId()) {
              case 2:
                  return this.mFamilyName;
              case 3:
                  return this.mFormatted;
              case 4:
                  return this.mGivenName;
              case 5:
                  return this.mHonorificPrefix;
              case 6:
                  return this.mHonorificSuffix;
              case 7:
                  return this.mMiddleName;
              default:
                  int safeParcelableFieldId = field.getSafeParcelableFieldId();
                  throw new IllegalStateException(new StringBuilder(38).append("Unknown safe parcelable id=").append(safeParcelableFieldId).toString());
          }
      }

      /**
       * Returns the member regardless of whether id 3 is set.
       */
      @Override
      public String getFormatted() {
          return this.mFormatted;
      }

      @Override
      public String getGivenName() {
          return this.mGivenName;
      }

      /**
       * Tests for id 4, the id the static block gives to givenName; the two must change together.
       */
      @Override
      public boolean hasGivenName() {
          return this.indicatedFields.contains(Integer.valueOf(4));
      }

      /**
       * Each set part adds its id and its string hash. Unset parts add nothing, even when their
       * member holds a string.
       */
      @Override
      public int hashCode() {
          int i = 0;
          for (Field field : fieldMappings.values()) {
              if (isFieldSet(field)) {
                  i = (i + field.getSafeParcelableFieldId()) + getFieldValue(field).hashCode();
              }
          }
          return i;
      }

      @Override
      public boolean isDataValid() {
          return true;
      }

      @Override
      protected boolean isFieldSet(Field field) {
          return this.indicatedFields.contains(Integer.valueOf(field.getSafeParcelableFieldId()));
      }

      @Override
      public void writeToParcel(Parcel out, int flags) {
          zzg.zza(this, out, flags);
      }
  }

  /**
   * Organization entry with seven string fields, a boolean primary flag (id 7) and an int type (id
   * 10).
   */
  public static final class OrganizationsEntity extends FastSafeParcelableJsonResponse implements Person.Organizations {
      public static final zzh CREATOR = new zzh();
      private static final HashMap<String, Field<?, ?>> fieldMappings;
      final Set<Integer> indicatedFields;
      final int mVersionCode;
      String mDepartment;
      String mDescription;
      String mEndDate;
      String mLocation;
      String mName;
      boolean mPrimary;
      String mStartDate;
      String mTitle;
      int mType;

      static {
          fieldMappings = new HashMap();
          fieldMappings.put("department", Field.forString("department", 2));
          fieldMappings.put("description", Field.forString("description", 3));
          fieldMappings.put("endDate", Field.forString("endDate", 4));
          fieldMappings.put("location", Field.forString("location", 5));
          fieldMappings.put("name", Field.forString("name", 6));
          fieldMappings.put("primary", Field.forBoolean("primary", 7));
          fieldMappings.put("startDate", Field.forString("startDate", 8));
          fieldMappings.put("title", Field.forString("title", 9));
          // Type is held as an int. Its converter is given the pairs "work" with 0 and "school"
          // with 1.
          fieldMappings.put("type", Field.withConverter("type", 10, new StringToIntConverter().zzk("work", 0).zzk("school", 1), false));
      }

      public OrganizationsEntity() {
          this.mVersionCode = 1;
          this.indicatedFields = new HashSet();
      }

      /**
       * Stores every argument as given. Whether each one counts is decided only by the supplied
       * set.
       */
      OrganizationsEntity(Set<Integer> indicatedFields, int versionCode, String department, String description, String endDate, String location, String name, boolean primary, String startDate, String title, int type) {
          this.indicatedFields = indicatedFields;
          this.mVersionCode = versionCode;
          this.mDepartment = department;
          this.mDescription = description;
          this.mEndDate = endDate;
          this.mLocation = location;
          this.mName = name;
          this.mPrimary = primary;
          this.mStartDate = startDate;
          this.mTitle = title;
          this.mType = type;
      }

      /**
       * The boolean and int fields are compared as boxed values, so primary=false set on both
       * sides matches, but primary=false set on one side only does not.
       */
      @Override
      public boolean equals(Object obj) {
          boolean z = false;
          if (!(obj instanceof OrganizationsEntity)) {
              return false;
          }
          if (this == obj) {
              return true;
          }
          OrganizationsEntity organizationsEntity = (OrganizationsEntity) obj;
          for (Field field : fieldMappings.values()) {
              if (isFieldSet(field)) {
                  if (!organizationsEntity.isFieldSet(field)) {
                      return false;
                  }
                  if (!getFieldValue(field).equals(organizationsEntity.getFieldValue(field))) {
                      return false;
                  }
              } else if (organizationsEntity.isFieldSet(field)) {
                  return false;
              }
          }
          z = true;
          return z;
      }

      @Override
      public HashMap<String, Field<?, ?>> getFieldMappings() {
          return fieldMappings;
      }

      /**
       * primary is boxed to Boolean and type to Integer, so the generic equals and hashCode can
       * treat every value as an object. Ids other than 2 to 10 throw.
       */
      @Override
      protected Object getFieldValue(Field field) {
          switch (field.getSafeParcelableFieldId()) {
              case 2:
                  return this.mDepartment;
              case 3:
                  return this.mDescription;
              case 4:
                  return this.mEndDate;
              case 5:
                  return this.mLocation;
              case 6:
                  return this.mName;
              case 7:
                  return Boolean.valueOf(this.mPrimary);
              case 8:
                  return this.mStartDate;
              case 9:
                  return this.mTitle;
              case 10:
                  return Integer.valueOf(this.mType);
              default:
                  int safeParcelableFieldId = field.getSafeParcelableFieldId();
                  throw new IllegalStateException(new StringBuilder(38).append("Unknown safe parcelable id=").append(safeParcelableFieldId).toString());
          }
      }

      /**
       * Example: only primary=true set gives 7 + Boolean.TRUE.hashCode() = 7 + 1231 = 1238.
       */
      @Override
      public int hashCode() {
          int i = 0;
          for (Field field : fieldMappings.values()) {
              if (isFieldSet(field)) {
                  i = (i + field.getSafeParcelableFieldId()) + getFieldValue(field).hashCode();
              }
          }
          return i;
      }

      @Override
      public boolean isDataValid() {
          return true;
      }

      @Override
      protected boolean isFieldSet(Field field) {
          return this.indicatedFields.contains(Integer.valueOf(field.getSafeParcelableFieldId()));
      }

      @Override
      public void writeToParcel(Parcel out, int flags) {
          zzh.zza(this, out, flags);
      }
  }

  /**
   * Place entry with a boolean primary flag under id 2 and a string value under id 3.
   */
  public static final class PlacesLivedEntity extends FastSafeParcelableJsonResponse implements Person.PlacesLived {
      public static final zzi CREATOR = new zzi();
      private static final HashMap<String, Field<?, ?>> fieldMappings;
      final Set<Integer> indicatedFields;
      final int mVersionCode;
      boolean mPrimary;
      String mValue;

      static {
          fieldMappings = new HashMap();
          fieldMappings.put("primary", Field.forBoolean("primary", 2));
          fieldMappings.put("value", Field.forString("value", 3));
      }

      public PlacesLivedEntity() {
          this.mVersionCode = 1;
          this.indicatedFields = new HashSet();
      }

      PlacesLivedEntity(Set<Integer> indicatedFields, int versionCode, boolean primary, String value) {
          this.indicatedFields = indicatedFields;
          this.mVersionCode = versionCode;
          this.mPrimary = primary;
          this.mValue = value;
      }

      /**
       * Both fields follow the set-then-value rule; a set value must be non-null, because equals
       * is called on it.
       */
      @Override
      public boolean equals(Object obj) {
          boolean z = false;
          if (!(obj instanceof PlacesLivedEntity)) {
              return false;
          }
          if (this == obj) {
              return true;
          }
          PlacesLivedEntity placesLivedEntity = (PlacesLivedEntity) obj;
          for (Field field : fieldMappings.values()) {
              if (isFieldSet(field)) {
                  if (!placesLivedEntity.isFieldSet(field)) {
                      return false;
                  }
                  if (!getFieldValue(field).equals(placesLivedEntity.getFieldValue(field))) {
                      return false;
                  }
              } else if (placesLivedEntity.isFieldSet(field)) {
                  return false;
              }
          }
          z = true;
          return z;
      }

      @Override
      public HashMap<String, Field<?, ?>> getFieldMappings() {
          return fieldMappings;
      }

      /**
       * Any id other than 2 or 3 throws IllegalStateException.
       */
      @Override
      protected Object getFieldValue(Field field) {
          switch (field.getSafeParcelableFieldId()) {
              case 2:
                  return Boolean.valueOf(this.mPrimary);
              case 3:
                  return this.mValue;
              default:
                  int safeParcelableFieldId = field.getSafeParcelableFieldId();
                  throw new IllegalStateException(new StringBuilder(38).append("Unknown safe parcelable id=").append(safeParcelableFieldId).toString());
          }
      }

      /**
       * Example: only primary=false set gives 2 + Boolean.FALSE.hashCode() = 2 + 1237 = 1239.
       */
      @Override
      public int hashCode() {
          int i = 0;
          for (Field field : fieldMappings.values()) {
              if (isFieldSet(field)) {
                  i = (i + field.getSafeParcelableFieldId()) + getFieldValue(field).hashCode();
              }
          }
          return i;
      }

      @Override
      public boolean isDataValid() {
          return true;
      }

      @Override
      protected boolean isFieldSet(Field field) {
          return this.indicatedFields.contains(Integer.valueOf(field.getSafeParcelableFieldId()));
      }

      @Override
      public void writeToParcel(Parcel out, int flags) {
          zzi.zza(this, out, flags);
      }
  }

  /**
   * Url entry whose ids start at 4: value is 4, label is 5 and type is 6. Ids 2 and 3 are not
   * mapped, and getFieldValue throws for them.
   */
  public static final class UrlsEntity extends FastSafeParcelableJsonResponse implements Person.Urls {
      public static final zzj CREATOR = new zzj();
      private static final HashMap<String, Field<?, ?>> fieldMappings;
      /**
       * Both constructors set this to 4, the id that the static block gives to value.
       */
      private final int mValueFieldId;
      final Set<Integer> indicatedFields;
      final int mVersionCode;
      int mType;
      String mValue;
      String mLabel;

      static {
          fieldMappings = new HashMap();
          fieldMappings.put("label", Field.forString("label", 5));
          // Type is held as an int. Its converter receives eight pairs, "home" through "website",
          // numbered 0 to 7.
          fieldMappings.put("type", Field.withConverter("type", 6, new StringToIntConverter().zzk("home", 0).zzk("work", 1).zzk("blog", 2).zzk("profile", 3).zzk("other", 4).zzk("otherProfile", 5).zzk("contributor", 6).zzk("website", 7), false));
          fieldMappings.put("value", Field.forString("value", 4));
      }

      public UrlsEntity() {
          this.mValueFieldId = 4;
          this.mVersionCode = 1;
          this.indicatedFields = new HashSet();
      }

      UrlsEntity(Set<Integer> indicatedFields, int versionCode, String label, int type, String value, int valueFieldId) {
          this.mValueFieldId = 4;
          this.indicatedFields = indicatedFields;
          this.mVersionCode = versionCode;
          this.mLabel = label;
          this.mType = type;
          this.mValue = value;
      }

      /**
       * A url entry with only value set never equals one that also has label set, even when the
       * values match.
       */
      @Override
      public boolean equals(Object obj) {
          boolean z = false;
          if (!(obj instanceof UrlsEntity)) {
              return false;
          }
          if (this == obj) {
              return true;
          }
          UrlsEntity urlsEntity = (UrlsEntity) obj;
          for (Field field : fieldMappings.values()) {
              if (isFieldSet(field)) {
                  if (!urlsEntity.isFieldSet(field)) {
                      return false;
                  }
                  if (!getFieldValue(field).equals(urlsEntity.getFieldValue(field))) {
                      return false;
                  }
              } else if (urlsEntity.isFieldSet(field)) {
                  return false;
              }
          }
          z = true;
          return z;
      }

      @Override
      public HashMap<String, Field<?, ?>> getFieldMappings() {
          return fieldMappings;
      }

      /**
       * Cases follow the ids 4, 5 and 6 from the static block rather than starting at 2.
       */
      @Override
      protected Object getFieldValue(Field field) {
          switch (field.getSafeParcelableFieldId()) {
              case 4:
                  return this.mValue;
              case 5:
                  return this.mLabel;
              case 6:
                  return Integer.valueOf(this.mType);
              default:
                  int safeParcelableFieldId = field.getSafeParcelableFieldId();
                  throw new IllegalStateException(new StringBuilder(38).append("Unknown safe parcelable id=").append(safeParcelableFieldId).toString());
          }
      }

      /**
       * Example: only type 7 set gives 6 + 7 = 13.
       */
      @Override
      public int hashCode() {
          int i = 0;
          for (Field field : fieldMappings.values()) {
              if (isFieldSet(field)) {
                  i = (i + field.getSafeParcelableFieldId()) + getFieldValue(field).hashCode();
              }
          }
          return i;
      }

      @Override
      public boolean isDataValid() {
          return true;
      }

      @Override
      protected boolean isFieldSet(Field field) {
          return this.indicatedFields.contains(Integer.valueOf(field.getSafeParcelableFieldId()));
      }

      @Override
      public void writeToParcel(Parcel out, int flags) {
          zzj.zza(this, out, flags);
      }

      // Safe parcelable id of the "value" field.
      @Deprecated
      public int getValueFieldId() {
          return 4;
      }
  }

  /**
   * Assigned in the static block; createFromBytes reads through it.
   */
  public static final zza CREATOR;
  /**
   * Holds the 24 field names of the outer record, each paired with the id that getFieldValue
   * switches on.
   */
  private static final HashMap<String, Field<?, ?>> fieldMappings;
  // Safe parcelable ids of the fields that hold a value.
  final Set<Integer> indicatedFields;
  /**
   * 1 for instances made with the no-argument constructor; otherwise whatever value the
   * package-private constructor receives.
   */
  final int mVersionCode;
  String mUrl;
  String mBraggingRights;
  int mPlusOneCount;
  AgeRangeEntity mAgeRange;
  String mAboutMe;
  String mBirthday;
  int mCircledByCount;
  CoverEntity mCover;
  String mCurrentLocation;
  String mDisplayName;
  int mGender;
  String mId;
  ImageEntity mImage;
  boolean mIsPlusUser;
  String mLanguage;
  NameEntity mName;
  String mNickname;
  int mObjectType;
  /**
   * Lists under ids 22, 23 and 28 are compared with List.equals, which checks size and order and
   * calls each element's equals; their hash is List.hashCode over the elements' field sums.
   */
  List<OrganizationsEntity> mOrganizations;
  List<PlacesLivedEntity> mPlacesLived;
  int mRelationshipStatus;
  String mTagline;
  List<UrlsEntity> mUrls;
  boolean mVerified;

  static {
      CREATOR = new zza();
      fieldMappings = new HashMap();
      fieldMappings.put("aboutMe", Field.forString("aboutMe", 2));
      fieldMappings.put("ageRange", Field.forConcreteType("ageRange", 3, AgeRangeEntity.class));
      fieldMappings.put("birthday", Field.forString("birthday", 4));
      fieldMappings.put("braggingRights", Field.forString("braggingRights", 5));
      fieldMappings.put("circledByCount", Field.forInteger("circledByCount", 6));
      fieldMappings.put("cover", Field.forConcreteType("cover", 7, CoverEntity.class));
      fieldMappings.put("currentLocation", Field.forString("currentLocation", 8));
      fieldMappings.put("displayName", Field.forString("displayName", 9));
      // Gender is held as an int. Its converter is given "male", "female" and "other" with 0, 1
      // and 2.
      fieldMappings.put("gender", Field.withConverter("gender", 12, new StringToIntConverter().zzk("male", 0).zzk("female", 1).zzk("other", 2), false));
      fieldMappings.put("id", Field.forString("id", 14));
      fieldMappings.put("image", Field.forConcreteType("image", 15, ImageEntity.class));
      fieldMappings.put("isPlusUser", Field.forBoolean("isPlusUser", 16));
      fieldMappings.put("language", Field.forString("language", 18));
      fieldMappings.put("name", Field.forConcreteType("name", 19, NameEntity.class));
      fieldMappings.put("nickname", Field.forString("nickname", 20));
      // Object type is held as an int, with "person" paired with 0 and "page" with 1.
      fieldMappings.put("objectType", Field.withConverter("objectType", 21, new StringToIntConverter().zzk("person", 0).zzk("page", 1), false));
      // List fields use forConcreteTypeArray with the element class, while single nested records
      // use forConcreteType.
      fieldMappings.put("organizations", Field.forConcreteTypeArray("organizations", 22, OrganizationsEntity.class));
      fieldMappings.put("placesLived", Field.forConcreteTypeArray("placesLived", 23, PlacesLivedEntity.class));
      fieldMappings.put("plusOneCount", Field.forInteger("plusOneCount", 24));
      // Relationship status is held as an int. Its converter receives nine pairs, numbered 0 to 8
      // in the order listed.
      fieldMappings.put("relationshipStatus", Field.withConverter("relationshipStatus", 25, new StringToIntConverter().zzk("single", 0).zzk("in_a_relationship", 1).zzk("engaged", 2).zzk("married", 3).zzk("its_complicated", 4).zzk("open_relationship", 5).zzk("widowed", 6).zzk("in_domestic_partnership", 7).zzk("in_civil_union", 8), false));
      fieldMappings.put("tagline", Field.forString("tagline", 26));
      fieldMappings.put("url", Field.forString("url", 27));
      fieldMappings.put("urls", Field.forConcreteTypeArray("urls", 28, UrlsEntity.class));
      fieldMappings.put("verified", Field.forBoolean("verified", 29));
  }

  /**
   * Every member starts at its Java default and no id is marked set, so an empty person hashes to
   * 0.
   */
  public PersonEntity() {
      this.mVersionCode = 1;
      this.indicatedFields = new HashSet();
  }

  /**
   * Assigns each argument to its member and keeps the set and lists by reference. Nothing is
   * checked against indicatedFields, so a member can be filled while its id is absent; equals and
   * hashCode then ignore it.
   */
  PersonEntity(Set<Integer> indicatedFields, int versionCode, String aboutMe, AgeRangeEntity ageRange, String birthday, String braggingRights, int circledByCount, CoverEntity cover, String currentLocation, String displayName, int gender, String id, ImageEntity image, boolean isPlusUser, String language, NameEntity name, String nickname, int objectType, List<OrganizationsEntity> organizations, List<PlacesLivedEntity> placesLived, int plusOneCount, int relationshipStatus, String tagline, String url, List<UrlsEntity> urls, boolean verified) {
      this.indicatedFields = indicatedFields;
      this.mVersionCode = versionCode;
      this.mAboutMe = aboutMe;
      this.mAgeRange = ageRange;
      this.mBirthday = birthday;
      this.mBraggingRights = braggingRights;
      this.mCircledByCount = circledByCount;
      this.mCover = cover;
      this.mCurrentLocation = currentLocation;
      this.mDisplayName = displayName;
      this.mGender = gender;
      this.mId = id;
      this.mImage = image;
      this.mIsPlusUser = isPlusUser;
      this.mLanguage = language;
      this.mName = name;
      this.mNickname = nickname;
      this.mObjectType = objectType;
      this.mOrganizations = organizations;
      this.mPlacesLived = placesLived;
      this.mPlusOneCount = plusOneCount;
      this.mRelationshipStatus = relationshipStatus;
      this.mTagline = tagline;
      this.mUrl = url;
      this.mUrls = urls;
      this.mVerified = verified;
  }

  /**
   * Reads a person back from marshalled Parcel bytes. A null array throws NullPointerException
   * when its length is read. The result is cast to PersonEntity, so CREATOR must produce that
   * type.
   */
  public static PersonEntity createFromBytes(byte[] serializedBytes) {
      Parcel obtain = Parcel.obtain();
      // Copies the whole array, from offset 0 for its full length, into the pooled Parcel.
      obtain.unmarshall(serializedBytes, 0, serializedBytes.length);
      // Rewinds to the start, so that reading begins at the first unmarshalled byte rather than
      // wherever unmarshall left the position.
      obtain.setDataPosition(0);
      PersonEntity createFromParcel = (PersonEntity) CREATOR.createFromParcel(obtain);
      // Hands the Parcel back to the pool once the entity has been built; the entity is not read
      // from it afterwards.
      obtain.recycle();
      return createFromParcel;
  }

  /**
   * Walks all 24 mapped fields. Nested records and lists are compared through their own equals, so
   * two persons match only if every set field agrees down the whole tree. With nickname set on one
   * side only, the result is false even when both display names match.
   */
  @Override
  public boolean equals(Object obj) {
      boolean z = false;
      if (!(obj instanceof PersonEntity)) {
          return false;
      }
      if (this == obj) {
          return true;
      }
      PersonEntity personEntity = (PersonEntity) obj;
      for (Field field : fieldMappings.values()) {
          if (isFieldSet(field)) {
              if (!personEntity.isFieldSet(field)) {
                  return false;
              }
              if (!getFieldValue(field).equals(personEntity.getFieldValue(field))) {
                  return false;
              }
          } else if (personEntity.isFieldSet(field)) {
              return false;
          }
      }
      z = true;
      return z;
  }

  @Override
  public HashMap<String, Field<?, ?>> getFieldMappings() {
      return fieldMappings;
  }

  /**
   * Returns nested records and lists as they are and boxes ints and booleans. Ids 10, 11, 13 and
   * 17, and any id below 2 or above 29, have no case and throw IllegalStateException.
   */
  @Override
  protected Object getFieldValue(Field field) {
      switch (field.getSafeParcelableFieldId()) {
          case 2:
              return this.mAboutMe;
          case 3:
              return this.mAgeRange;
          case 4:
              return this.mBirthday;
          case 5:
              return this.mBraggingRights;
          case 6:
              return Integer.valueOf(this.mCircledByCount);
          case 7:
              return this.mCover;
          case 8:
              return this.mCurrentLocation;
          case 9:
              return this.mDisplayName;
          case 12:
              return Integer.valueOf(this.mGender);
          case 14:
              return this.mId;
          case 15:
              return this.mImage;
          case 16:
              return Boolean.valueOf(this.mIsPlusUser);
          case 18:
              return this.mLanguage;
          case 19:
              return this.mName;
          case 20:
              return this.mNickname;
          case 21:
              return Integer.valueOf(this.mObjectType);
          case 22:
              return this.mOrganizations;
          case 23:
              return this.mPlacesLived;
          case 24:
              return Integer.valueOf(this.mPlusOneCount);
          case 25:
              return Integer.valueOf(this.mRelationshipStatus);
          case 26:
              return this.mTagline;
          case 27:
              return this.mUrl;
          case 28:
              return this.mUrls;
          case 29:
              return Boolean.valueOf(this.mVerified);
          default:
              int safeParcelableFieldId = field.getSafeParcelableFieldId();
              // Message and presized builder match the nested records' own unknown-id branches.
              throw new IllegalStateException(new StringBuilder(38).append("Unknown safe parcelable id=").append(safeParcelableFieldId).toString());
      }
  }

  /**
   * Returns the member even when id 15 is not set, so an unset image reads as null from the public
   * constructor.
   */
  @Override
  public Image getImage() {
      return this.mImage;
  }

  /**
   * Returns the member without consulting indicatedFields; hasName reports whether it was
   * supplied.
   */
  @Override
  public Name getName() {
      return this.mName;
  }

  /**
   * Returns the member regardless of id 20; pair it with hasNickname when presence matters.
   */
  @Override
  public String getNickname() {
      return this.mNickname;
  }

  /**
   * Tests for id 19, which the static block gives to "name".
   */
  @Override
  public boolean hasName() {
      return this.indicatedFields.contains(Integer.valueOf(19));
  }

  /**
   * Tests for id 20, which the static block gives to "nickname".
   */
  @Override
  public boolean hasNickname() {
      return this.indicatedFields.contains(Integer.valueOf(20));
  }

  /**
   * Sums the id plus the value hash over the set fields, recursing into nested records and lists
   * through their own hashCode. Example: only isPlusUser=true set gives 16 + 1231 = 1247.
   */
  @Override
  public int hashCode() {
      int i = 0;
      for (Field field : fieldMappings.values()) {
          if (isFieldSet(field)) {
              i = (i + field.getSafeParcelableFieldId()) + getFieldValue(field).hashCode();
          }
      }
      return i;
  }

  @Override
  public boolean isDataValid() {
      return true;
  }

  /**
   * Same boxed-id lookup as the nested records. It uses this instance's own set, so a nested
   * record's set-ness is checked separately inside that record.
   */
  @Override
  protected boolean isFieldSet(Field field) {
      return this.indicatedFields.contains(Integer.valueOf(field.getSafeParcelableFieldId()));
  }

  /**
   * Passes this person, the destination Parcel and the flags to the static zza of the CREATOR's
   * class.
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
      zza.zza(this, out, flags);
  }
}
