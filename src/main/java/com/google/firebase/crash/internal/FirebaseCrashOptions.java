/*
 * Parcelable holder for an app id and an API key, tagged with a version code. writeToParcel hands
 * the work to zzc, and CREATOR is also a zzc instance.
 */
package com.google.firebase.crash.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public class FirebaseCrashOptions implements SafeParcelable {
    public static final Parcelable.Creator<FirebaseCrashOptions> CREATOR = new zzc();
    public final int mVersionCode;
    private String appId;
    private String apiKey;

    /**
     * Takes the version code explicitly rather than fixing it.
     */
    FirebaseCrashOptions(int versionCode, String appId, String apiKey) {
        this.mVersionCode = versionCode;
        this.appId = appId;
        this.apiKey = apiKey;
    }

    /**
     * Public callers always get version code 1.
     */
    public FirebaseCrashOptions(String appId, String apiKey) {
        this.mVersionCode = 1;
        this.appId = appId;
        this.apiKey = apiKey;
    }

    public String getAppId() {
        return this.appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        zzc.zza(this, dest, flags);
    }
}
