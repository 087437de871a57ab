/*
 * Parcelable request that names an account and an event index for account change events. The
 * package-private constructor rebuilds an instance from parcel fields and, when only the
 * deprecated account name is set, derives a Google Account from it. writeToParcel writes the
 * version, event index, name and account as numbered fields inside one header block that CREATOR
 * reads back.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.safeparcel.zzd;

public class AccountChangeEventsRequest
  extends com.google.android.gms.common.internal.safeparcel.zza
{
  /**
   * Reads the fields written by writeToParcel and builds the request through the package-private
   * constructor.
   */
  public static final Parcelable.Creator<AccountChangeEventsRequest> CREATOR = new zzb();
  private Account account;
  @Deprecated
  private String accountName;
  private int eventIndex;
  private int mVersion;
  
  public AccountChangeEventsRequest()
  {
    // A freshly made request reports format version 1; the other fields stay at their defaults
    // until set.
    this.mVersion = 1;
  }
  
  AccountChangeEventsRequest(int version, int eventIndex, String accountName, Account account)
  {
    this.mVersion = version;
    this.eventIndex = eventIndex;
    this.accountName = accountName;
    // fall back to a Google account built from the legacy name
    if ((account == null) && (!TextUtils.isEmpty(accountName))) {
      this.account = new Account(accountName, "com.google");
      return;
    }
    // Reached when an account was given, or when both the account and the name are missing, in
    // which case the account stays null.
    this.account = account;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Opens the object header and keeps its start position so the final call can fill in the total
    // length.
    int start = zzd.zzf(parcel);
    zzd.zzc(parcel, 1, this.mVersion);
    zzd.zzc(parcel, 2, this.eventIndex);
    // The false flag writes nothing when the value is null, so a missing name or account leaves
    // its field out.
    zzd.zza(parcel, 3, this.accountName, false);
    zzd.zza(parcel, 4, this.account, flags, false);
    zzd.zzJ(parcel, start);
  }
}
