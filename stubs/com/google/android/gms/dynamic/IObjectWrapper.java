// Stand-in for Google Play services' IObjectWrapper: an object handed across a module boundary
// as a binder.
package com.google.android.gms.dynamic;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface {}
