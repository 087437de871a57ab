/*
 * Declares a Binder interface with no methods, supplying only the Stub and Proxy plumbing that
 * turns an IBinder into an IStringProvider.
 */
package com.google.android.gms.measurement.api.internal;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.aidl.BaseProxy;
import com.google.android.aidl.BaseStub;

public interface IStringProvider extends IInterface {

  abstract class Stub extends BaseStub implements IStringProvider {

    public static class Proxy extends BaseProxy implements IStringProvider {
      Proxy(IBinder binder) {
        super(binder, "com.google.android.gms.measurement.api.internal.IStringProvider");
      }
    }

    protected Stub() {
      super(null);
    }

    public static IStringProvider asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface queryLocalInterface =
          binder.queryLocalInterface(
              "com.google.android.gms.measurement.api.internal.IStringProvider");
      // A same-process binder returns its local implementation; any other binder gets a Proxy
      // carrying the interface descriptor.
      return queryLocalInterface instanceof IStringProvider
          ? (IStringProvider) queryLocalInterface
          : new Proxy(binder);
    }
  }
}
