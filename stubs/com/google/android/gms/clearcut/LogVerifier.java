// Stand-in for Play services' clearcut LogVerifier: the check a log event may carry; nothing in the
// logging path here calls it, it is only handed along.
package com.google.android.gms.clearcut;

public interface LogVerifier {}
