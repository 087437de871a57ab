/*
 * Binder interface for sending sync requests to the service. Callers get an instance from
 * Stub.asInterface, which returns the local object in the same process or a Proxy otherwise. The
 * Proxy writes the callback binder, the request and the caller info into a parcel and sends it as
 * transaction 1 for a plain request or transaction 2 for a teleporting one. Results come back
 * later through the callback, not as a return value.
 */
package com.google.android.gms.mdisync.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseProxy;
import com.google.android.aidl.BaseStub;
import com.google.android.aidl.Codecs;
import com.google.android.gms.mdisync.CallerInfo;

public interface IMdiSyncService extends IInterface {

  void sync(IMdiSyncCallbacks callbacks, SyncRequest request, CallerInfo callerInfo)
      throws RemoteException;

  void syncWithTeleportation(IMdiSyncCallbacks callbacks,
      TeleportingSyncRequest request, CallerInfo callerInfo) throws RemoteException;

  public abstract static class Stub extends BaseStub implements IMdiSyncService {

    protected Stub() {
      super("com.google.android.gms.mdisync.internal.IMdiSyncService");
    }

    public static IMdiSyncService asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      // queryLocalInterface returns the implementation directly when the binder lives in this
      // process, so no parceling takes place.
      IInterface iinterface = binder.queryLocalInterface(
          "com.google.android.gms.mdisync.internal.IMdiSyncService");
      if (iinterface instanceof IMdiSyncService) {
        return (IMdiSyncService) iinterface;
      }
      return new Proxy(binder);
    }

    public static class Proxy extends BaseProxy implements IMdiSyncService {
      Proxy(IBinder remote) {
        super(remote, "com.google.android.gms.mdisync.internal.IMdiSyncService");
      }

      @Override
      public void sync(IMdiSyncCallbacks callbacks, SyncRequest request, CallerInfo callerInfo)
          throws RemoteException {
        Parcel args = obtainAndWriteInterfaceToken();
        // The receiving side must read the arguments in this same order: callback, request, then
        // caller info.
        Codecs.writeStrongBinder(args, callbacks);
        Codecs.writeParcelable(args, request);
        Codecs.writeParcelable(args, callerInfo);
        transactAndReadExceptionReturnVoid(1, args);
      }

      @Override
      public void syncWithTeleportation(
          IMdiSyncCallbacks callbacks, TeleportingSyncRequest request, CallerInfo callerInfo)
          throws RemoteException {
        Parcel args = obtainAndWriteInterfaceToken();
        Codecs.writeStrongBinder(args, callbacks);
        Codecs.writeParcelable(args, request);
        Codecs.writeParcelable(args, callerInfo);
        // Code 2 lets the receiver tell this call apart from the plain sync, which uses code 1.
        transactAndReadExceptionReturnVoid(2, args);
      }
    }
  }
}
