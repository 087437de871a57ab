/*
 * Binder callback through which the service reports a finished sync; the Stub decodes incoming
 * transactions and hands the status and result to onSyncComplete, which the client implements.
 */
package com.google.android.gms.mdisync.internal;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseStub;
import com.google.android.aidl.Codecs;
import com.google.android.gms.common.api.Status;

public interface IMdiSyncCallbacks extends IInterface {

  void onSyncComplete(Status status, SyncResult syncResult) throws RemoteException;

  public abstract static class Stub extends BaseStub implements IMdiSyncCallbacks {

    public Stub() {
      super("com.google.android.gms.mdisync.internal.IMdiSyncCallbacks");
    }

    @Override
    protected boolean dispatchTransaction(
        int code, Parcel in, Parcel out, int flags)
        throws RemoteException {
      switch (code) {
        case 1:
          // Transaction 1 carries the status followed by the result, and they must be read in that
          // order.
          Status status = Codecs.createParcelable(in, Status.CREATOR);
          SyncResult syncResult = Codecs.createParcelable(in, SyncResult.CREATOR);
          enforceNoDataAvail(in);
          onSyncComplete(status, syncResult);
          break;
        default:
          // Returning false marks the code as not handled by this interface.
          return false;
      }
      return true;
    }
  }
}
