/*
 * Defines the Binder contract for handing a Bundle back to a waiting caller such as
 * BundleReceiver. The Proxy marshals returnBundle as transaction code 1 with the interface token
 * and the Bundle; the Stub unmarshals that code, checks no data remains, calls its own
 * returnBundle and writes a no-exception reply.
 */
package com.google.android.gms.measurement.api.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseProxy;
import com.google.android.aidl.BaseStub;
import com.google.android.aidl.Codecs;

/** A Binder for returning a Bundle asynchronously. */
public interface IBundleReceiver extends IInterface {

  abstract class Stub extends BaseStub implements IBundleReceiver {

    public static class Proxy extends BaseProxy implements IBundleReceiver {
      Proxy(IBinder binder) {
        super(binder, "com.google.android.gms.measurement.api.internal.IBundleReceiver");
      }

      @Override
      public void returnBundle(Bundle bundle) throws RemoteException {
        Parcel dataParcel = obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(dataParcel, bundle);
        transactAndReadExceptionReturnVoid(1, dataParcel);
      }
    }

    public Stub() {
      super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
    }

    public static IBundleReceiver asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface queryLocalInterface =
          binder.queryLocalInterface("com.google.android.gms.measurement.api.internal.IBundleReceiver");
      // A binder in this process yields the local object directly, skipping marshalling; a remote
      // binder is wrapped in a Proxy.
      return queryLocalInterface instanceof IBundleReceiver ? (IBundleReceiver) queryLocalInterface : new Proxy(binder);
    }

    @Override
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Any code other than 1 is reported as not handled.
      if (code != 1) {
        return false;
      }
      Bundle bundle = Codecs.createParcelable(data, Bundle.CREATOR);
      enforceNoDataAvail(data);
      returnBundle(bundle);
      reply.writeNoException();
      return true;
    }
  }

  void returnBundle(Bundle bundle) throws RemoteException;
}
