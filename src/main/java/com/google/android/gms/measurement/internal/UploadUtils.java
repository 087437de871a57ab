/*
 * Provides helpers for an upload pipeline: converting values between event protos, Android Bundles
 * and Maps; packing BitSets into 64-bit words; validating numeric strings, elapsed times and app
 * ids; rendering measurement batches and audience filters as indented debug text; parsing,
 * parceling and gzip; and setting an "_npa" user attribute. The converters pair up:
 * bundleArrayToParamList reverses paramListToBundleArray, mapToBundle reverses bundleToMap, and
 * toEventParcel reverses fromEventParcel, with nesting limited to one level of Bundle arrays. The
 * text renderers are a tree of private append methods. Each takes an indent depth and raises it by
 * one for the block it opens, and appendValue writes the key/value lines. Shared state is only
 * what the component base supplies, such as the monitor for warnings, the clock and the config
 * flags. get64LsbMd5 must run on the worker thread.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.measurement.proto.GmpAudience$EventFilter;
import com.google.android.gms.measurement.proto.GmpAudience$Filter;
import com.google.android.gms.measurement.proto.GmpAudience$NumberFilter;
import com.google.android.gms.measurement.proto.GmpAudience$PropertyFilter;
import com.google.android.gms.measurement.proto.GmpAudience$StringFilter;
import com.google.android.gms.measurement.proto.GmpMeasurement$AudienceLeafFilterResult;
import com.google.android.gms.measurement.proto.GmpMeasurement$DynamicFilterResultTimestamp;
import com.google.android.gms.measurement.proto.GmpMeasurement$Event;
import com.google.android.gms.measurement.proto.GmpMeasurement$EventParam;
import com.google.android.gms.measurement.proto.GmpMeasurement$MeasurementBatch;
import com.google.android.gms.measurement.proto.GmpMeasurement$MeasurementBundle;
import com.google.android.gms.measurement.proto.GmpMeasurement$ResultData;
import com.google.android.gms.measurement.proto.GmpMeasurement$SequenceFilterResultTimestamp;
import com.google.android.gms.measurement.proto.GmpMeasurement$UserAttribute;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import googledata.experiments.mobile.gmscore.measurement.features.SessionStitchingToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Declares no fields of its own; methods work only on their arguments, the inherited
 * uploadController reference and inherited accessors such as getMonitor, getClock, getConfig and
 * getDatabase.
 */
public class UploadUtils extends UploadComponent {

  UploadUtils(UploadController uploadController) {
    super(uploadController);
  }

  // Event params
  //////////////////////////////////////////////////////////////////////////////////////////////////

  void addParamWithValue(GmpMeasurement$Event.Builder builder, String name, Object value) {
    List<GmpMeasurement$EventParam> params = builder.getParamsList();
    // Stays -1 when no existing param has this name; the loop breaks at the first match, so any
    // later params with the same name are left untouched.
    int index = -1;
    for (int i = 0; i < params.size(); i++) {
      if (name.equals(params.get(i).getName())) {
        index = i;
        break;
      }
    }

    GmpMeasurement$EventParam.Builder ep = GmpMeasurement$EventParam.newBuilder().setName(name);
    // Only these four runtime types produce a value; Long maps to the int field, because the proto
    // stores integers as 64-bit.
    if (value instanceof Long) {
      ep.setIntValue(((Long) value).longValue());
    } else if (value instanceof String) {
      ep.setStringValue((String) value);
    } else if (value instanceof Double) {
      ep.setDoubleValue(((Double) value).doubleValue());
    } else if (value instanceof Bundle[]) {
      ep.addAllParamValue(bundleArrayToParamList((Bundle[]) value));
    }
    // setParams overwrites at the found index, while addParams appends at the end.
    if (index >= 0) {
      builder.setParams(index, ep);
    } else {
      builder.addParams(ep);
    }
  }

  /**
   * Linear scan that returns the first param whose name equals the argument, or null when none
   * matches; callers such as getParam rely on that null.
   */
  GmpMeasurement$EventParam getEventParamByName(GmpMeasurement$Event event, String name) {
    for (GmpMeasurement$EventParam param : event.getParamsList()) {
      if (param.getName().equals(name)) {
        return param;
      }
    }
    return null;
  }

  // Param arrays
  //////////////////////////////////////////////////////////////////////////////////////////////////

  static List<GmpMeasurement$EventParam> bundleArrayToParamList(Bundle[] bundleArray) {
    List<GmpMeasurement$EventParam> result = new ArrayList<GmpMeasurement$EventParam>();
    for (Bundle bundle : bundleArray) {
      if (bundle != null) {
        GmpMeasurement$EventParam.Builder ep = GmpMeasurement$EventParam.newBuilder();
        for (String key : bundle.keySet()) {
          GmpMeasurement$EventParam.Builder builder =
              GmpMeasurement$EventParam.newBuilder().setName(key);
          Object value = bundle.get(key);
          if (value instanceof Long) {
            builder.setIntValue(((Long) value).longValue());
          } else if (value instanceof String) {
            builder.setStringValue(((String) value));
          } else if (value instanceof Double) {
            builder.setDoubleValue(((Double) value).doubleValue());
          } else {
            // Skips addParamValue for an unsupported type, so no empty nested param is added for
            // that key.
            continue;
          }
          ep.addParamValue(builder);
        }
        // Keeps only Bundles that produced at least one nested value, matching
        // paramListToBundleArray, which also drops empty Bundles.
        if (ep.getParamValueCount() > 0) {
          result.add((GmpMeasurement$EventParam) ep.build());
        }
      }
    }
    return result;
  }

  /**
   * Flattens top-level params into one Bundle keyed by name. The checks run in the order double,
   * float, string, int, so a param with several values set keeps only the first one in that order.
   * A param for which none of the four checks holds, such as one carrying only nested values, is
   * left out. A repeated name overwrites the earlier entry.
   */
  Bundle eventParamsToBundle(List<GmpMeasurement$EventParam> eventParams) {
    Bundle result = new Bundle();
    for (GmpMeasurement$EventParam param : eventParams) {
      String name = param.getName();
      if (param.hasDoubleValue()) {
        result.putDouble(name, param.getDoubleValue());
      } else if (param.hasFloatValue()) {
        result.putFloat(name, param.getFloatValue());
      } else if (param.hasStringValue()) {
        result.putString(name, param.getStringValue());
      } else if (param.hasIntValue()) {
        result.putLong(name, param.getIntValue());
      }
    }
    return result;
  }

  /**
   * Inverse of bundleArrayToParamList: it reads only the nested param_value entries of each param
   * and ignores the outer name. Each nested value is put as a string, then long, then double,
   * whichever is found first. Example: the output of bundleArrayToParamList([{a:1L}]) converts
   * back to [{a:1L}]. Params whose nested list yields nothing produce no Bundle.
   */
  static Bundle[] paramListToBundleArray(List<GmpMeasurement$EventParam> paramList) {
    List<Bundle> result = new ArrayList<Bundle>();
    for (GmpMeasurement$EventParam param : paramList) {
      if (param != null) {
        Bundle bundle = new Bundle();
        for (GmpMeasurement$EventParam nestedParam : param.getParamValueList()) {
          if (nestedParam.hasStringValue()) {
            bundle.putString(nestedParam.getName(), nestedParam.getStringValue());
          } else if (nestedParam.hasIntValue()) {
            bundle.putLong(nestedParam.getName(), nestedParam.getIntValue());
          } else if (nestedParam.hasDoubleValue()) {
            bundle.putDouble(nestedParam.getName(), nestedParam.getDoubleValue());
          }
        }
        if (!bundle.isEmpty()) {
          result.add(bundle);
        }
      }
    }
    return (Bundle[]) result.toArray(new Bundle[result.size()]);
  }

  // Map/Bundle converters
  ////////////////////////////////////////////////////////////////////////////////////////////////////////

  Bundle mapToBundle(Map<String, Object> map, boolean withArrays) {
    Bundle bundle = new Bundle();
    for (String key : map.keySet()) {
      Object obj = map.get(key);
      if (obj == null) {
        bundle.putString(key, null);
      } else if (obj instanceof Long) {
        bundle.putLong(key, ((Long) obj).longValue());
      } else if (obj instanceof Double) {
        bundle.putDouble(key, ((Double) obj).doubleValue());
      } else if (obj instanceof ArrayList) {
        if (withArrays) {
          bundle.putParcelableArray(key, mapListToParcelableArray((ArrayList<Map>) obj));
        }
      } else {
        bundle.putString(key, obj.toString());
      }
    }
    return bundle;
  }

  /**
   * Converts each map with withArrays false, so only one level of nesting is kept and lists inside
   * the element maps are dropped. Every element must be a Map; a different element type fails the
   * cast during iteration.
   */
  Parcelable[] mapListToParcelableArray(ArrayList<Map> mapList) {
    List<Bundle> bundleList = new ArrayList<Bundle>();
    for (Map<String, Object> map : (ArrayList<Map>) mapList) {
      bundleList.add(mapToBundle(map, /*withArrays=*/ false));
    }
    return (Parcelable[]) bundleList.toArray(new Parcelable[0]);
  }

  /**
   * Copies a Bundle into a HashMap. Values that isArrayValue accepts go through
   * bundleArrayToMapList only when withArrays is true. Null values are dropped, unlike
   * mapToBundle, which keeps them as null strings. All other values are stored as they are,
   * without conversion.
   */
  Map bundleToMap(Bundle bundle, boolean withArrays) {
    Map<String, Object> map = new HashMap<String, Object>();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      if (isArrayValue(value)) {
        if (withArrays) {
          map.put(key, bundleArrayToMapList(value));
        }
      } else if (value != null) {
        map.put(key, value);
      }
    }
    return map;
  }

  /**
   * Accepts the three shapes that isArrayValue recognises: a Parcelable array, an ArrayList, or a
   * single Bundle, which becomes a one-element list. Elements that are not Bundles are skipped,
   * and any other object type gives an empty list. Each inner Bundle is converted with withArrays
   * false, so recursion stops after one level.
   */
  ArrayList bundleArrayToMapList(Object obj) {
    ArrayList result = new ArrayList();
    if (obj instanceof Parcelable[]) {
      for (Parcelable p : (Parcelable[]) obj) {
        if (p instanceof Bundle) {
          result.add(bundleToMap((Bundle) p, /*withArrays=*/ false));
        }
      }
    } else if (obj instanceof ArrayList) {
      for (Object objWithin : (ArrayList) obj) {
        if (objWithin instanceof Bundle) {
          result.add(bundleToMap((Bundle) objWithin, /*withArrays=*/ false));
        }
      }
    } else if (obj instanceof Bundle) {
      result.add(bundleToMap((Bundle) obj, /*withArrays=*/ false));
    }
    return result;
  }

  /**
   * A lone Bundle counts as an array value so that nested Bundles take the same path as arrays in
   * bundleToMap.
   */
  boolean isArrayValue(Object obj) {
    return obj instanceof Parcelable[] || obj instanceof ArrayList || obj instanceof Bundle;
  }

  // Event protos
  //////////////////////////////////////////////////////////////////////////////////////////////////

  GmpMeasurement$Event convertToEventProto(Event event) {
    GmpMeasurement$Event.Builder builder =
        GmpMeasurement$Event.newBuilder().setPreviousTimestampMillis(event.previousEventTimestamp);
    for (String key : event.params) {
      GmpMeasurement$EventParam.Builder eventParamBuilder =
          GmpMeasurement$EventParam.newBuilder().setName(key);
      Object value = event.params.get(key);
      Preconditions.checkNotNull(value);
      setEventParamValueHelper(eventParamBuilder, value);
      builder.addParams(eventParamBuilder);
    }
    return (GmpMeasurement$Event) builder.build();
  }

  // long/BitSet converters
  //////////////////////////////////////////////////////////////////////////////////////////////////

  static List<Long> toLongs(BitSet bitSet) {
    // Adding 63 before the integer division rounds the word count up, so a partial last word is
    // still emitted.
    int i = bitSet.length() + 63;
    List<Long> byteList = new ArrayList<Long>(i / 64);
    for (int j = 0; j < i / 64; j++) {
      int k = 0;
      long l = 0;
      while (true) {
        if (k >= 64) {
          break;
        }
        int m = j * 64 + k;
        // Ends the last, partial word early instead of reading past length(); the unread high bits
        // stay zero.
        if (m >= bitSet.length()) {
          break;
        }
        if (bitSet.get(m)) {
          l |= 1L << k;
        }
        k++;
      }
      byteList.add(Long.valueOf(l));
    }
    return byteList;
  }

  /**
   * Reads bit i from the word list that toLongs produces. An index past the last word returns
   * false, so trimmed trailing zero words read the same as present ones. Example: i = 65 selects
   * word 1 and tests mask 1L << 1. Expects i >= 0.
   */
  static boolean getBit(List<Long> byteList, int i) {
    int j = i / 64;
    if (j >= byteList.size()) {
      return false;
    }
    return ((1L << i % 64) & (byteList.get(j)).longValue()) != 0L;
  }

  /**
   * Clears the given bit indices in a copy of the list, so the caller's list is not modified.
   * Negative indices, and indices whose word lies beyond the list, are logged and skipped.
   * Afterwards, trailing all-zero words are trimmed so the result keeps the shape that toLongs
   * produces. Example: [5, 2] with index 65 becomes [5, 0] and is trimmed to [5]. The return value
   * is a subList view of the internal copy.
   */
  List clearBits(List<Long> byteList, List<Integer> intList) {
    List<Long> list = new ArrayList<Long>(byteList);
    for (Integer integer : (List<Integer>) intList) {
      if (integer.intValue() < 0) {
        getMonitor().warn().log("Ignoring negative bit index to be cleared", integer);
        continue;
      }
      int j = integer.intValue() / 64;
      if (j >= list.size()) {
        getMonitor()
            .warn()
            .log("Ignoring bit index greater than bitSet size", integer, Integer.valueOf(list.size()));
        continue;
      }
      // Word index 65 / 64 = 1 and bit 65 % 64 = 1, so the mask ~(1L << 1) clears only that bit.
      list.set(j, Long.valueOf(list.get(j).longValue() & ~(1L << integer.intValue() % 64)));
    }
    // Drop trailing all-zero words.
    int j = list.size() - 1;
    while (true) {
      if (j < 0) {
        break;
      }
      long l = ((Long) (list.get(j))).longValue();
      if (l == 0L) {
        j--;
        continue;
      }
      break;
    }
    // j ends as the index of the last non-zero word, or -1 when every word is zero, which yields
    // an empty list.
    return list.subList(0, j + 1);
  }

  // Checks
  //////////////////////////////////////////////////////////////////////////////////////////////////

  static boolean isValidNumericString(String str) {
    return (str != null)
        && str.matches("([+-])?([0-9]+\\.?[0-9]*|[0-9]*\\.?[0-9]+)")
        && str.length() <= /*numeric length limit=*/ 310;
  }

  /**
   * Returns true when theFuture is 0 or fromNow is not positive. Otherwise it compares the
   * absolute distance from the current clock time, so a timestamp lying further ahead than fromNow
   * also counts as elapsed. Example: now 10000 and theFuture 4000 give a distance of 6000, so
   * fromNow 5000 returns true and fromNow 7000 returns false.
   */
  boolean hasTimeElapsed(long theFuture, long fromNow) {
    if (theFuture == 0) {
      return true;
    }
    if (fromNow > 0) {
      return Math.abs(getClock().currentTimeMillis() - theFuture) > fromNow;
    }
    return true;
  }

  /**
   * Both arguments must be non-null or checkNotNull throws; the result is true when at least one
   * of the two app id fields of the metadata is non-empty.
   */
  boolean checkGmpAppId(EventParcel eventParcel, AppMetadata metadata) {
    Preconditions.checkNotNull(eventParcel);
    Preconditions.checkNotNull(metadata);
    return (!TextUtils.isEmpty(metadata.gmpAppId)) || (!TextUtils.isEmpty(metadata.adMobAppId));
  }

  // Misc
  //////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the 64 least significant bits of the MD5 digest of the given bytes.
   */
  long get64LsbMd5(byte[] bytes) {
    // Fails fast on null input and, through checkOnWorkerThread, when called off the worker
    // thread. If no digest instance is available, an error is logged and 0 is returned.
    Preconditions.checkNotNull(bytes);
    getUtils().checkOnWorkerThread();
    MessageDigest messageDigest = Utils.getMessageDigest();
    if (messageDigest != null) {
      return Utils.getLeastSignificantBits(messageDigest.digest(bytes));
    }
    getMonitor().error().log("Failed to get MD5");
    return 0L;
  }

  /**
   * Collects experiment ids from the overridden flags whose key starts with the "measurement.id."
   * prefix, parsing each value as an int in the map's iteration order. Zero values are skipped,
   * and values that fail to parse are logged and skipped. The loop stops once the list reaches the
   * configured maximum, and the id that reaches it is kept. Example: with a maximum of 2 and
   * values "3", "0", "x", "4", "5", the result is [3, 4]. Returns null, not an empty list, when
   * nothing qualifies.
   */
  List getExperimentIds() {
    Map<String, String> flagOverrides = G.getOverriddenFlags(uploadController.getContext());
    if (flagOverrides == null || flagOverrides.isEmpty()) {
      return null;
    }
    String prefix = "measurement.id.";
    List<Integer> ids = new ArrayList<>();
    final int maxExperimentIdsToLog = (Integer) G.maxExperimentIds.get();
    for (Map.Entry<String, String> entry : flagOverrides.entrySet()) {
      if (!entry.getKey().startsWith(prefix)) {
        continue;
      }
      try {
        int flagId = Integer.parseInt(entry.getValue());
        if (flagId == 0) {
          continue;
        }
        ids.add(flagId);
        if (ids.size() >= maxExperimentIdsToLog) {
          getMonitor()
              .warn()
              .log("Too many experiment IDs. Number of IDs", Integer.valueOf(ids.size()));
          break;
        }
      } catch (NumberFormatException e) {
        getMonitor().warn().log("Experiment ID NumberFormatException", e);
      }
    }
    if (ids.isEmpty()) {
      return null;
    }
    return ids;
  }

  // Log Utils
  //////////////////////////////////////////////////////////////////////////////////////////////////

  private void appendIndent(StringBuilder sb, int indent) {
    for (int i = 0; i < indent; ++i) {
      sb.append("  ");
    }
  }

  /** Converts a measurement batch to human readable string. */
  String batchToString(GmpMeasurement$MeasurementBatch batch) {
    if (batch == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    sb.append("\nbatch {\n");
    for (GmpMeasurement$MeasurementBundle bundle : batch.getBundlesList()) {
      appendBundle(sb, 1, bundle);
    }
    sb.append("}\n");
    return sb.toString();
  }

  /**
   * Writes the bundle's fields in a fixed order. Fields guarded by a has-check appear only when
   * set. Fields read without a check are always printed, because appendValue skips only null and
   * proto getters return defaults, such as empty strings, rather than null. User properties,
   * audience results and events follow as nested blocks.
   */
  private void appendBundle(
      StringBuilder sb, int indent, GmpMeasurement$MeasurementBundle bundle) {
    if (bundle == null) {
      return;
    }
    appendIndent(sb, indent);
    sb.append("bundle {\n");
    if (bundle.hasProtocolVersion()) {
      appendValue(sb, indent, "protocol_version", bundle.getProtocolVersion());
    }
    // The token line appears only when the feature is compiled in, the global flag and the per-app
    // flag for this bundle's app id are both on, and the field is set.
    if (SessionStitchingToken.compiled()
        && getConfig().getFlag(G.enableSessionStitchingTokenServiceNew)
        && getConfig()
            .getFlag(bundle.getAppId(), G.enableSessionStitchingTokenPerApp)
        && bundle.hasSessionStitchingToken()) {
      appendValue(sb, indent, "session_stitching_token", bundle.getSessionStitchingToken());
    }
    appendValue(sb, indent, "platform", bundle.getPlatform());
    if (bundle.hasGmpVersion()) {
      appendValue(sb, indent, "gmp_version", bundle.getGmpVersion());
    }
    if (bundle.hasUploadingGmpVersion()) {
      appendValue(sb, indent, "uploading_gmp_version", bundle.getUploadingGmpVersion());
    }
    if (bundle.hasDynamiteVersion()) {
      appendValue(sb, indent, "dynamite_version", bundle.getDynamiteVersion());
    }
    if (bundle.hasConfigVersion()) {
      appendValue(sb, indent, "config_version", bundle.getConfigVersion());
    }
    appendValue(sb, indent, "gmp_app_id", bundle.getGmpAppId());
    appendValue(sb, indent, "admob_app_id", bundle.getAdmobAppId());
    appendValue(sb, indent, "app_id", bundle.getAppId());
    appendValue(sb, indent, "app_version", bundle.getAppVersion());
    if (bundle.hasAppVersionMajor()) {
      appendValue(sb, indent, "app_version_major", bundle.getAppVersionMajor());
    }
    appendValue(sb, indent, "firebase_instance_id", bundle.getFirebaseInstanceId());
    if (bundle.hasDevCertHash()) {
      appendValue(sb, indent, "dev_cert_hash", bundle.getDevCertHash());
    }
    appendValue(sb, indent, "app_store", bundle.getAppStore());
    if (bundle.hasUploadTimestampMillis()) {
      appendValue(sb, indent, "upload_timestamp_millis", bundle.getUploadTimestampMillis());
    }
    if (bundle.hasStartTimestampMillis()) {
      appendValue(sb, indent, "start_timestamp_millis", bundle.getStartTimestampMillis());
    }
    if (bundle.hasEndTimestampMillis()) {
      appendValue(sb, indent, "end_timestamp_millis", bundle.getEndTimestampMillis());
    }
    if (bundle.hasPreviousBundleStartTimestampMillis()) {
      appendValue(
          sb, indent, "previous_bundle_start_timestamp_millis",
          bundle.getPreviousBundleStartTimestampMillis());
    }
    if (bundle.hasPreviousBundleEndTimestampMillis()) {
      appendValue(
          sb, indent, "previous_bundle_end_timestamp_millis",
          bundle.getPreviousBundleEndTimestampMillis());
    }
    appendValue(sb, indent, "app_instance_id", bundle.getAppInstanceId());
    appendValue(sb, indent, "resettable_device_id", bundle.getResettableDeviceId());
    appendValue(sb, indent, "ds_id", bundle.getDsid());
    if (bundle.hasLimitedAdTracking()) {
      appendValue(sb, indent, "limited_ad_tracking", bundle.getLimitedAdTracking());
    }
    appendValue(sb, indent, "os_version", bundle.getOsVersion());
    appendValue(sb, indent, "device_model", bundle.getDeviceModel());
    appendValue(sb, indent, "user_default_language", bundle.getUserDefaultLanguage());
    if (bundle.hasTimeZoneOffsetMinutes()) {
      appendValue(sb, indent, "time_zone_offset_minutes", bundle.getTimeZoneOffsetMinutes());
    }
    if (bundle.hasBundleSequentialIndex()) {
      appendValue(sb, indent, "bundle_sequential_index", bundle.getBundleSequentialIndex());
    }
    if (bundle.hasServiceUpload()) {
      appendValue(sb, indent, "service_upload", bundle.getServiceUpload());
    }
    appendValue(sb, indent, "health_monitor", bundle.getHealthMonitor());
    if (bundle.hasRetryCounter()) {
      appendValue(sb, indent, "retry_counter", bundle.getRetryCounter());
    }
    if (bundle.hasConsentSignals()) {
      appendValue(sb, indent, "consent_signals", bundle.getConsentSignals());
    }
    // The nested renderers take the bundle's own indent and raise it by one internally, so their
    // blocks sit one level inside the bundle.
    appendUserProperties(sb, indent, bundle.getUserAttributesList());
    appendAudienceLeafFilterResults(
        sb, indent, bundle.getAudienceEvaluationResultsList(), bundle.getAppId());
    appendEvents(sb, indent, bundle.getEventsList());
    appendIndent(sb, indent);
    sb.append("}\n");
  }

  /**
   * Each non-null property becomes a user_property block one level in. Optional numbers are passed
   * as null when unset so appendValue skips their lines, while string_value is always printed. The
   * name goes through the log formatter.
   */
  private void appendUserProperties(
      StringBuilder sb, int indent, List<GmpMeasurement$UserAttribute> userProperties) {
    if (userProperties == null) {
      return;
    }
    indent++;
    for (GmpMeasurement$UserAttribute userProperty : userProperties) {
      if (userProperty != null) {
        appendIndent(sb, indent);
        sb.append("user_property {\n");
        appendValue(
            sb, indent, "set_timestamp_millis",
            userProperty.hasSetTimestampMillis()
                ? Long.valueOf(userProperty.getSetTimestampMillis())
                : null);
        appendValue(
            sb, indent, "name", getLogFormatUtils().formatUserPropertyName(userProperty.getName()));
        appendValue(sb, indent, "string_value", userProperty.getStringValue());
        appendValue(
            sb, indent, "int_value",
            userProperty.hasIntValue() ? Long.valueOf(userProperty.getIntValue()) : null);
        appendValue(
            sb, indent, "double_value",
            userProperty.hasDoubleValue() ? Double.valueOf(userProperty.getDoubleValue()) : null);
        appendIndent(sb, indent);
        sb.append("}\n");
      }
    }
  }

  /**
   * Renders each non-null audience result as an audience_membership block. current_data is always
   * rendered, as a possibly empty block, because the getter returns a default message;
   * previous_data appears only when set. The appId parameter is not read here.
   */
  private void appendAudienceLeafFilterResults(
      StringBuilder sb, int indent,
      List<GmpMeasurement$AudienceLeafFilterResult> audienceMemberships, String appId) {
    if (audienceMemberships == null) {
      return;
    }
    indent++;
    for (GmpMeasurement$AudienceLeafFilterResult audienceMembership : audienceMemberships) {
      if (audienceMembership != null) {
        appendIndent(sb, indent);
        sb.append("audience_membership {\n");
        if (audienceMembership.hasAudienceId()) {
          appendValue(sb, indent, "audience_id", audienceMembership.getAudienceId());
        }
        if (audienceMembership.hasNewAudience()) {
          appendValue(sb, indent, "new_audience", audienceMembership.getNewAudience());
        }
        appendAudienceResultData(
            sb, indent, "current_data", audienceMembership.getCurrentData());
        if (audienceMembership.hasPreviousData()) {
          appendAudienceResultData(
              sb, indent, "previous_data", audienceMembership.getPreviousData());
        }
        appendIndent(sb, indent);
        sb.append("}\n");
      }
    }
  }

  /**
   * Opens a named block one level deeper. The results and status lists each print on one
   * comma-separated line. Dynamic timestamps print as index:timestamp pairs, with "null" for an
   * unset part, for example "{2:100, 5:null}". Sequence timestamps print as index: [t1, t2], for
   * example "{1: [10, 20]}". Empty lists produce no line.
   */
  private void appendAudienceResultData(
      StringBuilder sb, int indent, String name,
      GmpMeasurement$ResultData resultData) {
    if (resultData == null) {
      return;
    }
    indent++;
    appendIndent(sb, indent);
    sb.append(name);
    sb.append(" {\n");
    if (resultData.getResultsCount() != 0) {
      appendIndent(sb, indent + 1);
      sb.append("results: ");
      // The counter makes the separator go before every element except the first.
      int count = 0;
      for (Long value : resultData.getResultsList()) {
        count++;
        if (count != 1) {
          sb.append(", ");
        }
        sb.append((Object) value);
      }
      sb.append('\n');
    }
    if (resultData.getStatusCount() != 0) {
      appendIndent(sb, indent + 1);
      sb.append("status: ");
      int count = 0;
      for (Long value : resultData.getStatusList()) {
        count++;
        if (count != 1) {
          sb.append(", ");
        }
        sb.append((Object) value);
      }
      sb.append('\n');
    }
    if (resultData.getDynamicFilterTimestampsCount() != 0) {
      appendIndent(sb, indent + 1);
      sb.append("dynamic_filter_timestamps: {");
      int count = 0;
      for (GmpMeasurement$DynamicFilterResultTimestamp dynamicFilterResultTimestamp :
          resultData.getDynamicFilterTimestampsList()) {
        count++;
        if (count != 1) {
          sb.append(", ");
        }
        // Both ternaries have type Integer or Long, so a null picks append(Object) and prints the
        // text "null".
        sb.append(
                dynamicFilterResultTimestamp.hasIndex()
                    ? Integer.valueOf(dynamicFilterResultTimestamp.getIndex())
                    : null)
            .append(":")
            .append(
                dynamicFilterResultTimestamp.hasEvalTimestamp()
                    ? Long.valueOf(dynamicFilterResultTimestamp.getEvalTimestamp())
                    : null);
      }
      sb.append("}\n");
    }
    if (resultData.getSequenceFilterTimestampsCount() != 0) {
      appendIndent(sb, indent + 1);
      sb.append("sequence_filter_timestamps: {");
      int count = 0;
      for (GmpMeasurement$SequenceFilterResultTimestamp sequenceFilterResultTimestamp :
          resultData.getSequenceFilterTimestampsList()) {
        count++;
        if (count != 1) {
          sb.append(", ");
        }
        sb.append(
                sequenceFilterResultTimestamp.hasIndex()
                    ? Integer.valueOf(sequenceFilterResultTimestamp.getIndex())
                    : null)
            .append(": [");
        // A separate counter for the inner list keeps its commas independent of the outer one.
        int count2 = 0;
        for (long sequenceTimestamp : sequenceFilterResultTimestamp.getEvalTimestampsList()) {
          count2++;
          if (count2 != 1) {
            sb.append(", ");
          }
          sb.append(sequenceTimestamp);
        }
        sb.append("]");
      }
      sb.append("}\n");
    }
    appendIndent(sb, indent);
    sb.append("}\n");
  }

  /**
   * Each non-null event becomes an event block with its formatted name. Timestamps and count are
   * printed only when set, and the params block only when the event has params.
   */
  private void appendEvents(
      StringBuilder sb, int indent, List<GmpMeasurement$Event> events) {
    if (events == null) {
      return;
    }
    indent++;
    for (GmpMeasurement$Event event : events) {
      if (event != null) {
        appendIndent(sb, indent);
        sb.append("event {\n");
        appendValue(sb, indent, "name", getLogFormatUtils().formatEventName(event.getName()));
        if (event.hasTimestampMillis()) {
          appendValue(sb, indent, "timestamp_millis", event.getTimestampMillis());
        }
        if (event.hasPreviousTimestampMillis()) {
          appendValue(sb, indent, "previous_timestamp_millis", event.getPreviousTimestampMillis());
        }
        if (event.hasCount()) {
          appendValue(sb, indent, "count", event.getCount());
        }
        if (event.getParamsCount() != 0) {
          appendEventParams(sb, indent, event.getParamsList());
        }
        appendIndent(sb, indent);
        sb.append("}\n");
      }
    }
  }

  /**
   * Recurses into nested param values, with each level one indent deeper than its parent param.
   * Value fields are passed as null when unset, so only the set ones print. The recursion depth
   * follows the nesting in the proto.
   */
  private void appendEventParams(
      StringBuilder sb, int indent, List<GmpMeasurement$EventParam> params) {
    if (params == null) {
      return;
    }
    indent++;
    for (GmpMeasurement$EventParam param : params) {
      if (param != null) {
        appendIndent(sb, indent);
        sb.append("param {\n");
        appendValue(
            sb, indent, "name",
            param.hasName() ? getLogFormatUtils().formatParamName(param.getName()) : null);
        appendValue(
            sb, indent, "string_value", param.hasStringValue() ? param.getStringValue() : null);
        appendValue(
            sb, indent, "int_value",
            param.hasIntValue() ? Long.valueOf(param.getIntValue()) : null);
        appendValue(
            sb, indent, "double_value",
            param.hasDoubleValue() ? Double.valueOf(param.getDoubleValue()) : null);
        if (param.getParamValueCount() > 0) {
          appendEventParams(sb, indent, param.getParamValueList());
        }
        appendIndent(sb, indent);
        sb.append("}\n");
      }
    }
  }

  /**
   * A null value writes nothing, which is how callers suppress optional lines. Otherwise one "key:
   * value" line is written one level deeper than the enclosing block header, using the value's
   * string form.
   */
  private void appendValue(StringBuilder sb, int indent, String key, Object value) {
    if (value == null) {
      return;
    }
    appendIndent(sb, indent + 1);
    sb.append(key);
    sb.append(": ");
    sb.append(value);
    sb.append('\n');
  }

  /** Converts an event filter to string. */
  String eventFilterToString(GmpAudience$EventFilter eventFilter) {
    if (eventFilter == null) {
      return "null";
    }
    StringBuilder sb = new StringBuilder();
    sb.append("\nevent_filter {\n");
    if (eventFilter.hasId()) {
      appendValue(sb, 0, "filter_id", eventFilter.getId());
    }
    appendValue(sb, 0, "event_name", getLogFormatUtils().formatEventName(eventFilter.getEventName()));
    String filterType =
        getFilterType(eventFilter.getDynamic(), eventFilter.getSequence(), eventFilter.getSessionScoped());
    if (!filterType.isEmpty()) {
      // The value keeps its trailing space, e.g. "Dynamic Sequence ".
      appendValue(sb, 0, "filter_type", filterType);
    }
    if (eventFilter.hasEventCountFilter()) {
      appendNumberFilter(sb, 1, "event_count_filter", eventFilter.getEventCountFilter());
    }
    if (eventFilter.getFiltersCount() > 0) {
      // The literal two spaces match one indent level, and each filter inside is rendered at
      // indent 2.
      sb.append("  filters {\n");
      for (GmpAudience$Filter filter : eventFilter.getFiltersList()) {
        appendFilter(sb, 2, filter);
      }
    }
    appendIndent(sb, 1);
    sb.append("}\n");
    sb.append("}\n");
    return sb.toString();
  }

  /**
   * Writes complement and param_name when set. The string and number sub-filters go one level
   * deeper than the filter block itself.
   */
  private void appendFilter(StringBuilder sb, int indent, GmpAudience$Filter filter) {
    if (filter == null) {
      return;
    }
    appendIndent(sb, indent);
    sb.append("filter {\n");
    if (filter.hasComplement()) {
      appendValue(sb, indent, "complement", filter.getComplement());
    }
    if (filter.hasParamName()) {
      appendValue(sb, indent, "param_name", getLogFormatUtils().formatParamName(filter.getParamName()));
    }
    if (filter.hasStringFilter()) {
      appendStringFilter(sb, indent + 1, "string_filter", filter.getStringFilter());
    }
    if (filter.hasNumberFilter()) {
      appendNumberFilter(sb, indent + 1, "number_filter", filter.getNumberFilter());
    }
    appendIndent(sb, indent);
    sb.append("}\n");
  }

  /**
   * Prints the match type enum by name. Each expression_list entry goes on its own line at indent
   * + 2, below a header at indent + 1.
   */
  private void appendStringFilter(
      StringBuilder sb, int indent, String typeLabel, GmpAudience$StringFilter stringFilter) {
    if (stringFilter == null) {
      return;
    }
    appendIndent(sb, indent);
    sb.append(typeLabel);
    sb.append(" {\n");
    if (stringFilter.hasMatchType()) {
      appendValue(
          sb, indent, "match_type", stringFilter.getMatchType().name());
    }
    if (stringFilter.hasExpression()) {
      appendValue(sb, indent, "expression", stringFilter.getExpression());
    }
    if (stringFilter.hasCaseSensitive()) {
      appendValue(sb, indent, "case_sensitive", stringFilter.getCaseSensitive());
    }
    if (stringFilter.getExpressionListCount() > 0) {
      appendIndent(sb, indent + 1);
      sb.append("expression_list {\n");
      for (String expression : stringFilter.getExpressionListList()) {
        appendIndent(sb, indent + 2);
        sb.append(expression);
        sb.append("\n");
      }
      sb.append("}\n");
    }
    appendIndent(sb, indent);
    sb.append("}\n");
  }

  /**
   * Prints the comparison type enum by name. The other fields appear only when set, each as its
   * stored value.
   */
  private void appendNumberFilter(
      StringBuilder sb, int indent, String typeLabel, GmpAudience$NumberFilter numberFilter) {
    if (numberFilter == null) {
      return;
    }
    appendIndent(sb, indent);
    sb.append(typeLabel);
    sb.append(" {\n");
    if (numberFilter.hasComparisonType()) {
      appendValue(
          sb, indent, "comparison_type",
          numberFilter.getComparisonType().name());
    }
    if (numberFilter.hasMatchAsFloat()) {
      appendValue(sb, indent, "match_as_float", numberFilter.getMatchAsFloat());
    }
    if (numberFilter.hasComparisonValue()) {
      appendValue(sb, indent, "comparison_value", numberFilter.getComparisonValue());
    }
    if (numberFilter.hasMinComparisonValue()) {
      appendValue(sb, indent, "min_comparison_value", numberFilter.getMinComparisonValue());
    }
    if (numberFilter.hasMaxComparisonValue()) {
      appendValue(sb, indent, "max_comparison_value", numberFilter.getMaxComparisonValue());
    }
    appendIndent(sb, indent);
    sb.append("}\n");
  }

  /**
   * Adds one word with a trailing space for each true flag, always in the order Dynamic, Sequence,
   * Session-Scoped. For example, dynamic plus sessionScoped gives "Dynamic Session-Scoped ". With
   * no flags set it returns an empty string, which the callers test.
   */
  private String getFilterType(boolean dynamic, boolean sequence, boolean sessionScoped) {
    StringBuilder sb = new StringBuilder();
    if (dynamic) {
      sb.append("Dynamic ");
    }
    if (sequence) {
      sb.append("Sequence ");
    }
    if (sessionScoped) {
      sb.append("Session-Scoped ");
    }
    return sb.toString();
  }

  /** Converts a property filter to string. */
  String propertyFilterToString(GmpAudience$PropertyFilter propertyFilter) {
    if (propertyFilter == null) {
      return "null";
    }
    StringBuilder sb = new StringBuilder();
    sb.append("\nproperty_filter {\n");
    if (propertyFilter.hasId()) {
      appendValue(sb, 0, "filter_id", propertyFilter.getId());
    }
    appendValue(
        sb, 0,
        "property_name", getLogFormatUtils().formatUserPropertyName(propertyFilter.getPropertyName()));
    String filterType =
        getFilterType(
                propertyFilter.getDynamic(),
                propertyFilter.getSequence(),
                propertyFilter.getSessionScoped());
    if (!filterType.isEmpty()) {
      appendValue(sb, 0, "filter_type", filterType);
    }
    appendFilter(sb, 1, propertyFilter.getFilter());
    sb.append("}\n");
    return sb.toString();
  }

  // More Event Utils
  //////////////////////////////////////////////////////////////////////////////////////////////////

  boolean isEventRealTime(String eventName) {
    // An empty or null name throws; only the three exact names below return true, and the match is
    // case-sensitive.
    Preconditions.checkNotEmpty(eventName);
    switch (eventName) {
      case "_ui":
      case "_ug":
      case "_in":
        return true;
    }
    return false;
  }

  /**
   * Unwraps the first param with this key into a plain Java value. The check order is string, then
   * Long, then Double, then nested values, which are converted to a Bundle array through
   * paramListToBundleArray. Returns null when no param matches or the param holds no value.
   */
  Object getParam(GmpMeasurement$Event event, String key) {
    GmpMeasurement$EventParam param = getEventParamByName(event, key);
    if (param != null) {
      if (param.hasStringValue()) {
        return param.getStringValue();
      } else if (param.hasIntValue()) {
        return Long.valueOf(param.getIntValue());
      } else if (param.hasDoubleValue()) {
        return Double.valueOf(param.getDoubleValue());
      } else if (param.getParamValueCount() > 0) {
        return paramListToBundleArray(param.getParamValueList());
      }
    }
    return null;
  }

  /**
   * The default is used only when getParam returns null; a found value of any type is returned as
   * it is.
   */
  Object getParam(GmpMeasurement$Event event, String key, Object defaultValue) {
    Object rtrn = getParam(event, key);
    return rtrn != null ? rtrn : defaultValue;
  }

  // Parsing and compression
  //////////////////////////////////////////////////////////////////////////////////////////////////

  static MessageLite.Builder getParsedMessage(MessageLite.Builder builder, byte[] byteArray)
      throws InvalidProtocolBufferException {
    ExtensionRegistryLite registry = ExtensionRegistryLite.getGeneratedRegistry();
    if (registry != null) {
      return builder.mergeFrom(byteArray, registry);
    }
    return builder.mergeFrom(byteArray);
  }

  /**
   * Rebuilds a Parcelable from marshalled bytes; null input returns null. Only a
   * SafeParcelReader.ParseException is caught, logged and turned into null, and any other
   * exception propagates. The Parcel is recycled in the finally block on every path.
   */
  Parcelable getParcelHelper(byte[] byteArray, Parcelable.Creator creator) {
    if (byteArray == null) {
      return null;
    }
    Parcel parcel = Parcel.obtain();
    try {
      parcel.unmarshall(byteArray, 0, byteArray.length);
      // unmarshall leaves the read position at the end of the data, so it must be reset to 0
      // before the creator reads, or nothing would be read.
      parcel.setDataPosition(0);
      Parcelable result = (Parcelable) creator.createFromParcel(parcel);
      return result;
    } catch (SafeParcelReader.ParseException e) {
      getMonitor().error().log("Failed to load parcelable from buffer");
      return null;
    } finally {
      parcel.recycle();
    }
  }

  byte[] gzip(byte[] uncompressed) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Closing the gzip stream finishes the deflater and writes the trailer, so it must come
      // before toByteArray; without it the output would be incomplete. Failures are logged and
      // rethrown.
      GZIPOutputStream gzipOut = new GZIPOutputStream(out);
      gzipOut.write(uncompressed);
      gzipOut.close();
      out.close();
      return out.toByteArray();
    } catch (IOException e) {
      getMonitor().error().log("Failed to gzip content", e);
      throw e;
    }
  }

  /**
   * Decompresses in 1024-byte chunks until read signals the end. A bad header makes the
   * GZIPInputStream constructor throw, and that failure, like read failures, is logged and
   * rethrown to the caller.
   */
  byte[] ungzip(byte[] compressed) throws IOException {
    try {
      ByteArrayInputStream gunzipTemp = new ByteArrayInputStream(compressed);
      GZIPInputStream gzipIn = new GZIPInputStream(gunzipTemp);
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int count;
      while ((count = gzipIn.read(buffer)) > 0) {
        os.write(buffer, 0, count);
      }
      gzipIn.close();
      gunzipTemp.close();
      return os.toByteArray();
    } catch (IOException e) {
      getMonitor().error().log("Failed to ungzip content", e);
      throw e;
    }
  }

  // Proto builders
  //////////////////////////////////////////////////////////////////////////////////////////////////

  static int getUserPropertyIndexInBundle(
      GmpMeasurement$MeasurementBundle.Builder bundle, String name) {
    if (bundle == null || name == null) {
      return -1;
    }
    for (int n = 0; n < bundle.getUserAttributesCount(); n++) {
      if (name.equals(bundle.getUserAttributes(n).getName())) {
        return n;
      }
    }
    return -1;
  }

  byte[] serializeBatch(GmpMeasurement$MeasurementBatch batch) {
    return batch.toByteArray();
  }

  /**
   * Clears all four value kinds first so that a reused builder holds only the new value. Then it
   * sets a String, Long, Double or nested Bundle[] value, in that order. Any other type, such as
   * an Integer or a Boolean, is logged and leaves the param with no value. A null value throws.
   */
  void setEventParamValueHelper(GmpMeasurement$EventParam.Builder epb, Object value) {
    Preconditions.checkNotNull(value);
    epb.clearStringValue().clearIntValue().clearDoubleValue().clearParamValue();
    if (value instanceof String) {
      epb.setStringValue((String) value);
    } else if (value instanceof Long) {
      epb.setIntValue(((Long) value).longValue());
    } else if (value instanceof Double) {
      epb.setDoubleValue((Double) value);
    } else if (value instanceof Bundle[]) {
      epb.addAllParamValue((bundleArrayToParamList(((Bundle[]) value))));
    } else {
      getMonitor().error().log("Ignoring invalid (type) event param value", value);
    }
  }

  /**
   * Same pattern as setEventParamValueHelper without the nested case, so a user attribute holds a
   * single String, Long or Double; other types are logged and leave it empty.
   */
  void setUserAttributeValueHelper(GmpMeasurement$UserAttribute.Builder upb, Object value) {
    Preconditions.checkNotNull(value);
    upb.clearStringValue().clearIntValue().clearDoubleValue();
    if (value instanceof String) {
      upb.setStringValue((String) value);
    } else if (value instanceof Long) {
      upb.setIntValue(((Long) value).longValue());
    } else if (value instanceof Double) {
      upb.setDoubleValue((Double) value);
    } else {
      getMonitor().error().log("Ignoring invalid (type) user attribute value", value);
    }
  }

  // Event conversion
  //////////////////////////////////////////////////////////////////////////////////////////////////

  com.google.analytics.runtime.editing.Event fromEventParcel(EventParcel eventParcel) {
    // Params are converted with withArrays true, so Bundle arrays become lists of maps one level
    // deep and null values are dropped.
    Map<String, Object> eventParams = bundleToMap(eventParcel.params.toBundle(), /*withArrays=*/ true);
    String name = eventParcel.name;
    // The name is replaced only when getFullName finds a mapping; otherwise the parcel's name is
    // kept as it is.
    String code = ScionConstants$Event.getFullName(name);
    if (code != null) {
      name = code;
    }
    return new com.google.analytics.runtime.editing.Event(
        /*name=*/ name,
        /*timestamp=*/ eventParcel.eventTimeInMilliseconds,
        /*paramMap=*/ eventParams);
  }

  EventParcel toEventParcel(com.google.analytics.runtime.editing.Event event) {
    // Reverses fromEventParcel. The "_o" param supplies the origin and stays in the params. A
    // missing or null "_o" gives "app", and because mapToBundle stores nulls as null strings, the
    // inner null check is reachable.
    Bundle paramsBundle = mapToBundle(event.getParams(), /*withArrays=*/ true);
    String origin = paramsBundle.containsKey("_o")
        ? (paramsBundle.get("_o") != null ? paramsBundle.get("_o").toString() : "app")
        : "app";
    // Falls back to the event's own name when getShortName has no mapping.
    String shortName = ScionConstants$Event.getShortName(event.getName());
    if (shortName == null) {
      shortName = event.getName();
    }
    return new EventParcel(
        shortName, new EventParams(paramsBundle), origin, event.getTimestamp());
  }

  // Ad personalization
  //////////////////////////////////////////////////////////////////////////////////////////////////

  void maybeAddNpaProperty(AppInfo appInfo, List<UserProperty> userProperties) {
    getMonitor().verbose().log("Checking account type status for ad personalization signals");
    if (!getEnvironmentInfo().deviceHasDasherOrUnicornAccount()) {
      return;
    }
    String appId = appInfo.getAppId();
    Preconditions.checkNotNull(appId);
    if (appInfo.isAdidReportingEnabled()
        && getRemoteConfigController().getCheckAdPersonalizationConfigValue(appId)) {
      getMonitor().debug().log("Turning off ad personalization due to account type");
      // Replace any existing _npa property.
      Iterator<UserProperty> iterator = userProperties.iterator();
      while (iterator.hasNext()) {
        if ("_npa".equals(iterator.next().name)) {
          iterator.remove();
          break;
        }
      }
      userProperties.add(
          new UserProperty(appId, "auto", "_npa", getClock().currentTimeMillis(), Long.valueOf(1L)));
    }
  }

  /**
   * Checks the remote config first, then loads the app from the database and requires a non-null
   * app, ad-id reporting and the device check. A null app leaves the bundle unchanged. The
   * timestamp comes from the device check time rather than the clock.
   */
  void maybeAddNpaProperty(GmpMeasurement$MeasurementBundle.Builder bundle) {
    getMonitor().verbose().log("Checking account type status for ad personalization signals");
    if (!getRemoteConfigController().getCheckAdPersonalizationConfigValue(bundle.getAppId())) {
      return;
    }
    AppInfo appInfo = getDatabase().queryApp(bundle.getAppId());
    if (appInfo != null
        && appInfo.isAdidReportingEnabled()
        && getEnvironmentInfo().deviceHasDasherOrUnicornAccount()) {
      getMonitor().debug().log("Turning off ad personalization due to account type");
      GmpMeasurement$UserAttribute npaAttribute =
          (GmpMeasurement$UserAttribute) GmpMeasurement$UserAttribute.newBuilder()
              .setName("_npa")
              .setSetTimestampMillis(getEnvironmentInfo().getDasherOrUnicornCheckTime())
              .setIntValue(1L)
              .build();
      // Replaces the first "_npa" attribute in place so its position is kept, and appends only
      // when none exists.
      boolean replaced = false;
      for (int n = 0; n < bundle.getUserAttributesCount(); n++) {
        if ("_npa".equals(bundle.getUserAttributes(n).getName())) {
          bundle.setUserAttributes(n, npaAttribute);
          replaced = true;
          break;
        }
      }
      if (!replaced) {
        bundle.addUserAttributes(npaAttribute);
      }
    }
  }

  @Override
  protected boolean onInitialize() {
    return false;
  }
}
