/*
 * Validates, normalizes and converts the names and values that the measurement component records,
 * and wraps results for IBundleReceiver callers. Event parameters pass through validateParams,
 * then the name checks, then checkParamValue, which routes to checkPrimitiveParamValue or to
 * checkBundleParamValue and validateChildBundle; each failure stores a numeric code under "_err"
 * through addErrorToEventParams, which keeps only the first code. normalizeParams then reduces
 * each value through normalizeParamValue and normalizeValue to a Long, Double, String or Bundle[]
 * and writes it with putParamValue. Instance state is a cached APK version, a lazily built
 * SecureRandom and a random-id counter that onInitializeOnWorker seeds. Several methods assert
 * they run on the worker thread or the client side.
 */
package com.google.android.gms.measurement.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.common.util.Strings;
import com.google.android.gms.common.wrappers.Wrappers;
import com.google.android.gms.measurement.api.internal.IBundleReceiver;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

import javax.security.auth.x500.X500Principal;

/**
 * getConfig, getMonitor, getContext, getClock and the thread checks are not declared here, so they
 * are inherited through ScionComponent.
 */
public class Utils extends ScionComponent {

    /**
     * nameStartsWithReservedPrefix matches against these, so checkNotReservedName rejects any
     * event, parameter or user property name that begins with one of them.
     */
    private static final String[] INTERNAL_NAME_PREFIXES = {"firebase_", "google_", "ga_"};
    /**
     * shouldApplyDefaultEventParameters returns false for these names; "_err" is also the event
     * name maybeLogErrorEvent logs.
     */
    private static final String[] EVENTS_EXEMPT_FROM_DEFAULT_EVENT_PARAMETERS = {"_err"};
    /**
     * Null until getApkVersion first runs; after that it holds the version already divided by
     * 1000.
     */
    private Integer apkVersion = null;
    /**
     * Zero means onInitializeOnWorker has not seeded it yet (or both seed draws were zero);
     * getRandomId hands out increasing values from it once it is non-zero.
     */
    private final AtomicLong randomId = new AtomicLong(0);
    private SecureRandom secureRandom;
    /**
     * Incremented by each unseeded getRandomId call, so two calls whose Random gets the same seed
     * still return values that differ by their offsets.
     */
    private int seedOffset;

    Utils(Scion scion) {
        super(scion);
    }

    /**
     * Only String and CharSequence values set "_el", using UTF-16 length rather than code points;
     * any other type leaves the bundle unchanged.
     */
    private void addErrorLength(Bundle bundle, Object obj) {
        Preconditions.checkNotNull(bundle);
        if (obj == null) {
            return;
        }
        if ((obj instanceof String) || (obj instanceof CharSequence)) {
            bundle.putLong("_el", (long) String.valueOf(obj).length());
        }
    }

    /**
     * With z false an existing "_sc" key blocks any change; with z true the screen values
     * overwrite it. Null screenName or screenClass removes the matching key instead of writing
     * null, and a null screen with z true clears all three keys.
     */
    public static void addScreenParametersToBundle(Screen screen, Bundle bundle, boolean z) {
        if (bundle != null && screen != null) {
            if (!bundle.containsKey("_sc") || z) {
                if (screen.screenName != null) {
                    bundle.putString("_sn", screen.screenName);
                } else {
                    bundle.remove("_sn");
                }
                if (screen.screenClass != null) {
                    bundle.putString("_sc", screen.screenClass);
                } else {
                    bundle.remove("_sc");
                }
                bundle.putLong("_si", screen.screenInstanceId);
            }
        } else if (bundle != null && screen == null && z) {
            bundle.remove("_sn");
            bundle.remove("_sc");
            bundle.remove("_si");
        }
    }

    /**
     * Objects.equals makes the match null-tolerant, so a null str matches only a null element.
     */
    private static boolean arrayContains(String str, String[] strArr) {
        Preconditions.checkNotNull(strArr);
        for (String candidate : strArr) {
            if (Objects.equals(str, candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Produces one Bundle per parcel in list order, and a null list yields an empty list. The user
     * attribute value must be non-null or checkNotNull throws. Trigger, timed-out, triggered and
     * expired event entries are added only when present, while the timeout and time-to-live longs
     * are always written.
     */
    public static ArrayList convertConditionalUserPropertyParcelToBundle(List<ConditionalUserPropertyParcel> list) {
        Bundle bundle;
        if (list == null) {
            return new ArrayList(0);
        }
        ArrayList arrayList = new ArrayList(list.size());
        for (ConditionalUserPropertyParcel conditionalUserPropertyParcel : list) {
            bundle = new Bundle();
            bundle.putString("app_id", conditionalUserPropertyParcel.packageName);
            bundle.putString("origin", conditionalUserPropertyParcel.origin);
            bundle.putLong("creation_timestamp", conditionalUserPropertyParcel.creationTimestamp);
            bundle.putString("name", conditionalUserPropertyParcel.userAttribute.name);
            ScionConditionalUserProperty.insertValue(bundle, Preconditions.checkNotNull(conditionalUserPropertyParcel.userAttribute.getValue()));
            bundle.putBoolean("active", conditionalUserPropertyParcel.active);
            if (conditionalUserPropertyParcel.triggerEventName != null) {
                bundle.putString("trigger_event_name", conditionalUserPropertyParcel.triggerEventName);
            }
            if (conditionalUserPropertyParcel.timedOutEvent != null) {
                EventParcel eventParcel = conditionalUserPropertyParcel.timedOutEvent;
                bundle.putString("timed_out_event_name", eventParcel.name);
                EventParams eventParams = eventParcel.params;
                if (eventParams != null) {
                    bundle.putBundle("timed_out_event_params", eventParams.z());
                }
            }
            bundle.putLong("trigger_timeout", conditionalUserPropertyParcel.triggerTimeout);
            if (conditionalUserPropertyParcel.triggeredEvent != null) {
                EventParcel eventParcel2 = conditionalUserPropertyParcel.triggeredEvent;
                bundle.putString("triggered_event_name", eventParcel2.name);
                EventParams eventParams2 = eventParcel2.params;
                if (eventParams2 != null) {
                    bundle.putBundle("triggered_event_params", eventParams2.z());
                }
            }
            // The triggered timestamp comes from the attribute's setTimestamp, not from a field of
            // the parcel itself.
            bundle.putLong("triggered_timestamp", conditionalUserPropertyParcel.userAttribute.setTimestamp);
            bundle.putLong("time_to_live", conditionalUserPropertyParcel.timeToLive);
            if (conditionalUserPropertyParcel.expiredEvent != null) {
                EventParcel eventParcel3 = conditionalUserPropertyParcel.expiredEvent;
                bundle.putString("expired_event_name", eventParcel3.name);
                EventParams eventParams3 = eventParcel3.params;
                if (eventParams3 != null) {
                    bundle.putBundle("expired_event_params", eventParams3.z());
                }
            }
            arrayList.add(bundle);
        }
        return arrayList;
    }

    /**
     * A String value wins over a Long, which wins over a Double. An attribute with all three null
     * is skipped, and a repeated name overwrites the earlier entry.
     */
    public static Bundle convertUserAttributesToBundle(List<UserAttributeParcel> list) {
        Bundle bundle = new Bundle();
        if (list == null) {
            return bundle;
        }
        for (UserAttributeParcel next : list) {
            if (next.stringValue != null) {
                bundle.putString(next.name, next.stringValue);
            } else if (next.longValue != null) {
                bundle.putLong(next.name, next.longValue.longValue());
            } else if (next.doubleValue != null) {
                bundle.putDouble(next.name, next.doubleValue.doubleValue());
            }
        }
        return bundle;
    }

    // Reads the last (up to) eight bytes as a big-endian long.
    static long getLeastSignificantBits(byte[] bArr) {
        // Example: {0x01, 0x02, 0x03} gives 3, then 3 + (2 << 8) = 515, then 515 + (1 << 16) =
        // 66051, which is 0x010203; an empty array fails checkState.
        Preconditions.checkNotNull(bArr);
        Preconditions.checkState(bArr.length > 0);
        int i = 0;
        long j = 0;
        // The bound stops after eight bytes, so a 16-byte MD5 digest contributes only bytes 8 to
        // 15; "& 255L" keeps negative bytes from sign-extending into the higher bits.
        for (int length = bArr.length - 1; length >= 0 && length >= bArr.length - 8; length--) {
            j += (bArr[length] & 255L) << i;
            i += 8;
        }
        return j;
    }

    /**
     * Tries the lookup twice and returns null if both attempts fail, so callers must handle null,
     * as getDevCertHash does.
     */
    static MessageDigest getMessageDigest() {
        for (int i = 0; i < 2; i++) {
            try {
                MessageDigest instance = MessageDigest.getInstance("MD5");
                if (instance != null) {
                    return instance;
                }
            } catch (NoSuchAlgorithmException e) {
            }
        }
        return null;
    }

    /**
     * Three user property names get dedicated limits from config, and every other name uses the
     * general value limit; the result feeds the code-point checks in checkPrimitiveParamValue and
     * normalizeStringValue.
     */
    private int getUserPropertyMaxLength(String str) {
        if ("_ldl".equals(str)) {
            return getConfig().getMaxReferrerValueLength();
        }
        if ("_id".equals(str)) {
            return getConfig().getMaxUserIdValueLength();
        }
        if ("_lgclid".equals(str)) {
            return getConfig().getMaxLastGclidLength();
        }
        return getConfig().getMaxUserPropertyValueLength();
    }

    /**
     * Null or empty names count as not internal, so they select the public length limits
     * elsewhere.
     */
    static boolean isInternalName(String str) {
        return !TextUtils.isEmpty(str) && str.startsWith("_");
    }

    /**
     * Throws on null or empty input. "_ep" is counted as public despite its underscore, so it
     * counts toward the public parameter limits.
     */
    static boolean isPublicName(String str) {
        Preconditions.checkNotEmpty(str);
        return str.charAt(0) != '_' || str.equals("_ep");
    }

    /**
     * Returns false when the PackageManager is null, the component is not found, or it is declared
     * but disabled.
     */
    static boolean isReceiverEnabled(Context context) {
        Preconditions.checkNotNull(context);
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return false;
            }
            ActivityInfo receiverInfo = packageManager.getReceiverInfo(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementReceiver"), 0);
            if (receiverInfo != null && receiverInfo.enabled) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Same lookup as isReceiverEnabled but for a service component named by str.
     */
    private static boolean isServiceEnabled(Context context, String str) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return false;
            }
            ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, str), 0);
            if (serviceInfo != null && serviceInfo.enabled) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies the top level and replaces nested Bundles found directly under a key or inside
     * Parcelable[] and List values with copies; deeper levels are not copied. Null input yields a
     * new empty Bundle.
     */
    public static Bundle makeBundleCopy(Bundle bundle) {
        if (bundle == null) {
            return new Bundle();
        }
        Bundle bundle2 = new Bundle(bundle);
        for (String next : bundle2.keySet()) {
            Object obj = bundle2.get(next);
            if (obj instanceof Bundle) {
                bundle2.putBundle(next, new Bundle((Bundle) obj));
            } else {
                int i = 0;
                if (obj instanceof Parcelable[]) {
                    Parcelable[] parcelableArr = (Parcelable[]) obj;
                    while (i < parcelableArr.length) {
                        if (parcelableArr[i] instanceof Bundle) {
                            parcelableArr[i] = new Bundle((Bundle) parcelableArr[i]);
                        }
                        i++;
                    }
                } else if (obj instanceof List) {
                    List list = (List) obj;
                    while (i < list.size()) {
                        Object obj2 = list.get(i);
                        if (obj2 instanceof Bundle) {
                            list.set(i, new Bundle((Bundle) obj2));
                        }
                        i++;
                    }
                }
            }
        }
        return bundle2;
    }

    /**
     * Case-sensitive prefix test; a name equal to just a prefix, such as "ga_", also matches.
     */
    public static boolean nameStartsWithReservedPrefix(String str) {
        Preconditions.checkNotNull(str);
        for (String prefix : INTERNAL_NAME_PREFIXES) {
            if (str.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * i is the code-point limit for strings, z chooses truncation with "..." over null, and z2
     * allows Bundle arrays. Integral types widen to Long, Boolean becomes 1 or 0, and Float
     * becomes Double. Any other type, including a single Bundle or an ArrayList, yields null,
     * which normalizeParams logs and drops.
     */
    private Object normalizeValue(int i, Object obj, boolean z, boolean z2) {
        if (obj == null) {
            return null;
        }
        if ((obj instanceof Long) || (obj instanceof Double)) {
            return obj;
        }
        if (obj instanceof Integer) {
            return Long.valueOf((long) ((Integer) obj).intValue());
        }
        if (obj instanceof Byte) {
            return Long.valueOf((long) ((Byte) obj).byteValue());
        }
        if (obj instanceof Short) {
            return Long.valueOf((long) ((Short) obj).shortValue());
        }
        if (obj instanceof Boolean) {
            return Long.valueOf(((Boolean) obj).booleanValue() ? 1L : 0L);
        }
        if (obj instanceof Float) {
            return Double.valueOf(((Float) obj).doubleValue());
        }
        if ((obj instanceof String) || (obj instanceof Character) || (obj instanceof CharSequence)) {
            return normalizeStringValue(String.valueOf(obj), i, z);
        }
        // A Bundle[] is also a Parcelable[], so the cast below covers both. Non-Bundle elements
        // are skipped, and children that normalize to empty are dropped from the result.
        if (z2 && ((obj instanceof Bundle[]) || (obj instanceof Parcelable[]))) {
            ArrayList arrayList = new ArrayList();
            for (Parcelable parcelable : (Parcelable[]) obj) {
                if (parcelable instanceof Bundle) {
                    Bundle normalizeParams = normalizeParams((Bundle) parcelable);
                    if (normalizeParams != null && !normalizeParams.isEmpty()) {
                        arrayList.add(normalizeParams);
                    }
                }
            }
            return arrayList.toArray(new Bundle[arrayList.size()]);
        }
        return null;
    }

    /**
     * A null name is not in the list and so returns true.
     */
    public static boolean shouldApplyDefaultEventParameters(String str) {
        for (String exempt : EVENTS_EXEMPT_FROM_DEFAULT_EVENT_PARAMETERS) {
            if (exempt.equals(str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A missing "_et" reads as 0. An existing value is kept and added to, with a warning: existing
     * 500 plus j = 1200 stores 1700.
     */
    void addEngagementToParams(Bundle bundle, long j) {
        long j2 = bundle.getLong("_et");
        if (j2 != 0) {
            getMonitor().warn().log("Params already contained engagement", Long.valueOf(j2));
        }
        bundle.putLong("_et", j + j2);
    }

    /**
     * Writes nothing when an earlier error already occupies "_err". "_ev" holds the offending
     * name, cut to the parameter-name limit with "..."; "_el" is added only when obj is a string.
     */
    void addErrorParamToBundle(Bundle bundle, int i, String str, String str2, Object obj) {
        if (addErrorToEventParams(bundle, i)) {
            bundle.putString("_ev", normalizeStringValue(str, getConfig().getMaxEventParamNameLength(), true));
            if (obj != null) {
                addErrorLength(bundle, obj);
            }
        }
    }

    /**
     * First error wins: a non-zero "_err" blocks later codes, and the return value tells callers
     * whether this code was stored.
     */
    boolean addErrorToEventParams(Bundle bundle, int i) {
        if (bundle == null) {
            return false;
        }
        if (bundle.getLong("_err") != 0) {
            return false;
        }
        bundle.putLong("_err", (long) i);
        return true;
    }

    /**
     * Copies the persisted rollout string into "_ffr" only when it is non-empty, so an unset value
     * adds no key.
     */
    public void addFirebaseFeatureToParams(Bundle bundle) {
        String str = getPersistedConfig().firebaseFeatureRollouts.get();
        if (!TextUtils.isEmpty(str)) {
            bundle.putString("_ffr", str);
        }
    }

    /**
     * Existing keys in bundle take precedence. Values copied from bundle2 go through
     * putParamValue, so unsupported types are logged and skipped rather than copied.
     */
    void applyParameters(Bundle bundle, Bundle bundle2) {
        if (bundle2 != null) {
            for (String next : bundle2.keySet()) {
                if (!bundle.containsKey(next)) {
                    getUtils().putParamValue(bundle, next, bundle2.get(next));
                }
            }
        }
    }

    /**
     * The broadcast is sent only after persistDeeplink reports a successful commit; an empty link
     * does nothing.
     */
    public void broadcastDeferredDeepLink(String str, double d) {
        if (!TextUtils.isEmpty(str) && persistDeeplink(str, d)) {
            getContext().sendBroadcast(new Intent("android.google.analytics.action.DEEPLINK_ACTION"));
        }
    }

    /**
     * An empty name returns null, and an invalid name is logged and throws
     * IllegalArgumentException. The caller's bundle is copied before "_o" is added, so it is never
     * modified. z enables normalization, z2 is passed as validateParams' flag that skips the
     * public-name check, and j becomes the event timestamp.
     */
    EventParcel buildEventParcel(String str, String str2, Bundle bundle, String str3, long j, boolean z, boolean z2) {
        Bundle bundle2;
        if (TextUtils.isEmpty(str2)) {
            return null;
        }
        if (checkValidEventName(str2) != 0) {
            getMonitor().error().log("Invalid conditional property event name", getLogFormatUtils().formatUserPropertyName(str2));
            throw new IllegalArgumentException();
        }
        if (bundle != null) {
            bundle2 = new Bundle(bundle);
        } else {
            bundle2 = new Bundle();
        }
        bundle2.putString("_o", str3);
        // Listing "_o" exempts the origin key from name validation, so its leading underscore is
        // not rejected.
        Bundle validateParams = validateParams(str, str2, bundle2, CollectionUtils.listOf("_o"), z2);
        if (z) {
            validateParams = normalizeParams(validateParams);
        }
        Preconditions.checkNotNull(validateParams);
        return new EventParcel(str2, new EventParams(validateParams), str3, j);
    }

    /**
     * Non-array values and arrays within the limit pass. For example, with a limit of 200, a
     * 250-element array logs a warning and returns false; str only labels the value kind in the
     * log.
     */
    boolean checkArrayParamValueLength(String str, String str2, int i, Object obj) {
        int i2;
        if (obj instanceof Parcelable[]) {
            i2 = ((Parcelable[]) obj).length;
        } else if (obj instanceof ArrayList) {
            i2 = ((ArrayList) obj).size();
        } else {
            return true;
        }
        if (i2 <= i) {
            return true;
        }
        getMonitor().warnNotMonitored().log("Parameter array is too long; discarded. Value kind, name, array length", str, str2, Integer.valueOf(i2));
        return false;
    }

    /**
     * Accepts a Bundle, or a Parcelable[] or ArrayList made only of Bundles, and validates each
     * child in place with validateChildBundle. The first non-Bundle element stops the scan and
     * returns false, although children before it have already been validated and edited. Any other
     * type returns false.
     */
    boolean checkBundleParamValue(String str, String str2, String str3, Object obj, List list, boolean z) {
        if (obj instanceof Bundle) {
            validateChildBundle(str, str2, str3, (Bundle) obj, list, z);
            return true;
        } else if (obj instanceof Parcelable[]) {
            for (Object obj2 : (Parcelable[]) obj) {
                if (!(obj2 instanceof Bundle)) {
                    getMonitor().warnNotMonitored().log("All Parcelable[] elements must be of type Bundle. Value type, name", obj2 != null ? obj2.getClass() : "null", str3);
                    return false;
                }
                validateChildBundle(str, str2, str3, (Bundle) obj2, list, z);
            }
            return true;
        } else if (!(obj instanceof ArrayList)) {
            return false;
        } else {
            ArrayList arrayList = (ArrayList) obj;
            for (int i = 0; i < arrayList.size(); i++) {
                Object obj3 = arrayList.get(i);
                if (!(obj3 instanceof Bundle)) {
                    getMonitor().warnNotMonitored().log("All ArrayList elements must be of type Bundle. Value type, name", obj3 != null ? obj3.getClass() : "null", str3);
                    return false;
                }
                validateChildBundle(str, str2, str3, (Bundle) obj3, list, z);
            }
            return true;
        }
    }

    /**
     * A non-empty str alone decides the result; str2 is consulted only when str is empty. Errors
     * about str are logged only for the full SDK, while an invalid str2 is always logged.
     */
    boolean checkGmpAppId(String str, String str2) {
        if (!TextUtils.isEmpty(str)) {
            if (!validateAppIdFormat(str)) {
                if (scion.isFullFirebaseSdk()) {
                    getMonitor().errorNotMonitored().log("Invalid google_app_id. Firebase Analytics disabled. See https://goo.gl/NAOOOI. provided id", Monitor.safeString(str));
                }
                return false;
            }
        } else if (TextUtils.isEmpty(str2)) {
            if (scion.isFullFirebaseSdk()) {
                getMonitor().errorNotMonitored().log("Missing google_app_id. Firebase Analytics disabled. See https://goo.gl/NAOOOI");
            }
            return false;
        } else if (!validateAppIdFormat(str2)) {
            getMonitor().errorNotMonitored().log("Invalid admob_app_id. Analytics disabled.", Monitor.safeString(str2));
            return false;
        }
        return true;
    }

    /**
     * Counts code points, so a surrogate pair counts as one: with a limit of 40, a name of 40
     * supplementary characters (80 chars) still passes.
     */
    boolean checkNameLength(String str, int i, String str2) {
        if (str2 == null) {
            getMonitor().errorNotMonitored().log("Name is required and can't be null. Type", str);
            return false;
        } else if (str2.codePointCount(0, str2.length()) <= i) {
            return true;
        } else {
            getMonitor().errorNotMonitored().log("Name is too long. Type, maximum supported length, name", str, Integer.valueOf(i), str2);
            return false;
        }
    }

    /**
     * Delegates with no exception list, so every name in strArr stays reserved.
     */
    boolean checkNotReservedName(String str, String[] strArr, String str2) {
        return checkNotReservedName(str, strArr, (String[]) null, str2);
    }

    /**
     * Returns 0 or an error code: 21 when this event allows no arrays (z2 false), 20 when the
     * parameter is not on the complex allowlist, 25 when the service lacks array support, 17 when
     * the array was trimmed but kept, and 4 for an unsupported value. String values use the
     * internal limit when either the event or the parameter name starts with "_".
     */
    int checkParamValue(String str, String str2, String str3, Object obj, Bundle bundle, List list, boolean z, boolean z2) {
        checkOnWorkerThread();
        int i = 0;
        if (isArrayValue(obj)) {
            if (!z2) {
                return 21;
            }
            if (!arrayContains(str3, ScionConstants$Param.COMPLEX_PARAM_ALLOWLIST)) {
                return 20;
            }
            if (!scion.getServiceClient().serviceSupportsArrayParams()) {
                return 25;
            }
            // An over-long array is trimmed in the target bundle instead of being rejected, and 17
            // is returned as a warning code unless a later check fails.
            if (!checkArrayParamValueLength("param", str3, getConfig().getMaxEcommerceArrayParams(), obj)) {
                trimAndUpdateArrayValue(bundle, str3, getConfig().getMaxEcommerceArrayParams(), obj);
                i = 17;
            }
        }
        // Arrays and Bundles never pass the primitive check, so they continue to
        // checkBundleParamValue, which validates their children.
        if (checkPrimitiveParamValue("param", str3, !isInternalName(str2) && !isInternalName(str3) ? getConfig().getMaxEventParamValueLength() : getConfig().getMaxEventParamValueLengthInternal(), obj)) {
            return i;
        }
        // When z2 is false, array values have already returned 21, so this returns 4 for other
        // unsupported types such as int[].
        if (!z2 || !checkBundleParamValue(str, str2, str3, obj, list, z)) {
            return 4;
        }
        return i;
    }

    /**
     * Null and the boxed numeric and Boolean types always pass. Strings pass while their
     * code-point count is at most i, though the log reports UTF-16 length; any other type fails.
     */
    boolean checkPrimitiveParamValue(String str, String str2, int i, Object obj) {
        if (obj == null || (obj instanceof Long) || (obj instanceof Float) || (obj instanceof Integer) || (obj instanceof Byte) || (obj instanceof Short) || (obj instanceof Boolean) || (obj instanceof Double)) {
            return true;
        }
        if ((obj instanceof String) || (obj instanceof Character) || (obj instanceof CharSequence)) {
            String str3 = String.valueOf(obj);
            if (str3.codePointCount(0, str3.length()) > i) {
                getMonitor().warnNotMonitored().log("Value is too long; discarded. Value kind, name, value length", str, str2, Integer.valueOf(str3.length()));
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns 0 or 7; the "_ldl" property differs only in the label used when the value is logged
     * as too long.
     */
    int checkUserPropertyValue(String str, Object obj) {
        return ("_ldl".equals(str) ? checkPrimitiveParamValue("user property referrer", str, getUserPropertyMaxLength(str), obj) : checkPrimitiveParamValue("user property", str, getUserPropertyMaxLength(str), obj)) ? 0 : 7;
    }

    /**
     * Returns 2 for bad characters or excess length and 13 for a reserved name. Leading
     * underscores are allowed here, unlike checkValidPublicEventName, and names in
     * EVENT_FULL_NAMES_EXCEPTIONS escape the reserved list.
     */
    int checkValidEventName(String str) {
        if (!checkValidName("event", str)) {
            return 2;
        }
        if (!checkNotReservedName("event", ScionConstants$Event.EVENT_FULL_NAMES, ScionConstants$Event.EVENT_FULL_NAMES_EXCEPTIONS, str)) {
            return 13;
        }
        if (!checkNameLength("event", getConfig().getMaxEventNameLength(), str)) {
            return 2;
        }
        return 0;
    }

    /**
     * The first code point must be a letter or '_' and the rest letters, digits or '_', with
     * Unicode letters allowed. Example: "_abc" passes, while "1abc" and "a-b" fail.
     */
    boolean checkValidName(String str, String str2) {
        if (str2 == null) {
            getMonitor().errorNotMonitored().log("Name is required and can't be null. Type", str);
            return false;
        } else if (str2.length() == 0) {
            getMonitor().errorNotMonitored().log("Name is required and can't be empty. Type", str);
            return false;
        } else {
            int codePointAt = str2.codePointAt(0);
            if (!Character.isLetter(codePointAt) && codePointAt != 95) {
                getMonitor().errorNotMonitored().log("Name must start with a letter or _ (underscore). Type, name", str, str2);
                return false;
            }
            int length = str2.length();
            int charCount = Character.charCount(codePointAt);
            // Advancing by Character.charCount steps over surrogate pairs, so a supplementary
            // letter is tested as one code point.
            while (charCount < length) {
                codePointAt = str2.codePointAt(charCount);
                if (codePointAt == 95 || Character.isLetterOrDigit(codePointAt)) {
                    charCount += Character.charCount(codePointAt);
                } else {
                    getMonitor().errorNotMonitored().log("Name must consist of letters, digits or _ (underscores). Type, name", str, str2);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns 3 for bad characters or excess length and 14 for a reserved prefix; no full-name
     * list is checked for parameters.
     */
    int checkValidParamName(String str) {
        if (!checkValidName("event param", str)) {
            return 3;
        }
        if (!checkNotReservedName("event param", (String[]) null, str)) {
            return 14;
        }
        if (!checkNameLength("event param", getConfig().getMaxEventParamNameLength(), str)) {
            return 3;
        }
        return 0;
    }

    /**
     * Same codes as checkValidEventName, but a leading underscore fails the first check and
     * returns 2.
     */
    int checkValidPublicEventName(String str) {
        if (!checkValidPublicName("event", str)) {
            return 2;
        }
        if (!checkNotReservedName("event", ScionConstants$Event.EVENT_FULL_NAMES, ScionConstants$Event.EVENT_FULL_NAMES_EXCEPTIONS, str)) {
            return 13;
        }
        if (!checkNameLength("event", getConfig().getMaxEventNameLength(), str)) {
            return 2;
        }
        return 0;
    }

    /**
     * Identical to checkValidName except that the first code point must be a letter, so "_abc"
     * fails here.
     */
    boolean checkValidPublicName(String str, String str2) {
        if (str2 == null) {
            getMonitor().errorNotMonitored().log("Name is required and can't be null. Type", str);
            return false;
        } else if (str2.length() == 0) {
            getMonitor().errorNotMonitored().log("Name is required and can't be empty. Type", str);
            return false;
        } else {
            int codePointAt = str2.codePointAt(0);
            if (!Character.isLetter(codePointAt)) {
                getMonitor().errorNotMonitored().log("Name must start with a letter. Type, name", str, str2);
                return false;
            }
            int length = str2.length();
            int charCount = Character.charCount(codePointAt);
            while (charCount < length) {
                codePointAt = str2.codePointAt(charCount);
                if (codePointAt == 95 || Character.isLetterOrDigit(codePointAt)) {
                    charCount += Character.charCount(codePointAt);
                } else {
                    getMonitor().errorNotMonitored().log("Name must consist of letters, digits or _ (underscores). Type, name", str, str2);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Public counterpart of checkValidParamName: a leading underscore gives 3.
     */
    int checkValidPublicParamName(String str) {
        if (!checkValidPublicName("event param", str)) {
            return 3;
        }
        if (!checkNotReservedName("event param", (String[]) null, str)) {
            return 14;
        }
        if (!checkNameLength("event param", getConfig().getMaxEventParamNameLength(), str)) {
            return 3;
        }
        return 0;
    }

    /**
     * Returns 6 for bad characters or excess length and 15 for a reserved prefix or a name in
     * USER_PROPERTY_FULL_NAMES.
     */
    public int checkValidPublicUserPropertyName(String str) {
        if (!checkValidPublicName("user property", str)) {
            return 6;
        }
        if (!checkNotReservedName("user property", ScionConstants$UserProperty.USER_PROPERTY_FULL_NAMES, str)) {
            return 15;
        }
        if (!checkNameLength("user property", getConfig().getMaxUserPropertyNameLength(), str)) {
            return 6;
        }
        return 0;
    }

    /**
     * Like checkValidPublicUserPropertyName but allows a leading underscore.
     */
    int checkValidUserPropertyName(String str) {
        if (!checkValidName("user property", str)) {
            return 6;
        }
        if (!checkNotReservedName("user property", ScionConstants$UserProperty.USER_PROPERTY_FULL_NAMES, str)) {
            return 15;
        }
        if (!checkNameLength("user property", getConfig().getMaxUserPropertyNameLength(), str)) {
            return 6;
        }
        return 0;
    }

    /**
     * Keeps the first i keys in sorted order, counting internal keys too, and removes the rest;
     * returns true only when something was removed. Example: keys c, a, b with i = 2 keep a and b
     * and remove c.
     */
    boolean enforceParamLimit(Bundle bundle, int i) {
        if (bundle.size() <= i) {
            return false;
        }
        int i2 = 0;
        // Iterating a sorted copy gives a fixed removal order and lets keys be removed from the
        // bundle during the loop.
        for (String next : new TreeSet<>(bundle.keySet())) {
            i2++;
            if (i2 > i) {
                bundle.remove(next);
            }
        }
        return true;
    }

    /**
     * Returns null for a null URI or when none of the seven primary values (campaign, source,
     * medium, gclid, campaign id, dclid, srsltid) is present. The remaining parameters are copied
     * only alongside a primary one. Keys lose the "utm_" prefix: "utm_source=x&utm_term=y" yields
     * source=x and term=y, while "utm_term=y" alone yields null.
     */
    Bundle extractCampaignParamsFromUri(Uri uri) {
        String campaign;
        String source;
        String medium;
        String gclid;
        String campaignId;
        String dclid;
        String srsltid;
        if (uri == null) {
            return null;
        }
        try {
            // getQueryParameter throws UnsupportedOperationException on opaque URIs, so opaque
            // URIs leave every primary value null and produce a null result.
            if (uri.isHierarchical()) {
                campaign = uri.getQueryParameter("utm_campaign");
                source = uri.getQueryParameter("utm_source");
                medium = uri.getQueryParameter("utm_medium");
                gclid = uri.getQueryParameter("gclid");
                campaignId = uri.getQueryParameter("utm_id");
                dclid = uri.getQueryParameter("dclid");
                srsltid = uri.getQueryParameter("srsltid");
            } else {
                campaign = null;
                source = null;
                medium = null;
                gclid = null;
                campaignId = null;
                dclid = null;
                srsltid = null;
            }
        } catch (UnsupportedOperationException e) {
            getMonitor().warn().log("Install referrer url isn't a hierarchical URI", e);
            return null;
        }
        if (TextUtils.isEmpty(campaign) && TextUtils.isEmpty(source) && TextUtils.isEmpty(medium) && TextUtils.isEmpty(gclid) && TextUtils.isEmpty(campaignId) && TextUtils.isEmpty(dclid) && TextUtils.isEmpty(srsltid)) {
            return null;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(campaign)) {
            bundle.putString("campaign", campaign);
        }
        if (!TextUtils.isEmpty(source)) {
            bundle.putString("source", source);
        }
        if (!TextUtils.isEmpty(medium)) {
            bundle.putString("medium", medium);
        }
        if (!TextUtils.isEmpty(gclid)) {
            bundle.putString("gclid", gclid);
        }
        // Reaching here requires a primary value, which only a hierarchical URI yields, so these
        // lookups outside the try do not meet the opaque-URI exception.
        String term = uri.getQueryParameter("utm_term");
        if (!TextUtils.isEmpty(term)) {
            bundle.putString("term", term);
        }
        String content = uri.getQueryParameter("utm_content");
        if (!TextUtils.isEmpty(content)) {
            bundle.putString("content", content);
        }
        String aclid = uri.getQueryParameter("aclid");
        if (!TextUtils.isEmpty(aclid)) {
            bundle.putString("aclid", aclid);
        }
        String cp1 = uri.getQueryParameter("cp1");
        if (!TextUtils.isEmpty(cp1)) {
            bundle.putString("cp1", cp1);
        }
        String anid = uri.getQueryParameter("anid");
        if (!TextUtils.isEmpty(anid)) {
            bundle.putString("anid", anid);
        }
        if (!TextUtils.isEmpty(campaignId)) {
            bundle.putString("campaign_id", campaignId);
        }
        if (!TextUtils.isEmpty(dclid)) {
            bundle.putString("dclid", dclid);
        }
        String sourcePlatform = uri.getQueryParameter("utm_source_platform");
        if (!TextUtils.isEmpty(sourcePlatform)) {
            bundle.putString("source_platform", sourcePlatform);
        }
        String creativeFormat = uri.getQueryParameter("utm_creative_format");
        if (!TextUtils.isEmpty(creativeFormat)) {
            bundle.putString("creative_format", creativeFormat);
        }
        String marketingTactic = uri.getQueryParameter("utm_marketing_tactic");
        if (!TextUtils.isEmpty(marketingTactic)) {
            bundle.putString("marketing_tactic", marketingTactic);
        }
        if (!TextUtils.isEmpty(srsltid)) {
            bundle.putString("srsltid", srsltid);
        }
        return bundle;
    }

    /**
     * The 16 bytes are read as an unsigned BigInteger and printed as lowercase hex zero-padded to
     * 32 digits, without dashes; a leading 0x00 byte still produces "00" at the front.
     */
    String generateUuid() {
        byte[] bArr = new byte[16];
        getSecureRandom().nextBytes(bArr);
        return String.format(Locale.US, "%032x", new Object[]{new BigInteger(1, bArr)});
    }

    /**
     * Integer division by 1000 drops the last three digits (12345678 becomes 12345). The result is
     * cached after the first call.
     */
    public int getApkVersion() {
        if (this.apkVersion == null) {
            this.apkVersion = Integer.valueOf(GoogleApiAvailabilityLight.getInstance().getApkVersion(getContext()) / 1000);
        }
        return this.apkVersion.intValue();
    }

    /**
     * sdk_version is "v<j>.<apk version>", so j = 12 with APK version 23151 gives "v12.23151". A
     * test flag is appended when str equals the configured debug deferred-deep-link app. An empty
     * str or str2 throws IllegalArgumentException inside the try, which, like a malformed URL, is
     * logged and returns null.
     */
    public URL getBowDeepLinkUrl(long j, String str, String str2, long j2) {
        URL url = null;
        try {
            Preconditions.checkNotEmpty(str2);
            Preconditions.checkNotEmpty(str);
            String format = String.format("https://www.googleadservices.com/pagead/conversion/app/deeplink?id_type=adid&sdk_version=%s&rdid=%s&bundleid=%s&retry=%s", new Object[]{String.format("v%s.%s", new Object[]{Long.valueOf(j), Integer.valueOf(getApkVersion())}), str2, str, Long.valueOf(j2)});
            if (str.equals(getConfig().getDebugDeferredDeeplinkApp())) {
                format = format.concat("&ddl_test=1");
            }
            return new URL(format);
        } catch (MalformedURLException | IllegalArgumentException e) {
            getMonitor().error().log("Failed to create BOW URL for Deferred Deep Link. exception", e.getMessage());
            return url;
        }
    }

    /**
     * Returns the low 64 bits of the MD5 of this app's first signing certificate. It returns -1
     * when MD5 is unavailable or no signatures are found, and 0 when the PackageManager is null,
     * when isDebug reports the package str as debug-signed, or when a package is not found.
     */
    long getDevCertHash(Context context, String str) {
        checkOnWorkerThread();
        Preconditions.checkNotNull(context);
        Preconditions.checkNotEmpty(str);
        PackageManager packageManager = context.getPackageManager();
        MessageDigest messageDigest = getMessageDigest();
        long j = -1;
        if (messageDigest == null) {
            getMonitor().error().log("Could not get MD5 instance");
        } else {
            if (packageManager != null) {
                try {
                    if (!isDebug(context, str)) {
                        Signature[] signatureArr = Wrappers.packageManager(context).getPackageInfo(getContext().getPackageName(), 64).signatures;
                        if (signatureArr == null || signatureArr.length <= 0) {
                            getMonitor().warn().log("Could not get signatures");
                            return j;
                        }
                        // Flag 64 is PackageManager.GET_SIGNATURES; only the first signature is
                        // hashed.
                        return getLeastSignificantBits(messageDigest.digest(signatureArr[0].toByteArray()));
                    } else {
                        return 0;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    getMonitor().error().log("Package name not found", e);
                }
            }
            j = 0;
        }
        return j;
    }

    /**
     * Only Parcelable[] values are counted, by element count; ArrayList or single-Bundle values
     * add nothing, and null params give 0.
     */
    public long getNestedParamCount(EventParams eventParams) {
        if (eventParams == null) {
            return 0;
        }
        Iterator<String> it = eventParams.iterator();
        long j = 0;
        while (it.hasNext()) {
            Object obj = eventParams.get(it.next());
            if (obj instanceof Parcelable[]) {
                j += (long) ((Parcelable[]) obj).length;
            }
        }
        return j;
    }

    /**
     * Before seeding, each call returns a fresh Random draw, seeded from nanoTime XOR wall-clock
     * time, plus the incremented seedOffset, and leaves the counter at zero. After seeding, a
     * counter at -1 is moved to 1 before incrementing, so -1 and 0 are never returned and the
     * counter cannot fall back to the unseeded state.
     */
    public long getRandomId() {
        long j;
        if (this.randomId.get() == 0) {
            // The lock on randomId also guards seedOffset, which is a plain int.
            synchronized (this.randomId) {
                long nextLong = new Random(System.nanoTime() ^ getClock().currentTimeMillis()).nextLong();
                j = (long) (this.seedOffset + 1);
                this.seedOffset = (int) j;
                return nextLong + j;
            }
        }
        synchronized (this.randomId) {
            this.randomId.compareAndSet(-1, 1);
            j = this.randomId.getAndIncrement();
        }
        return j;
    }

    /**
     * Created on first use and reused for every later call, such as generateUuid.
     */
    SecureRandom getSecureRandom() {
        checkOnWorkerThread();
        if (this.secureRandom == null) {
            this.secureRandom = new SecureRandom();
        }
        return this.secureRandom;
    }

    /**
     * j is epoch milliseconds and j2 an offset in minutes. Example: j = 172,801,000 and j2 = -60
     * give 169,201,000 / 86,400,000 = 1. Division truncates toward zero.
     */
    public long getUtcDay(long j, long j2) {
        return (j + (j2 * 60000)) / 86400000;
    }

    /**
     * Blank or missing "_ffr" becomes null, and any other value is trimmed before comparison. A
     * value equal to the persisted one returns false without storing; otherwise it is stored and
     * true is returned. Example: " abc " stores "abc", and a later "abc" returns false.
     */
    public boolean handleSessionStartWithRollout(Bundle bundle) {
        String trim;
        String string = bundle.getString("_ffr");
        if (Strings.isEmptyOrWhitespace(string)) {
            trim = null;
        } else {
            trim = string != null ? string.trim() : null;
        }
        if (Objects.equals(trim, getPersistedConfig().firebaseFeatureRollouts.get())) {
            getMonitor().debug().log("Not logging duplicate session_start_with_rollout event");
            return false;
        }
        getPersistedConfig().firebaseFeatureRollouts.set(trim);
        return true;
    }

    boolean hasPermission(String str) {
        checkOnWorkerThread();
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (Wrappers.packageManager(getContext()).checkCallingOrSelfPermission(str) == 0) {
            return true;
        }
        getMonitor().debug().log("Permission not granted", str);
        return false;
    }

    /**
     * Empty names return false. On the package side, debug mode is refused when the configured
     * debug package is this process's own package; otherwise only an exact match with the
     * configured package returns true.
     */
    boolean isAppInDebugMode(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String debugAppPackage = getConfig().getDebugAppPackage();
        if (getBaseUtils().isPackageSide() && debugAppPackage.equals(getContext().getPackageName())) {
            getMonitor().verbose().log("Debug mode not permitted on service");
            return false;
        } else if (debugAppPackage.equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A single Bundle also counts, so nested Bundles go through the same array path in
     * checkParamValue.
     */
    boolean isArrayValue(Object obj) {
        return (obj instanceof Parcelable[]) || (obj instanceof ArrayList) || (obj instanceof Bundle);
    }

    /**
     * Returns false only when the first signature parses and its subject differs from the debug
     * principal. A missing package, missing signatures or a certificate error all fall through to
     * true.
     */
    boolean isDebug(Context context, String str) {
        X500Principal x500Principal = new X500Principal("CN=Android Debug,O=Android,C=US");
        try {
            PackageInfo packageInfo = Wrappers.packageManager(context).getPackageInfo(str, 64);
            if (!(packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length <= 0)) {
                return ((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(packageInfo.signatures[0].toByteArray()))).getSubjectX500Principal().equals(x500Principal);
            }
        } catch (CertificateException e) {
            getMonitor().error().log("Error obtaining certificate", e);
        } catch (PackageManager.NameNotFoundException e2) {
            getMonitor().error().log("Package name not found", e2);
        }
        return true;
    }

    /**
     * Loads the class by name and treats ClassNotFoundException as absence.
     */
    public boolean isFirebaseRemoteConfigSdkPresent() {
        try {
            getContext().getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * i is divided by 1000 to match the scaled APK version: i = 12451000 compares against 12451.
     * It also returns true when z is set and the service client explicitly reports not using the
     * remote service.
     */
    public boolean isGmsCoreAtOrNewerThan(int i, boolean z) {
        Boolean useRemoteService = scion.getServiceClient().getUseRemoteService();
        if (getApkVersion() >= i / 1000 || (z && useRemoteService != null && !useRemoteService.booleanValue())) {
            return true;
        }
        return false;
    }

    public int isGooglePlayServicesAvailable(int i) {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(getContext(), i);
    }

    /**
     * True when at least one activity resolves a VIEW intent for the parsed link; empty input
     * returns false without querying.
     */
    public boolean isValidDeepLink(String str) {
        checkOnClientSide();
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        List<ResolveInfo> queryIntentActivities = getContext().getPackageManager().queryIntentActivities(new Intent("android.intent.action.VIEW", Uri.parse(str)), 0);
        return queryIntentActivities != null && !queryIntentActivities.isEmpty();
    }

    /**
     * Delegates with a null first argument, which reaches EventLogger.logEvent as its first
     * parameter.
     */
    public void maybeLogErrorEvent(EventLogger eventLogger, int i, String str, String str2, int i2) {
        maybeLogErrorEvent(eventLogger, (String) null, i, str, str2, i2);
    }

    /**
     * A single Bundle is wrapped, and arrays and lists are copied into a Bundle[]. Every element
     * must be a Bundle, or the copy throws ArrayStoreException. Other types return null.
     */
    Bundle[] normalizeBundleArrayValue(Object obj) {
        if (obj instanceof Bundle) {
            return new Bundle[]{(Bundle) obj};
        } else if (obj instanceof Parcelable[]) {
            Parcelable[] parcelableArr = (Parcelable[]) obj;
            return (Bundle[]) Arrays.copyOf(parcelableArr, parcelableArr.length, Bundle[].class);
        } else if (!(obj instanceof ArrayList)) {
            return null;
        } else {
            ArrayList arrayList = (ArrayList) obj;
            return (Bundle[]) arrayList.toArray(new Bundle[arrayList.size()]);
        }
    }

    /**
     * "_ev" uses the internal limit and is truncated with "...". Other names use the internal or
     * public limit without truncation, so an over-long string becomes null and is dropped.
     */
    Object normalizeParamValue(String str, Object obj) {
        if ("_ev".equals(str)) {
            return normalizeValue(getConfig().getMaxEventParamValueLengthInternal(), obj, true, true);
        }
        return normalizeValue(isInternalName(str) ? getConfig().getMaxEventParamValueLengthInternal() : getConfig().getMaxEventParamValueLength(), obj, false, true);
    }

    /**
     * Null input gives an empty Bundle. Values that normalize to null are logged and left out, so
     * the result can have fewer keys than the input.
     */
    Bundle normalizeParams(Bundle bundle) {
        Bundle bundle2 = new Bundle();
        if (bundle != null) {
            for (String next : bundle.keySet()) {
                Object normalizeParamValue = normalizeParamValue(next, bundle.get(next));
                if (normalizeParamValue == null) {
                    getMonitor().warnNotMonitored().log("Param value can't be null", getLogFormatUtils().formatParamName(next));
                } else {
                    putParamValue(bundle2, next, normalizeParamValue);
                }
            }
        }
        return bundle2;
    }

    /**
     * Example: "abcdef" with i = 4 gives "abcd..." when z is true and null when z is false, so a
     * truncated result is up to three characters longer than i. offsetByCodePoints keeps surrogate
     * pairs whole.
     */
    public String normalizeStringValue(String str, int i, boolean z) {
        if (str == null) {
            return null;
        }
        if (str.codePointCount(0, str.length()) <= i) {
            return str;
        }
        if (z) {
            return str.substring(0, str.offsetByCodePoints(0, i)) + "...";
        }
        return null;
    }

    /**
     * Only "_ldl" is truncated; other too-long values become null. Bundle arrays are never allowed
     * for user properties.
     */
    Object normalizeUserPropertyValue(String str, Object obj) {
        if ("_ldl".equals(str)) {
            return normalizeValue(getUserPropertyMaxLength(str), obj, true, false);
        }
        return normalizeValue(getUserPropertyMaxLength(str), obj, false, false);
    }

    @Override
    protected boolean onInitialize() {
        return true;
    }

    /**
     * Seeds the counter with a SecureRandom long, retrying once if it draws 0. If both draws are 0
     * the counter stays at 0 and getRandomId keeps using its Random path.
     */
    @Override
    protected void onInitializeOnWorker() {
        checkOnWorkerThread();
        SecureRandom random = new SecureRandom();
        long nextLong = random.nextLong();
        if (nextLong == 0) {
            nextLong = random.nextLong();
            if (nextLong == 0) {
                getMonitor().warn().log("Utils falling back to Random for random id");
            }
        }
        this.randomId.set(nextLong);
    }

    /**
     * Returns null unless str contains one of the seven primary parameter names as a substring.
     * The string is then parsed as the query of a fixed hierarchical URL, and the result is tagged
     * with "_cis" = "referrer". Example: "utm_source=a&utm_medium=b" yields source, medium and
     * _cis.
     */
    public Bundle parseReferrer(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // This is only a substring pre-check: "xgclid=1" passes here but then yields null, because
        // no exact key matches.
        if (!str.contains("gclid") && !str.contains("utm_campaign") && !str.contains("utm_source") && !str.contains("utm_medium") && !str.contains("utm_id") && !str.contains("dclid") && !str.contains("srsltid")) {
            getMonitor().debug().log("Activity created with data 'referrer' without required params");
            return null;
        }
        Bundle extractCampaignParamsFromUri = extractCampaignParamsFromUri(Uri.parse("https://google.com/search?" + str));
        if (extractCampaignParamsFromUri != null) {
            extractCampaignParamsFromUri.putString("_cis", "referrer");
        }
        return extractCampaignParamsFromUri;
    }

    /**
     * The double is stored as its raw IEEE bits under "timestamp". commit() is synchronous and its
     * result is returned, and a RuntimeException is logged and reported as false.
     */
    boolean persistDeeplink(String str, double d) {
        try {
            SharedPreferences.Editor edit = getContext().getSharedPreferences("google.analytics.deferred.deeplink.prefs", 0).edit();
            edit.putString("deeplink", str);
            edit.putLong("timestamp", Double.doubleToRawLongBits(d));
            return edit.commit();
        } catch (RuntimeException e) {
            getMonitor().error().log("Failed to persist Deferred Deep Link. exception", e);
            return false;
        }
    }

    /**
     * Only Long, String, Double and Bundle[] are stored, so Integer and similar values must be
     * normalized first. Other values are dropped, logged only when the name is non-null, and a
     * null bundle is ignored.
     */
    void putParamValue(Bundle bundle, String str, Object obj) {
        if (bundle != null) {
            if (obj instanceof Long) {
                bundle.putLong(str, ((Long) obj).longValue());
            } else if (obj instanceof String) {
                bundle.putString(str, String.valueOf(obj));
            } else if (obj instanceof Double) {
                bundle.putDouble(str, ((Double) obj).doubleValue());
            } else if (obj instanceof Bundle[]) {
                bundle.putParcelableArray(str, (Bundle[]) obj);
            } else if (str != null) {
                String str2 = null;
                if (obj != null) {
                    str2 = obj.getClass().getSimpleName();
                }
                getMonitor().warnNotMonitored().log("Not putting event parameter. Invalid value type. name, type", getLogFormatUtils().formatParamName(str), str2);
            }
        }
    }

    boolean referrerIsGoogleSearch(Intent intent) {
        String stringExtra = intent.getStringExtra("android.intent.extra.REFERRER_NAME");
        // Exact comparison against three fixed referrer-name values; a missing extra is null and
        // returns false.
        if ("android-app://com.google.android.googlequicksearchbox/https/www.google.com".equals(stringExtra) || "https://www.google.com".equals(stringExtra) || "android-app://com.google.appcrawler".equals(stringExtra)) {
            return true;
        }
        return false;
    }

    /**
     * Like the other returnXToReceiver methods, wraps the value under key "r" and logs a
     * RemoteException instead of rethrowing it.
     */
    public void returnBooleanToReceiver(IBundleReceiver iBundleReceiver, boolean z) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("r", z);
        try {
            iBundleReceiver.returnBundle(bundle);
        } catch (RemoteException e) {
            scion.getMonitor().warn().log("Error returning boolean value to wrapper", e);
        }
    }

    public void returnBundleListToReceiver(IBundleReceiver iBundleReceiver, ArrayList arrayList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("r", arrayList);
        try {
            iBundleReceiver.returnBundle(bundle);
        } catch (RemoteException e) {
            scion.getMonitor().warn().log("Error returning bundle list to wrapper", e);
        }
    }

    /**
     * Passes the bundle unchanged, with no "r" wrapper.
     */
    public void returnBundleToReceiver(IBundleReceiver iBundleReceiver, Bundle bundle) {
        try {
            iBundleReceiver.returnBundle(bundle);
        } catch (RemoteException e) {
            scion.getMonitor().warn().log("Error returning bundle value to wrapper", e);
        }
    }

    public void returnByteArrayToReceiver(IBundleReceiver iBundleReceiver, byte[] bArr) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("r", bArr);
        try {
            iBundleReceiver.returnBundle(bundle);
        } catch (RemoteException e) {
            scion.getMonitor().warn().log("Error returning byte array to wrapper", e);
        }
    }

    public void returnDoubleToReceiver(IBundleReceiver iBundleReceiver, double d) {
        Bundle bundle = new Bundle();
        bundle.putDouble("r", d);
        try {
            iBundleReceiver.returnBundle(bundle);
        } catch (RemoteException e) {
            scion.getMonitor().warn().log("Error returning double value to wrapper", e);
        }
    }

    public void returnIntToReceiver(IBundleReceiver iBundleReceiver, int i) {
        Bundle bundle = new Bundle();
        bundle.putInt("r", i);
        try {
            iBundleReceiver.returnBundle(bundle);
        } catch (RemoteException e) {
            scion.getMonitor().warn().log("Error returning int value to wrapper", e);
        }
    }

    public void returnLongToReceiver(IBundleReceiver iBundleReceiver, long j) {
        Bundle bundle = new Bundle();
        bundle.putLong("r", j);
        try {
            iBundleReceiver.returnBundle(bundle);
        } catch (RemoteException e) {
            scion.getMonitor().warn().log("Error returning long value to wrapper", e);
        }
    }

    public void returnStringToReceiver(IBundleReceiver iBundleReceiver, String str) {
        Bundle bundle = new Bundle();
        bundle.putString("r", str);
        try {
            iBundleReceiver.returnBundle(bundle);
        } catch (RemoteException e) {
            scion.getMonitor().warn().log("Error returning string value to wrapper", e);
        }
    }

    /**
     * The finally block recycles the Parcel even when writeToParcel throws; null input returns
     * null without obtaining a Parcel.
     */
    byte[] setParcelHelper(Parcelable parcelable) {
        if (parcelable == null) {
            return null;
        }
        Parcel obtain = Parcel.obtain();
        try {
            parcelable.writeToParcel(obtain, 0);
            return obtain.marshall();
        } finally {
            obtain.recycle();
        }
    }

    /**
     * When str and str2 are both non-empty, the result is true if they differ. When both are
     * empty, it is true if str3 and str4 are both non-empty and differ, or if only str4 is
     * non-empty. Otherwise, an empty str4 with non-empty str gives false; in the remaining cases,
     * an empty str3 or a str3 different from str4 gives true. Example: ("", "", "p", "q") gives
     * true, and ("", "", "p", "") gives false.
     */
    boolean shouldResetData(String str, String str2, String str3, String str4) {
        boolean isEmpty = TextUtils.isEmpty(str);
        boolean isEmpty2 = TextUtils.isEmpty(str2);
        if (!isEmpty && !isEmpty2) {
            Preconditions.checkNotNull(str);
            return !str.equals(str2);
        } else if (isEmpty && isEmpty2) {
            if (!TextUtils.isEmpty(str3) && !TextUtils.isEmpty(str4)) {
                return !str3.equals(str4);
            }
            return !TextUtils.isEmpty(str4);
        } else if (!isEmpty && isEmpty2) {
            if (TextUtils.isEmpty(str4)) {
                return false;
            }
            return TextUtils.isEmpty(str3) || !str3.equals(str4);
        } else {
            return TextUtils.isEmpty(str3) || !str3.equals(str4);
        }
    }

    /**
     * Writes back only the first i elements, and only when the value is longer than i. The
     * ArrayList is copied from subList, so the bundle holds an independent list rather than a view
     * of obj.
     */
    void trimAndUpdateArrayValue(Bundle bundle, String str, int i, Object obj) {
        if (obj instanceof Parcelable[]) {
            Parcelable[] parcelableArr = (Parcelable[]) obj;
            if (parcelableArr.length > i) {
                bundle.putParcelableArray(str, (Parcelable[]) Arrays.copyOf(parcelableArr, i));
            }
        } else if (obj instanceof ArrayList) {
            ArrayList arrayList = (ArrayList) obj;
            if (arrayList.size() > i) {
                bundle.putParcelableArrayList(str, new ArrayList(arrayList.subList(0, i)));
            }
        }
    }

    /**
     * Matches either "1:<digits>:android:<lowercase hex>" or anything starting with "ca-app-pub-".
     * For example, "1:123:android:ab0" matches, but uppercase hex or "ios" in place of "android"
     * does not.
     */
    boolean validateAppIdFormat(String str) {
        Preconditions.checkNotNull(str);
        return str.matches("^(1:\\d+:android:[a-f0-9]+|ca-app-pub-.*)$");
    }

    /**
     * Edits the child Bundle in place, walking its keys in sorted order. Keys in list skip name
     * checks, and z skips the public-name check. Nested arrays get code 22, and failing values are
     * removed, except that "_ev" is kept.
     */
    void validateChildBundle(String str, String str2, String str3, Bundle bundle, List list, boolean z) {
        if (bundle != null) {
            int maxEcommerceCustomParams = getConfig().getMaxEcommerceCustomParams();
            int i = 0;
            for (String next : new TreeSet<>(bundle.keySet())) {
                int i2 = 0;
                if (list == null || !list.contains(next)) {
                    if (!z) {
                        i2 = checkValidPublicParamName(next);
                    }
                    if (i2 == 0) {
                        i2 = checkValidParamName(next);
                    }
                }
                if (i2 != 0) {
                    // For code 3 the name itself is passed as the value, so "_el" records the
                    // length of the invalid name.
                    addErrorParamToBundle(bundle, i2, next, next, i2 == 3 ? next : null);
                    bundle.remove(next);
                } else {
                    if (isArrayValue(bundle.get(next))) {
                        getMonitor().warnNotMonitored().log("Nested Bundle parameters are not allowed; discarded. event name, param name, child param name", str2, str3, next);
                        i2 = 22;
                    } else {
                        i2 = checkParamValue(str, str2, next, bundle.get(next), bundle, list, z, false);
                    }
                    if (i2 == 0 || "_ev".equals(next)) {
                        // The counter advances only for public names outside the standard item
                        // parameter list. Example: with a limit of 10, the 11th such key in sorted
                        // order is removed and code 23 is recorded unless "_err" already holds a
                        // code.
                        if (isPublicName(next) && !arrayContains(next, ScionConstants$Param.ECOMMERCE_ITEM_PARAMS) && (i = i + 1) > maxEcommerceCustomParams) {
                            getMonitor().errorNotMonitored().log("Item cannot contain custom parameters", getLogFormatUtils().formatEventName(str2), getLogFormatUtils().eventParamBundleToString(bundle));
                            addErrorToEventParams(bundle, 23);
                            bundle.remove(next);
                        }
                    } else {
                        addErrorParamToBundle(bundle, i2, next, next, bundle.get(next));
                        bundle.remove(next);
                    }
                }
            }
        }
    }

    /**
     * Returns a filtered copy of bundle, or null when bundle is null. Arrays are allowed only when
     * str2 is on the complex-event allowlist, and z skips the public-name check. Keys are checked
     * in sorted order, and names in list bypass name validation.
     */
    Bundle validateParams(String str, String str2, Bundle bundle, List list, boolean z) {
        String str3 = str2;
        boolean arrayContains = arrayContains(str3, ScionConstants$Event.COMPLEX_EVENT_ALLOWLIST);
        Bundle bundle2 = null;
        if (bundle != null) {
            bundle2 = new Bundle(bundle);
            int maxEventParamsCount = getConfig().getMaxEventParamsCount();
            int i = 0;
            for (String next : new TreeSet<>(bundle.keySet())) {
                int i2 = 0;
                if (list == null || !list.contains(next)) {
                    if (!z) {
                        i2 = checkValidPublicParamName(next);
                    }
                    if (i2 == 0) {
                        i2 = checkValidParamName(next);
                    }
                }
                if (i2 != 0) {
                    addErrorParamToBundle(bundle2, i2, next, next, i2 == 3 ? next : null);
                    bundle2.remove(next);
                } else {
                    // Values are read from the original bundle, while trimming and removal act on
                    // bundle2, so earlier edits never change later reads.
                    int checkParamValue = checkParamValue(str, str2, next, bundle.get(next), bundle2, list, z, arrayContains);
                    if (checkParamValue == 17) {
                        // Code 17 keeps the trimmed value. Passing false as the value means
                        // addErrorLength adds no "_el".
                        addErrorParamToBundle(bundle2, checkParamValue, next, next, false);
                    } else if (checkParamValue != 0 && !"_ev".equals(next)) {
                        // For code 21 "_ev" records the event name instead of the parameter name,
                        // since the event is what forbids arrays.
                        addErrorParamToBundle(bundle2, checkParamValue, checkParamValue == 21 ? str3 : next, next, bundle.get(next));
                        bundle2.remove(next);
                        continue;
                    }
                    // Internal names are not counted. Example: with a limit of 25 and 27 public
                    // keys, the last two in sorted order are removed and code 5 is recorded if no
                    // error is stored yet.
                    if (isPublicName(next) && (i = i + 1) > maxEventParamsCount) {
                        String str4 = "Event can't contain more than " + maxEventParamsCount + " params";
                        getMonitor().errorNotMonitored().log(str4, getLogFormatUtils().formatEventName(str2), getLogFormatUtils().eventParamBundleToString(bundle));
                        addErrorToEventParams(bundle2, 5);
                        bundle2.remove(next);
                    }
                }
            }
        }
        return bundle2;
    }

    /**
     * Fails for null and for reserved prefixes. A name in strArr fails unless it also appears in
     * strArr2, and a null strArr checks only prefixes.
     */
    boolean checkNotReservedName(String str, String[] strArr, String[] strArr2, String str2) {
        if (str2 == null) {
            getMonitor().errorNotMonitored().log("Name is required and can't be null. Type", str);
            return false;
        } else if (nameStartsWithReservedPrefix(str2)) {
            getMonitor().errorNotMonitored().log("Name starts with reserved prefix. Type, name", str, str2);
            return false;
        } else if (strArr == null || !arrayContains(str2, strArr) || (strArr2 != null && arrayContains(str2, strArr2))) {
            return true;
        } else {
            getMonitor().errorNotMonitored().log("Name is reserved. Type, name", str, str2);
            return false;
        }
    }

    /**
     * Removes public parameters of the event beyond the first i in sorted order, logging each
     * removal and recording code 5 once; internal names are neither counted nor removed.
     */
    void enforcePublicParamLimit(MutableEvent mutableEvent, int i) {
        int i2 = 0;
        for (String next : new TreeSet<>(mutableEvent.params.keySet())) {
            if (isPublicName(next)) {
                i2++;
                if (i2 > i) {
                    String str = "Event can't contain more than " + i + " params";
                    getMonitor().errorNotMonitored().log(str, getLogFormatUtils().formatEventName(mutableEvent.name), getLogFormatUtils().eventParamBundleToString(mutableEvent.params));
                    addErrorToEventParams(mutableEvent.params, 5);
                    mutableEvent.params.remove(next);
                }
            }
        }
    }

    /**
     * Builds an error bundle whose "_err" holds code i, adds the str2/str3 pair only when both are
     * non-empty, and adds "_el" = i2 only for codes 6, 7 and 2. For example, i = 7 and i2 = 120
     * give _err = 7 and _el = 120.
     */
    void maybeLogErrorEvent(EventLogger eventLogger, String str, int i, String str2, String str3, int i2) {
        Bundle bundle = new Bundle();
        addErrorToEventParams(bundle, i);
        if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)) {
            bundle.putString(str2, str3);
        }
        if (i == 6 || i == 7 || i == 2) {
            bundle.putLong("_el", (long) i2);
        }
        eventLogger.logEvent(str, "_err", bundle);
    }

    /**
     * z selects the first service component; otherwise API level 24 and above checks a different
     * service from earlier levels.
     */
    static boolean isServiceEnabled(Context context, boolean z) {
        Preconditions.checkNotNull(context);
        if (z) {
            return isServiceEnabled(context, "com.google.android.gms.measurement.PackageMeasurementTaskService");
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return isServiceEnabled(context, "com.google.android.gms.measurement.AppMeasurementJobService");
        }
        return isServiceEnabled(context, "com.google.android.gms.measurement.AppMeasurementService");
    }

    /**
     * Callback through which maybeLogErrorEvent reports the error event; it receives the origin
     * (possibly null), the event name "_err" and the parameter bundle.
     */
    interface EventLogger {
        void logEvent(String str, String str2, Bundle bundle);
    }
}
