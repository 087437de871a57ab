/*
 * Declares the Binder contract for pushing events to a handler and asking it for an integer id.
 * The Proxy sends onEvent as code 1, writing origin, name, extras and timestamp in that order, and
 * id as code 2, reading one int from the reply; the receiving side must use the same codes and
 * read fields in the same order.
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

/** A Binder for delivering events to an event handler. */
public interface IEventHandlerProxy extends IInterface {

  int id() throws RemoteException;

  void onEvent(String origin, String name, Bundle extras, long timestamp)
      throws RemoteException;

  abstract class Stub extends BaseStub implements IEventHandlerProxy {

    public static class Proxy extends BaseProxy implements IEventHandlerProxy {
      Proxy(IBinder binder) {
        super(binder, "com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
      }

      @Override
      public int id() throws RemoteException {
        // The reply parcel is recycled once its int is read, returning it to the parcel pool.
        Parcel data = transactAndReadException(2, obtainAndWriteInterfaceToken());
        int readInt = data.readInt();
        data.recycle();
        return readInt;
      }

      @Override
      public void onEvent(String origin, String name, Bundle extras, long timestamp) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        data.writeString(origin);
        data.writeString(name);
        Codecs.writeParcelable(data, extras);
        data.writeLong(timestamp);
        transactAndReadExceptionReturnVoid(1, data);
      }
    }

    protected Stub() {
      // Like IBundleReceiver.Stub, this passes its descriptor to BaseStub.
      super("com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
    }

    /**
     * Returns null for a null binder, the local object when the binder lives in this process, and
     * otherwise a Proxy.
     */
    public static IEventHandlerProxy asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface queryLocalInterface =
          binder.queryLocalInterface(
              "com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
      return queryLocalInterface instanceof IEventHandlerProxy
          ? (IEventHandlerProxy) queryLocalInterface
          : new Proxy(binder);
    }
  }
}
